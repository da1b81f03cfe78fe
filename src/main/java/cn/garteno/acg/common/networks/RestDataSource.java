/*
 * Routes the app's server requests through one shared, Retrofit-generated AcgApiService held in a
 * process-wide singleton. init builds the instance once from a Context, using an OkHttp client
 * from HttpClientFactory and Gson conversion, and getInstance then returns it; calling getInstance
 * before init throws. Each public instance method asks the service for a new Call and enqueues it,
 * so results arrive asynchronously through the caller's typed Callback rather than as return
 * values. Separately, a file server address read from AppPreferences is cached in static state and
 * used only by buildUrl to turn relative paths into full URLs.
 */
package cn.garteno.acg.common.networks;

import android.content.Context;

import cn.garteno.acg.R;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import cn.garteno.acg.account.entities.QuickRespone;
import cn.garteno.acg.account.entities.UserEaseInfo;
import cn.garteno.acg.account.entities.UserInfoModel;
import cn.garteno.acg.account.entities.UserPack;
import cn.garteno.acg.base.util.AppPreferences;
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

import java.lang.ref.WeakReference;
import java.util.Map;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestDataSource{

    /**
     * Set only by the constructor, so it stays null until init has run; buildUrl reads it when
     * baseUrl is still unset. Being weak, it does not keep the Context alive, and get() can return
     * null once that Context has been collected.
     */
    private static WeakReference<Context> contextRef;
    /**
     * Created once in the constructor and shared by every request method; each method obtains a
     * fresh Call from it, so the same method can be called repeatedly without reusing a Call that
     * was already enqueued.
     */
    private final AcgApiService api;
    /**
     * Stays null until init runs; after that it is never replaced for the life of the process.
     */
    private static RestDataSource instance;

    /**
     * File server address, distinct from the API base URL given to Retrofit. It is static and read
     * at most once per process, so a later change to the stored preference is not picked up.
     */
    private static String baseUrl ;

    /**
     * Private so that instances come only from init. The file server address is cached before the
     * HTTP client is built, so buildUrl works as soon as init returns.
     */
    private RestDataSource(Context context) {
        contextRef = new WeakReference<>(context);
        initBaseUrl(context);

        OkHttpClient client = HttpClientFactory.getClient(context);
        // The API base URL comes from a string resource, not from baseUrl, so changing the stored
        // file server address does not redirect API calls. Without a custom callback executor,
        // Retrofit on Android delivers enqueued callbacks on the main thread.
        api = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(AcgApiService.class);
    }

    /**
     * Fills the static cache only when it is empty, so constructing again could not overwrite an
     * address that buildUrl has already loaded.
     */
    private void initBaseUrl(Context context) {
        if(baseUrl == null){
            baseUrl = AppPreferences.getFileServer(context);
        }
    }

    /**
     * Only the first call has any effect. Later calls, even with a different Context, keep the
     * original instance, its client and its weak Context reference.
     */
    public static void init(Context context) {
        if(instance == null){
            instance = new RestDataSource(context);
        }
    }

    // Prefixes the given path with the stored file server address
    public static String buildUrl(String path) {
        // Loads the address lazily if the constructor's load was skipped. This needs init to have
        // run, because contextRef is assigned nowhere else.
        if(baseUrl == null){
            baseUrl = AppPreferences.getFileServer(contextRef.get());
        }
        // Plain concatenation with no separator added or removed. For example, a stored address
        // "A/" and the path "img/1.png" give "A/img/1.png", while "A" and "img/1.png" give
        // "Aimg/1.png". Callers must therefore supply the slash on one side.
        return baseUrl + path;
    }

    /**
     * Fails fast with a RuntimeException instead of returning null, so a missing init shows up at
     * the first request rather than as a later NullPointerException.
     */
    public static RestDataSource getInstance(){
        if(instance == null){
            throw new RuntimeException("RestDataSource is not init!");
        }
        return instance;
    }

    /**
     * Lets callback code pass a possibly null Response without checking it first. A non-null
     * response whose body() is null, for example on an unsuccessful status, also yields null, so
     * callers cannot tell these cases apart from the result alone.
     */
    public static <T> T getBody(Response<T> response){
        return response == null ? null : response.body();
    }

    //------------------------------------------------------------------------------------------ Raw
    public void fetchRaw(String url, Callback<ResponseBody> callback) {
        // The response arrives as an unconverted ResponseBody, so Gson is bypassed and the
        // callback must read the bytes itself.
        api.downloadFile(url).enqueue(callback);
    }

    // "{}" is sent as an empty JSON body
    public void fetchRegions(Callback<RegionModel> callback) {
        api.getRegionGroups("{}").enqueue(callback);
    }

    /**
     * The body string is forwarded unchanged, so the caller is responsible for its content and
     * format.
     */
    public void login(String body, Callback<UserEaseInfo> callback) {
        api.login(body).enqueue(callback);
    }

    public void logout(Callback<ResponeData> callback) {
        // Uses the same empty JSON literal as fetchRegions because the service method still
        // requires a body argument.
        api.logout("{}").enqueue(callback);
    }


    public void quickLogin(String body, Callback<QuickRespone> callback) {
        api.quickLogin(body).enqueue(callback);
    }

    /**
     * The map of named request bodies travels alongside the string body in one request. The map is
     * passed through untouched.
     */
    public void quickLoginRegister(String body, Map<String, RequestBody> data, Callback<UserEaseInfo> callback) {
        api.quickLoginRegister(body, data).enqueue(callback);
    }

    public void fetchUser(String body, Callback<UserPack> callback) {
        api.getUser(body).enqueue(callback);
    }

    public void fetchOtherUser(String body, Callback<UserPack> callback) {
        api.getOtherUser(body).enqueue(callback);
    }

    public void uploadUserPoint(String body, Callback<ResponeData> callback) {
        api.uploadUserPoint(body).enqueue(callback);
    }

    public void fetchAround(String body, Callback<AroundPack> callback) {
        api.getAroundUsers(body).enqueue(callback);
    }

    public void getRegisterAuthCode(String body, Callback<ResponeData> callback) {
        api.getRegisterAuthCode(body).enqueue(callback);
    }

    public void checkRegister(String body, Callback<ResponeData> callback) {
        api.checkRegister(body).enqueue(callback);
    }

    /**
     * The callback comes before the data map here, which is the reverse of quickLoginRegister.
     * Keep argument order in mind when calling either method.
     */
    public void registerUser(String body, Callback<ResponeData> callback, Map<String, RequestBody> data) {
        api.registerUser(body, data).enqueue(callback);
    }

    public void getForgetAuthCode(String body, Callback<ResponeData> callback) {
        api.getForgetAuthCode(body).enqueue(callback);
    }

    public void checkAuthCode(String body, Callback<ResponeData> callback) {
        api.checkAuthCode(body).enqueue(callback);
    }

    public void changePassword(String body, Callback<ResponeData> callback) {
        api.changePassword(body).enqueue(callback);
    }

    public void updateUser(String body, Callback<ResponeData> callback) {
        api.updateUser(body).enqueue(callback);
    }

    public void searchUser(String body, Callback<UserInfoModel> callback) {
        api.searchUser(body).enqueue(callback);
    }

    /**
     * Takes only the map of named request bodies and no string body, unlike the other upload-style
     * calls.
     */
    public void uploadAvatar(Callback<ResponeAvatar> callback, Map<String, RequestBody> data) {
        api.uploadAvatar(data).enqueue(callback);
    }

    public void fetchBuyTicketUsers(String body, Callback<UserInfoModel> callback) {
        api.getBuyTicketUsers(body).enqueue(callback);
    }

    /**
     * Sends no request body at all.
     */
    public void fetchConfig(Callback<ConfigPack> callback) {
        api.getInitConfig().enqueue(callback);
    }

    public void fetchVersion(String body, Callback<VersionBean> callback) {
        api.getVersion(body).enqueue(callback);
    }

    public void fetchHotWords(String body, Callback<HotWords> callback) {
        api.getHotWords(body).enqueue(callback);
    }

    /**
     * Delegates to searchComic (singular), a different service method from the searchComics call
     * below, although both return AcgPack.
     */
    public void fetchAcgPack(String body, Callback<AcgPack> callback) {
        api.searchComic(body).enqueue(callback);
    }

    public void searchComics(String body, Callback<AcgPack> callback) {
        api.searchComics(body).enqueue(callback);
    }

    public void fetchComicPics(String body, Callback<ComicPics> callback) {
        api.getComicPics(body).enqueue(callback);
    }

    public void fetchComicVideo(String body, Callback<ComicVideoPack> callback) {
        api.getComicVideos(body).enqueue(callback);
    }

    public void fetchComicNews(String body, Callback<ComicNewsPack> callback) {
        api.getComicNews(body).enqueue(callback);
    }

    /**
     * Comic details are fetched through getComicDetail and parsed into ACGModel.
     */
    public void fetchAcgModel(String body, Callback<ACGModel> callback) {
        api.getComicDetail(body).enqueue(callback);
    }

    public void fetchSeatPage(String body, Callback<SeatPageInfo> callback) {
        api.getSeatPageInfo(body).enqueue(callback);
    }

    public void selectSeat(String body, Callback<PayInfo> callback) {
        api.selectSeat(body).enqueue(callback);
    }

    /**
     * Returns the same PrepayDataModel type as fetchPrepayData and fetchFastOrderPrepay, so
     * callback code can be shared across all three.
     */
    public void createTicketOrder(String body, Callback<PrepayDataModel> callback) {
        api.createTicketOrder(body).enqueue(callback);
    }

    /**
     * Lists the user's comic tickets without any request body.
     */
    public void fetchTicketPack(Callback<TicketPack> callback) {
        api.getUserComicTickets().enqueue(callback);
    }

    public void checkUserComicTicket(String body, Callback<ResponeData> callback) {
        api.checkUserComicTicket(body).enqueue(callback);
    }

    public void fetchTicketOrderPack(Callback<ComicTicketOrderPack> callback) {
        api.getComicTicketOrders().enqueue(callback);
    }

    /**
     * Goods orders and ticket orders are cancelled through separate endpoints. This one calls
     * cancelOrder, while cancelTicketOrder calls cancelComicTicketOrder.
     */
    public void cancelOrder(String body, Callback<ResponeData> callback) {
        api.cancelOrder(body).enqueue(callback);
    }

    public void cancelTicketOrder(String body, Callback<ResponeData> callback) {
        api.cancelComicTicketOrder(body).enqueue(callback);
    }

    public void fetchPrepayData(String body, Callback<PrepayDataModel> callback) {
        api.getPrepayData(body).enqueue(callback);
    }

    public void confirmReceive(String body, Callback<ResponeData> callback) {
        api.confirmReceive(body).enqueue(callback);
    }

    public void deleteOrder(String body, Callback<ResponeData> callback) {
        api.deleteOrder(body).enqueue(callback);
    }

    public void fetchRefund(String body, Callback<RefundModel> callback) {
        api.getRefunds(body).enqueue(callback);
    }

    public void applyRefund(String body, Callback<ResponeData> callback) {
        api.applyRefund(body).enqueue(callback);
    }

    /**
     * Delegates to the service's getOrder and parses the result as OrderDetail.
     */
    public void fetchOrderDetail(String body, Callback<OrderDetail> callback) {
        api.getOrder(body).enqueue(callback);
    }

    public void giveUserComicTicket(String body, Callback<ResponeData> callback) {
        api.giveUserComicTicket(body).enqueue(callback);
    }

    public void fetchRecreation(String body, Callback<RecreationPack> callback) {
        api.findRecreations(body).enqueue(callback);
    }

    public void fetchRecreationBanners(Callback<BannersPack> callback) {
        api.getRecreationBanners().enqueue(callback);
    }

    public void fetchRecreationInfo(String body, Callback<RecreationInfoPack> callback) {
        api.getRecreationDetail(body).enqueue(callback);
    }

    /**
     * The controller string goes to the service as a separate argument ahead of the body, so one
     * method serves comments for whatever controller the caller names.
     */
    public void fetchComments(String controller, String body, Callback<CommentsPack> callback) {
        api.getControllerComments(controller, body).enqueue(callback);
    }

    /**
     * Pairs with fetchComments and takes the same controller argument in the same position.
     */
    public void addControllerComment(String controller, String body, Callback<ResponeData> callback) {
        api.addControllerComment(controller, body).enqueue(callback);
    }

    public void fetchBarrages(String body, Callback<VideoBarragesPack> callback) {
        api.getBarrages(body).enqueue(callback);
    }

    public void sendBarrage(String body, Callback<ResponeData> callback) {
        api.sendBarrage(body).enqueue(callback);
    }

    public void searchRecreation(String body, Callback<RecreationPack> callback) {
        api.searchRecreation(body).enqueue(callback);
    }

    public void supportRecreation(String body, Callback<ResponeData> callback) {
        api.supportRecreation(body).enqueue(callback);
    }

    public void fetchAcgNews(String body, Callback<ACGNewsPack> callback) {
        api.getNews(body).enqueue(callback);
    }

    public void fetchNewsDetail(String body, Callback<NewsDetail> callback) {
        api.getNewsDetail(body).enqueue(callback);
    }

    /**
     * News comments have their own endpoint but share the CommentsPack type with fetchComments and
     * fetchGenericComments.
     */
    public void fetchNewsComments(String body, Callback<CommentsPack> callback) {
        api.getNewsComments(body).enqueue(callback);
    }

    public void commentNews(String body, Callback<ResponeData> callback) {
        api.commentNews(body).enqueue(callback);
    }

    public void fetchNewsBanners(Callback<BannersPack> callback) {
        api.getNewsBanners().enqueue(callback);
    }

    public void searchNews(String body, Callback<ACGNewsPack> callback) {
        api.searchNews(body).enqueue(callback);
    }

    public void supportNews(String body, Callback<ResponeData> callback) {
        api.supportNews(body).enqueue(callback);
    }

    public void supportComic(String body, Callback<ResponeData> callback) {
        api.supportComic(body).enqueue(callback);
    }

    public void fetchTrends(String body, Callback<TrendsModel> callback) {
        api.getTrends(body).enqueue(callback);
    }

    /**
     * Delegates to getVipList.
     */
    public void fetchBigV(String body, Callback<BigVInfo> callback) {
        api.getVipList(body).enqueue(callback);
    }

    public void fetchDyDetails(String body, Callback<DyDetailsModel> callback) {
        api.getTrendDetail(body).enqueue(callback);
    }

    public void fetchDyComments(String body, Callback<CommentsModel> callback) {
        api.getTrendComments(body).enqueue(callback);
    }

    /**
     * Delegates to getTrendSupports and parses the result as ZanModel.
     */
    public void fetchZan(String body, Callback<ZanModel> callback) {
        api.getTrendSupports(body).enqueue(callback);
    }

    /**
     * Like registerUser, the callback precedes the map of named request bodies.
     */
    public void publishTrend(String body, Callback<ResponeData> callback, Map<String, RequestBody> data) {
        api.publishTrend(body, data).enqueue(callback);
    }

    public void searchTrends(String body, Callback<TrendsModel> callback) {
        api.searchTrends(body).enqueue(callback);
    }

    public void fetchVipTrends(String body, Callback<TrendsModel> callback) {
        api.getVipTrends(body).enqueue(callback);
    }

    /**
     * Takes no body and parses the response as RecommendPack.
     */
    public void fetchAdverts(Callback<RecommendPack> callback) {
        api.getAdverts().enqueue(callback);
    }

    public void commentTrend(String body, Callback<ResponeData> callback) {
        api.commentTrend(body).enqueue(callback);
    }

    public void supportTrend(String body, Callback<ResponeData> callback) {
        api.supportTrend(body).enqueue(callback);
    }

    public void reportContent(String body, Callback<ResponeData> callback) {
        api.reportContent(body).enqueue(callback);
    }

    public void deleteTrend(String body, Callback<ResponeData> callback) {
        api.deleteTrend(body).enqueue(callback);
    }

    public void deleteComments(String body, Callback<ResponeData> callback) {
        api.deleteComments(body).enqueue(callback);
    }

    /**
     * Takes no body; the server decides whose friends are returned.
     */
    public void fetchFriends(Callback<FriendsModel> callback) {
        api.getFriends().enqueue(callback);
    }

    public void fetchCommentMe(String body, Callback<CommentMeModel> callback) {
        api.getMessageComments(body).enqueue(callback);
    }

    public void fetchMessagesCount(Callback<MessagesCount> callback) {
        api.getMessagesCount().enqueue(callback);
    }

    public void addComment(String body, Callback<ResponeData> callback) {
        api.addComment(body).enqueue(callback);
    }

    public void fetchSupportMe(String body, Callback<SupportMeModel> callback) {
        api.getMessageSupports(body).enqueue(callback);
    }

    public void fetchSysMsg(String body, Callback<SysMsgInfo> callback) {
        api.getSystemMessages(body).enqueue(callback);
    }

    public void applyFriend(String body, Callback<ResponeData> callback) {
        api.applyFriend(body).enqueue(callback);
    }

    public void fetchNewFriends(Callback<NewFriendModel> callback) {
        api.getFriendApplys().enqueue(callback);
    }

    /**
     * Unlike most write calls, this one returns a FriendModel rather than the generic ResponeData.
     */
    public void acceptFriendApply(String body, Callback<FriendModel> callback) {
        api.acceptFriendApply(body).enqueue(callback);
    }

    /**
     * The callback is typed AcgRobot, so the response is parsed into that type.
     */
    public void setStranger(String body, Callback<AcgRobot> callback) {
        api.setStranger(body).enqueue(callback);
    }

    public void deleteFriend(String body, Callback<ResponeData> callback) {
        api.deleteFriend(body).enqueue(callback);
    }

    public void addShield(String body, Callback<ResponeData> callback) {
        api.addShield(body).enqueue(callback);
    }

    public void deleteShield(String body, Callback<ResponeData> callback) {
        api.deleteShield(body).enqueue(callback);
    }

    public void fetchMallInfo(Callback<MallInfoModel> callback) {
        api.getMall().enqueue(callback);
    }

    public void fetchMallShop(String body, Callback<MallShopModel> callback) {
        api.getShops(body).enqueue(callback);
    }

    public void fetchShop(String body, Callback<ShopModel> callback) {
        api.getShop(body).enqueue(callback);
    }

    public void fetchMallGoods(String body, Callback<MallGoods> callback) {
        api.getMallGoods(body).enqueue(callback);
    }

    public void fetchShopGoods(String body, Callback<MallGoods> callback) {
        api.getShopGoods(body).enqueue(callback);
    }

    public void fetchGoodsCategories(Callback<GoodsCategoryListPack> callback) {
        api.getGoodsCategories().enqueue(callback);
    }

    public void fetchGoods(String body, Callback<GoodsModel> callback) {
        api.getGoods(body).enqueue(callback);
    }

    public void fetchIsFavorite(String body, Callback<FavoriteBean> callback) {
        api.isFavorite(body).enqueue(callback);
    }

    public void favoriteItem(String body, Callback<ResponeData> callback) {
        api.favoriteItem(body).enqueue(callback);
    }

    public void fetchFavoriteGoods(String body, Callback<GoodsModel> callback) {
        api.getFavoriteGoods(body).enqueue(callback);
    }

    public void fetchCollectionShop(String body, Callback<CollectionShopModel> callback) {
        api.getFavoriteShops(body).enqueue(callback);
    }

    /**
     * Delegates to the service's getOrders.
     */
    public void fetchGoodsOrder(String body, Callback<GoodsOrderModel> callback) {
        api.getOrders(body).enqueue(callback);
    }

    /**
     * Despite the fetch prefix, this calls createOrderFast and yields prepay data.
     */
    public void fetchFastOrderPrepay(String body, Callback<PrepayDataModel> callback) {
        api.createOrderFast(body).enqueue(callback);
    }

    /**
     * Delegates to getFastOrderData, which is separate from createOrderFast used above.
     */
    public void fetchOrderData(String body, Callback<OrderDataModel> callback) {
        api.getFastOrderData(body).enqueue(callback);
    }

    public void fetchConsignees(Callback<ConsigneeListData> callback) {
        api.getConsignees().enqueue(callback);
    }

    public void addConsignee(String body, Callback<ResponeData> callback) {
        api.addConsignee(body).enqueue(callback);
    }

    public void modifyConsignee(String body, Callback<ResponeData> callback) {
        api.modifyConsignee(body).enqueue(callback);
    }

    public void deleteConsignee(String body, Callback<ResponeData> callback) {
        api.deleteConsignee(body).enqueue(callback);
    }

    /**
     * Sends no body.
     */
    public void signIn(Callback<ResponeData> callback) {
        api.signIn().enqueue(callback);
    }

    /**
     * Delegates to getMyAcgCoinDetail and parses the result as GoldInfoModel.
     */
    public void fetchGoldInfo(String body, Callback<GoldInfoModel> callback) {
        api.getMyAcgCoinDetail(body).enqueue(callback);
    }

    public void fetchDefaultConsignee(Callback<ConsigneeModel> callback) {
        api.getDefaultConsignee().enqueue(callback);
    }

    /**
     * Delegates to getCarts. updateCartsStatus and deleteCarts below act on the same carts.
     */
    public void fetchShoppingCard(Callback<ShoppingCardModel> callback) {
        api.getCarts().enqueue(callback);
    }

    public void updateCartsStatus(String body, Callback<ResponeData> callback) {
        api.updateCartsStatus(body).enqueue(callback);
    }

    public void deleteCarts(String body, Callback<ResponeData> callback) {
        api.deleteCarts(body).enqueue(callback);
    }

    /**
     * Uses getGenericComments, which needs no controller argument, unlike fetchComments.
     */
    public void fetchGenericComments(String body, Callback<CommentsPack> callback) {
        api.getGenericComments(body).enqueue(callback);
    }

    public void submitFeedback(String body, Callback<ResponeData> callback) {
        api.submitFeedback(body).enqueue(callback);
    }

    /**
     * Submitted and fetched feedback use separate endpoints. This one returns FeedbackModel, while
     * submitFeedback returns only ResponeData.
     */
    public void fetchFeedback(String body, Callback<FeedbackModel> callback) {
        api.getFeedbacks(body).enqueue(callback);
    }
}
