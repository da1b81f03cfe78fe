/*
 * Robolectric tests of MainActivity's Find tab with its comic, mall and nearby sub-tabs, and of
 * the goods list, shop and search screens, all served by BackendServer. setUp fills the data
 * loader and preferences the screens read, and findTab opens MainActivity, switches to Find and
 * selects a sub-tab by index. Loads are asynchronous, so tests wait on adapter item counts. A
 * pull-up is imitated by calling the list parent's startLoadingMore by reflection, and a pull-down
 * by calling startRefreshing.
 */
package cn.garteno.acg.find;

import static cn.garteno.acg.AppTestSupport.idleFor;
import static cn.garteno.acg.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.account.activity.LoginActivity;
import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.core.entities.ComicType;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.core.entities.GoodsSku;
import cn.garteno.acg.find.activity.GoodsListActivity;
import cn.garteno.acg.find.fragment.FindFragment;
import cn.garteno.acg.home.activity.BannerH5Activity;
import cn.garteno.acg.home.weight.AcgTypeRecyclerView;
import cn.garteno.acg.find.activity.GoodsSearchActivity;
import cn.garteno.acg.find.activity.GoodsStoreActivity;
import cn.garteno.acg.main.activity.MainActivity;
import cn.garteno.acg.server.BackendServer;

/** The Find tab's sub-tabs, goods lists, the shop page and goods search. */
@RunWith(RobolectricTestRunner.class)
public class FindTabTest {
    /**
     * Set in setUp; tests read its store for positions, favourites and comic types.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        DataLoader.init(app); // what the app's start leaves behind: regions, file server, comic types
        // Points the file server at the backend's /files/ path, so image URLs resolve against it,
        // as the banner URL check relies on.
        AppPreferences.saveFileServer(app, BackendServer.baseUrl() + "/files/");
        // Comic types are read from the store's array and converted to a List<ComicType> with a
        // Gson TypeToken before saving.
        AppPreferences.saveComicTypes(app, new Gson().<List<ComicType>>fromJson(server.store.array("comicTypes"),
                new TypeToken<List<ComicType>>() {}.getType()));
    }

    private static RecyclerView list(Activity a, int id) {
        return (RecyclerView) a.findViewById(id);
    }

    /**
     * Also yields -1 when the list is not in the view tree yet, as for a sub-tab whose fragment
     * has not been created.
     */
    private static int count(Activity a, int id) {
        RecyclerView rv = list(a, id);
        return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    /**
     * The model object behind row i, cast by callers to check its fields.
     */
    private static Object item(RecyclerView rv, int i) {
        return ((ViewModelAdapter<?>) rv.getAdapter()).getItems().get(i);
    }

    /**
     * Linear search of find_mall.points for the user's stored position; returns null while that
     * user has none.
     */
    private JsonObject point(int userId) {
        for (JsonElement e : server.store.object("find_mall").getAsJsonArray("points")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == userId) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * True only for a stored point within 0.1 degrees of latitude 39.91; the simulated fix is at
     * 39.9087.
     */
    private static boolean inBeijing(JsonObject point) {
        return point != null && Math.abs(point.get("latitude").getAsDouble() - 39.91) < 0.1;
    }

    private int favourites() {
        return server.store.array("me_favorites").size();
    }

    /**
     * The idleFor pauses let the tab switch and the fragment work finish before the next step.
     */
    private static Activity findTab(int subTab) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_find).performClick();
        idleFor(100);
        ((TabLayout) main.findViewById(R.id.tabLayout_find)).getTabAt(subTab).select();
        idleFor(600);
        return main;
    }

