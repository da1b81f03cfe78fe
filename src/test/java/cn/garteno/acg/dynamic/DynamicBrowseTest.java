/*
 * Robolectric tests for browsing dynamics, run against the `BackendServer` that `setUp` gets from
 * `DyTestSupport.server(true)`. They cover deleting, replying to and paging comments on the
 * details screen, the list of verified users' comments, voice playback from the feed, the picture
 * viewer and its save to the gallery, how picture sizes pick a viewer type, and searching users
 * and dynamics with a capped history. Each test builds an activity, waits with `idleUntil` for a
 * list adapter to reach an expected count, acts on views, and then checks the UI or
 * `server.store`. Rows that `copy` adds to the store before an activity is built are already in
 * place for that activity's first page.
 */
package cn.garteno.acg.dynamic;

import static cn.garteno.acg.AppTestSupport.idleUntil;
import static cn.garteno.acg.home.HomeTestSupport.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.common.file.SdcardManager;
import cn.garteno.acg.core.entities.PicInfo;
import cn.garteno.acg.core.entities.SearchHistory;
import cn.garteno.acg.dynamic.activity.BigVComments;
import cn.garteno.acg.dynamic.activity.DynamicDetailsActivity;
import cn.garteno.acg.dynamic.activity.ImageDetailFragment;
import cn.garteno.acg.dynamic.activity.SearchDynamicActivity;
import cn.garteno.acg.dynamic.activity.ShowBigImageActivity;
import cn.garteno.acg.dynamic.audio.VoicePlayer;
import cn.garteno.acg.main.activity.MainActivity;
import cn.garteno.acg.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicBrowseTest {
    /**
     * Reassigned before every test. Tests read and change its `store` directly, both to seed extra
     * rows and to check what the app wrote.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = DyTestSupport.server(true);
    }

    /** Trend 1's comments, newest first: 谢谢 (user 3), 同去同去 (user 1, logged in), 拍得真好 (user 2), the big-V row. */
    private static ListView comments(DynamicDetailsActivity details) {
        // The adapter can still be null right after setup, so the wait checks it before calling
        // `getCount`.
        ListView comments = details.findViewById(R.id.lv_dy_details_discuss_1);
        idleUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 4);
        DyTestSupport.pause();
        return comments;
    }

    /** A copy of the stored row whose key is from, under key to, added to the table. */
    private JsonObject copy(String table, String key, int from, int to) {
        // `deepCopy` gives a separate `JsonObject`, so setting the new key below leaves the source
        // row unchanged.
        JsonObject copy = server.store.find(table, key, from).deepCopy();
        copy.addProperty(key, to);
        // The copy is appended to the table's array. Example: `copy("dy_comments", "id", 2, 10)`
        // adds a row like comment 2, with the same author and trend, that `find` returns under id
        // 10.
        server.store.array(table).add(copy);
        return copy;
    }

    /** Taps the comment at position and gives the first item of the action menu that opens. */
    private static TextView firstMenuItem(ListView comments, int position) {
        // Builds a fresh row view with no convert view and clicks it, passing the position both as
        // the position and as the id.
        comments.performItemClick(comments.getAdapter().getView(position, null, comments), position, position);
        // The action menu is the latest dialog. The first child of its content frame is the menu
        // layout, and that layout's first child holds the top item's `TextView`. For the user's
        // own comment the top item is 删除; for someone else's it is 回复.
        ViewGroup menu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        return (TextView) ((ViewGroup) menu.getChildAt(0)).getChildAt(0);
    }

    private static void delete(ListView comments, int position) {
        TextView delete = firstMenuItem(comments, position);
        // Checking the label first makes sure the tapped row belongs to the logged-in user, so the
        // click deletes and does not open a reply.
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
    }

    @Test
    public void ownCommentIsDeletedFromTheActionMenu() {
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class,
                new Intent().putExtra("action_intent", 1)).setup().windowFocusChanged(true).get();
        ListView comments = comments(details);
        // Position 1 is 同去同去, user 1's own comment, which the store keeps as id 2.
        delete(comments, 1);
        // The list goes from four rows to three without reopening the screen.
        idleUntil(() -> comments.getAdapter().getCount() == 3);
        assertNull(server.store.find("dy_comments", "id", 2));
    }

    @Test
    public void commentsPageOnAfterADeleteAtTheListsEnd() {
        // Ten copies of comment 2 get ids 10 to 19, so trend 1 has 3 + 10 = 13 comments. The first
        // page shows 10 of them plus the big-V row, which is the 11 waited for below.
        for (int i = 0; i < 10; i++) copy("dy_comments", "id", 2, 10 + i);   // user 1's: trend 1 gets 13 comments
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class,
                new Intent().putExtra("action_intent", 1)).setup().windowFocusChanged(true).get();
        ListView comments = details.findViewById(R.id.lv_dy_details_discuss_1);
        idleUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 11);   // 10 + the big-V row
        NewUIRefreshLayout refresh = details.findViewById(R.id.dy_details_refresh);
        // The first pull loads page 2, which holds the remaining three comments: 11 + 3 = 14 rows.
        pullUp(refresh, refresh.getChildAt(0));
        idleUntil(() -> comments.getAdapter().getCount() == 14);
        pullUp(refresh, refresh.getChildAt(0));   // past the last page: nothing more to ask
        DyTestSupport.pause();
        delete(comments, 12);   // 同去同去, the second last
        // After the delete the list reloads from page 1. With 12 comments left, that page still
        // shows 10 plus the big-V row.
        idleUntil(() -> comments.getAdapter().getCount() == 11);   // page 1 again
        pullUp(refresh, refresh.getChildAt(0));
        // The last-page pull earlier must not stop paging. Page 2 now holds the other two of the
        // 12 comments: 11 + 2 = 13 rows.
        idleUntil(() -> comments.getAdapter().getCount() == 13);
    }

    @Test
    public void aReplyAfterAPullOnTheOnlyPageOpensTheNextPage() {
        // Seven copies of comment 3 give trend 1 exactly 3 + 7 = 10 comments, one full page with
        // no second page.
        for (int i = 0; i < 7; i++) copy("dy_comments", "id", 3, 10 + i);   // user 3's: trend 1 gets ten comments, one page
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class,
                new Intent().putExtra("action_intent", 1)).setup().windowFocusChanged(true).get();
        ListView comments = details.findViewById(R.id.lv_dy_details_discuss_1);
        idleUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 11);
        NewUIRefreshLayout refresh = details.findViewById(R.id.dy_details_refresh);
        pullUp(refresh, refresh.getChildAt(0));   // the only page: nothing more to ask
        DyTestSupport.pause();
        // Row 0 is someone else's comment, so its top menu item is the reply.
        firstMenuItem(comments, 0).performClick();   // 回复
        // Reads the private fields `replyFragment`, `replyEdit` and `sendButton` by name, so
        // renaming them in the activity or fragment breaks this test.
        Object fragment = ReflectionHelpers.getField(details, "replyFragment");
        ((EditText) ReflectionHelpers.getField(fragment, "replyEdit")).setText("一起");
        ((View) ReflectionHelpers.getField(fragment, "sendButton")).performClick();
        // Sending the reply reloads page 1, where the reply is newest. There are now 11 comments,
        // so page 1 shows 10 of them.
        idleUntil(() -> DynamicFeedTest.comment(comments, 0).contains("一起"));   // page 1 again, the reply on top
        DyTestSupport.pause();
        pullUp(refresh, refresh.getChildAt(0));
        // The earlier pull on the only page must not block paging. Page 2 now holds the single
        // oldest comment: 11 + 1 = 12 rows.
        idleUntil(() -> comments.getAdapter().getCount() == 12);
    }

    @Test
    public void aReplyAndADeleteAnsweredAfterTheScreenClosedChangeOnlyTheServer() {
        ActivityController<DynamicDetailsActivity> screen = Robolectric.buildActivity(DynamicDetailsActivity.class,
                new Intent().putExtra("action_intent", 1)).setup().windowFocusChanged(true);
        // Row 0 is user 3's comment, so the first menu item replies to it.
        firstMenuItem(comments(screen.get()), 0).performClick();   // 回复
        Object fragment = ReflectionHelpers.getField(screen.get(), "replyFragment");
        ((EditText) ReflectionHelpers.getField(fragment, "replyEdit")).setText("一起");
        ((View) ReflectionHelpers.getField(fragment, "sendButton")).performClick();
        screen.pause().stop().destroy();   // left before the answer
        // The answer to the reply arrives with no screen left to show it.
        AppTestSupport.answered();
        ActivityController<DynamicDetailsActivity> again = Robolectric.buildActivity(DynamicDetailsActivity.class,
                new Intent().putExtra("action_intent", 1)).setup().windowFocusChanged(true);
        ListView comments = again.get().findViewById(R.id.lv_dy_details_discuss_1);
        // A new screen lists the reply, the three seeded comments and the big-V row: five rows.
        idleUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 5);   // the reply on top
        DyTestSupport.pause();
        // The reply on top pushes 同去同去 down from position 1 to position 2.
        delete(comments, 2);   // 同去同去
        again.pause().stop().destroy();
        AppTestSupport.answered();
        // The delete still reaches the store even though the screen that sent it is gone.
        assertNull(server.store.find("dy_comments", "id", 2));
    }

    @Test
    public void aVoiceRowDownloadsPlaysAndStopsOnASecondTap() {
        MainActivity main = DyTestSupport.main();
        ListView list = DyTestSupport.feed(main);
        // The local file the voice player keeps trend 3's clip under.
        File cached = new File(SdcardManager.getInstance().getVoicesPath() + "dy_voice_3.amr");
        // `ShadowMediaPlayer` needs media info registered for a data source before it can prepare
        // that source. This registers a 45000 ms clip with no preparation delay for the cached
        // path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(45000, 0));
        View bubble = list.getAdapter().getView(3, null, list).findViewById(R.id.re_dy_item_voice);   // trend 3 is a voice
        bubble.performClick();
        idleUntil(() -> VoicePlayer.getInstance().playing);
        // The first tap downloaded the clip to the cache path before playback started.
        assertTrue(cached.exists());
        bubble.performClick();
        // The second tap stops playback at once, so no idle wait is needed before checking.
        assertFalse(VoicePlayer.getInstance().playing);
    }

    @Test
    public void theBigVRowOpensTheVerifiedUsersComments() {
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class,
                new Intent().putExtra("action_intent", 1)).setup().windowFocusChanged(true).get();
        ListView comments = comments(details);
        // Position 3 is the big-V row, the last of the four rows on trend 1's first page.
        comments.performItemClick(comments.getAdapter().getView(3, null, comments), 3, 3);
        BigVComments screen = DyTestSupport.next(details, BigVComments.class);
        RecyclerView list = screen.findViewById(R.id.recy_bigVComment);
        // Only the verified users' comments are listed: the ones by users 2 and 3.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);   // users 2 and 3, not user 1
        NewUIRefreshLayout refresh = screen.findViewById(R.id.dy_bigv_refersh);
        // Calls the refresh listener directly instead of simulating a pull-down gesture.
        DyTestSupport.listener(refresh).onRefresh(refresh);   // pulled down: page 1 again
        // The latest dialog is the loading dialog the refresh shows. Waiting for it to hide marks
        // the end of the reload.
        Dialog loading = ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
        // The count stays at 2, so the reload replaced page 1 instead of adding its rows again.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void bigVCommentsPageOnAfterAPullAndARefresh() {
        // Ten copies of comment 1 give 2 + 10 = 12 verified comments on trend 1: 10 on page 1 and
        // 2 on page 2.
        for (int i = 0; i < 10; i++) copy("dy_comments", "id", 1, 10 + i);   // user 2's: trend 1 gets 12 of verified users
        // This screen takes the trend id under `intent_action`, not under the details screen's
        // `action_intent`.
        BigVComments screen = Robolectric.buildActivity(BigVComments.class, new Intent().putExtra("intent_action", 1)).setup().get();
        RecyclerView list = screen.findViewById(R.id.recy_bigVComment);
        NewUIRefreshLayout refresh = screen.findViewById(R.id.dy_bigv_refersh);
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        pullUp(refresh, list);
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
        DyTestSupport.listener(refresh).onRefresh(refresh);   // pulled down: page 1 again
        idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // The refresh reset the paging, so this pull asks for page 2 again instead of page 3.
        pullUp(refresh, list);   // the second pull loads page 2 again
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
    }

    @Test
    public void picturesPageWithTheirIndicator() {
        List<PicInfo> pics = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PicInfo p = new PicInfo();
            // The names are used both as the full path and as the compressed path, with each
            // picture 400 by 400.
            p.path = p.compressPath = "dy_pic_2_" + i + ".png";
            p.wide = p.high = 400;
            pics.add(p);
        }
        // The cast picks the `Serializable` overload of `putExtra`. Index 2 opens the third
        // picture.
        Intent intent = new Intent().putExtra("image_urls", (Serializable) pics).putExtra("image_index", 2);
        ShowBigImageActivity viewer = Robolectric.buildActivity(ShowBigImageActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.dy_pager_matrxy_image)).getCurrentItem());
        // The indicator counts from 1, so page index 2 of three pictures shows "3/3".
        assertEquals("3/3", ((TextView) viewer.findViewById(R.id.dy_matrxy_image_indicator)).getText().toString());
        DyTestSupport.pause();
        viewer.findViewById(R.id.dy_matrxy_image_indicator1).performClick();   // save to the gallery
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        // Exactly one file is written to the 掌上ACG folder on external storage.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "掌上ACG").list().length);
    }

    @Test
    public void aLongPictureIsSavedToTheGallery() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Writes a real 50 by 400 PNG and serves it under `dy_long.png` for the viewer to
        // download.
        ImageIO.write(new BufferedImage(50, 400, BufferedImage.TYPE_INT_RGB), "png", png);
        server.putFile("dy_long.png", png.toByteArray());
        PicInfo p = new PicInfo();
        p.path = p.compressPath = "dy_long.png";
        // The stated 1000 by 6500 size, not the PNG's real size, is what the viewer is told. The
        // test waits for the vertical large-image view to become visible before saving.
        p.wide = 1000;
        p.high = 6500;
        ArrayList<PicInfo> pics = new ArrayList<>(Collections.singletonList(p));
        ShowBigImageActivity viewer = Robolectric.buildActivity(ShowBigImageActivity.class, new Intent().putExtra("image_urls", pics)).setup().get();
        idleUntil(() -> viewer.findViewById(R.id.dy_ver_scroll_largeimage).getVisibility() == View.VISIBLE);
        DyTestSupport.pause();
        viewer.findViewById(R.id.dy_matrxy_image_indicator1).performClick();
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "掌上ACG").list().length);
    }

    private static int type(int w, int h) {
        PicInfo p = new PicInfo();
        p.wide = w;
        p.high = h;
        // Builds the fragment from width and height alone and reads back the viewer type it stored
        // in its arguments under `type_largeimage`.
        return ImageDetailFragment.newInstance(p).getArguments().getInt("type_largeimage");
    }

    @Test
    public void pictureSizesPickTheViewer() {
        // Five width and height pairs map to five different types, 0 to 4. A change to the size
        // rules in `ImageDetailFragment.newInstance` shows up here.
        assertEquals(0, type(1500, 1800));
        assertEquals(4, type(2000, 1000));
        assertEquals(3, type(3000, 3500));
        assertEquals(1, type(1000, 5000));
        assertEquals(2, type(6000, 1000));
    }

    private static int count(SearchDynamicActivity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // -1 means the result page holding that list is not in the view tree, as before the first
        // search or after clearing back to the history.
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    private static void search(SearchDynamicActivity screen, String text) {
        EditText input = screen.findViewById(R.id.search_content);
        input.setText(text);
        // Triggers the keyboard's search action on the input, the same path a search-key press
        // would take.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFindsUsersAndDynamicsAndKeepsTenHistoryRows() {
        SearchDynamicActivity screen = Robolectric.buildActivity(SearchDynamicActivity.class).setup().get();
        // The surrounding spaces are dropped: the history row checked below stores plain 漫展.
        search(screen, " 漫展 ");
        idleUntil(() -> count(screen, R.id.rv_home_acg) == 1);
        // The result count text sits under the list's grandparent, the result page.
        TextView found = ((View) screen.findViewById(R.id.rv_home_acg).getParent().getParent()).findViewById(R.id.find_counts);
        assertEquals("共找到1条结果", found.getText().toString());
        ((ViewPager) screen.findViewById(R.id.search_page)).setCurrentItem(1);
        DyTestSupport.idle(300);
        // Switching to the second page searches the same text for dynamics, which finds 10.
        idleUntil(() -> count(screen, R.id.lv_home_acg) == 10);
        assertEquals("漫展", DataLoader.findAll(SearchHistory.class, "time").get(0).content);
        // Twelve more searches are made, but the history table keeps only 10 rows.
        for (int i = 0; i < 12; i++) search(screen, "词" + i);
        assertEquals(10, DataLoader.findAll(SearchHistory.class, "time").size());
        idleUntil(() -> ShadowToast.shownToastCount() == 12);   // each answer (no dynamics) came back in this test
    }

    @Test
    public void theSameTextSearchedAgainAfterATabSwitchAndAClearShowsItsResults() {
        SearchDynamicActivity screen = Robolectric.buildActivity(SearchDynamicActivity.class).setup().get();
        search(screen, "漫展");
        idleUntil(() -> count(screen, R.id.rv_home_acg) == 1);
        ((ViewPager) screen.findViewById(R.id.search_page)).setCurrentItem(1);   // searches 漫展 there
        idleUntil(() -> count(screen, R.id.lv_home_acg) == 10);
        screen.findViewById(R.id.clean_search_btn).performClick();   // back to the history
        // Clearing goes back to the history and removes the result pages.
        assertEquals(-1, count(screen, R.id.lv_home_acg));
        // Searching the same text again must still run the search and show the 10 dynamics, not be
        // skipped as unchanged.
        search(screen, "漫展");
        idleUntil(() -> count(screen, R.id.lv_home_acg) == 10);
    }

    /** The count line of the result page that holds list id (the pages show from the first search on). */
    private static String found(SearchDynamicActivity screen, int id) {
        View list = screen.findViewById(id);
        // Returns "" when the result page is not in the view tree, so the waits below keep polling
        // instead of failing.
        return list == null ? "" : ((TextView) ((View) list.getParent().getParent()).findViewById(R.id.find_counts)).getText().toString();
    }

    @Test
    public void eachSearchPagesToItsLastResult() {
        // Eleven copies of user 2, a verified user, get ids 101 to 111 and nicknames 漫展同好1 to
        // 漫展同好11.
        for (int i = 1; i <= 11; i++) copy("users", "userId", 2, 100 + i).addProperty("nickname", "漫展同好" + i);   // verified, as user 2
        SearchDynamicActivity screen = Robolectric.buildActivity(SearchDynamicActivity.class).setup().get();
        // Checks the users page first, then switches to the dynamics page and runs the same three
        // kinds of search there.
        for (int id : new int[]{R.id.rv_home_acg, R.id.lv_home_acg}) {
            if (id == R.id.lv_home_acg) {
                ((ViewPager) screen.findViewById(R.id.search_page)).setCurrentItem(1);
                idleUntil(() -> "共找到0条结果".equals(found(screen, id)));   // it searches 同好 there
            }
            // users: 12, none, 11 (漫展同好); dynamics: 12, one, 11 (今天的漫展)
            String[] words = {"漫展", "现场", id == R.id.rv_home_acg ? "同好" : "今天"};
            int[] totals = {12, id == R.id.rv_home_acg ? 0 : 1, 11};
            for (int w = 0; w < 3; w++) {
                search(screen, words[w]);
                int total = totals[w];
                idleUntil(() -> ("共找到" + total + "条结果").equals(found(screen, id)));
                // Totals under 10 fit on page 1, so only 12 and 11 need a pull.
                if (total < 10) continue;
                RecyclerView list = screen.findViewById(id);
                // The list's parent is its refresh layout. Pulling loads page 2, so 12 comes from
                // 10 + 2 and 11 from 10 + 1.
                pullUp((NewUIRefreshLayout) list.getParent(), list);
                idleUntil(() -> list.getAdapter().getItemCount() == total);
            }
        }
    }

    @Test
    public void aUserOrDynamicPageAnsweredWithAnErrorIsAskedForAgain() {
        for (int i = 1; i <= 11; i++) copy("users", "userId", 2, 100 + i).addProperty("nickname", "漫展同好" + i);
        SearchDynamicActivity screen = Robolectric.buildActivity(SearchDynamicActivity.class).setup().get();
        // 同好 matches the eleven copied users: 10 on page 1 and 1 left for page 2.
        search(screen, "同好");
        for (int id : new int[]{R.id.rv_home_acg, R.id.lv_home_acg}) {
            if (id == R.id.lv_home_acg) {
                ((ViewPager) screen.findViewById(R.id.search_page)).setCurrentItem(1);
                idleUntil(() -> "共找到0条结果".equals(found(screen, id)));   // it searches 同好 there
                // On the dynamics page, 今天 finds eleven dynamics, again one past a full page.
                search(screen, "今天");
            }
            idleUntil(() -> "共找到11条结果".equals(found(screen, id)));
            RecyclerView list = screen.findViewById(id);
            // While the server answers that search path with an error, a pull asks for page 2 and
            // the error answer is handled.
            AppTestSupport.withServerError(server, id == R.id.rv_home_acg ? "casUser/searchUser" : "trends/searchTrends", () -> {
                pullUp((NewUIRefreshLayout) list.getParent(), list);
                AppTestSupport.answered();
            });
            pullUp((NewUIRefreshLayout) list.getParent(), list);
            // The next pull asks for page 2 again and reaches 11 items, so the failed page was not
            // counted as loaded.
            idleUntil(() -> list.getAdapter().getItemCount() == 11);
        }
    }
}
