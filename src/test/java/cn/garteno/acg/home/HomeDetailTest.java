/*
 * Robolectric tests of the detail, comment, media and share screens reached from the home tab.
 * Each test runs against the BackendServer from AppTestSupport.server(), with DataLoader
 * initialised on the test application. open builds a screen from any intent by pointing it at that
 * screen, so intents from createIntent or ones an earlier screen started can be replayed. Tests
 * read and edit server.store directly, both to seed records and to confirm that likes, comments
 * and replies reached the server. Failures are forced with withServerError or server.on. rows and
 * text read a list's item count and a label's text, and fetch performs a real HTTP GET on pages
 * the app loads or shares.
 */
package cn.garteno.acg.home;

import static cn.garteno.acg.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.dynamic.activity.ShowBigImageActivity;
import cn.garteno.acg.friends.activity.UserHomePageActivity;
import cn.garteno.acg.home.activity.AcgDetailsActivity;
import cn.garteno.acg.home.activity.AcgDetailsCommentsActivity;
import cn.garteno.acg.home.activity.AcgDetailsNewsActivity;
import cn.garteno.acg.home.activity.AcgDetailsVideosActivity;
import cn.garteno.acg.home.activity.ExhibitionAreaActivity;
import cn.garteno.acg.home.activity.ExhibitionNewsInformationDetail;
import cn.garteno.acg.home.activity.ExhibitionPicture;
import cn.garteno.acg.home.activity.InformationComment;
import cn.garteno.acg.home.activity.ShareDialog;
import cn.garteno.acg.home.activity.TicketPersonActivity;
import cn.garteno.acg.home.entities.CommentAdapterData;
import cn.garteno.acg.server.BackendServer;

