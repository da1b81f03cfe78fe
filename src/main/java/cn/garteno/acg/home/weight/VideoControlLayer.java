/*
 * Overlays a video player with playback controls, a seek bar, a lock button and barrage buttons,
 * inflated from a layout and wired to a ControllablePlayer, a BarrageProvider and host callbacks
 * through setters. A Handler on the constructing thread drives two loops: a one-second tick that
 * copies position and buffered length into the seek bar in whole seconds, and a five-second timer
 * that hides the controls again. setTotalTime sizes the seek bar and starts the tick, and release
 * stops both loops. Full-screen state, the lock flag and the chosen skin decide which bars are
 * visible.
 */
package cn.garteno.acg.home.weight;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.barrage.BarrageProvider;
import cn.garteno.acg.common.popup.BarrageSenderPopup;
import cn.garteno.acg.home.data.RateTypeItem;
import cn.garteno.acg.home.utils.LoadingViewHolder;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.letv.player.api.ControllablePlayer;
import com.letv.controller.PlayContext;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;

/**
 * Acts as its own Handler.Callback and click listener, so every message and every tap is
 * dispatched by the two switch statements below.
 */
public class VideoControlLayer extends FrameLayout implements Handler.Callback, View.OnClickListener {

    private Context context;
    /**
     * Created after initViews, so it exists even when edit mode skips inflation; the listeners
     * only use it once they fire.
     */
    private Handler handler;

    private RelativeLayout topLayout, bottomLayout;
    private TextView totalTimeText, currentTimeText;
    private SeekBar seekBar;
    private ImageView playButton, bigPlayButton;
    private VideoLoadingView loadingView;    // 加载视图
    private ImageView fullScreenButton;
    private VideoRateTypeView rateTypeView;
    private ImageView lockButton; // 锁屏动作
    private ImageView sendBarrageButton;
    private ImageView barrageHideButton;    // 弹幕显示/隐藏

    /**
     * The layer's own record of full screen, changed only by setFullScreen and read by the touch
     * listener and the full-screen button.
     */
    private boolean fullScreen = false;
    /**
     * While true, toggleControls does nothing, so neither taps nor the five-second timer change
     * the bars.
     */
    private boolean locked = false; // 是否已锁屏

    private Animation topShowAnim, topHideAnim, bottomShowAnim, bottomHideAnim;

    private ControllablePlayer player;
    /**
     * Shared with rateTypeView, which puts the holder's loadingView into STATE_BUFFERING after a
     * rate change; getLetvVCContext hands out this same instance.
     */
    private LoadingViewHolder letvContext;
    private FullScreenController controller;
    private BarrageProvider barrageProvider;
    private BarrageSender barrageSender; // 弹幕发送

    /**
     * Handler message codes: the seek bar tick and the delayed show or hide of the controls.
     */
    private static final int MSG_CHANGE_SEEKBAR = 0x0100;
    private static final int MSG_TOGGLE_CONTROL = 0x0101;

    /**
     * Barrage input popup, built on the first showBarrageSender call and reused afterwards.
     */
    PopupWindow popupWindow;

    public VideoControlLayer(Context context){
        this(context, null);
    }

    public VideoControlLayer(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public VideoControlLayer(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;

        initViews(context);
        handler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg){
        switch (msg.what){
            case MSG_CHANGE_SEEKBAR:
                // While player.isPlaying() is false the bar is left as is, but the tick below is still
                // rescheduled.
                if (player != null && player.isPlaying()) {
                    // Position and buffer arrive in milliseconds while the bar counts whole
                    // seconds: 125300 ms gives progress 125 and the text 02:05.
                    long duration = player.getCurrentPosition();
                    long buffered = player.getBufferedDuration();
                    int current = (int) (duration / 1000);
                    seekBar.setProgress(current);
                    seekBar.setSecondaryProgress((int) (buffered / 1000));
                    currentTimeText.setText(formatTime(duration / 1000));
                }
                // Reschedules itself, so a single tick keeps running until a drag, setTotalTime or
                // release removes it.
                handler.sendEmptyMessageDelayed(MSG_CHANGE_SEEKBAR, 1000);
                break;
            case MSG_TOGGLE_CONTROL:
                toggleControls();
                break;
        }
        return true;
    }

    private void initViews(Context context){
        // In the layout editor nothing is inflated and every view field stays null.
        if(isInEditMode()) return;
        inflate(context, R.layout.layer_video_control, this);

        topLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rl_video_control_layer_top);
        bottomLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rl_video_control_layer_bottom);
        totalTimeText = (TextView) ViewUtils.findView(this, R.id.tv_total_time);
        currentTimeText = (TextView) ViewUtils.findView(this, R.id.tv_current_time);
        seekBar = (SeekBar) ViewUtils.findView(this, R.id.seekbar);
        playButton = (ImageView) ViewUtils.findView(this, R.id.img_video_play);
        bigPlayButton = (ImageView) ViewUtils.findView(this, R.id.img_video_big_play);
        loadingView = (VideoLoadingView) ViewUtils.findView(this, R.id.video_loading_view);
        fullScreenButton = (ImageView) ViewUtils.findView(this, R.id.img_full_screen);
        lockButton = (ImageView) ViewUtils.findView(this, R.id.img_video_lock);
        sendBarrageButton = (ImageView) ViewUtils.findView(this, R.id.img_video_send_barrage);
        rateTypeView = (VideoRateTypeView) ViewUtils.findView(this, R.id.tv_video_rate_type);
        barrageHideButton = (ImageView) ViewUtils.findView(this, R.id.img_video_barrage_hide);

