/*
 * Holds the int codes, 0 to 15 with no gaps, that the ViewModel classes return from
 * getViewModelType. Several classes share a code: TYPE_BANNER (0) comes from BannerData,
 * BannersModel and ComicVideo, and TYPE_OTHER from HomeRecommendModel and RecommendOtherData.
 */
package cn.garteno.acg.home.data;

public class AcgType {

    /**
     * 轮播图
     */
    public static final int TYPE_BANNER = 0;

    /**
     * 新动漫
     */
    public static final int TYPE_NEWACG = 1;

    /**
     * 推荐标头
     */
    public static final int TYPE_TITLE = 2;

    /**
     * 分割线
     */
    public static final int TYPE_LINE = 3;

    /**
     * 推荐资讯
     */
    public static final int TYPE_RECOMMEND_NEWS = 4;
    /**
     * 筛选相关
     */
    public static final int TYPE_FILTER = 5;

    /**
     * 动漫数据
     */
    public static final int TYPE_ACG = 6;

    /**
     * 趣事数据
     */
    public static final int TYPE_ACG_FUN = 7;

    /**
     * 趣事筛选相关
     */
    public static final int TYPE_ACG_FUN_FILTER = 8;
    /**
     * 评论
     */
    public static final int TYPE_COMMENTS = 9;
    /**
     * acg资讯
     */
    public static final int TYPE_ACG_NEWS = 10;
    /**
     * 推荐模块其他分类
     */
    public static final int TYPE_OTHER = 11;

    /**
     * Reported by AcgNoData, the no-data list item.
     */
    public static final int TYPE_ERROR = 12;
    /**
     * Codes 13 to 15 continue the sequence; a new code should take 16 so every value stays
     * distinct.
     */
    public static final int TYPE_FIND_GOODS_ADDRESS = 13;
    public static final int TYPE_FIND_GOODS_INFO = 14;
    public static final int TYPE_FIND_GOODS_PAY = 15;
}