/** The exhibition and news detail screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeDetailTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        DataLoader.init(app);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces the component, so an intent captured from getNextStartedActivity is
        // opened on the screen passed in.
        return Robolectric.buildActivity(screen, intent.setClass(app, screen)).setup().get();
    }

    private static int rows(Activity a, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(list)).getAdapter();
        // A list with no adapter yet counts as zero rows, so idleUntil can poll before loading is
        // done without a null dereference.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void exhibitionDetailShowsTheComicAndALikeCountsOnTheServer() {
        AppTestSupport.logIn();
        AcgDetailsActivity a = open(AcgDetailsActivity.class, AcgDetailsActivity.createIntent(app, 1));
        // A non-empty title shows that the detail request has been answered.
        idleUntil(() -> text(a, R.id.tv_acg_info_title).length() > 0);
        JsonObject comic = server.store.find("home_comics", "id", 1);
        assertEquals(comic.get("name").getAsString(), text(a, R.id.tv_acg_info_title));
        // Comic 1 is seeded with two comments and two ticket buyers, matching the two buyer rows
        // loaded further down.
        assertEquals("评论(2)", text(a, R.id.tv_acg_comments_count));
        assertEquals("2人已购票", text(a, R.id.tv_acg_info_buy_tickets));

        a.findViewById(R.id.tv_acg_info_heart).performClick();
        // The tap raises the shown count from 5 to 6, and the store's supportCount for the same
        // record also becomes 6, proving the like reached the server.
        idleUntil(() -> text(a, R.id.tv_acg_info_heart).equals("6人想去"));
        assertEquals(6, comic.get("supportCount").getAsInt());

        a.findViewById(R.id.tv_acg_info_navigation).performClick();
        // In this environment the navigation tap ends in a toast instead of starting anything.
        assertEquals("请先下载高德地图，在使用此功能", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.rl_acg_ticket_person).performClick();
        // The ticket-person row starts an activity; replaying its intent through open checks that
        // the buyer list loads two rows.
        TicketPersonActivity buyers = open(TicketPersonActivity.class, shadowOf(a).getNextStartedActivity());
        idleUntil(() -> rows(buyers, R.id.recy_home_ticket) == 2);

        // every comic has its sponsor: comic 3's official row opens the sponsor's home page
        AcgDetailsActivity other = open(AcgDetailsActivity.class, AcgDetailsActivity.createIntent(app, 3));
        idleUntil(() -> text(other, R.id.tv_acg_info_title).length() > 0);
        other.findViewById(R.id.aol_acg_official).performClick();
        assertEquals(UserHomePageActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLikeThatFailsLeavesTheHeartAsItWasForTheNextTap() {
        AppTestSupport.logIn();
        AcgDetailsActivity a = open(AcgDetailsActivity.class, AcgDetailsActivity.createIntent(app, 1));
        idleUntil(() -> text(a, R.id.tv_acg_info_title).length() > 0);
        // first an answer that is no reply at all (the call fails), then a code the app does not know
        for (BackendServer.Handler failing : new BackendServer.Handler[]{req -> "down", req -> BackendServer.reply(180201, "稍后再试")}) {
            AtomicInteger asked = new AtomicInteger();
            AppTestSupport.withServerError(server, "comic/support", () -> {
                server.on("comic/support", req -> {
                    asked.incrementAndGet();
                    return failing.handle(req);
                });
                a.findViewById(R.id.tv_acg_info_heart).performClick();
                idleUntil(() -> asked.get() == 1);
                AppTestSupport.answered();
            });
        }
        // After both failures the heart still reads 5, and a third tap on the restored route
        // reaches 6, so a failed like leaves the next tap working.
        assertEquals("5人想去", text(a, R.id.tv_acg_info_heart));
        a.findViewById(R.id.tv_acg_info_heart).performClick();
        idleUntil(() -> !text(a, R.id.tv_acg_info_heart).equals("5人想去"));
        assertEquals("6人想去", text(a, R.id.tv_acg_info_heart));
    }

    @Test
    public void aFailedDetailLoadStopsLoadingAndItsTapsDoNothing() {
        AppTestSupport.withServerError(server, "comic/getComicDetail", () -> {
            AcgDetailsActivity a = open(AcgDetailsActivity.class, AcgDetailsActivity.createIntent(app, 1));
            AppTestSupport.answered();
            assertEquals("请求失败，请稍后再试", ShadowToast.getTextOfLatestToast());
            // With the detail request failing, the loading image must be hidden; the navigation,
            // share and official taps that follow must open no dialog and start no screen.
            assertEquals(View.GONE, a.findViewById(R.id.img_goods_details_loading).getVisibility());
            for (int id : new int[]{R.id.tv_acg_info_navigation, R.id.tv_acg_info_shared, R.id.aol_acg_official}) {
                a.findViewById(id).performClick();
            }
            assertNull(ShadowDialog.getLatestDialog());
            assertNull(shadowOf(a).getNextStartedActivity());
        });
    }

    @Test
    public void commentsOfAComicLoadAndAPostedOneShowsFirst() {
        AppTestSupport.logIn();
        Intent intent = new Intent().putExtra("intent_comic_id", 1).putExtra("intent_controller", "comic");
        AcgDetailsCommentsActivity a = open(AcgDetailsCommentsActivity.class, intent);
        // Comic 1 has two seeded comments under the "comic" controller.
        idleUntil(() -> rows(a, R.id.rv_home_acg_details_comments) == 2);

        a.findViewById(R.id.tv_send_comments).performClick();
        // An empty comment is refused on the screen with a toast, before any request is sent.
        assertEquals("请填写正确的内容", ShadowToast.getTextOfLatestToast());

        ((EditText) a.findViewById(R.id.ed_comments_content)).setText("一起去吧");
        a.findViewById(R.id.tv_send_comments).performClick();
        idleUntil(() -> rows(a, R.id.rv_home_acg_details_comments) == 3);
        ViewModelAdapter<?> list = (ViewModelAdapter<?>) ((RecyclerView) a.findViewById(R.id.rv_home_acg_details_comments)).getAdapter();
        // The posted comment is put at index 0 of the list, and the store grows from 5 to 6
        // comments.
        assertEquals("一起去吧", ((CommentAdapterData) list.getItems().get(0)).content);
        assertEquals(6, server.store.array("home_comments").size());
    }

    @Test
    public void aCommentWithoutLogInIsRefusedByTheServer() {
        Intent intent = new Intent().putExtra("intent_comic_id", 1).putExtra("intent_controller", "comic");
        AcgDetailsCommentsActivity a = open(AcgDetailsCommentsActivity.class, intent);
        idleUntil(() -> rows(a, R.id.rv_home_acg_details_comments) == 2);
        ((EditText) a.findViewById(R.id.ed_comments_content)).setText("hi");
        a.findViewById(R.id.tv_send_comments).performClick();
        // Without logIn the server refuses the post, the app opens a screen whose class name ends
        // in LoginActivity, and the store keeps its 5 comments.
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("LoginActivity"));
        assertEquals(5, server.store.array("home_comments").size());
    }

    @Test
    public void newsVideosAndPicturesOfAComicOpenTheirItems() {
        Intent comic = new Intent().putExtra("intent_comic_id", 1);
        AcgDetailsNewsActivity news = open(AcgDetailsNewsActivity.class, comic);
        idleUntil(() -> rows(news, R.id.rv_home_acg_news) == 2);
        AcgDetailsVideosActivity videos = open(AcgDetailsVideosActivity.class, comic);
        idleUntil(() -> rows(videos, R.id.rv_home_acg_details_videos) == 2);

        ExhibitionPicture pictures = open(ExhibitionPicture.class, comic);
        RecyclerView grid = pictures.findViewById(R.id.grid);
        idleUntil(() -> rows(pictures, R.id.grid) == 3);
        // The grid is measured and laid out at 720 by 1280 by hand, so child views exist for
        // getChildAt(1).
        grid.measure(0, 0);
        grid.layout(0, 0, 720, 1280);
        grid.getChildAt(1).findViewById(R.id.image).performClick();
        Intent big = shadowOf(pictures).getNextStartedActivity();
        assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        // Tapping the second picture passes its position 1 under image_index.
        assertEquals(1, big.getIntExtra("image_index", -1));

        ExhibitionAreaActivity area = open(ExhibitionAreaActivity.class, new Intent().putExtra("AREA_IMG", "http://127.0.0.1:18621/files/venue_day_1.png"));
        // A single area image URL gives a pager with one page.
        assertEquals(1, ((ViewPager) area.findViewById(R.id.dy_pager_matrxy_image)).getAdapter().getCount());
    }

    @Test
    public void newsCommentsPageOnToTheLastPageAndTakeAReply() throws Exception {
        AppTestSupport.logIn();
        ArrayList<CommentAdapterData> first = new ArrayList<>();
        first.add(new CommentAdapterData());
        Page page = new Page();
        page.currentPage = 1;
        page.count = 11;
        // Ten copies of comment 4 with ids 10 to 19 are added to the store, 15 comments in all, so
        // the paged load has more to return.
        for (int i = 10; i < 20; i++) {
            JsonObject more = server.store.find("home_comments", "id", 4).deepCopy();
            more.addProperty("id", i);
            server.store.array("home_comments").add(more);
        }
        Intent intent = new Intent().putExtra("EXTRA_BARRAGE_DATA", (Serializable) first)
                .putExtra("EXTRA_BARRAGE_PAGE", page).putExtra("EXTR_NEWS_ID", 2);
        InformationComment a = open(InformationComment.class, intent);

        // The refresh layout's private listener field is read by reflection so onLoadMore can be
        // called directly, without a pull gesture.
        java.lang.reflect.Field f = NewUIRefreshLayout.class.getDeclaredField("listener");
        f.setAccessible(true);
        NewUIRefreshLayout refresh = a.findViewById(R.id.refresh);
        ((RefreshListener) f.get(refresh)).onLoadMore(refresh);
        // Loading more takes the list from the one comment passed in to two rows.
        idleUntil(() -> rows(a, R.id.comment_listview) == 2);

        ((EditText) a.findViewById(R.id.et_dy_reply)).setText("同感");
        a.findViewById(R.id.btn_dy_reply_send).performClick();
        idleUntil(() -> rows(a, R.id.comment_listview) == 3);
        // 16 = 5 seeded comments + 10 copies + 1 reply.
        assertEquals(16, server.store.array("home_comments").size());
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Only a 200 response body is read; any other status gives an empty body. The result is
        // status, content type and body joined by spaces.
        try (InputStream in = c.getResponseCode() == 200 ? c.getInputStream() : InputStream.nullInputStream()) {
            return c.getResponseCode() + " " + c.getContentType() + " " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void aNewNewsItemsPageAndSharedLinkOpen() throws IOException {
        // News 15 is a copy of news 14 under a new id and name, so both the detail page and the
        // shared page must be rendered for a record added during the test.
        JsonObject added = server.store.find("home_news", "id", 14).deepCopy();
        added.addProperty("id", 15);
        added.addProperty("name", "冬季漫展预告");
        server.store.array("home_news").add(added);
        // The file server is saved by hand because this test never runs the splash that normally
        // stores it.
        AppPreferences.saveFileServer(app, BackendServer.baseUrl() + "/files/");
        ExhibitionNewsInformationDetail a = open(ExhibitionNewsInformationDetail.class, new Intent().putExtra("intent_news_id", 15));
        // Seeing the record's like count on screen shows that the detail has loaded.
        idleUntil(() -> text(a, R.id.good_counts).equals(added.get("supportCount").getAsString()));
        WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.framelayout_webview)).getChildAt(0);
        // The WebView's last loaded URL is fetched over HTTP, and its HTML must start with the new
        // name as an h3 heading.
        assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).startsWith("200 text/html; charset=utf-8 <html><body><h3>冬季漫展预告</h3>"));

        a.findViewById(R.id.share_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.link_id).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy-link option puts a share URL ending in the news id 15 on the clipboard, and
        // that URL serves the same page.
        assertTrue(clip.getText().toString().endsWith("/share/share_detail_15.html"));
        assertTrue(fetch(clip.getText().toString()).startsWith("200 text/html; charset=utf-8 <html><body><h3>冬季漫展预告</h3>"));
        dialog.findViewById(R.id.wechat_id).performClick();
        idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A ShareDialog built directly on a plain host activity with argument 1 answers the QQ tap
        // with a toast instead of sharing.
        ShareDialog empty = new ShareDialog(host, 1);
        empty.show();
        empty.findViewById(R.id.qq_id).performClick();
        assertEquals("服务器繁忙，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void newsArticleTakesALikeABarrageAndOpensItsComments() {
        AppTestSupport.logIn();
        ExhibitionNewsInformationDetail a = open(ExhibitionNewsInformationDetail.class, new Intent().putExtra("intent_news_id", 2));
        JsonObject news = server.store.find("home_news", "id", 2);
        int likes = news.get("supportCount").getAsInt();
        idleUntil(() -> text(a, R.id.good_counts).equals(String.valueOf(likes)) && text(a, R.id.comment_counts).equals("1"));
        a.findViewById(R.id.recommend).performClick();
        // The shown count rises at once on the tap, while the store is updated asynchronously,
        // hence the separate wait below.
        assertEquals(String.valueOf(likes + 1), text(a, R.id.good_counts));
        idleUntil(() -> news.get("supportCount").getAsInt() == likes + 1);

        a.findViewById(R.id.send_danma).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_comment_input)).setText("前排");
        input.findViewById(R.id.tv_comment_send).performClick();
        // Sending the barrage raises the shown comment count from 1 to 2.
        idleUntil(() -> text(a, R.id.comment_counts).equals("2"));

        a.findViewById(R.id.comments_img).performClick();
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent all = shadowOf(a).getNextStartedActivity();
        assertEquals(InformationComment.class.getName(), all.getComponent().getClassName());
        // The comments screen receives both comments as EXTRA_BARRAGE_DATA.
        assertEquals(2, ((List<?>) all.getSerializableExtra("EXTRA_BARRAGE_DATA")).size());

        // A volume key leaves the screen open, while the back key finishes it.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aMissingNewsArticleSaysSoAndCloses() {
        // No news record is seeded with id 99, so the screen shows a dialog and finishes after its
        // button is pressed.
        ExhibitionNewsInformationDetail a = open(ExhibitionNewsInformationDetail.class, new Intent().putExtra("intent_news_id", 99));
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog lost = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该资讯迷路啦", shadowOf(lost).getMessage().toString());
        lost.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short idle lets the posted finish run before the check.
        AppTestSupport.idleFor(10);
        assertTrue(a.isFinishing());
    }
}
