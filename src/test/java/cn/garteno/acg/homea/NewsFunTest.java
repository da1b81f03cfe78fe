package cn.garteno.acg.homea;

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

import cn.garteno.acg.R;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.home.activity.BannerH5Activity;
import cn.garteno.acg.home.data.AcgFun;
import cn.garteno.acg.home.data.AcgNews;
import cn.garteno.acg.home.data.BannersModel;
import cn.garteno.acg.main.activity.MainActivity;
import cn.garteno.acg.server.BackendServer;

public class NewsFunTest extends HomeaTest {

    private View openTab(MainActivity activity, int index, String tag) {
        ((ViewPager) activity.findViewById(R.id.vp_home)).setCurrentItem(index);
        idle();
        return fragment(activity, tag).getView();
    }

    private static List<Integer> ids(RecyclerView list) {
        List<Integer> ids = new ArrayList<>();
        for (ViewModel vm : items(list)) {
            if (vm instanceof AcgNews) ids.add(((AcgNews) vm).id);
            if (vm instanceof AcgFun) ids.add(((AcgFun) vm).id);
        }
        return ids;
    }

    @Test
    public void newsFeedHasItsBannersAndPagesToTheEnd() {
        View page = openTab(home(), 2, "HomeInformationFragment");
        RecyclerView list = page.findViewById(R.id.rv_home_information);
        idleUntil(() -> ids(list).size() == 10 && ((BannersModel) items(list).get(0)).banners.get(0) != null);
        assertEquals(1, ((BannersModel) items(list).get(0)).banners.size());
        assertEquals(Integer.valueOf(1), ids(list).get(0));

        NewUIRefreshLayout refresh = page.findViewById(R.id.refresh);
        pullUp(refresh, list);
        idleUntil(() -> ids(list).size() == 14);
        pullUp(refresh, list);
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
        assertEquals(8, items(list).get(1).getViewModelType());

        // the type chips: "全部" then the stored types; 舞蹈 (type 2) is fun 2, 6, 10
        RecyclerView chips = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_home_fun_fiter);
        assertEquals(5, chips.getAdapter().getItemCount());
        assertEquals("舞蹈", ((TextView) chips.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_fun_filter_content)).getText().toString());
        chips.findViewHolderForAdapterPosition(2).itemView.performClick();
        idleUntil(() -> ids(list).size() == 3);
        assertEquals(List.of(2, 6, 10), ids(list));

        // all types again, then the second page ends the list
        chips.findViewHolderForAdapterPosition(0).itemView.performClick();
        idleUntil(() -> ids(list).size() == 10);
        pullUp((NewUIRefreshLayout) page.findViewById(R.id.refresh), list);
        idleUntil(() -> ids(list).size() == 13);
    }

    @Test
    public void aWebFunItemOpensInTheBannerPage() {
        MainActivity activity = home();
        View page = openTab(activity, 3, "HomeFunFragment");
        RecyclerView list = page.findViewById(R.id.rv_home_fun);
        idleUntil(() -> ids(list).size() == 10);
        pullUp((NewUIRefreshLayout) page.findViewById(R.id.refresh), list);
        idleUntil(() -> ids(list).size() == 13);
        list.scrollToPosition(14);
        idle();
        list.findViewHolderForAdapterPosition(14).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BannerH5Activity.class.getName(), next.getComponent().getClassName());
        String url = BackendServer.baseUrl() + "/files/cos_contest.html";
        assertEquals(url, next.getStringExtra("intent_banner_url"));

        BannerH5Activity web = Robolectric.buildActivity(BannerH5Activity.class, next).setup().get();
        assertEquals("网页活动：COS大赛", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
        WebView view = (WebView) ((ViewGroup) web.findViewById(R.id.framelayout_webview)).getChildAt(0);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        web.findViewById(R.id.img_title_back).performClick();
        assertTrue(web.isFinishing());
    }
}
