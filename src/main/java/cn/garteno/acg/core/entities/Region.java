/*
 * Serializable region with just an integer id and a name.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 地区
 */
public class Region implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
}
