/*
 * The home recommend response, grouping banners with comic, news and recreation advert lists, each
 * a separate public field on top of the ResponeData base.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.core.entities.AdvertComic;
import cn.garteno.acg.core.entities.AdvertNews;
import cn.garteno.acg.core.entities.AdvertRecreation;
import cn.garteno.acg.core.entities.Banner;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

/**
 * <p>Description: 首页推荐的pack</p>
 */

public class RecommendPack extends ResponeData {
	private static final long serialVersionUID = 1L;
	public List<Banner> banners;
	public List<AdvertComic> advertComics;
	public List<AdvertNews> advertNews;
	public List<AdvertRecreation> advertRecreations;
}
