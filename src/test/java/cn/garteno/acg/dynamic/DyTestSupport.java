package cn.garteno.acg.dynamic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import org.robolectric.RuntimeEnvironment;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.guide.activity.GuidePageActivity;
import cn.garteno.acg.main.activity.MainActivity;
import cn.garteno.acg.server.BackendServer;

/** The dynamic tests' setup: the backend replacement, the file server address, optionally a user. */
final class DyTestSupport {
    private DyTestSupport() {
    }

    static BackendServer server(boolean logIn) {
        BackendServer server = AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        RestDataSource.init(app);
        AppPreferences.saveFileServer(app, BackendServer.baseUrl() + "/files/");
        // the start also opens the database and stores the comic types, which the home tab reads
        cn.garteno.acg.common.db.DataLoader.init(app);
        AppPreferences.saveComicTypes(app, new java.util.ArrayList<cn.garteno.acg.core.entities.ComicType>());
        try {   // RestDataSource reads that through the first test's Application; each test has its own
            Field fileServer = RestDataSource.class.getDeclaredField("baseUrl");
            fileServer.setAccessible(true);
            fileServer.set(null, BackendServer.baseUrl() + "/files/");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppPreferences.saveUser(app, null);
        if (logIn) AppTestSupport.logIn();
        return server;
    }

    /** The app from its start: the splash loads the init config, then the tabs open. */
    static MainActivity main() {
        GuidePageActivity splash = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        AppTestSupport.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return next(splash, MainActivity.class);
    }

    /** Main screen on the Dynamic tab, once the feed has loaded. */
    static ListView feed(MainActivity main) {
        main.findViewById(R.id.tab_dynamic).performClick();
        ListView list = main.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.recycler_view_dynamic);
        AppTestSupport.idleUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Starts the activity the given one asked for last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (!type.getName().equals(intent.getComponent().getClassName())) throw new AssertionError(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The refresh layout's listener, which a pull on the screen calls. */
    static RefreshListener listener(NewUIRefreshLayout layout) {
        try {
            for (Field f : NewUIRefreshLayout.class.getDeclaredFields()) {
                if (f.getType() == RefreshListener.class) {
                    f.setAccessible(true);
                    return (RefreshListener) f.get(layout);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no listener");
    }

    /** Lets CommonUtils.isFastDoubleClick pass again (it compares wall-clock times). */
    static void pause() {
        try {
            Thread.sleep(850);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void idle(long ms) {
        AppTestSupport.idleFor(ms);
    }
}
