/*
 * A comic detail response: event times, venue with coordinates as strings, price range, media and
 * comment counts, a first news item, comment rows, sponsors and ticket-buyer avatars, all public
 * fields filled from the response.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.core.entities.News;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class ACGModel extends ResponeData {
	private static final long serialVersionUID = 1L;
	public int id;
	public int regionId;
	public String name;
	public long beginTime;
	public long endTime;
	public String pic;
	public String description;
	public String venue;
	public String latitude;
	public String longitude;
	public int supportCount;
	public int isSupport;
	public int hasTicket;          //-1没有票  1有票
	public int minPrice;
	public int maxPrice;
	public int newsCount;
	public int picCount;
	public int videoCount;
	public int commentCount;
	public String firstPic;
	public String firstVideoPic;
	public String address;

	public News firstNews;
	public List<CommentAdapterData> comments;
	public List<UserInfo> sponsors;

	/**
	 * 买票用户头像
	 */
	public String[] buyUserPics;
	/**
	 * Held separately from buyUserPics, so nothing here ties it to that array's length.
	 */
	public int buyUserCount;
}
