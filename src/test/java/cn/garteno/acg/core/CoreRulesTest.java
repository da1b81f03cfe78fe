/*
 * Checks core rules that need no backend: how RequestData builds JSON, how CodeProcess reacts to
 * result codes, which cookies PersistentCookieStore keeps across instances, and how DataLoader
 * saves, queries, orders, updates and deletes rows.
 */
package cn.garteno.acg.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import cn.garteno.acg.account.activity.LoginActivity;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.common.networks.PersistentCookieStore;
import cn.garteno.acg.core.entities.RegionDetail;
import cn.garteno.acg.core.entities.SearchHistory;
import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.main.activity.MainActivity;
import okhttp3.Cookie;
import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void requestDataDropsNullValues() {
        // A null value removes the key even after a real one ("a" was 1), so only b is written.
        assertEquals("{\"b\":2}", RequestData.create().put("a", 1).put("a", null).put("b", 2).put("c", null).getJson());
    }

    @Test
    public void codeTwoClearsTheUserAndOpensLogin() {
        // A real activity is built first because code 2 starts LoginActivity from the context it
        // is given.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppPreferences.saveUser(app, new User());
        assertFalse(CodeProcess.process(screen, 2));
        assertNull(AppPreferences.getUser(app));
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorCodesToastAndStopWhileOthersGoOn() {
        // 100104 stops with false and the wrong-password toast, while 1 and 180201 go on with true
        // and start no screen.
        assertFalse(CodeProcess.process(app, 100104));
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(CodeProcess.process(app, 1));
        assertTrue(CodeProcess.process(app, 180201));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void cookieStoreKeepsPersistentUnexpiredCookiesOnly() {
        HttpUrl url = HttpUrl.parse("http://127.0.0.1:18621/app/api/casUser/login");
        long now = System.currentTimeMillis();
        // A second store on the same app reads what the first persisted: of the unexpired cookie,
        // the one without expiresAt and the expired one, only the first remains.
        PersistentCookieStore store = new PersistentCookieStore(app);
        store.add(url, new Cookie.Builder().name("ACGSESSION").value("s1").domain("127.0.0.1").expiresAt(now + 60000).build());
        store.add(url, new Cookie.Builder().name("TEMP").value("t").domain("127.0.0.1").build());
        store.add(url, new Cookie.Builder().name("OLD").value("o").domain("127.0.0.1").expiresAt(now - 1000).build());

        List<Cookie> read = new PersistentCookieStore(app).get(url);
        assertEquals(1, read.size());
        assertEquals("s1", read.get(0).value());
    }

    @Test
    public void dataLoaderStoresQueriesAndDeletes() {
        DataLoader.init(app);
        RegionDetail a = new RegionDetail();
        a.id = 1;
        a.name = "北京";
        RegionDetail b = new RegionDetail();
        b.id = 2;
        b.name = "上海";
        // The repeated save must not add rows: two regions remain, and querying by name finds 上海
        // with id 2.
        DataLoader.saveRegions(Arrays.asList(a, b));
        DataLoader.saveRegions(Arrays.asList(a, b));
        assertEquals(2, DataLoader.getList(RegionDetail.class).size());
        assertEquals(2, DataLoader.query(RegionDetail.class, "name", new String[]{"上海"}).get(0).id);

        for (String word : new String[]{"初音", "海贼", "火影"}) {
            SearchHistory h = new SearchHistory();
            h.content = word;
            // Masking the word's hash keeps each time within 0 to 65535.
            h.time = word.hashCode() & 0xffff;
            DataLoader.insert(h);
        }
        // queryAll by time is expected to return newest first; comparing the first and third of
        // the three entries checks that order.
        List<SearchHistory> newestFirst = DataLoader.queryAll(SearchHistory.class, "time");
        assertTrue(newestFirst.get(0).time >= newestFirst.get(2).time);
        SearchHistory first = newestFirst.get(0);
        // Zeroing the newest time and updating must move that entry last in findAll by time.
        first.time = 0;
        DataLoader.update(first);
        assertEquals(first.content, DataLoader.findAll(SearchHistory.class, "time").get(2).content);
        // Deleting by content removes one of the three, and deleteAll then empties the table.
        DataLoader.delete(SearchHistory.class, "content", new String[]{"海贼"});
        assertEquals(2, DataLoader.getList(SearchHistory.class).size());
        DataLoader.deleteAll(SearchHistory.class);
        assertEquals(0, DataLoader.getList(SearchHistory.class).size());
    }
}
