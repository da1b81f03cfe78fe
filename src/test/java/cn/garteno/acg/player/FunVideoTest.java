/*
 * Robolectric tests that open the fun-video detail screen and the exhibition full-play screen,
 * click their controls and check what plays, what is shown and what is started. The backend comes
 * from AppTestSupport.server(), and every media player the screens create is recorded in the
 * players list shared with PlayerTest. After a play click, playing() waits for the newest recorded
 * player to start. Expected sources are built with PlayerTest.video, so a test fails when the
 * wrong definition or file is requested.
 */
package cn.garteno.acg.player;

import static cn.garteno.acg.AppTestSupport.idleUntil;
import static cn.garteno.acg.player.PlayerTest.playing;
import static cn.garteno.acg.player.PlayerTest.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.letv.player.overlay.VideoSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.home.activity.FunDetailsActivity;
import cn.garteno.acg.home.activity.ShareDialog;
import cn.garteno.acg.home.activity.VideoFullPlayActivity;
import cn.garteno.acg.home.entities.ComicVideo;
import master.flame.danmaku.ui.widget.DanmakuView;

@RunWith(RobolectricTestRunner.class)
public class FunVideoTest {

    @Before
    public void setUp() {
        AppTestSupport.server();
        // players is static and shared with PlayerTest, so it must be emptied here, or a player
        // left by an earlier test could count as the newest one.
        PlayerTest.players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> PlayerTest.players.add(shadow));
        // Every source reports 65000 ms and no preparation delay, so preparing finishes as soon as
        // the looper runs, and the total-time label can be checked as a fixed value.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
    }

    @Test
    public void aFunVideoPlaysFromThePlayButtonWithItsBarrages() {
        // For this screen the "intent_recreation_id" extra is an int id, while fullPlay puts a
        // whole ComicVideo under the same key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunDetailsActivity.class).putExtra("intent_recreation_id", 1);
        FunDetailsActivity screen = Robolectric.buildActivity(FunDetailsActivity.class, intent).setup().get();
        // The details arrive from the server asynchronously, so the texts are read only once the
        // scroll view is visible.
        idleUntil(() -> screen.findViewById(R.id.sv_acg_details).getVisibility() == View.VISIBLE);
        assertEquals("COS舞台剧精选", ((TextView) screen.findViewById(R.id.tv_fun_details_title)).getText().toString());
        assertEquals("3条弹幕", ((TextView) screen.findViewById(R.id.tv_acg_info_barrage_count)).getText().toString());
        DanmakuView danmaku = screen.findViewById(R.id.danmaku_recreation_video);
        // Visible danmakus are counted only after the view is prepared, because before that the
        // count would not reflect the three loaded barrages.
        idleUntil(danmaku::isPrepared);
        assertEquals(3, danmaku.getCurrentVisibleDanmakus().size());

        screen.findViewById(R.id.img_acg_fun_video_play).performClick();
        // The first play from the detail screen requests definition "350" of the video's path.
        assertEquals(video("350", "video_1.mp4"), playing());
        RelativeLayout surfaceHolder = screen.findViewById(R.id.rl_video_container);
        assertTrue(surfaceHolder.getChildAt(0) instanceof VideoSurfaceView);
        // A 65000 ms duration is 65 seconds, which is one minute and five seconds, shown as
        // "01:05".
        assertEquals("01:05", ((TextView) screen.findViewById(R.id.tv_total_time)).getText().toString());
        assertFalse(danmaku.isPaused());
        // This only checks the requested orientation, because no configuration change is delivered
        // here; the test below sends one.
        screen.findViewById(R.id.img_full_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
    }

    /** The exhibition video screen, opened as AcgDetailsVideosActivity opens it for one of its videos. */
    private static VideoFullPlayActivity fullPlay(ComicVideo comicVideo) {
        // The screen receives the ComicVideo itself, so these tests set its fields directly and
        // need no server lookup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoFullPlayActivity.class)
                .putExtra("intent_recreation_id", comicVideo);
        return Robolectric.buildActivity(VideoFullPlayActivity.class, intent).setup().get();
    }

    @Test
    public void anExhibitionVideoPlaysFullScreen() {
        ComicVideo comicVideo = new ComicVideo();
        comicVideo.id = 1;
        comicVideo.name = "嘉年华现场回顾";
        comicVideo.path = "comic_video_1.mp4";
        VideoFullPlayActivity screen = fullPlay(comicVideo);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // Before play is pressed, the loading image is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.img_default_loading).getVisibility());
        screen.findViewById(R.id.img_acg_fun_video_play).performClick();
        assertEquals(video("350", "comic_video_1.mp4"), playing());
    }

    @Test
    public void aFunVideoGoesFullScreenBeforeItsPictureIsReady() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FunDetailsActivity.class).putExtra("intent_recreation_id", 1);
        ActivityController<FunDetailsActivity> controller = Robolectric.buildActivity(FunDetailsActivity.class, intent).setup();
        FunDetailsActivity screen = controller.get();
        idleUntil(() -> screen.findViewById(R.id.sv_acg_details).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.img_acg_fun_video_play).performClick();
        screen.findViewById(R.id.img_full_screen).performClick();
        // A copy of the current configuration with its orientation set to landscape is passed to
        // configurationChange, which delivers it to the activity as a rotation would.
        Configuration land = new Configuration(screen.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(land);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_fun_details_title).getVisibility());
        // This checks that playback started before the rotation is still running, or restarts,
        // with the same source.
        assertEquals(video("350", "video_1.mp4"), playing());
        idleUntil(((DanmakuView) screen.findViewById(R.id.danmaku_recreation_video))::isPrepared);
    }

    @Test
    public void anExhibitionVideoSharesAndOpensCommentsByItsOwnId() {
        ComicVideo comicVideo = new ComicVideo();
        comicVideo.id = 2;
        comicVideo.name = "Cosplay 舞台精选";
        comicVideo.path = "comic_video_2.mp4";
        comicVideo.pic = "comic_video_2.png";
        VideoFullPlayActivity screen = fullPlay(comicVideo);
        screen.findViewById(R.id.tv_acg_info_shared).performClick();
        // The share data is read by reflection from the "shareInfo" field of the newest dialog.
        ShareDialog.ShareInfo shared = ReflectionHelpers.getField(ShadowDialog.getLatestDialog(), "shareInfo");
        // The share link is built from the video's id (2), not from its name or path.
        assertTrue(shared.url.endsWith("getRecreationDetail?id=2"));
        assertEquals("Cosplay 舞台精选", shared.text);
        assertTrue(shared.imageUrl.endsWith("comic_video_2.png"));

        screen.findViewById(R.id.tv_acg_comments_all).performClick();
        // The -1 default makes the assertion fail if the comments screen is started without the
        // id.
        assertEquals(2, shadowOf(screen).getNextStartedActivity().getIntExtra("intent_comic_id", -1));
        screen.findViewById(R.id.rl_acg_official).performClick();
        // getNextStartedActivity already took the comments intent, so null here means the official
        // row started nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
