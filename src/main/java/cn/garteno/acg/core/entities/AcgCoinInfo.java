/*
 * Holds a total A-coin count alongside a list of AcgCoinDetail entries.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A 币信息
 */
public class AcgCoinInfo implements Serializable {

    public int totalAcgCoin;
    public List<AcgCoinDetail> acgCoinDetails;
}
