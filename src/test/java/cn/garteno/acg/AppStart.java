/*
 * Resolves the launcher from the package's launch intent instead of naming a class, and runs it
 * until it starts another screen. It builds that screen from the captured intent, then walks and
 * draws its decor view. App time is driven through AppTestSupport, with short real sleeps so
 * network answers can land.
 */
package cn.garteno.acg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (README): the backend replacement, then the app as Android starts it (the
 * manifest's Application, then its launcher activity, with storage granted as a user would) until
 * MainActivity shows; prints what the screen shows and saves target/start.png. Not part of the test
 * run: mvn -B test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass fails at once if the manifest's launcher is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("[start] application " + app.getClass().getName() + ", launcher " + launcher.getName());
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        Intent next = null;
        // The bound is 15 s of wall-clock time; each pass runs 100 ms of app time and sleeps 20
        // ms, and the loop stops at the first started intent.
        long deadline = System.currentTimeMillis() + 15000;
        while (next == null && System.currentTimeMillis() < deadline) {
            AppTestSupport.idleFor(100);
            Thread.sleep(20);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("the launcher opened no next screen");
        // Robolectric only records a started activity, so the test builds it from that intent,
        // extras included.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        AppTestSupport.idleFor(2000);
        System.out.println("[start] now showing " + main.getClass().getName());
        View root = main.getWindow().getDecorView();
        printTexts(root);
        // Relies on setup() having laid out the decor view; a zero width or height makes
        // createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File("target/start.png");
        try (OutputStream os = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[start] screen " + bmp.getWidth() + "x" + bmp.getHeight() + " -> " + png.getAbsolutePath());
    }

    private static void printTexts(View v) {
        // A hidden view or one with no on-screen area is skipped with its whole subtree, so only
        // visible texts are printed, each with its window position.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            int[] xy = new int[2];
            v.getLocationInWindow(xy);
            System.out.println("[start] " + v.getClass().getSimpleName() + " @" + xy[0] + "," + xy[1] + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
