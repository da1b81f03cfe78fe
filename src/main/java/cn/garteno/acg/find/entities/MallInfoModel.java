/*
 * Response holding the mall page data: goods tags, banners and adverts, with the last two both
 * held as Banner lists.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.core.entities.Banner;
import cn.garteno.acg.core.entities.GoodsTag;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class MallInfoModel extends ResponeData {
    public List<GoodsTag> goodsTags;
    public List<Banner> banners;
    public List<Banner> adverts;

}
