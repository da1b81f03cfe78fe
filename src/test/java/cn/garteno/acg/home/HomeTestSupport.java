package cn.garteno.acg.home;

import android.app.Application;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.core.entities.ComicType;
import cn.garteno.acg.core.entities.Region;
import cn.garteno.acg.core.entities.RegionDetail;
import cn.garteno.acg.home.data.HomeFunFilterItem;
import cn.garteno.acg.main.activity.MainActivity;
import cn.garteno.acg.server.BackendServer;

/** The home tab's tests: the backend replacement and what the app's start stores (settings, regions). */
@RunWith(RobolectricTestRunner.class)
public abstract class HomeTestSupport {
    BackendServer server;
    Application app;

    @Before
    public void startBackend() {
        server = AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        DataLoader.init(app);
        Gson gson = new Gson();
        AppPreferences.saveFileServer(app, BackendServer.baseUrl() + "/files/");
        AppPreferences.saveComicTypes(app, gson.<List<ComicType>>fromJson(server.store.array("comicTypes"), new TypeToken<List<ComicType>>() {}.getType()));
        AppPreferences.saveRecreationTypes(app, gson.<List<HomeFunFilterItem>>fromJson(server.store.array("recreationTypes"), new TypeToken<List<HomeFunFilterItem>>() {}.getType()));
        List<RegionDetail> regions = new ArrayList<>();
        for (JsonElement group : server.store.array("regionGroups")) {
            for (JsonElement r : group.getAsJsonObject().getAsJsonArray("region")) {
                RegionDetail d = gson.fromJson(r, RegionDetail.class);
                d.initial = group.getAsJsonObject().get("initial").getAsString();
                regions.add(d);
            }
        }
        DataLoader.saveRegions(regions);
        AppPreferences.saveHotCities(app, gson.<List<Region>>fromJson(server.store.array("hotCity"), new TypeToken<List<Region>>() {}.getType()));
    }

    MainActivity home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static Fragment fragment(MainActivity activity, String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static List<ViewModel> items(RecyclerView list) {
        return ((ViewModelAdapter<?>) list.getAdapter()).getItems();
    }

    static void idle() {
        AppTestSupport.idleFor(500);
    }

    /** Idles the main looper (so Retrofit's callbacks run) until the condition holds. */
    static void idleUntil(BooleanSupplier condition) {
        AppTestSupport.idleUntil(condition);
        idle();
    }

    /** Scrolls the list to its end and drags it up past the footer, as a user asks for more. */
    public static void pullUp(NewUIRefreshLayout layout, View list) {
        // pictures that load late make rows taller, so it scrolls until the list is at its end and
        // drags again while the list took the drag as a scroll (the layout's footer pull moves
        // its first child up; a list that could still scroll leaves it in place)
        AppTestSupport.idleUntil(() -> {
            AppTestSupport.idleUntil(() -> {
                list.scrollBy(0, 100000);
                idle();
                return !list.canScrollVertically(1);
            });
            long t = SystemClock.uptimeMillis();
            int h = layout.getHeight();
            int[][] moves = {{MotionEvent.ACTION_DOWN, h * 8 / 10}, {MotionEvent.ACTION_MOVE, h * 7 / 10}, {MotionEvent.ACTION_MOVE, h / 20}};
            for (int[] m : moves) layout.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
            boolean pulled = layout.getChildAt(0).getTranslationY() < 0;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, h / 20, 0));
            return pulled;
        });
    }
}
