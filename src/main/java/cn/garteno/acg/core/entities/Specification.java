/*
 * Serializable name-and-value pair describing one specification.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 规格
 */
public class Specification implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String valueName;
}
