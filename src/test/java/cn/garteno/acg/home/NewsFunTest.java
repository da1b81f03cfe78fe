/*
 * Drives the home screen's news and fun tabs: each test builds the main activity, switches the
 * home pager to a tab, waits until that tab's RecyclerView has been filled from the backend
 * replacement, then reads its view models, taps chips or rows, or pulls up for the next page. ids
 * reduces a list to the ids of its news and fun rows in adapter order, so banner and chip rows
 * never count toward the sizes compared. Some steps change stored types or send a barrage to the
 * server first, and the assertions after them only hold once the next load has picked that change
 * up.
 */
package cn.garteno.acg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.home.activity.BannerH5Activity;
import cn.garteno.acg.home.activity.FunDetailsActivity;
import cn.garteno.acg.home.data.AcgFun;
import cn.garteno.acg.home.data.AcgNews;
import cn.garteno.acg.home.data.BannersModel;
import cn.garteno.acg.home.data.HomeFunFilterItem;
import cn.garteno.acg.main.activity.MainActivity;
import cn.garteno.acg.server.BackendServer;

public class NewsFunTest extends HomeTestSupport {

    /**
     * Idling after the page switch lets the pager's pending work run before the fragment is looked
     * up by its tag and its view is returned.
     */
    private View openTab(MainActivity activity, int index, String tag) {
        ((ViewPager) activity.findViewById(R.id.vp_home)).setCurrentItem(index);
        idle();
        return fragment(activity, tag).getView();
    }

