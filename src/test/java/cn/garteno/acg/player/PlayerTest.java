/*
 * Robolectric tests of the video player: the demo screen handing a bundle to PlayNoSkinActivity,
 * and LetvVideoLayout placed in a bare Activity. A create listener puts each media player's shadow
 * in the static players list, newest last. playing() waits on that list, and the helpers videoUrl,
 * video, playing and play are also used by FunVideoTest. The server handle is kept so tests can
 * read the stored barrages directly.
 */
package cn.garteno.acg.player;

import static cn.garteno.acg.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.letv.player.overlay.VideoSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import cn.garteno.acg.AppTestSupport;
import cn.garteno.acg.R;
import cn.garteno.acg.home.utils.LetvVideoLayout;
import cn.garteno.acg.home.utils.MainActivity;
import cn.garteno.acg.home.utils.PlayNoSkinActivity;
import cn.garteno.acg.server.BackendServer;
import master.flame.danmaku.ui.widget.DanmakuView;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** Every media player the app makes, newest last. */
    static final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * The server handle is used by storedBarrages to read the server's "player_barrages" store.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = AppTestSupport.server();
        players.clear();
        // Shadows are added as players are created, so the last index is always the newest player.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0));
    }

    static String videoUrl(String definition, String path) {
        // For example, definition "350" and path "video_1.mp4" give baseUrl() +
        // "/files/videos/350/video_1.mp4".
        return BackendServer.baseUrl() + "/files/videos/" + definition + "/" + path;
    }

    static DataSource video(String definition, String path) {
        // The URL is wrapped as a DataSource so it can be compared with equals against a shadow's
        // getDataSource().
        return DataSource.toDataSource(videoUrl(definition, path));
    }

    /** Waits until the newest player plays, and returns what it plays. */
    static DataSource playing() {
        // Emptiness is checked first so get(size - 1) cannot throw, and the wait is for STARTED,
        // not only prepared.
        idleUntil(() -> !players.isEmpty() && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED);
        return players.get(players.size() - 1).getDataSource();
    }

    @Test
    public void theDemoScreenPlaysTheBundleItIsGiven() {
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        demo.findViewById(R.id.tv).performClick();
        Intent next = shadowOf(demo).getNextStartedActivity();
        assertEquals(PlayNoSkinActivity.class.getName(), next.getComponent().getClassName());
        // The "vuid" is set in the demo's bundle before the player screen is built, so that screen
        // plays video_2.mp4.
        next.getBundleExtra("data").putString("vuid", "video_2.mp4");

        PlayNoSkinActivity screen = Robolectric.buildActivity(PlayNoSkinActivity.class, next).setup().get();
        // A bundle with a vuid is expected to play definition "350" of that file.
        assertEquals(video("350", "video_2.mp4"), playing());
        RelativeLayout container = screen.findViewById(R.id.videoContainer);
        assertTrue(container.getChildAt(0) instanceof VideoSurfaceView);
    }

    @Test
    public void aBundleWithAPathPlaysItWithoutTheDispatcher() {
        Bundle data = new Bundle();
        // A bundle with a full "path" is expected to play exactly that URL, here at definition
        // "1000".
        data.putString("path", videoUrl("1000", "video_3.mp4"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayNoSkinActivity.class).putExtra("data", data);
        Robolectric.buildActivity(PlayNoSkinActivity.class, intent).setup();
        assertEquals(video("1000", "video_3.mp4"), playing());
    }

    /** The fun-video player as the detail screens hold it, started as their play button does. */
    static LetvVideoLayout play(int videoId, String path) {
        // The layout is used as a bare Activity's content view, so it can be tested apart from any
        // detail screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LetvVideoLayout layout = new LetvVideoLayout(host);
        host.setContentView(layout);
        layout.setVideoInfo(videoId, path);
        layout.startPlay();
        // The helper returns only after the layout's player has started.
        playing();
        return layout;
    }

    @Test
    public void aVideoTheDispatcherDoesNotKnowStopsLoadingAndSaysWhy() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LetvVideoLayout layout = new LetvVideoLayout(host);
        host.setContentView(layout);
        // video_99.mp4 is a file the dispatcher has no entry for.
        layout.setVideoInfo(1, "video_99.mp4");
        layout.startPlay();
        // The lookup is asynchronous, so the test waits for the toast, then checks that the
        // loading view was hidden.
        idleUntil(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, layout.findViewById(R.id.video_loading_view).getVisibility());

        // the demo screen says it too
        ShadowToast.reset();
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        demo.findViewById(R.id.tv).performClick();
        Intent next = shadowOf(demo).getNextStartedActivity();
        next.getBundleExtra("data").putString("vuid", "video_99.mp4");
        Robolectric.buildActivity(PlayNoSkinActivity.class, next).setup();
        idleUntil(() -> "视频不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Counts stored barrages whose content matches exactly, under the store's lock so the list is
     * not read while another thread holds it.
     */
    private int storedBarrages(String content) {
        int n = 0;
        synchronized (server.store) {
            for (JsonElement e : server.store.array("player_barrages")) {
                if (e.getAsJsonObject().get("content").getAsString().equals(content)) n++;
            }
        }
        return n;
    }

    @Test
    public void aSentBarrageIsStoredAndShownAndAnEmptyOneIsRefused() {
        AppTestSupport.logIn();
        LetvVideoLayout layout = play(1, "video_1.mp4");
        EditText input = layout.findViewById(R.id.edit_video_barrage);
        // With the input empty, the send is refused and a toast asks for text.
        layout.findViewById(R.id.tv_send_barrage).performClick();
        assertEquals("请说点什么再发送吧~~", ShadowToast.getTextOfLatestToast());

        input.setText("前方高能预警");
        layout.findViewById(R.id.tv_send_barrage).performClick();
        // A successful send empties the input.
        assertEquals("", input.getText().toString());
        DanmakuView danmaku = layout.findViewById(R.id.danmaku_recreation_video);
        // The new barrage is shown at once as the last visible danmaku, before the server has
        // stored it.
        assertEquals("前方高能预警", danmaku.getCurrentVisibleDanmakus().last().text.toString());
        // The barrage is stored asynchronously, so the test waits until exactly one stored copy
        // exists.
        idleUntil(() -> storedBarrages("前方高能预警") == 1);
        // A total of 10 checks that the send added one record, with no duplicate or extra entry.
        assertEquals(10, server.store.array("player_barrages").size());

        layout.findViewById(R.id.img_video_send_barrage).performClick();
        // The full-screen barrage button pauses the newest player and opens a popup with its own
        // input.
        assertEquals(ShadowMediaPlayer.State.PAUSED, players.get(players.size() - 1).getState());
        PopupWindow bar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) bar.getContentView().findViewById(R.id.edit_popup_barrage)).setText("全屏也能发");
        bar.getContentView().findViewById(R.id.tv_popup_barrage_send).performClick();
        // Sending from the popup resumes playback, so playing() waits for STARTED again.
        playing();
        idleUntil(() -> storedBarrages("全屏也能发") == 1);
    }

    @Test
    public void choosingAnotherQualitySwitchesTheDefinition() {
        LetvVideoLayout layout = play(1, "video_1.mp4");
        TextView rate = layout.findViewById(R.id.tv_video_rate_type);
        rate.performClick();
        Application app = RuntimeEnvironment.getApplication();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // The quality popup offers two entries.
        assertEquals(2, list.getAdapter().getCount());
        // Choosing position 0 sets the label to "高清" and switches playback to definition "1000".
        list.performItemClick(null, 0, 0);
        assertEquals("高清", rate.getText().toString());
        // playing() reads the newest player, so this checks that the latest player is playing the
        // "1000" URL of the same file.
        assertEquals(video("1000", "video_1.mp4"), playing());
    }
}
