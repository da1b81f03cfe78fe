/*
 * Plays a video through the player SDK inside a plain container layout. onCreate reads the "data"
 * bundle from the launching Intent, builds a PlayContext and starts a player with no surface yet.
 * The player reports back through onEvent, which passes each event id to four handlers in turn.
 * Event 252 makes the activity build either a plain surface view or a pano view and hand it to the
 * controller. Once that view's surface exists it is given to the player; destroying the surface
 * releases the player and saves its position, so a later startPlayer can seek back to it.
 */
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
import com.letv.player.api.PlayerEventListener;
import com.letv.pano.OnPanoViewTapUpListener;
import com.letv.pano.PanoVideoControllerView;
import com.letv.pano.PanoVideoView;

import java.util.Iterator;
import java.util.Map;

/**
 * 这是一个播放的无skin的例子
 */
public class PlayNoSkinActivity extends Activity implements PlayerEventListener {

    /**
     * Stays empty when no data bundle arrives; getString yields null when the bundle lacks "path".
     * startPlayer feeds it to setDataSource, and its emptiness decides whether the player proxy is
     * used.
     */
    private String path = "";
    /**
     * Passed whole to the player through PlayerFactory, and read again here for playMode and
     * local_pano.
     */
    private Bundle data;
    private com.letv.controller.PlayContext controller;
    private com.letv.player.api.ControllablePlayer player;
    /**
     * Set only by releasePlayer, so it is zero until a player has been released, and the first
     * start never seeks.
     */
    private long restorePosition;
    /**
     * Null until event 252 arrives; afterwards either a VideoSurfaceView or a
     * PanoVideoControllerView.
     */
    private com.letv.player.overlay.VideoHost videoView;
    /**
     * Added to every attached view's holder, so the player's lifetime follows the surface's
     * lifetime.
     */
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            releasePlayer();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (player != null) {
                // A player already exists, such as the surfaceless one from onCreate, so it only
                // needs the new surface.
                player.setSurface(holder.getSurface());
            } else {
                // The previous player was released in surfaceDestroyed, so a new one is built
                // directly on this surface and can resume at restorePosition.
                startPlayer(holder.getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (player != null) {
                // Passes the new surface size to the player through PlayerCommands.
                com.letv.player.command.PlayerCommands.sendCommand(player, width, height);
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
        // readIntent must run before initController because the proxy setting depends on path, and
        // startPlayer needs both data and controller.
        readIntent();
        initController();
        // The player is created before any view exists; it gets its surface later, when event 252
        // has built a view and surfaceCreated fires.
        startPlayer(null);
    }

    private void readIntent() {
        Intent mIntent = getIntent();
        // Without an Intent, path stays "" and data stays null.
        if (mIntent == null) {
            return;
        }

        data = mIntent.getBundleExtra("data");
        if (data == null) {
            // The activity keeps going without data; the toast is the only signal.
            Toast.makeText(PlayNoSkinActivity.this, "no data", Toast.LENGTH_LONG).show();
        } else {
            path = data.getString("path");
        }
    }

    private void initController() {
        controller = new com.letv.controller.PlayContext(this);
        // The proxy is used only when no path was given: "" or null gives true, any non-empty path
        // gives false.
        controller.setUsePlayerProxy(TextUtils.isEmpty(path));
    }

    private void initVideoView() {
        // Skips rebuilding when the current view is already a VideoSurfaceView, so a repeated 252 event adds no
        // second view to the container.
        if (videoView == null || !(videoView instanceof com.letv.player.overlay.VideoSurfaceView)) {
            videoView = new com.letv.player.overlay.VideoSurfaceView(PlayNoSkinActivity.this);
            // The view is added to the container without being given a container of its own.
            videoView.setVideoContainer(null);
            attachVideoView();
        }
    }

    private void attachVideoView() {
        // The callback is added before the view joins the container, so the surfaceCreated that
        // follows attachment is not missed.
        videoView.getHolder().addCallback(callback);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((RelativeLayout) this.findViewById(R.id.videoContainer))
                .addView(videoView.getMysef(), lp);
    }

    @SuppressWarnings("all")
    private void initPanoView() {
        // Checks the underlying view rather than videoView itself, so a repeated pano request
        // reuses the existing pano view.
        if (videoView == null || !(videoView.getMysef() instanceof PanoVideoView)) {
            final PanoVideoView panoView = new PanoVideoControllerView(PlayNoSkinActivity.this);
            // Surfaces produced by the pano view go straight to whatever player is current when
            // the pano view reports them.
            panoView.registerSurfacelistener(new com.letv.player.overlay.SurfaceTarget() {

                @Override
                public void setSurface(Surface surface) {
                    player.setSurface(surface);
                }
            });
            // Touches are delegated to onPanoTouch, whose return value decides whether the touch
            // is consumed.
            panoView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return panoView.onPanoTouch(v, event);
                }
            });
            // Single taps are received and ignored.
            panoView.setTapUpListener(new OnPanoViewTapUpListener() {

                @Override
                public void onSingleTapUp(MotionEvent e) {
                }
            });
            // The pano view is initialised before it is stored and attached.
            panoView.init();
            videoView = panoView;
            attachVideoView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (player != null) {
            // Also runs right after onCreate, when the player has been prepared but may not have a
            // surface yet.
            player.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases a player that never got a surface; after surfaceDestroyed this does nothing.
        releasePlayer();
        if (controller != null) {
            // The controller is cleaned up here as well.
            controller.release();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (videoView != null) {
            // Asks the view to redo its layout after a configuration change such as rotation.
            videoView.setVideoLayout(-1, 0);
        }
    }

    /********************************
     * player
     ******************************/
    private void releasePlayer() {
        // The position is read before stop so that it still reflects playback. The field is then
        // nulled so every null check in this class sees the player as gone and surfaceCreated
        // builds a new one.
        if (player != null) {
            restorePosition = player.getCurrentPosition();
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }

    private void startPlayer(Surface surface) {
        // Built with the given surface, which is null on the first call from onCreate.
        player = PlayerFactory.createPlayer(controller, data, this, surface);

        if (!TextUtils.isEmpty(path)) {
            // Turns the proxy off again for a non-empty path on every start, including restarts
            // from surfaceCreated.
            controller.setUsePlayerProxy(false);
        }

        player.setDataSource(path);
        // resume a VOD stream where it was released
        if (restorePosition > 0 && data.getInt("playMode") == 4100) {
            player.seekTo(restorePosition);
        }

        // prepare comes last, after the data source and any seek position are set.
        player.prepare();
    }

    @Override
    public void onEvent(int eventId, Bundle bundle) {
        // Each event goes to all four handlers, and each handler matches ids on its own, so 400
        // reaches both handleDefinitionEvent and handleVideoEvent.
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
                    // Logs every id and name pair in the controller's definition map.
                    Map<Integer, String> definitions = controller.getDefinitionMap();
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
                    // Event 4 starts playback, provided a player exists.
                    player.start();
                }
                break;
            case 0:
                if (videoView != null && player != null) {
                // Tells the view the player's actual video size so it can fit its layout to it.
                videoView.onVideoSizeChange(player.getVideoWidth(), player.getVideoHeight());
                int width = bundle.getInt("width");
                int height = bundle.getInt("height");
            }
            break;
            case 400:
                int errorCode = bundle.getInt("errorCode");
                String info = bundle.getString("errorMsg");
                // Shows the error text from the event bundle to the user.
                Toast.makeText(PlayNoSkinActivity.this, info, Toast.LENGTH_LONG).show();
                break;

            case 252:

                // The pano view is chosen when the event bundle carries pano=true or the launch
                // data carries local_pano=true; otherwise the plain surface view is used.
                boolean ignorepano = false;
                if (bundle != null) {
                    ignorepano = bundle.getBoolean("pano", false);
                }
                if (ignorepano || (data != null && data.getBoolean("local_pano"))) {
                    initPanoView();
                } else {
                    initVideoView();
                }
                // Whichever view was built or kept is registered with the controller as its player
                // view.
                controller.setPlayerView(videoView.getMysef());
                break;
        }

    }

    private void handleLiveEvent(int eventId, Bundle bundle) {
        switch (eventId) {
            case 4001:
                // Takes the first playable live entry and passes its live id to the controller as
                // the sid.
                LiveInfo live = controller.getActionInfo().getFirstCanPlayLiveInfo();
                if (live != null) {
                    controller.setSid(live.getLiveId());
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
                // Reads the int stored under the key "4213", the event id itself written as text.
                int resetMode = bundle.getInt(String.valueOf(4213));


                break;

            default:
                break;
        }
    }
}
