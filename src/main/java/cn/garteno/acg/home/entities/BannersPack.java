/*
 * A response carrying a list of Banner entities, the same type BannersModel holds.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.core.entities.Banner;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class BannersPack extends ResponeData {
    private static final long serialVersionUID = 1L;
    public List<Banner> banners;
}
