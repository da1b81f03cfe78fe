/*
 * Serializable comic-convention record: venue, begin and end times, cover picture, flag, support
 * count, region id, and a price range from minPrice to maxPrice.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 漫展
 */
public class Comic implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String venue;
    public long beginTime;
    public long endTime;
    public String coverPic;
    public int flag;
    public int supportCount;
    public int regionId;
    public int minPrice;
    public int maxPrice;
}
