package cn.garteno.acg;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cn.garteno.acg.account.entities.UserEaseInfo;
import cn.garteno.acg.account.entities.UserPack;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.common.networks.HttpClientFactory;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.home.weight.NoDataLayout;
import cn.garteno.acg.server.BackendServer;
import okhttp3.Dispatcher;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** What the tests share: the backend replacement, waiting for callbacks, a logged-in user. */
public final class AppTestSupport {

    /** The seeded user of stubs/server/data/users.json that the tests log in as. */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "acg123456";

    private AppTestSupport() {
    }

    /** The backend replacement, started once and back to its stored data, with storage granted. */
    public static BackendServer server() {
        BackendServer server = BackendServer.start();
        server.reset();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return server;
    }

    /** Runs test while the server answers path with an error (500), then puts path's handler back. */
    public static void withServerError(BackendServer server, String path, Runnable test) {
        Map<String, BackendServer.Handler> handlers = ReflectionHelpers.getField(server, "handlers");
        BackendServer.Handler handler = handlers.get(path);
        server.on(path, req -> {
            throw new IllegalStateException("backend down");
        });
        try {
            test.run();
        } finally {
            server.on(path, handler);
        }
    }

    /**
     * Runs the main looper (where Retrofit delivers), 10 ms of app time and at least 10 ms of
     * wall-clock time a step, until cond holds. The bound counts steps, not wall-clock time, so a
     * busy machine gets every step it needs: two minutes of app time, and at least as much for the
     * network.
     */
    public static void idleUntil(BooleanSupplier cond) {
        for (int step = 0; !cond.getAsBoolean(); step++) {
            if (step == 12000) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets ms of app time pass (delayed posts, countdowns) and gives the network a moment. */
    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Waits until every request sent so far has answered, then runs the answers' callbacks, also
     * those of a screen that is gone, so that no answer reaches the next test.
     */
    public static void answered() {
        Dispatcher calls = HttpClientFactory.getClient(null).dispatcher();
        idleUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        idleFor(10);
    }

    /** The empty-state message that a BaseMvpActivity shows, or null while it shows none. */
    public static String noData(Activity activity) {
        NoDataLayout layout = ReflectionHelpers.getField(activity, "noDataLayout");
        return layout == null || !layout.isShown() ? null : ((TextView) layout.getChildAt(1)).getText().toString();
    }

    /** Logs the seeded user in through the app's own network layer, as LoginActivity does. */
    public static void logIn() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<UserEaseInfo> login = new AtomicReference<>();
        RestDataSource.getInstance().login(RequestData.create().put("userName", PHONE).put("password", PASSWORD).getJson(),
                callback(login));
        idleUntil(() -> login.get() != null);
        AtomicReference<UserPack> user = new AtomicReference<>();
        RestDataSource.getInstance().fetchUser("{}", callback(user));
        idleUntil(() -> user.get() != null);
        AppPreferences.saveUser(app, user.get().user);
    }

    /** A callback that keeps the body (or fails the test on a network error). */
    public static <T> Callback<T> callback(AtomicReference<T> into) {
        return new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                into.set(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                throw new AssertionError(t);
            }
        };
    }
}
