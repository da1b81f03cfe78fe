/*
 * Checks the first home tab: the four tab titles, the view model types and grid spans of the
 * recommend feed, and where taps on rows, a ticket button, a banner and the scan icon lead. Every
 * test builds the main activity with home() and finds RecommendFragment by its tag; feed tests
 * then wait for more than one item, which means the data has arrived. Before reading a row by
 * position, tests measure and lay the list out at 1080 by 4000, so view holders exist down to the
 * rows that are checked.
 */
package cn.garteno.acg.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.zxing.MipcaActivityCapture;
import cn.garteno.acg.home.activity.AcgDetailsActivity;
import cn.garteno.acg.home.activity.BannerH5Activity;
import cn.garteno.acg.home.activity.RecommendFragment;
import cn.garteno.acg.home.activity.SelectOrderingActivity;
import cn.garteno.acg.main.activity.MainActivity;
import cn.garteno.acg.server.BackendServer;

public class RecommendTest extends HomeTestSupport {

    @Test
    public void homeTabShowsFourTabsAndTheRecommendFeed() {
        MainActivity activity = home();
        TabLayout tabs = activity.findViewById(R.id.tl_home);
        assertEquals(4, tabs.getTabCount());
        assertEquals("推荐", tabs.getTabAt(0).getText());
        assertEquals("娱乐", tabs.getTabAt(3).getText());

        RecyclerView list = fragment(activity, "RecommendFragment").getView().findViewById(R.id.rv_home_recommend);
        // More than one item means the feed's data has replaced whatever the list held before
        // loading.
        idleUntil(() -> items(list).size() > 1);
        // banner, title + comics cut to 3, line, title + news cut to 6, line, title + fun cut to 6
        List<Integer> types = new ArrayList<>();
        for (ViewModel vm : items(list)) types.add(vm.getViewModelType());
        assertEquals(Arrays.asList(0, 2, 6, 6, 6, 3, 2, 4, 4, 4, 4, 4, 4, 3, 2, 7, 7, 7, 7, 7, 7), types);
        // With 6 as the full width, the banner (0) and the line (13) take all 6 spans, a comic row
        // (2) takes 2 so three share a row, and a news row (7) takes 3 so two share a row.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        assertEquals(6, spans.getSpanSize(0));
        assertEquals(2, spans.getSpanSize(2));
        assertEquals(3, spans.getSpanSize(7));
        assertEquals(6, spans.getSpanSize(13));
        // news 2 counts its one stored comment
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // News 2 sits at position 8, after the news title at 6 and news 1 at 7.
        assertEquals("1条弹幕", ((TextView) list.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.tv_news_barrage_count)).getText().toString());

        // Position 3 is the second comic row, and its click starts AcgDetailsActivity with comic
        // id 2.
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AcgDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("intent_comic_id", 0));
    }

    @Test
    public void aComicsTicketButtonOpensTheOrderingScreenOfThatComic() {
        MainActivity activity = home();
        RecyclerView list = fragment(activity, "RecommendFragment").getView().findViewById(R.id.rv_home_recommend);
        idleUntil(() -> items(list).size() > 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // The ticket button inside the same comic row opens the ordering screen instead of
        // details, with the same comic id.
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tv_ticket).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectOrderingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("intent_comic_id", 0));
    }

    @Test
    public void bannerOpensItsLinkInTheWebPage() {
        MainActivity activity = home();
        RecommendFragment recommend = (RecommendFragment) fragment(activity, "RecommendFragment");
        RecyclerView list = recommend.getView().findViewById(R.id.rv_home_recommend);
        idleUntil(() -> items(list).size() > 1);
        // The listener is called directly with index 1, and the expected URL shows that index 1
        // opens banner_2.html.
        recommend.bannerClickListener.onItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BannerH5Activity.class.getName(), next.getComponent().getClassName());
        assertEquals(BackendServer.baseUrl() + "/files/banner_2.html", next.getStringExtra("intent_banner_url"));
    }

    @Test
    public void scanAsksForTheCameraThenOpensTheScanner() {
        MainActivity activity = home();
        activity.findViewById(R.id.img_scan_code).performClick();
        // Robolectric records the permission request without answering it, so the test reads the
        // recorded request and answers it itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // Passing the recorded request code back with a granted result is what lets the activity
        // go on to start the scanner.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(MipcaActivityCapture.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
