/*
 * Robolectric tests of the start-up flow driven by GuidePageActivity against the BackendServer
 * obtained in setUp. The passing case waits until the splash queues its next activity, checks what
 * start-up stored (file server URL, comic types and region rows), and then builds MainActivity
 * from that same intent to switch tabs. Each failure case first changes the server data, a server
 * route or the permission state, and only then builds the splash. It then takes the latest
 * AlertDialog, presses its positive button and idles the main looper. Finally it requires the
 * splash to be finishing without having gone on to MainActivity.
 */
package cn.garteno.acg.guide;

import static cn.garteno.acg.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;


import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.core.entities.RegionDetail;
import cn.garteno.acg.guide.activity.GuidePageActivity;
import cn.garteno.acg.main.activity.MainActivity;
import cn.garteno.acg.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Replaced in setUp before each test; tests edit its store or routes before building the
     * splash, so the change is already in place when the splash makes its requests.
     */
    private BackendServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        server = AppTestSupport.server();
    }

    @Test
    public void splashLoadsConfigAndRegionsThenOpensTheTabs() {
        GuidePageActivity splash = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        // The splash finishes its work asynchronously, so the test idles until a started activity
        // is queued; peek leaves it in the queue for the get on the next line, which removes it.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The stored file server is the backend base URL plus "/files/", so the expectation is
        // built from BackendServer.baseUrl() instead of a fixed host.
        assertEquals(BackendServer.baseUrl() + "/files/", AppPreferences.getFileServer(app));
        assertEquals(3, AppPreferences.getComicTypes(app).size());
        // An empty selection with no arguments returns every stored RegionDetail row, so the 10
        // must equal the number of regions the server hands out.
        assertEquals(10, DataLoader.query(RegionDetail.class, "", new String[]{}).size());
        assertEquals("C", DataLoader.query(RegionDetail.class, "name", new String[]{"成都"}).get(0).initial);

        // Building MainActivity with next launches it with the exact intent the splash sent, so
        // any extras in that intent reach the main screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals(MainActivity.TAB_HOME, main.getCurrentTab());
        main.findViewById(R.id.tab_mine).performClick();
        assertEquals(MainActivity.TAB_MINE, main.getCurrentTab());
        // Switching tabs hides the home fragment instead of removing it: it is still found by its
        // tag "tab0" but reports isHidden().
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab0").isHidden());
    }

    @Test
    public void anOutdatedVersionStopsAtItsDialog() {
        // Raising minVersion on the version record whose platform is 1 makes the installed app
        // count as outdated; this has to happen before the splash is built.
        server.store.find("versions", "platform", 1).addProperty("minVersion", "9.0.0");
        GuidePageActivity splash = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本过低，请前往应用市场升级应用", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click only posts work, so idling the main looper lets the dialog's action run and
        // the activity finish before the asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // A null next activity shows that the flow stopped at the dialog instead of opening
        // MainActivity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aFailedRegionLoadStopsAtAnErrorDialog() {
        // withServerError makes the named route fail only while the lambda runs, so the whole
        // test, dialog handling included, sits inside it.
        AppTestSupport.withServerError(server, "system/getRegionGroups", () -> {
            GuidePageActivity splash = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
            idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("服务器异常，请稍后再试", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(splash.isFinishing());
            assertNull(shadowOf(splash).getNextStartedActivity());
        });
    }

    @Test
    public void deniedStorageEndsTheStart() {
        // Both storage permissions are denied up front, so the splash has to request them while
        // setup() runs.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        GuidePageActivity splash = Robolectric.buildActivity(GuidePageActivity.class).setup().get();
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        // The result is delivered by hand with request code 100 and the permissions the activity
        // actually requested; the grant array holds one denied entry for each of the two.
        splash.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("无法获取存储空间权限"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        // After the button the splash finishes and starts one activity, the system
        // permission-request intent; the following null check shows nothing else was queued.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
