package cn.garteno.acg.home.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.garteno.acg.R;

import com.lecloud.entity.LiveInfo;
import com.letv.player.api.d_2;
import com.letv.pano.OnPanoViewTapUpListener;
import com.letv.pano.PanoVideoControllerView;
import com.letv.pano.PanoVideoView;

import java.util.Iterator;
import java.util.Map;

/**
 * 这是一个播放的无skin的例子
 */
public class PlayNoSkinActivity extends Activity implements d_2 {

    /**
     * Stays empty when the intent has no "data" bundle. A null from getString is also treated as
     * empty by TextUtils.isEmpty.
     */
    private String path = "";
    private Bundle data;
    private com.letv.controller.b_2 controller;
    private com.letv.b.a.c_2 player;
    /**
     * Saved by releasePlayer when the surface goes away. startPlayer seeks back to it only when it
     * is above zero and playMode is 4100.
     */
    private long restorePosition;
    private com.letv.b.f.a_2 videoView;
    /**
     * Ties the player's life to the video surface: surfaceDestroyed releases the player, and
     * surfaceCreated either hands the new surface to the existing player or builds a fresh one.
     */
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            releasePlayer();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The first player is built in onCreate with no surface, so the first surfaceCreated
            // only passes it the surface. After surfaceDestroyed released it, a new player is
            // built here.
            if (player != null) {
                player.a(holder.getSurface());
            } else {
                startPlayer(holder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (player != null) {
                com.letv.b.c.a.a_2.a(player, width, height);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window format and keep-screen-on are set before super.onCreate and setContentView build
        // the window content.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_play_no_skin);
        // Order matters: readIntent fills path and data, initController reads path, and
        // startPlayer needs both controller and data.
        readIntent();
        initController();
        // Starts without a surface. The surface arrives through callback once event 252 attaches a
        // video view.
        startPlayer(null);
    }

    private void readIntent() {
        Intent mIntent = getIntent();
        if (mIntent == null) {
            return;
        }

        data = mIntent.getBundleExtra("data");
        if (data == null) {
            Toast.makeText(PlayNoSkinActivity.this, "no data", Toast.LENGTH_LONG).show();
        } else {
            path = data.getString("path");
        }
    }

    private void initController() {
        controller = new com.letv.controller.b_2(this);
        controller.a(TextUtils.isEmpty(path));
    }

    private void initVideoView() {
        // Skips rebuilding when the current view is already a c_2, so a repeated 252 event adds no
        // second view to the container.
        if (videoView == null || !(videoView instanceof com.letv.b.f.c_2)) {
            videoView = new com.letv.b.f.c_2(PlayNoSkinActivity.this);
            videoView.setVideoContainer(null);
            attachVideoView();
        }
    }

    private void attachVideoView() {
        // Without this callback the view never gives the player a surface or releases it.
        videoView.getHolder().addCallback(callback);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((RelativeLayout) this.findViewById(R.id.videoContainer))
                .addView(videoView.getMysef(), lp);
    }

    @SuppressWarnings("all")
    private void initPanoView() {
        // Same guard as initVideoView, checked against the wrapped view returned by getMysef.
        if (videoView == null || !(videoView.getMysef() instanceof PanoVideoView)) {
            final PanoVideoView panoView = new PanoVideoControllerView(PlayNoSkinActivity.this);
            // The pano view also hands over a Surface through this listener, alongside the holder
            // callback added in attachVideoView.
            panoView.registerSurfacelistener(new com.letv.b.f.b_2() {

                @Override
                public void setSurface(Surface surface) {
                    player.a(surface);
                }
            });
            panoView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The pano view's own handler decides whether the touch is consumed.
                    return panoView.onPanoTouch(v, event);
                }
            });
            panoView.setTapUpListener(new OnPanoViewTapUpListener() {

                @Override
                public void onSingleTapUp(MotionEvent e) {
                }
            });
            panoView.init();
            videoView = panoView;
            attachVideoView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (player != null) {
            // Only an existing player is touched; after surfaceDestroyed the player is null and
            // surfaceCreated rebuilds it.
            player.d();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (player != null) {
            player.e();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (controller != null) {
            // Only the controller is cleaned up here; the player is released through
            // surfaceDestroyed.
            controller.D();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (videoView != null) {
            videoView.setVideoLayout(-1, 0);
        }
    }

    /********************************
     * player
     ******************************/
    private void releasePlayer() {
        if (player != null) {
            // The position is read before the teardown calls so the next startPlayer can seek back
            // to it.
            restorePosition = player.i();
            player.c();
            player.l();
            player.b();
            // A null player makes surfaceCreated build a new one and makes onResume and onPause
            // skip it.
            player = null;
        }
    }

    private void startPlayer(Surface surface) {
        // Replaces player outright, so it is only reached when player is null: once in onCreate,
        // and in surfaceCreated after a release.
        player = PlayerFactory.createPlayer(controller, data, this, surface);

        if (!TextUtils.isEmpty(path)) {
            controller.a(false);
        }

        player.a(path);
        // resume a VOD stream where it was released
        if (restorePosition > 0 && data.getInt("playMode") == 4100) {
            // 4100 is the playMode PlayBundles.createPlayBundle writes, so bundles built there get
            // the resume.
            player.a(restorePosition);
        }

        player.a();
    }

    /**
     * Every event goes to all four handlers. An id such as 400 is seen by both the definition and
     * the video handler.
     */
    @Override
    public void a(int eventId, Bundle bundle) {
        handleExtraEvent(eventId, bundle);
        handleDefinitionEvent(eventId, bundle);
        handleVideoEvent(eventId, bundle);
        handleLiveEvent(eventId, bundle);

    }


    private void handleDefinitionEvent(int eventId, Bundle bundle) {
        switch (eventId) {
            case 400:
                int errorCode = bundle.getInt("errorCode");
                String info = bundle.getString("errorMsg");
                break;
            case 4000:
                //data加载成功了
                if (controller != null) {
                    // Only logs each definition key and label; nothing is selected here.
                    Map<Integer, String> definitions = controller.f();
                    if (definitions != null && definitions.entrySet() != null) {
                        Iterator<Map.Entry<Integer, String>> iterator = definitions.entrySet().iterator();
                        while (iterator != null && iterator.hasNext()) {
                            Map.Entry<Integer, String> entry = iterator.next();
                            Integer keyId = entry.getKey();
                            String value = entry.getValue();
                            Log.i("devuser", "defination type " + keyId + " " + value);
                        }
                    }
                }
                break;
        }

    }

    @SuppressWarnings("deprecation")
    private void handleVideoEvent(int eventId, Bundle bundle) {
        switch (eventId) {
            case 4:
                if (player != null) {
                    player.d();
                }
                break;
            case 0:
                if (videoView != null && player != null) {
                videoView.onVideoSizeChange(player.f(), player.g());
                int width = bundle.getInt("width");
                int height = bundle.getInt("height");
            }
            break;
            case 400:
                int errorCode = bundle.getInt("errorCode");
                String info = bundle.getString("errorMsg");

                break;

            // Chooses the pano view when the event bundle sets "pano" or the intent data sets
            // "local_pano", otherwise the plain view. Either way the result is handed to the
            // controller.
            case 252:

                boolean ignorepano = false;
                if (bundle != null) {
                    ignorepano = bundle.getBoolean("pano", false);
                }
                if (ignorepano || data.getBoolean("local_pano")) {
                    initPanoView();
                } else {
                    initVideoView();
                }
                controller.a(videoView.getMysef());
                break;
        }

    }

    private void handleLiveEvent(int eventId, Bundle bundle) {
        switch (eventId) {
            case 4001:
                // Plays the first playable live stream. When none can be played, nothing happens.
                LiveInfo live = controller.g().getFirstCanPlayLiveInfo();
                if (live != null) {
                    controller.c(live.getLiveId());
                }
                break;
            case 4209:
                String liveId = bundle.getString("liveId");
                break;
        }
    }

    private void handleExtraEvent(int eventId, Bundle bundle) {

        switch (eventId) {
            case 4213:
                int resetMode = bundle.getInt(String.valueOf(4213));


                break;

            default:
                break;
        }
    }
}