    @Test
    public void comicAndMallTabsLoadFromServer() {
        Activity main = findTab(0);
        // 14 events give a first page of 10 plus the header (11); loading more brings all 14 plus
        // the header (15).
        idleUntil(() -> count(main, R.id.rv_find_comic) == 11); // filter header + the first 10 of 14 comic events
        ReflectionHelpers.callInstanceMethod(list(main, R.id.rv_find_comic).getParent(), "startLoadingMore"); // pulled up
        idleUntil(() -> count(main, R.id.rv_find_comic) == 15);
        // The Find fragment is found by the tag "tab1" and the comic fragment inside it by
        // "comic".
        Fragment comic = ((FindFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("tab1"))
                .getChildFragmentManager().findFragmentByTag("comic");
        AcgTypeRecyclerView.OnTypeSelectedListener filter = ReflectionHelpers.getField(comic, "typeClickListener");
        filter.onTypeSelected(1, "同人展", 2); // type slot: the second comic type
        // A new filter reloads from page 1, so the list holds the header plus that type's 5
        // events.
        idleUntil(() -> count(main, R.id.rv_find_comic) == 6); // page 1 of that type: its 5 events
        ((TabLayout) main.findViewById(R.id.tabLayout_find)).getTabAt(1).select();
        idleFor(600);
        // The mall list must show five rows: banner, categories and activities rows, then two
        // shops.
        idleUntil(() -> count(main, R.id.rv_find_mall) == 5); // banner, categories, activities + 2 shops
        RecyclerView mall = list(main, R.id.rv_find_mall);
        mall.measure(0, 0);
        mall.layout(0, 0, 1080, 4000);
        // The tile opens BannerH5Activity with the URL built from the file server path and the
        // tile's image name.
        mall.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.img_activity_2).performClick(); // the third activity tile
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(BannerH5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals(BackendServer.baseUrl() + "/files/mall_advert_3.png", page.getStringExtra("intent_banner_url"));
    }

    /**
     * Recreating MainActivity after only the comic sub-tab has been opened must still let the mall
     * sub-tab load its five rows.
     */
    @Test
    public void mallTabLoadsAfterRecreateWithOnlyComicOpened() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.tab_find).performClick();
        idleFor(100);
        controller.recreate(); // rotated while the Find tab shows; Mall and Nearby never opened
        Activity main = controller.get();
        ((TabLayout) main.findViewById(R.id.tabLayout_find)).getTabAt(1).select();
        idleFor(600);
        idleUntil(() -> count(main, R.id.rv_find_mall) == 5); // banner, categories, activities + 2 shops
    }

    /**
     * Without logIn, selecting Nearby must start LoginActivity.
     */
    @Test
    public void nearbyWithoutLoginOpensLogin() {
        Activity main = findTab(2);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nearbyShowsUsersAroundTheSetLocation() throws InterruptedException {
        AppTestSupport.logIn();
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Enables the GPS provider so the screen can receive simulated fixes.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Activity main = findTab(2);
        // The stub becomes null once inflated, showing that the first, empty answer has arrived.
        idleUntil(() -> main.findViewById(R.id.no_goods_list_data) == null); // the first answer: no one near yet
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        View refresh = (View) list(main, R.id.rv_find_nearby).getParent();
        for (int step = 0; !inBeijing(point(1)) && step < 1200; step++) { // steps, not wall-clock time: a busy machine gets them all
            if (point(1) != null) ReflectionHelpers.callInstanceMethod(refresh, "startRefreshing"); // an older fix went up: locate again
            // Each fix gets the current time, so every round sends a newer fix than the last.
            fix.setTime(System.currentTimeMillis());
            shadowOf(lm).simulateLocation(fix);
            idleFor(500);
            // A real sleep gives the tasks that upload the position clock time to run between
            // rounds.
            Thread.sleep(100);
        }
        assertTrue("the position reached the server", inBeijing(point(1)));
        ReflectionHelpers.callInstanceMethod(refresh, "startRefreshing"); // pulled down
        // only the Beijing user is within reach; the Shanghai one is not
        idleUntil(() -> count(main, R.id.rv_find_nearby) == 1);
        // The single nearby row belongs to userId 2.
        assertEquals(2, ((cn.garteno.acg.find.entities.AroundBean) item(list(main, R.id.rv_find_nearby), 0)).userId);
    }

    /**
     * Tag 1 has 12 goods: 10 on page 1 and 2 more after a pull-up. Picking a sort must reload page
     * 1, so there are 10 rows with the highest price first.
     */
    @Test
    public void goodsListPagesAndSortReloadsPageOne() {
        Activity a = Robolectric.buildActivity(GoodsListActivity.class,
                GoodsListActivity.newIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        idleFor(600);
        idleUntil(() -> count(a, R.id.goods_list_content) == 10);
        ReflectionHelpers.callInstanceMethod(a.findViewById(R.id.refresh), "startLoadingMore"); // pulled up
        idleUntil(() -> count(a, R.id.goods_list_content) == 12); // 12 goods of tag 1: the last page
        Fragment goods = ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.goodlist_view);
        // sortSelector is a private field of the list fragment; its listView2 holds the sort
        // choices.
        ListView sorts = (ListView) ((View) ReflectionHelpers.getField(goods, "sortSelector")).findViewById(R.id.listView2);
        // getView builds row 2 as its adapter would, and clicking it selects that sort.
        sorts.getAdapter().getView(2, null, sorts).performClick(); // price from high to low
        idleUntil(() -> count(a, R.id.goods_list_content) == 10
                && ((GoodsSku) item(list(a, R.id.goods_list_content), 0)).price == 16990);
    }

    /**
     * Opening the first sort drop-down means the first back press only closes it, and the second
     * finishes the activity.
     */
    @Test
    public void backClosesAnOpenDropDownBeforeLeaving() {
        Activity a = Robolectric.buildActivity(GoodsListActivity.class,
                GoodsListActivity.newIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        ((ViewGroup) a.findViewById(R.id.sort_type_id)).getChildAt(0).performClick();
        a.onBackPressed();
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void shopFavouriteTogglesAndStaysOnReload() {
        AppTestSupport.logIn();
        // Taken before any click, so the test only needs the count to change and then return.
        int before = favourites(); // the shop may already be a favourite of the seeded user
        Activity shop = Robolectric.buildActivity(GoodsStoreActivity.class,
                GoodsStoreActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        idleUntil(() -> "次元手办屋".equals(((TextView) shop.findViewById(R.id.tv_title)).getText().toString()));
        shop.findViewById(R.id.favorite).performClick();
        idleUntil(() -> favourites() != before);
        Activity again = Robolectric.buildActivity(GoodsStoreActivity.class,
                GoodsStoreActivity.createIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        idleUntil(() -> "次元手办屋".equals(((TextView) again.findViewById(R.id.tv_title)).getText().toString()));
        // The second page loaded the new favourite state, so the same button reverses the first
        // toggle.
        again.findViewById(R.id.favorite).performClick(); // loaded in its new state, so this toggles it back
        idleUntil(() -> favourites() == before);
    }

    /**
     * A keyword shared by all 16 goods fills 10 rows and then 16 after a pull-up; sorting reloads
     * 10 rows; each new search replaces the earlier results.
     */
    @Test
    public void searchByKeywordPagesSortsAndListsMatchingGoods() {
        Activity a = Robolectric.buildActivity(GoodsSearchActivity.class).setup().get();
        EditText edit = (EditText) a.findViewById(R.id.search_content);
        edit.setText("标准版"); // in the name of all 16 goods
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        idleFor(600);
        // The search results load into the same goods_list_content list as the goods list screen
        // uses.
        idleUntil(() -> count(a, R.id.goods_list_content) == 10);
        ReflectionHelpers.callInstanceMethod(a.findViewById(R.id.refresh), "startLoadingMore"); // pulled up
        idleUntil(() -> count(a, R.id.goods_list_content) == 16);
        ListView sorts = (ListView) ((View) ReflectionHelpers.getField(ReflectionHelpers.getField(a, "resultFragment"),
                "sortSelector")).findViewById(R.id.listView2);
        sorts.getAdapter().getView(2, null, sorts).performClick(); // price from high to low
        idleUntil(() -> count(a, R.id.goods_list_content) == 10
                && ((GoodsSku) item(list(a, R.id.goods_list_content), 0)).price == 16990);
        edit.setText("粘土人"); // a second search replaces the first one's goods
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> count(a, R.id.goods_list_content) == 1);
        // The one result must contain the second keyword in its name.
        assertTrue(((GoodsSku) item(list(a, R.id.goods_list_content), 0)).name.contains("粘土人"));
        edit.setText("没有这件"); // no match: 暂无商品, and the earlier goods are gone
        edit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        idleUntil(() -> a.findViewById(R.id.no_goods_list_data) == null && count(a, R.id.goods_list_content) == 0); // the stub inflated
    }
}
