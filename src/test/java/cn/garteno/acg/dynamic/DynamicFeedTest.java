/*
 * Robolectric tests for the dynamics feed on the main screen and for the details screen opened
 * from it. They cover feed paging, a like and a comment made in details reaching the feed row,
 * posting a comment and paging comments, the author deleting a dynamic, reporting someone else's,
 * and answers that arrive after a screen has closed. `inDetails` drives the round trip: tap the
 * first trend row, build the details activity it started, run a step there, press back, and hand
 * the `RESULT_OK` intent back to the main activity. The feed adapter then has to update its row
 * from that result alone.
 */
package cn.garteno.acg.dynamic;

import static cn.garteno.acg.AppTestSupport.idleUntil;
import static cn.garteno.acg.dynamic.DyTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.util.ReflectionHelpers;

import com.google.gson.JsonObject;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.dynamic.activity.DynamicDetailsActivity;
import cn.garteno.acg.dynamic.activity.ReportActivity;
import cn.garteno.acg.dynamic.adapter.TrendsAdapter2;
import cn.garteno.acg.main.activity.MainActivity;
import cn.garteno.acg.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DynamicFeedTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = DyTestSupport.server(true);
    }

    private static View row(ListView list, int position) {
        // Passes no convert view, so each call builds a row from the adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void feedPagesTenAtATimeFromTheTab() {
        MainActivity main = DyTestSupport.main();
        ListView list = DyTestSupport.feed(main);
        assertEquals(11, list.getAdapter().getCount());   // search row + 10 trends
        // `getTrend(1)` reads position 1, because position 0 is the search row.
        assertEquals("漫展现场返图，欢迎大家围观", ((TrendsAdapter2) list.getAdapter()).getTrend(1).content);
        NewUIRefreshLayout refresh = main.findViewById(R.id.dy_refresh);
        // Invokes the load-more listener directly. Page 2 adds two trends: 11 + 2 = 13 rows.
        DyTestSupport.listener(refresh).onLoadMore(refresh);
        idleUntil(() -> list.getAdapter().getCount() == 13);
    }

    /** Opens the row's details from the feed, lets act run there, goes back and hands the result to the feed. */
    private static void inDetails(MainActivity main, ListView list, java.util.function.Consumer<DynamicDetailsActivity> act) {
        // Row 1 is the first trend below the search row.
        list.performItemClick(row(list, 1), 1, 1);
        // The started intent is kept so the result can later be delivered against the same
        // request.
        Intent open = shadowOf(main).peekNextStartedActivity();
        DynamicDetailsActivity details = next(main, DynamicDetailsActivity.class);
        // Either like icon becoming visible means the details screen has loaded the trend.
        idleUntil(() -> details.findViewById(R.id.tv_dy_details_zan_n).getVisibility() == View.VISIBLE
                || details.findViewById(R.id.tv_dy_details_zan_p).getVisibility() == View.VISIBLE);
        act.accept(details);
        details.onBackPressed();
        // Pressing back must set `RESULT_OK`, or the feed would receive nothing.
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(details).getResultIntent());
    }

    private static String tab(DynamicDetailsActivity details, int index) {
        return String.valueOf(((android.support.design.widget.TabLayout) details.findViewById(R.id.tabLayout)).getTabAt(index).getText());
    }

    @Test
    public void theCountsAndLikeTheDetailsEndWithReachTheFeedRow() {
        MainActivity main = DyTestSupport.main();
        ListView list = DyTestSupport.feed(main);
        TrendsAdapter2 adapter = (TrendsAdapter2) list.getAdapter();
        // Trend 1 starts with two likes.
        assertEquals(2, adapter.getTrend(1).supportCount);
        inDetails(main, list, details -> {
            details.findViewById(R.id.re_detail_zan).performClick();
            idleUntil(() -> details.findViewById(R.id.tv_dy_details_zan_p).getVisibility() == View.VISIBLE);
            // The likes tab title changes from 2 to 3 once the like is accepted.
            idleUntil(() -> "点赞  3".equals(tab(details, 1)));
        });
        // After the round trip the feed row holds three likes, three comments and the liked flag,
        // all taken from the result intent.
        assertEquals(3, adapter.getTrend(1).supportCount);
        assertEquals(3, adapter.getTrend(1).commentCount);
        assertEquals(1, adapter.getTrend(1).isSupport);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_dy_item_select_zan).getVisibility());
        DyTestSupport.pause();
        inDetails(main, list, details -> {   // a comment on the liked row leaves its like as it is
            details.findViewById(R.id.tv_dy_details_reply).performClick();
            Dialog input = ShadowDialog.getLatestDialog();
            ((TextView) input.findViewById(R.id.et_comment_input)).setText("好看");
            input.findViewById(R.id.tv_comment_send).performClick();
            // The comments tab title goes from 3 to 4 after the post.
            idleUntil(() -> "评论  4".equals(tab(details, 0)));
        });
        // The feed row's comment count follows the details screen to 4, while the like count and
        // the liked icon stay as they were.
        assertEquals("4", ((TextView) row(list, 1).findViewById(R.id.tv_dy_item_msg)).getText().toString());
        assertEquals(3, adapter.getTrend(1).supportCount);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_dy_item_select_zan).getVisibility());
    }

    private DynamicDetailsActivity details(int id) {
        Intent intent = new Intent().putExtra("action_intent", id);
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class, intent).setup().get();
        // The content text fills in only once the trend has loaded.
        idleUntil(() -> ((TextView) details.findViewById(R.id.tv_gy_item_content)).length() > 0);
        return details;
    }

    /**
     * Package-private so `DynamicBrowseTest` can read comment text the same way.
     */
    static String comment(ListView comments, int position) {
        return ((TextView) row(comments, position).findViewById(R.id.tv_dy_discuss_content)).getText().toString();
    }

    @Test
    public void aCommentPostedOnTheDetailsIsListedAndTheCommentsPageOn() {
        // Seven copies of comment 3 give trend 1 exactly 3 + 7 = 10 comments, one page.
        for (int i = 0; i < 7; i++) {   // trend 1 gets ten comments, one page
            JsonObject copy = server.store.find("dy_comments", "id", 3).deepCopy();
            copy.addProperty("id", 10 + i);
            server.store.array("dy_comments").add(copy);
        }
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class,
                new Intent().putExtra("action_intent", 1)).setup().windowFocusChanged(true).get();
        ListView comments = details.findViewById(R.id.lv_dy_details_discuss_1);
        idleUntil(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 11);   // 10 + the big-V row
        details.findViewById(R.id.tv_dy_details_reply).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((TextView) input.findViewById(R.id.et_comment_input)).setText("好看");
        input.findViewById(R.id.tv_comment_send).performClick();
        // The new comment is listed first, as the newest.
        idleUntil(() -> "好看".equals(comment(comments, 0)));
        // The post added an eleventh comment row to the store.
        assertEquals(11, server.store.array("dy_comments").size());
        NewUIRefreshLayout refresh = details.findViewById(R.id.dy_details_refresh);
        DyTestSupport.listener(refresh).onLoadMore(refresh);   // pulled up: page 2 holds the oldest
        // Page 2 adds the one oldest comment: 11 + 1 = 12 rows.
        idleUntil(() -> comments.getAdapter().getCount() == 12);
        // 拍得真好, the oldest seeded comment, is the last row.
        assertEquals("拍得真好", comment(comments, 11));
    }

    @Test
    public void theAuthorDeletesHisDynamic() {
        DynamicDetailsActivity details = details(2);   // user 1's, related to exhibition 3
        assertEquals("ComicUp", ((TextView) details.findViewById(R.id.tv_dy_details_relative_name)).getText().toString());
        details.findViewById(R.id.img_dy_details_share).performClick();
        // The operations popup's content view is a single `TextView`.
        TextView operation = (TextView) shadowOf(details.getApplication()).getLatestPopupWindow().getContentView();
        // On the author's own dynamic, the only operation offered is 删除.
        assertEquals("删除", operation.getText().toString());
        operation.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(details::isFinishing);
        // The result flag `trend_complete` tells the feed that the dynamic is gone.
        assertTrue(shadowOf(details).getResultIntent().getBooleanExtra("trend_complete", false));
        assertNull(server.store.find("dy_trends", "id", 2));
    }

    @Test
    public void othersAreReportedWithTheChosenReason() {
        // Trend 1 is another user's, so the operation offered is 举报.
        DynamicDetailsActivity details = details(1);   // user 3's
        details.findViewById(R.id.img_dy_details_share).performClick();
        TextView operation = (TextView) shadowOf(details.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("举报", operation.getText().toString());
        operation.performClick();
        ReportActivity report = next(details, ReportActivity.class);
        report.findViewById(R.id.tv_date_picker_complete).performClick();
        // Submitting with no reason chosen shows a toast instead of sending.
        assertEquals("请至少选择一个举报理由", ShadowToast.getTextOfLatestToast());
        ListView reasons = report.findViewById(R.id.lv_report);
        // Choosing the row at position 2 is stored as reason 3 in the report checked below.
        reasons.performItemClick(row(reasons, 2), 2, 2);
        report.findViewById(R.id.tv_date_picker_complete).performClick();
        idleUntil(report::isFinishing);
        // The report names user 3 as its target and the logged-in user 1 as its sender, with type
        // 2 and empty content.
        assertEquals("[{\"targetUserId\":3,\"type\":2,\"reason\":3,\"content\":\"\",\"userId\":1}]",
                server.store.array("dy_reports").toString());
    }

    @Test
    public void aReportWithoutItsUserLeavesNoLoadingShown() {   // 举报 tapped before the details came
        // Started with only a trend id and no target user, as happens when 举报 is tapped before the
        // details have loaded.
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, new Intent().putExtra("intent_action", 2)).setup().get();
        ListView reasons = report.findViewById(R.id.lv_report);
        reasons.performItemClick(row(reasons, 2), 2, 2);
        report.findViewById(R.id.tv_date_picker_complete).performClick();
        // Reads the private `loadingDialog` field by name: after submitting, the dialog must not
        // be left showing.
        assertFalse(((Dialog) ReflectionHelpers.getField(report, "loadingDialog")).isShowing());
    }

    @Test
    public void theLikesAnsweredAfterTheScreenClosedAreDropped() {
        ActivityController<DynamicDetailsActivity> screen = Robolectric.buildActivity(DynamicDetailsActivity.class,
                new Intent().putExtra("action_intent", 1)).setup();
        // Lets the details screen's first requests be answered, so only the likes request is still
        // open when the screen closes.
        AppTestSupport.answered();
        ((android.support.design.widget.TabLayout) screen.get().findViewById(R.id.tabLayout)).getTabAt(1).select();
        screen.get().getSupportFragmentManager().executePendingTransactions();   // the likes are asked for
        screen.pause().stop().destroy();   // left before the answer
        // With no assertion, this test passes only if handling the late likes answer throws
        // nothing.
        AppTestSupport.answered();
    }
}
