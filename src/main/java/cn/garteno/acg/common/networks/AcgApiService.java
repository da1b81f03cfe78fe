/*
 * Declares the app's server API as a Retrofit interface. Each method maps one endpoint path,
 * relative to the client's base URL, onto a typed Call that sends nothing until it is executed or
 * enqueued. Most endpoints take their whole request as a JSON string in the single json query
 * parameter. Endpoints that need no input fix that parameter in the path as %7B%7D, the
 * percent-encoded empty object {}. Four multipart POSTs send files through a part map, and every
 * other call, including deletes, order creation and payment data, is a GET. Two methods put a
 * caller-named module into the {controller} path segment, so one method reaches the same action
 * under different modules.
 */
package cn.garteno.acg.common.networks;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import cn.garteno.acg.account.entities.QuickRespone;
import cn.garteno.acg.account.entities.UserEaseInfo;
import cn.garteno.acg.account.entities.UserInfoModel;
import cn.garteno.acg.account.entities.UserPack;
import cn.garteno.acg.core.entities.ConsigneeListData;
import cn.garteno.acg.core.entities.MessagesCount;
import cn.garteno.acg.core.http.ResponeAvatar;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.dynamic.entities.CommentsModel;
import cn.garteno.acg.dynamic.entities.DyDetailsModel;
import cn.garteno.acg.dynamic.entities.TrendsModel;
import cn.garteno.acg.dynamic.entities.ZanModel;
import cn.garteno.acg.find.entities.AroundPack;
import cn.garteno.acg.find.entities.ConsigneeModel;
import cn.garteno.acg.find.entities.FavoriteBean;
import cn.garteno.acg.find.entities.GoodsCategoryListPack;
import cn.garteno.acg.find.entities.GoodsModel;
import cn.garteno.acg.find.entities.MallGoods;
import cn.garteno.acg.find.entities.MallInfoModel;
import cn.garteno.acg.find.entities.MallShopModel;
import cn.garteno.acg.find.entities.OrderDataModel;
import cn.garteno.acg.find.entities.PrepayDataModel;
import cn.garteno.acg.find.entities.ShopModel;
import cn.garteno.acg.find.entities.ShoppingCardModel;
import cn.garteno.acg.friends.chat.entities.AcgRobot;
import cn.garteno.acg.friends.chat.entities.FriendModel;
import cn.garteno.acg.friends.chat.entities.NewFriendModel;
import cn.garteno.acg.friends.entitys.BigVInfo;
import cn.garteno.acg.friends.entitys.CommentMeModel;
import cn.garteno.acg.friends.entitys.FriendsModel;
import cn.garteno.acg.friends.entitys.SupportMeModel;
import cn.garteno.acg.friends.entitys.SysMsgInfo;
import cn.garteno.acg.guide.entities.ConfigPack;
import cn.garteno.acg.guide.entities.VersionBean;
import cn.garteno.acg.home.entities.ACGModel;
import cn.garteno.acg.home.entities.ACGNewsPack;
import cn.garteno.acg.home.entities.AcgPack;
import cn.garteno.acg.home.entities.BannersPack;
import cn.garteno.acg.home.entities.ComicNewsPack;
import cn.garteno.acg.home.entities.ComicPics;
import cn.garteno.acg.home.entities.ComicVideoPack;
import cn.garteno.acg.home.entities.CommentsPack;
import cn.garteno.acg.home.entities.HotWords;
import cn.garteno.acg.home.entities.NewsDetail;
import cn.garteno.acg.home.entities.PayInfo;
import cn.garteno.acg.home.entities.RecommendPack;
import cn.garteno.acg.home.entities.RecreationInfoPack;
import cn.garteno.acg.home.entities.RecreationPack;
import cn.garteno.acg.home.entities.RegionModel;
import cn.garteno.acg.home.entities.SeatPageInfo;
import cn.garteno.acg.home.entities.VideoBarragesPack;
import cn.garteno.acg.me.entity.CollectionShopModel;
import cn.garteno.acg.me.entity.ComicTicketOrderPack;
import cn.garteno.acg.me.entity.FeedbackModel;
import cn.garteno.acg.me.entity.GoldInfoModel;
import cn.garteno.acg.me.entity.GoodsOrderModel;
import cn.garteno.acg.me.entity.OrderDetail;
import cn.garteno.acg.me.entity.RefundModel;
import cn.garteno.acg.me.entity.TicketPack;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface AcgApiService {

    /**
     * 登录
     */
    @GET("casUser/login")
    Call<UserEaseInfo> login(@Query("json") String jsonStr);

    /**
     * 获取系统初始化配置
     */
    @GET("system/getInitConfig?json=%7B%7D")
    Call<ConfigPack> getInitConfig();

    /**
     * 下载文件
     *
     * @param fileUrl 文件路径
     */
    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * 获取评论
     *
     * @param controller 评论所属模块
     */
    @GET("{controller}/getComments")
    Call<CommentsPack> getControllerComments(@Path("controller") String controller, @Query("json") String jsonStr);


    /**
     * 快速注册登陆
     *
     * @param files   上传的文件参数
     */
    @Multipart
    @POST("casUser/quickLoginRegister")
    Call<UserEaseInfo> quickLoginRegister(@Query("json") String jsonStr, @PartMap() Map<String, RequestBody> files);

    /**
     * 头像上传
     *
     * @param files 上传的文件参数
     */
    @Multipart
    @POST("casUser/updateAvatar?json=%7B%7D")
    Call<ResponeAvatar> uploadAvatar(@PartMap() Map<String, RequestBody> files);

    /**
     * 收藏或取消收藏
     */
    @GET("favorite/favorite")
    Call<ResponeData> favoriteItem(@Query("json") String jsonStr);

    /**
     * 获取收藏的物品
     */
    @GET("favorite/getFavoriteGoods")
    Call<GoodsModel> getFavoriteGoods(@Query("json") String jsonStr);

    /**
     * 获取收藏的商家
     */
    @GET("favorite/getFavoriteShops")
    Call<CollectionShopModel> getFavoriteShops(@Query("json") String jsonStr);

    /**
     * 获取用户订单信息
     */
    @GET("order/getOrders")
    Call<GoodsOrderModel> getOrders(@Query("json") String jsonStr);

    /**
     * 快速下单
     */
    @GET("order/createOrderFast")
    Call<PrepayDataModel> createOrderFast(@Query("json") String jsonStr);

    /**
     * 获取快速下单信息
     */
    @GET("order/getFastOrderData")
    Call<OrderDataModel> getFastOrderData(@Query("json") String jsonStr);

    /**
     * 新增用户收货信息
     */
    @GET("casUserConsignee/addConsignee")
    Call<ResponeData> addConsignee(@Query("json") String jsonStr);

    /**
     * 修改用户收货信息
     */
    @GET("casUserConsignee/modifyConsignee")
    Call<ResponeData> modifyConsignee(@Query("json") String jsonStr);

    /**
     * 删除用户收货信息
     */
    @GET("casUserConsignee/deleteConsignee")
    Call<ResponeData> deleteConsignee(@Query("json") String jsonStr);

    /**
     * 获取我的金币详细
     */
    @GET("casUser/getMyAcgCoinDetail")
    Call<GoldInfoModel> getMyAcgCoinDetail(@Query("json") String jsonStr);

    /**
     * 更新购物车选中状态
     */
    @GET("cart/updateCartsStatus")
    Call<ResponeData> updateCartsStatus(@Query("json") String jsonStr);

    /**
     * 删除购物车商品
     */
    @GET("cart/deleteCarts")
    Call<ResponeData> deleteCarts(@Query("json") String jsonStr);

    /**
     * 获取评论
     */
    @GET("comment/getComments")
    Call<CommentsPack> getGenericComments(@Query("json") String jsonStr);

    /**
     * 新增用户意见反馈
     */
    @GET("feedback/feedback")
    Call<ResponeData> submitFeedback(@Query("json") String jsonStr);

    /**
     * 获取用户历史意见反馈列表
     */
    @GET("feedback/getFeedbacks")
    Call<FeedbackModel> getFeedbacks(@Query("json") String jsonStr);

    /**
     * 获取动态评论
     */
    @GET("trends/getComments")
    Call<CommentsModel> getTrendComments(@Query("json") String jsonStr);

    /**
     * 获取赞
     */
    @GET("trends/getSupports")
    Call<ZanModel> getTrendSupports(@Query("json") String jsonStr);

    /**
     * 新增评论
     */
    @GET("trends/comment")
    Call<ResponeData> commentTrend(@Query("json") String jsonStr);

    /**
     * 点赞
     */
    @GET("trends/support")
    Call<ResponeData> supportTrend(@Query("json") String jsonStr);

    /**
     * 用户举报
     */
    @GET("report/report")
    Call<ResponeData> reportContent(@Query("json") String jsonStr);

    /**
     * 删除动态
     */
    @GET("trends/deleteTrend")
    Call<ResponeData> deleteTrend(@Query("json") String jsonStr);

    /**
     * 删除评论
     */
    @GET("comment/deleteComments")
    Call<ResponeData> deleteComments(@Query("json") String jsonStr);

    /**
     * 搜索动态
     */
    @GET("trends/searchTrends")
    Call<TrendsModel> searchTrends(@Query("json") String jsonStr);


    /**
     * 获取大V的动态
     */
    @GET("trends/getVipTrends")
    Call<TrendsModel> getVipTrends(@Query("json") String jsonStr);

    /**
     * 获取评论消息列表
     */
    @GET("message/getComments")
    Call<CommentMeModel> getMessageComments(@Query("json") String jsonStr);

    /**
     * 新增评论
     */
    @GET("comment/comment")
    Call<ResponeData> addComment(@Query("json") String jsonStr);

    /**
     * 获取赞列表
     */
    @GET("message/getSupports")
    Call<SupportMeModel> getMessageSupports(@Query("json") String jsonStr);

    /**
     * 获取系统消息
     */
    @GET("message/getSystemMessages")
    Call<SysMsgInfo> getSystemMessages(@Query("json") String jsonStr);

    /**
     * 申请添加朋友
     */
    @GET("friend/applyFriend")
    Call<ResponeData> applyFriend(@Query("json") String jsonStr);

    /**
     * 同意朋友申请
     */
    @GET("friend/acceptFriendApply")
    Call<FriendModel> acceptFriendApply(@Query("json") String jsonStr);

    /**
     * 删除朋友
     */
    @GET("friend/deleteFriend")
    Call<ResponeData> deleteFriend(@Query("json") String jsonStr);

    /**
     * 设置陌生人状态
     */
    @GET("friend/setStranger")
    Call<AcgRobot> setStranger(@Query("json") String jsonStr);

    /**
     * 添加消息屏蔽
     */
    @GET("friend/addShield")
    Call<ResponeData> addShield(@Query("json") String jsonStr);

    /**
     * 删除消息屏蔽
     */
    @GET("friend/deleteShield")
    Call<ResponeData> deleteShield(@Query("json") String jsonStr);


    /**
     * 获取热搜词
     */
    @GET("system/getHotWord")
    Call<HotWords> getHotWords(@Query("json") String jsonStr);

    /**
     * 获取店铺列表
     */
    @GET("shop/getShops")
    Call<MallShopModel> getShops(@Query("json") String jsonStr);

    /**
     * 获取店铺详细
     */
    @GET("shop/getShop")
    Call<ShopModel> getShop(@Query("json") String jsonStr);

    /**
     * 获取商城商品列表
     */
    @GET("goods/getMallGoods")
    Call<MallGoods> getMallGoods(@Query("json") String jsonStr);

    /**
     * 获取店铺商品列表
     */
    @GET("goods/getShopGoods")
    Call<MallGoods> getShopGoods(@Query("json") String jsonStr);

    /**
     * 获取商品列表，或者某个商品
     */
    @GET("goods/getGoods")
    Call<GoodsModel> getGoods(@Query("json") String jsonStr);

    /**
     * 查询是否被收藏
     */
    @GET("favorite/getIsFavorite")
    Call<FavoriteBean> isFavorite(@Query("json") String jsonStr);

    /**
     * 获取用户漫展门票
     */
    @GET("ticket/getUserComicTickets?json=%7B%7D")
    Call<TicketPack> getUserComicTickets();

    /**
     * 获取地区集合
     */
    @GET("system/getRegionGroups")
    Call<RegionModel> getRegionGroups(@Query("json") String jsonStr);

    /**
     * 新增评论
     *
     * @param controller 评论所属模块
     */
    @GET("{controller}/comment")
    Call<ResponeData> addControllerComment(@Path("controller") String controller, @Query("json") String jsonStr);

    /**
     * 用户注册
     *
     * @param files 上传的文件参数
     */
    @Multipart
    @POST("casUser/register")
    Call<ResponeData> registerUser(@Query("json") String jsonStr, @PartMap() Map<String, RequestBody> files);

    /**
     * 获取漫展门票订单
     */
    @GET("ticket/getComicTicketOrder?json=%7B%7D")
    Call<ComicTicketOrderPack> getComicTicketOrders();

    /**
     * 发布动态
     *
     * @param files 上传的文件参数
     */
    @Multipart
    @POST("trends/trend")
    Call<ResponeData> publishTrend(@Query("json") String jsonStr, @PartMap() Map<String, RequestBody> files);

    /**
     * 获取视频banner
     */
    @GET("recreation/getBanner?json=%7B%7D")
    Call<BannersPack> getRecreationBanners();

    /**
     * 登出
     */
    @GET("casUser/logout")
    Call<ResponeData> logout(@Query("json") String jsonStr);

    /**
     * 获取新闻banner
     */
    @GET("news/getBanner?json=%7B%7D")
    Call<BannersPack> getNewsBanners();

    /**
     * 快速登录
     */
    @GET("casUser/quickLogin")
    Call<QuickRespone> quickLogin(@Query("json") String jsonStr);

    /**
     * 获取当前用户所有好友
     */
    @GET("friend/getFriends?json=%7B%7D")
    Call<FriendsModel> getFriends();

    /**
     * 获取用户基础信息
     */
    @GET("casUser/getCasUser")
    Call<UserPack> getUser(@Query("json") String jsonStr);

    /**
     * 获取消息数量
     */
    @GET("message/getMessagesCount?json=%7B%7D")
    Call<MessagesCount> getMessagesCount();

    /**
     * 获取其他用户信息
     */
    @GET("casUser/getOtherCasUser")
    Call<UserPack> getOtherUser(@Query("json") String jsonStr);

    /**
     * 获取朋友申请
     */
    @GET("friend/getFriendApplys?json=%7B%7D")
    Call<NewFriendModel> getFriendApplys();

    /**
     * 获取注册验证码
     */
    @GET("casUser/getAuthCodeByRegister")
    Call<ResponeData> getRegisterAuthCode(@Query("json") String jsonStr);

    /**
     * 获取广告集合
     */
    @GET("advert/getAdverts?json=%7B%7D")
    Call<RecommendPack> getAdverts();

    /**
     * 检查是否可以注册
     */
    @GET("casUser/checkRegister")
    Call<ResponeData> checkRegister(@Query("json") String jsonStr);

    /**
     * 获取商城基本信息
     */
    @GET("mall/getMall?json=%7B%7D")
    Call<MallInfoModel> getMall();

    /**
     * 获取找回密码验证码
     */
    @GET("casUser/getAuthCodeByForget")
    Call<ResponeData> getForgetAuthCode(@Query("json") String jsonStr);

    /**
     * 获取商城商品分类集合
     */
    @GET("goods/getGoodsCategory?json=%7B%7D")
    Call<GoodsCategoryListPack> getGoodsCategories();

    /**
     * 校验验证码
     */
    @GET("casUser/checkAuthCode")
    Call<ResponeData> checkAuthCode(@Query("json") String jsonStr);

    /**
     * 获取用户收货信息列表
     */
    @GET("casUserConsignee/getConsignees?json=%7B%7D")
    Call<ConsigneeListData> getConsignees();

    /**
     * 修改密码
     */
    @GET("casUser/changePassword")
    Call<ResponeData> changePassword(@Query("json") String jsonStr);

    /**
     * 获取用户默认收货信息
     */
    @GET("casUserConsignee/getDefaultConsignee?json=%7B%7D")
    Call<ConsigneeModel> getDefaultConsignee();

    /**
     * 更新用户信息
     */
    @GET("casUser/updateCasUser")
    Call<ResponeData> updateUser(@Query("json") String jsonStr);

    /**
     * 签到
     */
    @GET("casUser/signIn?json=%7B%7D")
    Call<ResponeData> signIn();

    /**
     * 搜索用户
     */
    @GET("casUser/searchUser")
    Call<UserInfoModel> searchUser(@Query("json") String jsonStr);

    /**
     * 获取用户购物车集合
     */
    @GET("cart/getCarts?json=%7B%7D")
    Call<ShoppingCardModel> getCarts();

    /**
     * 获取可以买票的用户
     */
    @GET("casUser/getBuyTicketUsers")
    Call<UserInfoModel> getBuyTicketUsers(@Query("json") String jsonStr);

    /**
     * 上传用户位置
     */
    @GET("casUser/uploadUserPoint")
    Call<ResponeData> uploadUserPoint(@Query("json") String jsonStr);

    /**
     * 获取周边相关用户
     */
    @GET("casUser/getAroundUser")
    Call<AroundPack> getAroundUsers(@Query("json") String jsonStr);

    /**
     * 获取版本信息
     */
    @GET("system/getVersion")
    Call<VersionBean> getVersion(@Query("json") String jsonStr);

    /**
     * 搜索漫画
     */
    @GET("comic/searchComic")
    Call<AcgPack> searchComic(@Query("json") String jsonStr);

    /**
     * 搜索漫画
     */
    @GET("comic/search")
    Call<AcgPack> searchComics(@Query("json") String jsonStr);

    /**
     * 获取漫画详情
     */
    @GET("comic/getComicDetail")
    Call<ACGModel> getComicDetail(@Query("json") String jsonStr);

    /**
     * 获取漫画插图
     */
    @GET("comic/getComicPics")
    Call<ComicPics> getComicPics(@Query("json") String jsonStr);

    /**
     * 获取漫画视频
     */
    @GET("comic/getComicVideos")
    Call<ComicVideoPack> getComicVideos(@Query("json") String jsonStr);


    /**
     * 获取漫画相关新闻
     */
    @GET("comic/getComicNews")
    Call<ComicNewsPack> getComicNews(@Query("json") String jsonStr);

    /**
     * 获取新闻列表
     */
    @GET("news/getNews")
    Call<ACGNewsPack> getNews(@Query("json") String jsonStr);

    /**
     * 评论新闻/资讯
     */
    @GET("news/comment")
    Call<ResponeData> commentNews(@Query("json") String jsonStr);

    /**
     * 搜索新闻
     */
    @GET("news/search")
    Call<ACGNewsPack> searchNews(@Query("json") String jsonStr);

    /**
     * 点赞新闻或资讯
     */
    @GET("news/support")
    Call<ResponeData> supportNews(@Query("json") String jsonStr);

    /**
     * 点赞漫画
     */
    @GET("comic/support")
    Call<ResponeData> supportComic(@Query("json") String jsonStr);

    /**
     * 获取新闻资讯详细
     */
    @GET("news/getNewsDetail")
    Call<NewsDetail> getNewsDetail(@Query("json") String jsonStr);

    /**
     * 获取视频详情
     */
    @GET("recreation/getRecreationDetail")
    Call<RecreationInfoPack> getRecreationDetail(@Query("json") String jsonStr);

    /**
     * 获取弹幕
     */
    @GET("recreation/getBarrages")
    Call<VideoBarragesPack> getBarrages(@Query("json") String jsonStr);

    /**
     * 发布弹幕
     */
    @GET("recreation/sendBarrage")
    Call<ResponeData> sendBarrage(@Query("json") String jsonStr);

    /**
     * 点赞视频
     */
    @GET("recreation/support")
    Call<ResponeData> supportRecreation(@Query("json") String jsonStr);

    /**
     * 搜索视频
     */
    @GET("recreation/search")
    Call<RecreationPack> searchRecreation(@Query("json") String jsonStr);

    /**
     * 获取新闻资讯评论
     */
    @GET("news/getComments")
    Call<CommentsPack> getNewsComments(@Query("json") String jsonStr);

    /***
     * 查询视频
     */
    @GET("recreation/searchRecreation")
    Call<RecreationPack> findRecreations(@Query("json") String jsonStr);

    /**
     * 创建门票订单
     */
    @GET("ticket/createOrder")
    Call<PrepayDataModel> createTicketOrder(@Query("json") String jsonStr);

    /**
     * 检测票
     */
    @GET("ticket/checkUserComicTicket")
    Call<ResponeData> checkUserComicTicket(@Query("json") String jsonStr);

    /**
     * 赠送票
     */
    @GET("ticket/giveUserComicTicket")
    Call<ResponeData> giveUserComicTicket(@Query("json") String jsonStr);

    /**
     * 取消订单
     */
    @GET("order/cancelOrder")
    Call<ResponeData> cancelOrder(@Query("json") String jsonStr);

    /**
     * 取消门票订单
     */
    @GET("ticket/cancelComicTicketOrder")
    Call<ResponeData> cancelComicTicketOrder(@Query("json") String jsonStr);

    /**
     * 选择座位
     */
    @GET("ticket/selectSeat")
    Call<PayInfo> selectSeat(@Query("json") String jsonStr);

    /**
     * 获取支付信息
     */
    @GET("order/getPrepayData")
    Call<PrepayDataModel> getPrepayData(@Query("json") String jsonStr);

    /**
     * 确认收货
     */
    @GET("order/confirmReceive")
    Call<ResponeData> confirmReceive(@Query("json") String jsonStr);

    /**
     * 删除订单
     */
    @GET("order/deleteOrder")
    Call<ResponeData> deleteOrder(@Query("json") String jsonStr);

    /**
     * 申请退款
     */
    @GET("refund/applyRefund")
    Call<ResponeData> applyRefund(@Query("json") String jsonStr);

    /**
     * 获取退款详情
     */
    @GET("refund/getRefunds")
    Call<RefundModel> getRefunds(@Query("json") String jsonStr);

    /**
     * 获取订单详细
     */
    @GET("order/getOrder")
    Call<OrderDetail> getOrder(@Query("json") String jsonStr);
    
    /**
     * 获取动态详情
     */
    @GET("trends/getTrendsDetail")
    Call<DyDetailsModel> getTrendDetail(@Query("json") String jsonStr);

    /**
     * 获取动态列表
     */
    @GET("trends/getTrends")
    Call<TrendsModel> getTrends(@Query("json") String jsonStr);

    /**
     * 获取大V列表
     */
    @GET("trends/getVipList")
    Call<BigVInfo> getVipList(@Query("json") String jsonStr);

    /**
     * 获取选座页面信息
     */
    @GET("ticket/selectSeatPageInfo")
    Call<SeatPageInfo> getSeatPageInfo(@Query("json") String jsonStr);
}
