/*
 * Serializable recent-convention record. It is like Comic but has an address where Comic has a
 * venue, and it carries no region or prices.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 近期漫展
 */
public class TrendComic implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String address;
    public long beginTime;
    public long endTime;
    public String coverPic;
    public int flag;
    public int supportCount;
}
