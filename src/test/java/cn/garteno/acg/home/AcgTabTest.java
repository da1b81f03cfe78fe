/*
 * Robolectric tests of the second page of the home ViewPager, the comic list held by
 * HomeAcgFragment. They rely on helpers such as home(), fragment(), items(), pullUp() and
 * idleUntil() from HomeTestSupport. openAcgTab fills the three shared fields and waits until the
 * list holds more than its first row, the row that contains the filter rows. pick records the
 * comic ids, taps one option in a filter row and idles until the id list differs. Because of that
 * wait, every pick must change the result or the test waits until idleUntil gives up. The tests
 * check paging, the filter summary text and the effect of a city returned from CityListActivity.
 */
package cn.garteno.acg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.garteno.acg.R;
import cn.garteno.acg.app.AcgApp;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.Region;
import cn.garteno.acg.home.citylist.CityListActivity;
import cn.garteno.acg.home.data.ComicModel;
import cn.garteno.acg.main.activity.MainActivity;

public class AcgTabTest extends HomeTestSupport {
    /**
     * Set by openAcgTab, which every test calls first, because comicIds and pick read list and
     * page.
     */
    MainActivity activity;
    View page;
    RecyclerView list;

    private void openAcgTab() {
        activity = home();
        ((ViewPager) activity.findViewById(R.id.vp_home)).setCurrentItem(1);
        idle();
        page = fragment(activity, "HomeAcgFragment").getView();
        list = page.findViewById(R.id.rv_home_acg);
        // More than one item means at least one comic arrived after the first row.
        idleUntil(() -> items(list).size() > 1);
    }

    private List<Integer> comicIds() {
        List<Integer> ids = new ArrayList<>();
        // Only ComicModel items carry a comic id; the first row and any other view models are
        // skipped.
        for (ViewModel vm : items(list)) if (vm instanceof ComicModel) ids.add(((ComicModel) vm).id);
        return ids;
    }

    /** Taps option i of filter row (R.id.rv_acg_type / rv_acg_time / rv_acg_other) and waits for the list to change. */
    private void pick(int row, int i) {
        List<Integer> before = comicIds();
        // Child 0 must be the first row, so it has to be laid out on screen; this is why the list
        // is scrolled back to position 0 before picking after paging.
        RecyclerView options = list.getChildAt(0).findViewById(row);
        options.findViewHolderForAdapterPosition(i).itemView.performClick();
        // Whole id lists are compared, not sizes, so a reload that returns a different set of the
        // same length also ends the wait.
        idleUntil(() -> !comicIds().equals(before));
    }

    @Test
    public void firstPageThenMoreUntilTheLast() {
        openAcgTab();
        // The first item has view model type 5 and spans all 3 grid columns, while the comic at
        // position 1 spans one.
        assertEquals(5, items(list).get(0).getViewModelType());
        assertEquals(9, comicIds().size());
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        assertEquals(3, spans.getSpanSize(0));
        assertEquals(1, spans.getSpanSize(1));
        // With no city chosen AcgApp.initialized is true; theChosenCityFiltersTheComics expects it
        // to be false once a city comes back.
        assertTrue(AcgApp.initialized);
        // with no city chosen each comic shows its own city: comic 2 is in Shanghai
        assertEquals("上海", ((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_comic_region)).getText().toString());

        NewUIRefreshLayout refresh = page.findViewById(R.id.refresh);
        // The first pull-up loads the next page and grows the list from 9 to 14 comics, the last
        // being id 14.
        pullUp(refresh, list);
        idleUntil(() -> comicIds().size() == 14);
        assertEquals(Integer.valueOf(14), comicIds().get(13));
        // A second pull-up finds nothing more, so the count stays at 14.
        pullUp(refresh, list);
        idle();
        assertEquals(14, comicIds().size());
        // a filter change starts again from page 1
        list.scrollToPosition(0);
        idle();
        // The same five ids as on a fresh list show that the filtered result replaces the 14
        // loaded comics instead of being appended to them.
        pick(R.id.rv_acg_type, 2);
        assertEquals(List.of(2, 5, 8, 11, 14), comicIds());
    }

    @Test
    public void filtersReloadFromPageOneAndShowInTheSummary() {
        openAcgTab();
        pick(R.id.rv_acg_type, 2);
        // type 2 (同人展): comics 2, 5, 8, 11, 14
        assertEquals(List.of(2, 5, 8, 11, 14), comicIds());
        TextView summary = page.findViewById(R.id.tv_home_acg_type_info);
        assertEquals("同人展", summary.getText().toString());

        // Type option 0 clears the type, so the summary shows only the label of the other row's
        // option 1, and comic 9 comes first.
        pick(R.id.rv_acg_type, 0);
        pick(R.id.rv_acg_other, 1);
        assertEquals("火爆", summary.getText().toString());
        assertEquals(Integer.valueOf(9), comicIds().get(0));

        // the month of comic 1 ("yy年MM月"): only comics beginning in that month
        Calendar begin = Calendar.getInstance();
        begin.add(Calendar.DAY_OF_MONTH, 1);
        String month = new SimpleDateFormat("yy年MM月", Locale.getDefault()).format(begin.getTime());
        Calendar now = Calendar.getInstance();
        // Comic 1 begins tomorrow; the code picks time option 2 when tomorrow falls in a later
        // month than today and option 1 otherwise. For example, on the last day of a month the two
        // months differ, so option 2 is tapped.
        int option = (begin.get(Calendar.MONTH) != now.get(Calendar.MONTH)) ? 2 : 1;
        pick(R.id.rv_acg_time, option);
        // With both a month and the other filter set, the summary joins them with a middle dot,
        // month first.
        assertEquals(month + "·火爆", summary.getText().toString());
        assertTrue(comicIds().contains(1));
        for (ViewModel vm : items(list)) {
            if (!(vm instanceof ComicModel)) continue;
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(((ComicModel) vm).beginTime);
            // Every comic left in the list must begin in the same calendar month as comic 1.
            assertEquals(begin.get(Calendar.MONTH), c.get(Calendar.MONTH));
        }
        // "全部" does not parse as a month: back to every month
        pick(R.id.rv_acg_time, 0);
        // Nine ids matches the size of the first page seen in firstPageThenMoreUntilTheLast.
        assertEquals(9, comicIds().size());
    }

    @Test
    public void theChosenCityFiltersTheComics() {
        openAcgTab();
        list.getChildAt(0).findViewById(R.id.tv_acg_city).performClick();
        // The tap starts CityListActivity for a result; the recorded request is what receiveResult
        // needs to route the reply back to the activity.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CityListActivity.class.getName(), request.getComponent().getClassName());

        Region shanghai = new Region();
        shanghai.id = 310100;
        shanghai.name = "上海";
        // Only id and name are set on the Region, which is sent under the key city_result, the
        // same key CityListTest reads from that screen's result.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("city_result", shanghai));
        idleUntil(() -> !comicIds().contains(1));
        // comics 2, 8, 14 are in Shanghai
        assertEquals(List.of(2, 8, 14), comicIds());
        assertEquals("上海", ((TextView) page.findViewById(R.id.tv_home_acg_type_info)).getText().toString());
        // Choosing a city turns AcgApp.initialized to false, unlike the unfiltered start in
        // firstPageThenMoreUntilTheLast.
        assertFalse(AcgApp.initialized);
    }
}