        letvContext = new LoadingViewHolder();
        rateTypeView.setLetvVCContext(letvContext);

        // Each animation moves its bar by the bar's own height over 400 ms: the top bar slides in
        // from above and out upward, the bottom bar in from below and out downward.
        topShowAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        topShowAnim.setDuration(400);
        topHideAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        topHideAnim.setDuration(400);

        bottomShowAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        bottomShowAnim.setDuration(400);
        bottomHideAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        bottomHideAnim.setDuration(400);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the tick so polled positions do not overwrite the thumb while the user
                // drags it.
                handler.removeMessages(MSG_CHANGE_SEEKBAR);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (player != null){
                    // Progress is in seconds, so it is scaled back to milliseconds; 90 becomes
                    // 90000.
                    player.seekTo(seekBar.getProgress() * 1000L);
                }
                // Clearing first keeps only one tick pending even if one was queued during the
                // drag.
                handler.removeMessages(MSG_CHANGE_SEEKBAR);
                handler.sendEmptyMessageDelayed(MSG_CHANGE_SEEKBAR, 1000);
            }
        });

        fullScreenButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        bigPlayButton.setOnClickListener(this);
        loadingView.setOnClickListener(this);
        rateTypeView.setOnClickListener(this);
        lockButton.setOnClickListener(this);
        barrageHideButton.setOnClickListener(this);
        sendBarrageButton.setOnClickListener(this);

        findViewById(R.id.img_acg_fun_back).setOnClickListener(this);

        // Only in full screen does a touch-down on the layer toggle the bars, and that event is
        // consumed; otherwise it passes on.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fullScreen && event.getAction() == MotionEvent.ACTION_DOWN) {
                    toggleControls();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(final View v){
        switch (v.getId()){
            // Both play buttons flip the player between playing and paused, set both icons to the
            // action now available, and pause or resume the barrage stream in step; nothing
            // happens while no player is set.
            case R.id.img_video_play:
            case R.id.img_video_big_play:
                if (player != null){
                    if (player.isPlaying()){
                        player.pause();
                        playButton.setImageResource(R.drawable.icon_video_play);
                        bigPlayButton.setImageResource(R.drawable.icon_video_big_play);
                        if (barrageProvider != null) barrageProvider.pause();
                    } else {
                        player.start();
                        playButton.setImageResource(R.drawable.icon_video_pause);
                        bigPlayButton.setImageResource(R.drawable.icon_video_big_pause);
                        if (barrageProvider != null) barrageProvider.resume();
                    }
                }
                break;
            case R.id.img_acg_fun_back: // 返回
                // Leaves full screen by asking the host and also updating this layer directly.
                if (controller != null) {
                    controller.requestFullScreen(false);
                    setFullScreen(false);
                }
                break;
            case R.id.img_full_screen:
                // Only asks the host; the layer's own flag and buttons change when setFullScreen
                // is called.
                if (controller != null)
                    controller.requestFullScreen(!fullScreen);
                break;
            case R.id.tv_video_rate_type: // 画质
                rateTypeView.showPopup(v);
                break;
            case R.id.img_video_send_barrage: // 发送弹幕
                showBarrageSender(v);
                break;
            case R.id.img_video_barrage_hide: // 弹幕显示/隐藏
                if (barrageProvider != null){
                    // Hiding or showing the barrage swaps the button icon to the opposite action.
                    if (barrageProvider.isShowing()){
                        barrageProvider.hide();
                        barrageHideButton.setImageResource(R.drawable.icon_barrage_show);
                    } else {
                        barrageProvider.show();
                        barrageHideButton.setImageResource(R.drawable.icon_barrage_hiden);
                    }
                }
                break;
            case R.id.img_video_lock: // 锁屏
                // Locking runs toggleControls while still unlocked, so the bars flip once, then
                // forces the lock button visible so it can still be tapped; after locked is set,
                // later toggles are ignored. Unlocking clears the flag first so its toggle takes
                // effect.
                if (locked) {
                    lockButton.setImageResource(R.drawable.icon_video_locked_2);
                    locked = false;
                    toggleControls();
                } else {
                    lockButton.setImageResource(R.drawable.icon_video_unlocked);
                    toggleControls();
                    v.setVisibility(View.VISIBLE);
                    locked = true;
                }
                break;
        }
    }

    /**
     * Drops every pending tick and auto-hide; nothing runs again until setTotalTime or a finished
     * drag reschedules the tick.
     */
    public void release(){
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    /***
     * 设置画质列表
     */
    public void setRateTypes(ArrayList<RateTypeItem> rateTypes){
        // Guarded because rateTypeView is null in edit mode; the rate view builds a fresh adapter
        // from the list.
        if (rateTypeView != null) rateTypeView.setAdapter(rateTypes);
    }

    public void setBarrageProvider(BarrageProvider provider){
        barrageProvider = provider;
    }

    public void setVideoPlayer(ControllablePlayer p){
        // Also handed to rateTypeView so that picking a rate can switch the player's mode.
        this.player = p;
        if (rateTypeView != null){
            rateTypeView.setVideoPlayer(p);
        }
    }

    public void setVideoPlayContext(PlayContext p){
        if (rateTypeView != null){
            rateTypeView.setPlayContext(p);
        }
    }

    /**
     * Duration arrives in milliseconds and sets the bar maximum in seconds, matching the tick's
     * units. Every pending message, including a scheduled auto-hide, is dropped before the tick
     * restarts one second later.
     */
    public void setTotalTime(long time){
        int duration = (int) (time / 1000);
        seekBar.setMax(duration);
        totalTimeText.setText(formatTime(time / 1000));
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(MSG_CHANGE_SEEKBAR, 1000);
    }

    public LoadingViewHolder getLetvVCContext(){
        return letvContext;
    }

    /**
     * Shows or hides both bars and the lock button together, keyed on the bottom bar's visibility.
     * Showing arms a five-second auto-hide that replaces any pending one, and hiding cancels it.
     * The loading view receives STATE_HIDE or STATE_SHOW, which it ignores while buffering.
     */
    private void toggleControls(){
        if (!locked){
            if (bottomLayout.getVisibility() == View.VISIBLE){ // hide control
                topLayout.startAnimation(topHideAnim);
                topLayout.setVisibility(View.GONE);
                bottomLayout.startAnimation(bottomHideAnim);
                bottomLayout.setVisibility(View.GONE);
                loadingView.setCurrentState(VideoLoadingView.STATE_HIDE);
                lockButton.setVisibility(View.GONE);
                handler.removeMessages(MSG_TOGGLE_CONTROL);
            } else {
                topLayout.startAnimation(topShowAnim);
                topLayout.setVisibility(View.VISIBLE);
                bottomLayout.startAnimation(bottomShowAnim);
                bottomLayout.setVisibility(View.VISIBLE);
                loadingView.setCurrentState(VideoLoadingView.STATE_SHOW);
                lockButton.setVisibility(View.VISIBLE);
                handler.removeMessages(MSG_TOGGLE_CONTROL);
                handler.sendEmptyMessageDelayed(MSG_TOGGLE_CONTROL, 5000);
            }
        }
    }

    /**
     * 将秒数格式化为 mm:ss
     * @param time
     * @return
     */
    private String formatTime(long time){
        StringBuilder timeBuilder = new StringBuilder();
        if (time < 0) {
            return "00:00";
        } else {
            // Input is whole seconds and minutes are not capped at 59: 3725 gives minute 62 and
            // seconds 5, printed 62:05; each part below 10 gets a leading zero, and negative input
            // returns 00:00.
            long minute = time / 60;
            long seconds = time - minute * 60;

            if (minute < 10){
                timeBuilder.append("0").append(minute);
            } else {
                timeBuilder.append(minute);
            }
            timeBuilder.append(":");

            if (seconds < 10){
                timeBuilder.append("0").append(seconds);
            } else {
                timeBuilder.append(seconds);
            }

            if (timeBuilder.length() == 0){
                return "00:00";
            }
        }
        return timeBuilder.toString();
    }

    /**
     * 显示弹幕发送框
     */
    private void showBarrageSender(View anchor){
        // Playback and barrage are paused while the sender is open; the popup's dismiss listener
        // starts both again.
        if (player != null) player.pause();
        if (barrageProvider != null) barrageProvider.pause();

        // The popup is built once and cached, and its send listener forwards the typed text to
        // barrageSender when one is set. Later calls show the cached popup at the bottom of the
        // anchor's window.
        if (popupWindow == null){
            BarrageSenderPopup popup = new BarrageSenderPopup();
            popupWindow = popup.buildPopup(context, anchor);
            popup.setOnSendListener(new BarrageSenderPopup.OnSendListener() {
                @Override
                public void onSend(String msg) {
                    if (barrageSender != null) barrageSender.send(msg);
                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (player != null) player.start();
                    if (barrageProvider != null) barrageProvider.resume();
                }
            });
        } else {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public void setFullScreen(boolean flag){
        // Any pending auto-hide is cancelled even when the flag does not change.
        handler.removeMessages(MSG_TOGGLE_CONTROL);
        if (fullScreen != flag) {
            fullScreen = flag;
            // Entering full screen swaps the small play button for the big one, shows the rate and
            // barrage buttons, applies skin 2 and arms the five-second auto-hide; leaving reverses
            // the buttons and applies skin 1, which by then sees fullScreen as false.
            if (fullScreen) {
                fullScreenButton.setImageResource(R.drawable.icon_full_screen_reverse);
                playButton.setVisibility(View.GONE);
                sendBarrageButton.setVisibility(View.VISIBLE);
                bigPlayButton.setVisibility(View.VISIBLE);
                rateTypeView.setVisibility(View.VISIBLE);
                setVideoControllerLayoutSkin(2);
                handler.sendEmptyMessageDelayed(MSG_TOGGLE_CONTROL, 5000);
            } else {
                fullScreenButton.setImageResource(R.drawable.icon_full_screen);
                playButton.setVisibility(View.VISIBLE);
                sendBarrageButton.setVisibility(View.GONE);
                bigPlayButton.setVisibility(View.GONE);
                rateTypeView.setVisibility(View.GONE);
                setVideoControllerLayoutSkin(1);
            }
        }

    }

    // skin: 0 隐藏控制栏, 1 非全屏, 2 全屏
    public void setVideoControllerLayoutSkin(int skin) {
        // Skin 0 hides both bars and the lock button and makes the loading view visible directly,
        // without changing its recorded state. Skin 1 in windowed mode shows only the bottom bar;
        // in full screen it defers to setFullScreen(true), which, as the flag is unchanged, only
        // cancels the auto-hide. Skin 2 shows both bars and the lock button.
        Log.i("jdoe", "setVideoControllerLayoutSkin skin " + skin);
        switch (skin) {
            case 0:
                topLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);

                loadingView.setVisibility(View.VISIBLE);

                lockButton.setVisibility(View.GONE);
                break;

            case 1:
                if (fullScreen) {
                    setFullScreen(true);
                } else {
                    topLayout.setVisibility(GONE);
                    bottomLayout.setVisibility(VISIBLE);
                    loadingView.setCurrentState(VideoLoadingView.STATE_HIDE);
                    lockButton.setVisibility(View.GONE);
                }
                break;

            case 2:
                topLayout.setVisibility(VISIBLE);
                bottomLayout.setVisibility(VISIBLE);
                lockButton.setVisibility(VISIBLE);
                break;
        }
    }

    public void setVideoLoadingViewState(int state){
        // Null-checked because the loading view is not inflated in edit mode.
        if (loadingView != null){
            loadingView.setCurrentState(state);
        }
    }

    public void setVideoController(FullScreenController controller){
        this.controller = controller;
    }

    public void setVideoBarrageSender(BarrageSender sender) {
        this.barrageSender = sender;
    }

    /**
     * Called by the full-screen and back buttons; the back button also calls setFullScreen(false)
     * on this layer itself.
     */
    public interface FullScreenController {
        /**
         * 控制视频全屏显示与非全屏显示
         * @param fullScreen
         */
        public void requestFullScreen(boolean fullScreen);
    }

    /**
     * 弹幕发送回调
     */
    public interface BarrageSender {
        /**
         * Receives the text typed into the barrage popup; nothing is sent while no sender is set.
         */
        void send(String msg);
    }
}
