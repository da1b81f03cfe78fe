package cn.garteno.acg;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import cn.garteno.acg.account.entities.UserEaseInfo;
import cn.garteno.acg.account.entities.UserPack;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.server.BackendServer;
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
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        app.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return server;
    }

    /** Runs the main looper (where Retrofit delivers), 10 ms of app time a step, until cond holds. */
    public static void idleUntil(BooleanSupplier cond) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out waiting");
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

    /** Logs the seeded user in through the app's own network layer, as LoginActivity does. */
    public static void logIn() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<UserEaseInfo> login = new AtomicReference<>();
        RestDataSource.getInstance().fetchUserEase(RequestData.create().put("userName", PHONE).put("password", PASSWORD).getJson(),
                callback(login));
        idleUntil(() -> login.get() != null);
        AtomicReference<UserPack> user = new AtomicReference<>();
        RestDataSource.getInstance().fetchUserPack("{}", callback(user));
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
