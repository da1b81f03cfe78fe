/*
 * Hosts a streaming video player with a control layer and a barrage (danmaku) overlay and input.
 * Callers give the video id and source with setVideoInfo, then call startPlay. startPlay builds
 * the play bundle and controller and starts a player with no surface. The player reports back
 * through onEvent, which passes each event code to four handlers. One event makes the surface
 * view, whose surface callback attaches to or restarts the player, and prepare-complete starts
 * playback. Typed barrages are shown locally at once and posted to the server with the current
 * playback second.
 */
package cn.garteno.acg.home.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.barrage.BarrageProvider;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.VideoBarrage;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.home.data.RateTypeItem;
import cn.garteno.acg.home.weight.VideoControlLayer;

import com.lecloud.entity.LiveInfo;
import com.letv.player.api.PlayerEventListener;

import cn.garteno.toolkit.statusbar.ViewUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.ui.widget.DanmakuView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LetvVideoLayout extends RelativeLayout implements View.OnClickListener, PlayerEventListener {

    private Context context;

    private FrameLayout videoContainer;
    private RelativeLayout videoContainerLayout;
    private VideoControlLayer controlLayer;
    private RelativeLayout barrageLayout;
    private EditText barrageInput;
    private TextView sendBarrageButton;
    private DanmakuView danmakuView;

    /**
     * Rebuilt on every startPlay. It also supplies the definition map and the live stream id to
     * the event handlers.
     */
    private com.letv.controller.PlayContext playController;

    /**
     * Null until startPlayer runs and again after releasePlayer, which is why most methods check
     * it first.
     */
    private com.letv.player.api.ControllablePlayer player;

    /**
     * Made lazily by ensureVideoView when the player asks for a view during event handling.
     */
    private com.letv.player.overlay.VideoHost videoView;

    /**
     * Built in startPlay and read by startPlayer for its playMode value, so startPlay must build
     * it before starting a player.
     */
    private Bundle playParams;

    /**** 上一个暂停的位置 **/
    private long lastPosition;
    /**** 对于网络视频地址 **/
    private String playUrl = "";
    /**
     * The container's layout size, captured once from the first video-size event.
     * setFullScreen(false) restores it and does nothing to the size while it is still null.
     */
    private Point screenSize;

    private BarrageProvider barrageProvider;


    /**
     * The two shorter constructors delegate here, so initView runs once for every way the view is
     * created.
     */
    public LetvVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LetvVideoLayout(Context context) {
        this(context, null, 0);
    }

    public LetvVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only the send button is registered. Empty input gets a toast, and anything else is posted,
     * added to the local overlay at once and cleared from the input.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send_barrage:
                String content = barrageInput.getText().toString();
                if (content.length() == 0) {
                    CommonUtils.showToast(context, "请说点什么再发送吧~~");
                } else {
                    sendBarrage(barrageVideoId, content);
                    barrageProvider.addLocalComment(content);
                    barrageInput.setText("");
                }
                break;
        }
    }

    private void initView(Context context) {
        // In the layout editor preview nothing is inflated, so every view and provider field stays
        // null.
        if (isInEditMode()) {
            return;
        }
        this.context = context;
        inflate(context, R.layout.layout_letv_video, this);
        videoContainer = (FrameLayout) ViewUtils.findView(this, R.id.fl_video);
        videoContainerLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rl_video_container);
        controlLayer = (VideoControlLayer) ViewUtils.findView(this, R.id.vcl_video_controller);
        barrageLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rl_send_barrage);
        barrageInput = (EditText) ViewUtils.findView(this, R.id.edit_video_barrage);
        sendBarrageButton = (TextView) ViewUtils.findView(this, R.id.tv_send_barrage);
        danmakuView = (DanmakuView) ViewUtils.findView(this, R.id.danmaku_recreation_video);
        // 创建弹幕解析器
        barrageProvider = new BarrageProvider(danmakuView, this.context, 1);
        controlLayer.setBarrageProvider(barrageProvider);
        // Barrages sent from the control layer take the same path as the send button, including
        // clearing this layout's input field.
        controlLayer.setVideoBarrageSender(new VideoControlLayer.BarrageSender() {
            @Override
            public void send(String content) {
                if (content.length() == 0) {
                    CommonUtils.showToast(LetvVideoLayout.this.context, "请说点什么再发送吧~~");
                } else {
                    sendBarrage(barrageVideoId, content);
                    barrageProvider.addLocalComment(content);
                    barrageInput.setText("");
                }
            }

        });

        sendBarrageButton.setOnClickListener(this);
    }

    private void initPlayController() {
        playController = new com.letv.controller.PlayContext(context);
        // The player proxy is used exactly when playUrl is empty.
        playController.setUsePlayerProxy(TextUtils.isEmpty(playUrl));
    }

    /**
     * Order matters: startPlayer reads both the bundle and the controller. The player starts with
     * a null surface, and surfaceCallback supplies one once the view exists. State 3 is the one
     * also set when buffering starts, and state 4 clears it on first render.
     */
    public void startPlay() {
        playParams = PlayBundles.createPlayBundle(mediaId, mediaSource, "", "", "");
        initPlayController();
        startPlayer((Surface) null);
        controlLayer.setVideoLoadingViewState(3);
        barrageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Calls made before initView has built the provider, as in edit mode, are ignored.
     */
    public void addBarrages(List<VideoBarrage> videoBarrages) {
        if (null != barrageProvider) {
            barrageProvider.setVideoBarrages(videoBarrages);
        }
    }

    /**
     * Server id attached to each sent barrage. It is 0 until setVideoInfo is called.
     */
    private int barrageVideoId;

    String mediaId = "";
    String mediaSource = "";

    /**
     * Must run before startPlay, which reads mediaSource. An empty source code keeps the previous
     * value.
     */
    public void setVideoInfo(int videoId, String videoSourcCode) {
        barrageVideoId = videoId;
        if (!CommonUtils.isEmpty(videoSourcCode)) {
            mediaSource = videoSourcCode;
        }
    }

    private void ensureVideoView() {
        // A new surface view is made only when there is none, or when the current one is of
        // another type, so repeated events do not stack views.
        if (videoView == null || !(videoView instanceof com.letv.player.overlay.VideoSurfaceView)) {
            videoView = new com.letv.player.overlay.VideoSurfaceView(context);
            videoView.setVideoContainer(null);
            attachVideoView();
        }
    }

    private void attachVideoView() {
        // The callback is registered before the view is added, so the surfaceCreated that follows
        // attaching reaches the player. The -1 sizes are MATCH_PARENT.
        videoView.getHolder().addCallback(surfaceCallback);
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(-1, -1);
        lParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        videoContainerLayout.addView(videoView.getMysef(), lParams);

    }

    /**
     * Barrages and the control layer are released first. The position is read before stop so a
     * later startPlayer can seek back to it.
     */
    private void releasePlayer() {
        if (null != barrageProvider) {
            barrageProvider.destroy();
        }
        if (null != controlLayer) {
            controlLayer.release();
        }
        if (player != null) {
            // 记住暂停的时间
            lastPosition = player.getCurrentPosition();
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }

    private void startPlayer(Surface surface) {
        // This layout is passed as the event listener, so all player events arrive in onEvent.
        player = PlayerFactory.createPlayer(playController, playParams, this, surface);
        if (!TextUtils.isEmpty(playUrl)) {
            playController.setUsePlayerProxy(false);
        }
        player.setDataSource(playUrl);
        // 本地播放模式下从上次暂停的位置继续
        if (lastPosition > 0 && playParams.getInt("playMode") == 4100) {
            player.seekTo(lastPosition);
        }
        player.prepare();
    }

    /**
     * surfaceCreated can come after startPlay, when it hands the surface to the live player, or
     * after releasePlayer cleared the player, when it starts a new one that may resume from
     * lastPosition.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        public void surfaceDestroyed(SurfaceHolder holder) {
        }

        public void surfaceCreated(SurfaceHolder holder) {
            if (player != null) {
                player.setSurface(holder.getSurface());
            } else {
                startPlayer(holder.getSurface());
            }
        }

        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Each size change of the surface is forwarded to the player as a command.
            if (player != null) {
                com.letv.player.command.PlayerCommands.sendCommand(player, width, height);
            }
        }
    };

    /**
     * The time is sent in whole seconds and is -1 when no player exists. For example, at 65400 ms
     * it sends 65.
     */
    private void sendBarrage(int videoId, String content) {
        int time = -1;
        if (null != player) {
            time = (int) (player.getCurrentPosition() / 1000);
        }
        String json = RequestData.create()
                .put("videoId", videoId)
                .put("content", content)
                .put("time", time)
                .getJson();
        RestDataSource.getInstance().sendBarrage(json, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                ResponeData responeData = response.body();
                if (responeData != null && CodeProcess.process(context, responeData.returnCode)) {
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {

            }
        });
    }

    /**
     * Playback and the barrage overlay are resumed together, and pause below mirrors this.
     */
    public void resume() {
        if (null != player) {
            player.start();
        }
        if (null != barrageProvider) {
            barrageProvider.resume();
        }
    }

    public void pause() {
        if (null != player) {
            player.pause();
        }
        if (null != barrageProvider) {
            barrageProvider.pause();
        }
    }

    /**
     * Tears down the control layer, the barrages and the player. The playback position stays in
     * lastPosition for a later start.
     */
    public void destroy() {
        if (null != controlLayer) {
            controlLayer.release();
        }
        releasePlayer();
    }

    public void setVideoController(VideoControlLayer.FullScreenController videoController) {
        if (null != controlLayer) {
            controlLayer.setVideoController(videoController);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    videoContainer.getLayoutParams();
            // Example: with a stored portrait size of 1080 by 1920, the container becomes 1920
            // wide and 1080 high.
            Point point = AppPreferences.getScreenSize(context);
            //0的坐标为竖向屏幕宽高,即height、width分别为竖向屏幕的宽和高
            params.width = point.y;
            params.height = point.x;
            videoContainer.requestLayout();
            // The video view re-fits the video's own size to the resized container.
            if (null != player && null != videoView) {
                videoView.onVideoSizeChange(player.getVideoWidth(), player.getVideoHeight());
            }
        } else {
            if (null != screenSize) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        videoContainer.getLayoutParams();
                params.width = screenSize.x;
                params.height = screenSize.y;
                videoContainer.requestLayout();

                if (null != player) {
                    videoView.onVideoSizeChange(player.getVideoWidth(), player.getVideoHeight());
                }
                Log.i("", "mVideoScreen.x " + screenSize.x + " " + screenSize.y);
            }
        }
        if (null != controlLayer) {
            controlLayer.setFullScreen(fullScreen);
        }

    }

    /**
     * Every event goes to all four handlers, each of which ignores codes it does not list. Code
     * 400 reaches both the rate and the media handler.
     */
    @Override
    public void onEvent(int event, Bundle bundle) {
        handleExtraEvent(event, bundle);
        handleRateEvent(event, bundle);
        handleMediaEvent(event, bundle);
        handleLiveEvent(event, bundle);

    }

    private void handleRateEvent(int event, Bundle bundle) {
        switch (event) {
            case 400:
                int errorCode = bundle.getInt("errorCode");
                String errorMsg = bundle.getString("errorMsg");
                break;
            case 4000:
                if (playController != null) {
                    //清晰度列表展现
                    ArrayList<RateTypeItem> items = new ArrayList<>();
                    Map<Integer, String> map = playController.getDefinitionMap();
                    if(map != null && map.entrySet() != null) {
                        Iterator<Map.Entry<Integer, String>> iterator = map.entrySet().iterator();
                        while (iterator != null && iterator.hasNext()) {
                            Map.Entry<Integer, String> item = iterator.next();
                            Integer rate = item.getKey();
                            String rateType = item.getValue();

                            items.add(new RateTypeItem(rateType, rate));
                            Log.i("", "defination type " + rate + " " + rateType);
                        }
                    }
                    controlLayer.setVideoPlayContext(playController);
                    controlLayer.setRateTypes(items);
                }
                break;
        }
    }

    private void handleMediaEvent(int event, Bundle bundle) {
        switch (event) {
            case 100:
                Log.i("", "LetvVideo MEDIA_ERROR_NO_STREAM ");
                break;
            case 101:
                Log.i("", "LetvVideo MEDIA_ERROR_DECODE_ERROR");
                break;
            case 5:
                // 缓冲开始
                Log.i("", "LetvVideo MEDIA_EVENT_BUFFER_START ");
                controlLayer.setVideoLoadingViewState(3);
                // Barrages are paused while buffering, but only once the provider is prepared. The
                // buffer-end case resumes them the same way.
                if (barrageProvider.isPrepared()) {
                    barrageProvider.pause();
                }
                break;

            case 6:
                // 缓冲结束
                Log.i("", "LetvVideo MEDIA_EVENT_BUFFER_END ");
                controlLayer.setVideoLoadingViewState(4);
                if (barrageProvider.isPrepared()) {
                    barrageProvider.resume();
                }
                break;
            case 1:
                Log.i("", "LetvVideo MEDIA_EVENT_PLAY_COMPLETE ");
                break;
            case 4:
                Log.i("", "LetvVideo MEDIA_EVENT_PREPARE_COMPLETE ");
                // Playback starts here rather than in startPlayer, because the player is only
                // ready once prepare completes. The control layer gets the duration and the player
                // for its own controls.
                if (null != player) {
                    player.start();
                    long duration = player.getDuration();
                    controlLayer.setTotalTime(duration);
                    controlLayer.setVideoPlayer(player);
                    Log.i("", "LetvVideo MEDIA_EVENT_PREPARE_COMPLETE duration " + duration);
                }
                break;
            case 3:
                Log.i("", "LetvVideo MEDIA_EVENT_SEEK_COMPLETE ");
                break;
            case 2:
                Log.i("", "LetvVideo MEDIA_EVENT_FIRST_RENDER ");
                // 首次播放,隐藏loading界面
                controlLayer.setVideoControllerLayoutSkin(1);
                controlLayer.setVideoLoadingViewState(4);
                if (barrageProvider.isPrepared()) {
                    barrageProvider.resume();
                }
                break;
            case 252:
                // The surface view is made on demand and given to the controller, and its surface
                // then reaches the player through surfaceCallback.
                ensureVideoView();
                playController.setPlayerView(videoView.getMysef());
                break;
            case 400:
                bundle.getInt("errorCode");
                // On this error the loading view is hidden and the error message from the bundle
                // is shown as a toast.
                controlLayer.setVideoLoadingViewState(4);
                CommonUtils.showToast(context, bundle.getString("errorMsg"));
                break;
            case 0:
                if (null != videoView && null != player) {
                    videoView.onVideoSizeChange(player.getVideoWidth(), player.getVideoHeight());
                    int videoWidth = bundle.getInt("width");
                    int videoHeight = bundle.getInt("height");
                    int videoViewHeight = videoWidth == 0 ? 0 : AppPreferences.getScreenSize(context).x * videoHeight / videoWidth;
                    Log.i("", "LetvVideo width " + videoWidth + " height " + videoHeight);
                    // Only the first size event records the container size. Later events keep it
                    // so that leaving full screen can restore it.
                    if (null == screenSize) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                videoContainer.getLayoutParams();
                        screenSize = new Point(params.width, params.height);
                    }
                }
                break;
        }
    }

    private void handleLiveEvent(int event, Bundle bundle) {
        switch (event) {
            case 4001:
                //从allInfo中捞取数据
                LiveInfo liveInfo = playController.getActionInfo().getFirstCanPlayLiveInfo();
                // Sets the controller's stream id only when some live info can be played.
                if (liveInfo != null) {
                    playController.setSid(liveInfo.getLiveId());
                }
                break;
            case 4209:
                bundle.getString("liveId");
                break;
        }
    }

    private void handleExtraEvent(int event, Bundle extra) {
        switch (event) {
            case 4213:
                int buttonKeyCode = extra.getInt(String.valueOf(4213));
                break;
        }
    }
}
