/*
 * Serializable record of one A-coin entry: id, a numeric name, creation time, amount and type.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * A 币明细
 */
public class AcgCoinDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public int name;
    public long ctime;
    /**
     * A币数量
     */
    public int acgCoin;
    /**
     * 明细类型
     */
    public int type;
}
