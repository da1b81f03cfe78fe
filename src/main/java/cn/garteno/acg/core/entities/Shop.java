/*
 * Serializable shop record: id, name, avatar, picture and an integer freight amount.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 商家
 */
public class Shop implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String avatar;
    public String pic;
    public int freight;
}