    /**
     * Only AcgNews and AcgFun rows add an id, so the banner model at position 0 and the chip row
     * at position 1 are skipped.
     */
    private static List<Integer> ids(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        for (ViewModel vm : items(list)) {
            if (vm instanceof AcgNews) ids.add(((AcgNews) vm).id);
            if (vm instanceof AcgFun) ids.add(((AcgFun) vm).id);
        }
        return ids;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so the position
     * must be on screen when this is called.
     */
    private static String barrages(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_fun_barrage_count)).getText().toString();
    }

    @Test
    public void newsFeedHasItsBannersAndPagesToTheEnd() {
        View page = openTab(home(), 2, "HomeInformationFragment");
        RecyclerView list = page.findViewById(R.id.rv_home_information);
        // The first page is ten items; the wait also requires a filled first banner because the
        // assertions below read both.
        idleUntil(() -> ids(list).size() == 10 && ((BannersModel) items(list).get(0)).banners.get(0) != null);
        assertEquals(1, ((BannersModel) items(list).get(0)).banners.size());
        assertEquals(Integer.valueOf(1), ids(list).get(0));

        NewUIRefreshLayout refresh = page.findViewById(R.id.refresh);
        pullUp(refresh, list);
        // The second page adds four rows (10 + 4 = 14); the pull after it expects no growth, which
        // shows the feed ended at 14.
        idleUntil(() -> ids(list).size() == 14);
        pullUp(refresh, list);
        // A plain idle is used here instead of idleUntil because nothing should change; the assert
        // checks the count stayed at 14.
        idle();
        assertEquals(14, ids(list).size());
    }

    @Test
    public void funVideosByTypeWithBanners() {
        MainActivity activity = home();
        View page = openTab(activity, 3, "HomeFunFragment");
        RecyclerView list = page.findViewById(R.id.rv_home_fun);
        idleUntil(() -> ids(list).size() == 10 && ((BannersModel) items(list).get(0)).banners.get(0) != null);
        assertEquals(2, ((BannersModel) items(list).get(0)).banners.size());
        // Position 1 holds the type chip row, whose view model type is 8.
        assertEquals(8, items(list).get(1).getViewModelType());

        // the type chips: "全部" then the stored types; 舞蹈 (type 2) is fun 2, 6, 10
        RecyclerView chips = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_home_fun_fiter);
        // Five chips means the all chip plus the stored types, and chip 2 is the one whose text is
        // checked and tapped.
        assertEquals(5, chips.getAdapter().getItemCount());
        assertEquals("舞蹈", ((TextView) chips.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_fun_filter_content)).getText().toString());
        chips.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Tapping a chip reloads the list with only that type's items, three here.
        idleUntil(() -> ids(list).size() == 3);
        assertEquals(List.of(2, 6, 10), ids(list));

        // fun 2 counts its stored barrages; one sent later counts on the next load, and its details say the same
        assertEquals("3条弹幕", barrages(list, 2));
        AppTestSupport.logIn();
        AtomicReference<ResponeData> sent = new AtomicReference<>();
        // The callback stores the server's answer in sent, so the wait below ends once the barrage
        // has been accepted.
        RestDataSource.getInstance().sendBarrage(RequestData.create().put("videoId", 2).put("time", 3).put("content", "好看").getJson(), AppTestSupport.callback(sent));
        idleUntil(() -> sent.get() != null);

        // all types again, then the second page ends the list
        chips.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(() -> ids(list).size() == 10);
        // Fun 2 was at position 2 in the filtered list; it is at 3 here because another item comes
        // before it in the unfiltered list, and its count went from 3 to 4.
        assertEquals("4条弹幕", barrages(list, 3));
        // The details page is built directly with id 2 and fills its title asynchronously, so the
        // test waits for the title before reading the count.
        FunDetailsActivity details = Robolectric.buildActivity(FunDetailsActivity.class,
                new Intent(app, FunDetailsActivity.class).putExtra("intent_recreation_id", 2)).setup().get();
        idleUntil(() -> "宅舞翻跳".equals(((TextView) details.findViewById(R.id.tv_fun_details_title)).getText().toString()));
        assertEquals("4条弹幕", ((TextView) details.findViewById(R.id.tv_acg_info_barrage_count)).getText().toString());
        pullUp((NewUIRefreshLayout) page.findViewById(R.id.refresh), list);
        // The second page adds three rows (10 + 3 = 13), and that ends the list.
        idleUntil(() -> ids(list).size() == 13);
    }

    @Test
    public void storedTypesThatBeginWithTheAllItemStillShowTheirChips() {
        List<HomeFunFilterItem> types = AppPreferences.getRecreationTypes(app);
        HomeFunFilterItem all = new HomeFunFilterItem();
        all.name = "";
        all.isSelector = true;
        // The prepended item has an empty name and is selected, yet the chip count stays at 5, so
        // it does not become an extra chip.
        types.add(0, all);
        AppPreferences.saveRecreationTypes(app, types);
        View page = openTab(home(), 3, "HomeFunFragment");
        RecyclerView list = page.findViewById(R.id.rv_home_fun);
        idleUntil(() -> ids(list).size() == 10);
        RecyclerView chips = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_home_fun_fiter);
        assertEquals(5, chips.getAdapter().getItemCount());
    }

    @Test
    public void aWebFunItemOpensInTheBannerPage() {
        MainActivity activity = home();
        View page = openTab(activity, 3, "HomeFunFragment");
        RecyclerView list = page.findViewById(R.id.rv_home_fun);
        idleUntil(() -> ids(list).size() == 10);
        pullUp((NewUIRefreshLayout) page.findViewById(R.id.refresh), list);
        idleUntil(() -> ids(list).size() == 13);
        // Position 14 is the last row: banner, chip row, then thirteen items (2 + 13 - 1 = 14).
        list.scrollToPosition(14);
        idle();
        // This row is the web fun item, so the click starts the banner web page with the item's
        // file URL instead of the details page.
        list.findViewHolderForAdapterPosition(14).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BannerH5Activity.class.getName(), next.getComponent().getClassName());
        String url = BackendServer.baseUrl() + "/files/cos_contest.html";
        assertEquals(url, next.getStringExtra("intent_banner_url"));

        BannerH5Activity web = Robolectric.buildActivity(BannerH5Activity.class, next).setup().get();
        assertEquals("网页活动：COS大赛", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        // The WebView is the first child of the frame layout, and its shadow records the last URL
        // loaded.
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.framelayout_webview)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        web.findViewById(R.id.img_title_back).performClick();
        assertTrue(web.isFinishing());
    }
}
