/*
 * Robolectric tests for posting dynamics. They cover a picture post started from the feed, the
 * full-screen composer going through the image selector, a voice post with a chosen exhibition, an
 * exhibition removed before posting, and a recording that is too short. Screens hand data on
 * through activity results. The test peeks at or takes each started intent, builds the next
 * activity from it, and passes that activity's result intent back with `receiveResult`, mirroring
 * the order the app uses. Each published post is then checked in the server store or at the top of
 * the feed.
 */
package cn.garteno.acg.dynamic;

import static cn.garteno.acg.AppTestSupport.idleUntil;
import static cn.garteno.acg.home.HomeTestSupport.pullUp;
import static cn.garteno.acg.dynamic.DyTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import cn.garteno.acg.R;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.dynamic.activity.DyImageSelectorActivity;
import cn.garteno.acg.dynamic.activity.RelationACGActivity;
import cn.garteno.acg.dynamic.activity.WriteDynamicActivity;
import cn.garteno.acg.dynamic.activity.WriteDynamicPic;
import cn.garteno.acg.dynamic.activity.WriteDynamicVoice;
import cn.garteno.acg.dynamic.adapter.TrendsAdapter2;
import cn.garteno.acg.dynamic.audio.AudioRecorder;
import cn.garteno.acg.home.data.ComicModel;
import cn.garteno.acg.main.activity.MainActivity;
import cn.garteno.acg.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    private BackendServer server;

    @Before
    public void setUp() {
        server = DyTestSupport.server(true);
    }

    private static String picture(String name) throws Exception {
        // Writes a real 60 by 40 PNG into the app's cache directory and returns its path for the
        // selector.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(60, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", file);
        return file.getAbsolutePath();
    }

    @Test
    public void aPicturePostWithTwoPicturesTopsTheFeed() throws Exception {
        User user = AppPreferences.getUser(RuntimeEnvironment.getApplication());
        user.identity = 3;   // the compose button is for identities other than 0 and 1
        AppPreferences.saveUser(RuntimeEnvironment.getApplication(), user);
        MainActivity main = DyTestSupport.main();
        ListView list = DyTestSupport.feed(main);
        main.findViewById(R.id.img_dy_write_dynamic).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dy_write_pic).performClick();
        // Kept so the composer's result can be handed back to the main activity later.
        Intent compose = shadowOf(main).peekNextStartedActivity();
        WriteDynamicPic write = next(main, WriteDynamicPic.class);
        write.findViewById(R.id.dy_show_choise_pic).performClick();
        Intent pick = shadowOf(write).peekNextStartedActivity();
        ActivityController<DyImageSelectorActivity> controller = Robolectric.buildActivity(DyImageSelectorActivity.class, pick);
        // Set before `setup` so the selector treats itself as started for a result.
        shadowOf(controller.get()).setCallingActivity(write.getComponentName());   // started for a result
        DyImageSelectorActivity selector = controller.setup().get();
        selector.onImageSelected(picture("a.png"));
        selector.onImageSelected(picture("b.png"));
        selector.findViewById(R.id.commit).performClick();
        assertTrue(selector.isFinishing());
        // `getNextStartedActivity` takes the pick intent off the queue and pairs it with the
        // selector's result.
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivity(), Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        RecyclerView pics = write.findViewById(R.id.rcv_dy_write_pic);
        // Two pictures plus the add tile make three items.
        assertEquals(3, pics.getAdapter().getItemCount());
        // Waits until all three tiles are laid out as child views.
        idleUntil(() -> pics.getChildCount() == 3);
        pics.getChildAt(2).findViewById(R.id.img_dy_add_image).performClick();   // the add tile, two chosen
        // The add tile reopens the selector, which counts the two pictures already chosen out of
        // nine.
        assertEquals("下一步(2/9)", ((TextView) next(write, DyImageSelectorActivity.class).findViewById(R.id.commit)).getText().toString());
        ((EditText) write.findViewById(R.id.et_dy_publish)).setText("两张返图");
        DyTestSupport.pause();
        write.findViewById(R.id.tv_date_picker_complete).performClick();
        idleUntil(write::isFinishing);
        // The composer's result reaches the feed, which puts the new post at position 1 below the
        // search row.
        shadowOf(main).receiveResult(compose, Activity.RESULT_OK, shadowOf(write).getResultIntent());
        idleUntil(() -> "两张返图".equals(((TrendsAdapter2) list.getAdapter()).getTrend(1).content));
        TrendsAdapter2 feed = (TrendsAdapter2) list.getAdapter();
        assertEquals(2, feed.getTrend(1).picInfos.size());
        for (int i = 0; i < 2; i++) {
            // Each picture path in the new post can be downloaded from the server's files, so both
            // uploads landed.
            try (InputStream in = new URL(BackendServer.baseUrl() + "/files/" + feed.getTrend(1).picInfos.get(i).path).openStream()) {
                assertTrue(in.readAllBytes().length > 0);
            }
        }
    }

    @Test
    public void theFullScreenComposerPicksPicturesThenWrites() throws Exception {
        WriteDynamicActivity composer = Robolectric.buildActivity(WriteDynamicActivity.class).setup().windowFocusChanged(true).get();
        shadowOf(composer.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_dy_write_pic).performClick();
        DyImageSelectorActivity selector = next(composer, DyImageSelectorActivity.class);
        // With nothing chosen, the selector's button offers to skip.
        assertEquals("跳过", ((TextView) selector.findViewById(R.id.commit)).getText().toString());
        selector.onImageSelected(picture("c.png"));
        assertEquals("下一步(1/9)", ((TextView) selector.findViewById(R.id.commit)).getText().toString());
        selector.findViewById(R.id.commit).performClick();
        WriteDynamicPic write = next(selector, WriteDynamicPic.class);
        // One picture plus the add tile gives two items.
        assertEquals(2, ((RecyclerView) write.findViewById(R.id.rcv_dy_write_pic)).getAdapter().getItemCount());
    }

    private View startRecording(WriteDynamicVoice write) {
        // The permission is granted first so tapping record starts recording directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        write.findViewById(R.id.img_dy_publish).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        DyTestSupport.pause();
        // The first tap on the voice bar starts recording. A later tap on the same bar stops it.
        popup.findViewById(R.id.id_mVoiceBar).performClick();
        return popup;
    }

    @Test
    public void aVoicePostSendsItsLengthAndTheChosenExhibition() throws Exception {
        WriteDynamicVoice write = Robolectric.buildActivity(WriteDynamicVoice.class).setup().get();
        write.findViewById(R.id.tv_dy_bottom).performClick();
        Intent pick = shadowOf(write).peekNextStartedActivity();
        RelationACGActivity relation = next(write, RelationACGActivity.class);
        RecyclerView comics = relation.findViewById(R.id.recy_relation_acg);
        // The first page of exhibitions holds ten entries.
        idleUntil(() -> comics.getAdapter().getItemCount() == 10);
        NewUIRefreshLayout refresh = relation.findViewById(R.id.dy_relative_refersh);
        // Page 2 adds the remaining four: 10 + 4 = 14.
        DyTestSupport.listener(refresh).onLoadMore(refresh);   // page 2: the other four
        idleUntil(() -> comics.getAdapter().getItemCount() == 14);
        DyTestSupport.listener(refresh).onRefresh(refresh);   // pulled down: page 1 again
        idleUntil(() -> comics.getAdapter().getItemCount() == 10);
        // After the refresh reset the paging, a pull reaches page 2 again.
        pullUp(refresh, comics);   // page 2 can be reached again
        idleUntil(() -> comics.getAdapter().getItemCount() == 14);
        // Tapping the second exhibition sets the result intent, which carries a `ComicModel`.
        comics.getChildAt(1).performClick();
        ComicModel comic = (ComicModel) shadowOf(relation).getResultIntent().getSerializableExtra(RelationACGActivity.EXTRA_INTENT_ACTION);
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, shadowOf(relation).getResultIntent());
        assertEquals(comic.name, ((TextView) write.findViewById(R.id.tv_dy_write_relative)).getText().toString());

        View popup = startRecording(write);
        TextView time = popup.findViewById(R.id.tv_popup_time);
        // Waits for the popup timer to pass two seconds, the shortest length that is kept.
        idleUntil(() -> "00:02".contentEquals(time.getText()));
        // Writes an AMR header and a few bytes to the recorder's output path, so the recorded file
        // has content to upload.
        try (FileOutputStream out = new FileOutputStream(AudioRecorder.getInstance(null).getOutputPath())) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});   // what the microphone gave
        }
        popup.findViewById(R.id.id_mVoiceBar).performClick();
        String length = ((TextView) popup.findViewById(R.id.tv_popup_remind)).getText().toString();   // "00:02"
        ((EditText) write.findViewById(R.id.et_dy_publish)).setText("听我唱");
        DyTestSupport.pause();
        write.findViewById(R.id.tv_date_picker_complete).performClick();
        idleUntil(write::isFinishing);
        // The store held 12 trends before this post, so the new one is at index 12.
        JsonObject trend = server.store.array("dy_trends").get(12).getAsJsonObject();   // the 13th
        // The stored time is whole seconds. For example, 2 becomes "00:0" + 2 = "00:02", which
        // matches the popup's text; this comparison only works for lengths under ten seconds.
        assertEquals(length, "00:0" + trend.getAsJsonObject("voice").get("time").getAsInt());
        assertEquals(comic.id, trend.get("comicId").getAsInt());
    }

    @Test
    public void aPostWhoseExhibitionWasRemovedIsStoredWithNone() {
        WriteDynamicPic write = Robolectric.buildActivity(WriteDynamicPic.class).setup().get();
        write.findViewById(R.id.tv_dy_bottom).performClick();
        Intent pick = shadowOf(write).peekNextStartedActivity();
        RelationACGActivity relation = next(write, RelationACGActivity.class);
        RecyclerView comics = relation.findViewById(R.id.recy_relation_acg);
        idleUntil(() -> comics.getAdapter().getItemCount() == 10);
        comics.getChildAt(1).performClick();
        shadowOf(write).receiveResult(pick, Activity.RESULT_OK, shadowOf(relation).getResultIntent());
        // Removing the chosen exhibition before posting must clear it from the post.
        write.findViewById(R.id.img_dy_write_relative_delete).performClick();
        ((EditText) write.findViewById(R.id.et_dy_publish)).setText("不关联漫展");
        DyTestSupport.pause();
        write.findViewById(R.id.tv_date_picker_complete).performClick();
        idleUntil(write::isFinishing);
        // With no exhibition chosen, `comicId` is stored as 0.
        assertEquals(0, server.store.array("dy_trends").get(12).getAsJsonObject().get("comicId").getAsInt());
    }

    @Test
    public void aRecordingUnderTwoSecondsIsDropped() {
        WriteDynamicVoice write = Robolectric.buildActivity(WriteDynamicVoice.class).setup().get();
        View popup = startRecording(write);
        // Idles about 100 ms before stopping, well under two seconds.
        DyTestSupport.idle(100);
        DyTestSupport.pause();
        popup.findViewById(R.id.id_mVoiceBar).performClick();
        assertEquals("录音时间过短", ShadowToast.getTextOfLatestToast());
        // The short recording is dropped and the recorder's output path is cleared.
        assertNull(AudioRecorder.getInstance(null).getOutputPath());
    }
}
