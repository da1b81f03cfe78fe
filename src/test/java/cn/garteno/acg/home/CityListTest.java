/*
 * Robolectric tests of CityListActivity, which lists a header row, an all-cities entry and the
 * stored regions, and returns a tapped city as an activity result. touchLetter sends a down and an
 * up event to the letter bar at the middle of one slot. The second test pairs it with
 * AppTestSupport.idleFor to watch the list jump and the letter tip appear and then hide.
 */
package cn.garteno.acg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.core.entities.Region;
import cn.garteno.acg.core.entities.RegionDetail;
import cn.garteno.acg.home.citylist.CityListActivity;
import cn.garteno.acg.home.citylist.MyLetterListView;

public class CityListTest extends HomeTestSupport {

    private CityListActivity open() {
        return Robolectric.buildActivity(CityListActivity.class).setup().get();
    }

    private static void touchLetter(MyLetterListView bar, int index) {
        long t = SystemClock.uptimeMillis();
        // The bar height is split into 28 equal slots and slot index is hit at its centre; for
        // index 4 on a 560-pixel bar, y = 4.5 * 560 / 28 = 90.
        float y = (index + 0.5f) * bar.getHeight() / 28;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
    }

    @Test
    public void aTappedCityIsReturned() {
        CityListActivity activity = open();
        ListView list = activity.findViewById(R.id.city_list);
        // header, "全部城市" (id 0, initial "#"), then the stored regions by initial
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("全部城市", ((RegionDetail) list.getAdapter().getItem(1)).name);
        assertEquals("定位失败", ((TextView) activity.findViewById(R.id.cur_city)).getText().toString());
        // List position 3 is data index 2 once the header is counted; that row must be the region
        // with id 500100.
        list.performItemClick(null, 3, 3);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result comes back as a Region under city_result, the extra that AcgTabTest feeds
        // back to the home tab.
        Region region = (Region) shadowOf(activity).getResultIntent().getSerializableExtra("city_result");
        assertEquals(500100, region.id);
        assertEquals("重庆", region.name);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLetterBarJumpsToTheFirstCityOfTheLetter() {
        CityListActivity activity = open();
        ListView list = activity.findViewById(R.id.city_list);
        MyLetterListView bar = activity.findViewById(R.id.cityLetterListView);
        TextView tip = activity.findViewById(R.id.city_name);
        // "C": data index 2 (after "全部城市" and 北京), list position 3 behind the header
        touchLetter(bar, 4);
        // Idling 100 ms lets the jump happen while the tip is still shown; after another 600 ms
        // the tip must be gone.
        AppTestSupport.idleFor(100);
        assertEquals(3, list.getFirstVisiblePosition());
        assertEquals("C", tip.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());
        AppTestSupport.idleFor(600);
        assertEquals(View.GONE, tip.getVisibility());
        // "热门" goes back to the header; a letter with no city changes nothing
        touchLetter(bar, 0);
        touchLetter(bar, 7);
        AppTestSupport.idleFor(100);
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(View.GONE, tip.getVisibility());
    }
}
