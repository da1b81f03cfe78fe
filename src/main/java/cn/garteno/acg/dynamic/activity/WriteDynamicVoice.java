/*
 * Records a short voice clip, lets the user replay it, and uploads it as a dynamic post with
 * required text and an optional linked work. When the window first gains focus, a thread waits 400
 * ms and posts to the main-thread handler, which opens the bottom recording popup. onRecordClick
 * walks a cycle of states: start recording, stop it, then play, pause or resume. Two worker
 * threads only sleep and post messages. The handler does all counting and UI updates on the main
 * thread and shares the recording and playing flags with those threads.
 */
package cn.garteno.acg.dynamic.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.file.SdcardManager;
import cn.garteno.acg.common.permission.PermissionHelper;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.dynamic.audio.AudioPlayer;
import cn.garteno.acg.dynamic.audio.AudioRecorder;
import cn.garteno.acg.dynamic.widget.RoundProgressBar;
import cn.garteno.acg.home.data.ComicModel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WriteDynamicVoice extends BaseActivity implements View.OnClickListener {

    private RoundProgressBar voiceProgressBar; // 音频录播进度
    private String recordPath = null; // 录音存放路径
    /**
     * Volatile because the record timer thread polls it to decide when to stop posting ticks. It
     * turns true only when the recorder's start callback reaches the handler, not when start is
     * requested.
     */
    private volatile boolean recording = false; // 录音状态标志
    /**
     * True only between a successful finishRecording and the next reset. It switches onRecordClick
     * from recording actions to playback actions.
     */
    private boolean recorded = false; // 是否已完成录音
    /**
     * Volatile because playTimer loops on it from a worker thread. onPause leaves it set, so
     * onResume knows to resume playback.
     */
    private volatile boolean playing = false; // 播放状态标志
    /**
     * Set by the completion listener, so a progress tick already queued resets the ring to zero
     * instead of reading the player position.
     */
    private boolean playCompleted = false; // 播放完成标志
    /**
     * The handler adds 0.1 for each 100 ms timer tick, so it only approximates elapsed time.
     * resetRecording sets it back to zero.
     */
    private float recordSeconds; // 录制时间值
    private PopupWindow recordPopup; // popup弹出层
    private TextView remindText; // 播放、录制倒计时，录制完成
    private TextView reRecordText; // 重新录制
    private TextView completeText; // popup中的完成按钮
    private TextView timeText; // 播放、录制进度环中间的秒数
    private TextView bottomAnchor; // popup锚点
    private ImageView publishImage;
    private EditText contentEdit;
    private TextView relationText; // 关联作品名称
    private RelativeLayout relationLayout; // 关联layout
    private ImageButton recordVoiceButton; // 录制语音按钮
    private ImageButton deleteButton; // 删除已关联的作品
    private TextView publishText;
    private int screenHeight; // 屏幕高度
    private AudioRecorder voiceRecorder; // 录音工具
    private AudioPlayer voicePlayer; // 播放器工具
    /**
     * Makes onWindowFocusChanged open the delayed popup only on the first focus gain.
     */
    private boolean focusHandled = false;
    /**
     * Whole seconds of the last accepted recording, sent as the "time" field on publish.
     */
    private int recordDuration = 0; // 录音时长
    /**
     * Zero when nothing is linked. The delete button clears it and the selection screen's result
     * sets it.
     */
    private int comicId = 0; // 作品id
    private LoadingDialog loadingDialog; // 加载对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_publish_dynamic_voice);
        initViews();
    }

    /**
     * Views and listeners are set up only when the storage layer returns a voice directory.
     * Otherwise recordPopup, voiceRecorder and voicePlayer stay null, which the handler, onPause
     * and onDestroy check before use.
     */
    private void initViews() {
        setTitle(R.string.dy_write_dynamic);
        loadingDialog = new LoadingDialog(this);
        recordPath = SdcardManager.getInstance().getVoicesPath();
        if (recordPath != null) {
            voiceRecorder = AudioRecorder.getInstance(recordPath);
            voicePlayer = new AudioPlayer();
            // 设置录音监听
            voiceRecorder.setListener(new AudioRecorder.RecordListener() {
                @Override
                public void onStart() {
                    handler.sendEmptyMessage(START_RECODER);
                }
            });
            // Screen height is read before initPopup because the popup height is derived from it.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenHeight = displayMetrics.heightPixels;
            initPopup();
            contentEdit = (EditText) findViewById(R.id.et_dy_publish);
            bottomAnchor = (TextView) findViewById(R.id.tv_dy_bottom);
            bottomAnchor.setOnClickListener(this);
            publishImage = (ImageView) findViewById(R.id.img_dy_publish);
            publishImage.setOnClickListener(this);
            recordVoiceButton = (ImageButton) findViewById(R.id.dy_show_record_voice);
            recordVoiceButton.setOnClickListener(this);
            relationLayout = (RelativeLayout) findViewById(R.id.re_dy_write_relative);
            relationText = (TextView) findViewById(R.id.tv_dy_write_relative);
            deleteButton = (ImageButton) findViewById(R.id.img_dy_write_relative_delete);
            deleteButton.setOnClickListener(this);
            publishText = (TextView) findViewById(R.id.tv_date_picker_complete);
            publishText.setText("发布");
            publishText.setVisibility(View.VISIBLE);
            publishText.setOnClickListener(this);
        }
    }

    /**
     * 初始化popup
     */
    private void initPopup() {
        @SuppressLint("InflateParams")
        View popupView = LayoutInflater.from(this).inflate(R.layout.popup_audio_record, null);
        // The popup spans the full width and 35% of the screen height; for example, a 1920-pixel
        // screen gives a 672-pixel popup. The last argument makes it focusable.
        recordPopup = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.35), true);
        recordPopup.setFocusable(true);
        recordPopup.setTouchable(true);
        recordPopup.setOutsideTouchable(true);
        recordPopup.setAnimationStyle(R.style.anim_popup_dir);
        recordPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        recordPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        recordPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the 0.5 dimming applied in showPopup.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
                // Dismissing the popup closes the whole screen in two cases: nothing is recorded
                // and no recording is running, or the recorded file has gone missing. Only when a
                // file exists on disk and recording has stopped does the publish image switch to
                // the completed icon.
                if (TextUtils.isEmpty(voiceRecorder.getOutputPath())) { // 还未录音
                    if (!recording) {
                        finish();
                    }
                } else {
                    File file = new File(voiceRecorder.getOutputPath());
                    if (!file.exists()) {
                        finish();
                    } else {
                        if (!recording) { // 未在录音中，显示录制完成图标
                            publishImage.setImageResource(R.drawable.voice_complete);
                        }
                    }
                }
            }
        });
        voiceProgressBar = (RoundProgressBar) popupView.findViewById(R.id.id_mVoiceBar); // 录音播放进度
        // During recording, progress is the recorder's current maximum amplitude, so the ring's
        // maximum uses the matching 32767 scale. Playback later replaces it with the clip
        // duration.
        voiceProgressBar.setMAX(32767);
        voiceProgressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are ignored. The ring does not call onRecordClick directly;
                // each accepted tap only requests the recording permission.
                if (!CommonUtils.isFastDoubleClick()) { // 避免快速点击
                    PermissionHelper.requestRecordPermission(WriteDynamicVoice.this);
                }
            }
        });
        reRecordText = (TextView) popupView.findViewById(R.id.tv_popup_reRecord); // 重新录制
        completeText = (TextView) popupView.findViewById(R.id.tv_popup_complete); // 完成
        remindText = (TextView) popupView.findViewById(R.id.tv_popup_remind); // 底部提醒文字
        timeText = (TextView) popupView.findViewById(R.id.tv_popup_time);
        reRecordText.setOnClickListener(this);
        completeText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dy_bottom:
                // Request code 0x110 is the one onActivityResult checks before reading the
                // selected work.
                startActivityForResult(new Intent(this, RelationACGActivity.class), 0x110);
                break;
            case R.id.img_dy_write_relative_delete: // 点击删除作品
                relationLayout.setVisibility(View.GONE);
                // Sets comicId back to 0, the same value publish sends when nothing was ever
                // linked.
                comicId = 0;
                break;
            case R.id.dy_show_record_voice:
            case R.id.img_dy_publish: // 点击按钮录音
                showPopup();
                break;
            case R.id.tv_popup_reRecord: // 点击重新录制
                // Re-recording is blocked while a recording runs, because the dialog deletes the
                // output file and resets state.
                if (!recording) { // 录音中不执行
                    showReRecordDialog();
                }
                break;
            case R.id.tv_popup_complete: // 点击完成录制
                // Dismissing first runs the dismiss listener, which may finish the activity if the
                // file is missing. The icon is set afterwards either way.
                recordPopup.dismiss();
                publishImage.setImageResource(R.drawable.voice_complete);
                break;
            case R.id.tv_date_picker_complete:
                if (!CommonUtils.isFastDoubleClick()) {
                    publish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order: no active recording, an output path, an existing file, then
     * non-blank trimmed text. The first failure shows a toast and returns before any request is
     * made.
     */
    private void publish() {
        if (recording) {
            CommonUtils.showToast(this, "语音录制中，请录制完成后再发送语音");
        } else {
            // This local shadows the recordPath field, which holds the directory. Here it is the
            // recorded file's path taken from the recorder.
            String recordPath = voiceRecorder.getOutputPath();
            if (TextUtils.isEmpty(recordPath)) {
                CommonUtils.showToast(this, "必须要录制音频文件才能发送语音动态");
                return;
            }
            File file = new File(recordPath);
            if (!file.exists()) {
                CommonUtils.showToast(this, "音频文件不存在");
                return;
            }
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                CommonUtils.showToast(this, "说点什么吧...");
                return;
            }
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            Map<String, RequestBody> fileMap = new HashMap<>();
            // The audio file goes into a multipart map keyed by a header string built from the
            // file. The text fields travel separately as a JSON string, with type 2 and the
            // recorded whole seconds.
            RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            String fileHeader = CommonUtils.getFileFormDataHeader(file);
            fileMap.put(fileHeader, fileBody);
            String json = RequestData.create().put("content", content).put("type", 2).put("comicId", comicId)
                    .put("time", recordDuration).getJson();
            RestDataSource.getInstance().publishTrend(json, new Callback<ResponeData>() {
                @Override
                public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // A null body, as Retrofit gives for a non-success HTTP status, is treated as
                    // failure.
                    if (response.body() == null) {
                        CommonUtils.showToast(WriteDynamicVoice.this, "发布动态失败");
                        return;
                    }
                    // CodeProcess decides whether the return code is handled here. Of those codes,
                    // only 1 counts as success; it returns RESULT_OK with a trend_complete flag to
                    // the caller and closes the screen.
                    if (CodeProcess.process(WriteDynamicVoice.this, response.body().returnCode)) {
                        if (1 == response.body().returnCode) {
                            CommonUtils.showToast(WriteDynamicVoice.this, "发布动态成功");
                            setResult(RESULT_OK, new Intent().putExtra("trend_complete", true));
                            finish();
                        } else {
                            CommonUtils.showToast(WriteDynamicVoice.this, "发布动态失败");
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponeData> call, Throwable t) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    // The network error's message is shown as is. Both callbacks dismiss the
                    // loading dialog first.
                    CommonUtils.showToast(WriteDynamicVoice.this, t.getMessage());
                }
            }, fileMap);
        }

    }

    /**
     * Dims the activity window to half opacity while the popup is open; the dismiss listener
     * restores it.
     */
    private void showPopup() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.5f;
        getWindow().setAttributes(layoutParams);
        recordPopup.showAtLocation(bottomAnchor, Gravity.BOTTOM, 0, 0);
    }

    // 点击重录按钮，弹出确认框
    private void showReRecordDialog() {
        // On confirmation, playback is stopped, the recorded file deleted and the ring restored to
        // its record look. setMAX restores the 32767 amplitude scale because playback had replaced
        // it with the clip duration.
        new AlertDialog.Builder(this).setTitle("重录将删除刚才的语音").setPositiveButton("重录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                publishImage.setImageResource(R.drawable.dy_record_voice);
                // 如果已经开始播放，先关闭播放
                if (voicePlayer.isPlaying()) {
                    playing = false;
                    voicePlayer.release();
                }
                voiceRecorder.deleteOutput();// 删除录音
                voiceProgressBar.setmBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.record_voice));
                voiceProgressBar.setPaintColor(getResources().getColor(R.color.dy_record_bg_enable));
                voiceProgressBar.setProgress(0);
                voiceProgressBar.setMAX(32767);
                voiceProgressBar.postInvalidate();
                remindText.setText(getResources().getString(R.string.popup_record));
                reRecordText.setVisibility(View.GONE);
                completeText.setVisibility(View.GONE);
                // resetRecording also clears recorded, so the next ring action starts a new
                // recording.
                resetRecording();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * 点击录制按钮，执行录音操作 1.未开始录音 开始录制 2.录音中 结束录制 3.已录制完成 开始播放 4.正在播放中，暂停播放
     */
    public void onRecordClick() {
        // The null check covers the case where no voice directory was available and so no recorder
        // was created.
        if (voiceRecorder != null) {
            if (!recorded) { // 未完成录制
                if (!recording) { // 未开始录制
                    startRecord();
                } else { // 录制中，停止录音
                    stopRecord();
                }
            } else { // 录制已完成，尝试播放音频
                // Once a clip is recorded, the player's own state picks the action: playing
                // pauses, paused resumes, anything else starts from the beginning.
                if (voicePlayer.isPlaying()) { // 播放中 - 暂停
                    pausePlay();
                } else if (voicePlayer.isPaused()) { // 已暂停 - 恢复
                    resumePlay();
                } else { // 录制已结束 - 开始播放
                    startPlay();
                }
            }
        }
    }

    // 开始录制
    private void startRecord() {
        // The recording flag and timer are not set here. They start when the recorder's onStart
        // callback reaches the handler.
        voiceRecorder.start();
        voiceProgressBar.setPaintColor(getResources().getColor(R.color.dy_record_bg_focuse));
        voiceProgressBar.postInvalidate();
        remindText.setText(getResources().getString(R.string.popup_complete));
        reRecordText.setVisibility(View.GONE);
        completeText.setVisibility(View.GONE);
        timeText.setVisibility(View.VISIBLE);
    }

    // 结束录制
    private void stopRecord() {
        // Clips under two seconds are discarded. For example, stopping after 15 ticks (about 1.5
        // s) cancels the recorder and returns the popup to its first prompt; from about 20 ticks
        // the clip is kept.
        if (recordSeconds < 2) {
            CommonUtils.showToast(this, "录音时间过短");
            voiceRecorder.cancel();
            resetRecording();
            voiceProgressBar.setPaintColor(getResources().getColor(R.color.dy_record_bg_enable));
            voiceProgressBar.postInvalidate();
            remindText.setText(getResources().getString(R.string.popup_record));
        } else {
            finishRecording();
        }
    }

    // 开始播放
    private void startPlay() {
        // A failure to start the player is reported as missing permissions. It leaves playing
        // false, so no progress thread starts.
        try {
            voicePlayer.play(voiceRecorder.getOutputPath(), new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer arg0) {
                    playCompleted = true;
                    // Removing queued progress messages stops stale ticks from overwriting the
                    // reset ring.
                    handler.removeMessages(PLAYING_PROGRESS);
                    playing = false;
                    voiceProgressBar.setmBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_can_play));
                    voiceProgressBar.setProgress(0);
                }
            });
        } catch (Exception e) {
            new AlertDialog.Builder(this).setTitle("警告").setMessage("抱歉！由于必要的权限，无法播放语音，请在设置中开启所需权限").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).create().show();
            return;
        }
        voiceProgressBar.setmBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_playing));
        // The ring's maximum becomes the player's duration, so the position reported on each tick
        // fills it proportionally.
        voiceProgressBar.setMAX(voicePlayer.getDuration());
        playing = true;
        // A fresh progress thread is needed because each one exits as soon as playing turns false.
        new Thread(playTimer).start();
    }

    // 暂停播放
    private void pausePlay() {
        voicePlayer.pause();
        playing = false;
        voiceProgressBar.setmBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_can_play));
        voiceProgressBar.postInvalidate();
    }

    // 恢复播放
    private void resumePlay() {
        voicePlayer.resume();
        playing = true;
        voiceProgressBar.setmBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_playing));
        voiceProgressBar.postInvalidate();
        // The previous progress thread ended when pausePlay cleared playing, so a new one is
        // started.
        new Thread(playTimer).start();
    }

    // 结束录制，结束定时器
    private void finishRecording() {
        voiceProgressBar.setmBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.voice_can_play));
        voiceProgressBar.postInvalidate();
        // The duration is truncated to whole seconds; for example, 37.9 accumulated seconds are
        // stored and sent as 37.
        recordDuration = (int) recordSeconds; // 记录录音时长
        voiceRecorder.stop();
        remindText.setText(formatTime((int) recordSeconds));
        timeText.setVisibility(View.GONE);
        reRecordText.setVisibility(View.VISIBLE);
        completeText.setVisibility(View.VISIBLE);
        // resetRecording clears recorded and releases the player, so recorded must be set after
        // it. This order leaves the screen ready for playback.
        resetRecording();
        recorded = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with data for request 0x110 updates the linked work. A null
        // model leaves the current link unchanged.
        if (data != null && requestCode == 0x110 && resultCode == RESULT_OK) {
            // 关联作品
            ComicModel comicModel = (ComicModel) data.getSerializableExtra(RelationACGActivity.EXTRA_INTENT_ACTION);
            if (comicModel != null) {
                relationLayout.setVisibility(View.VISIBLE);
                relationText.setText(comicModel.name);
                comicId = comicModel.id;
            }
        }
    }

    /**
     * Message codes for the handler below. START_RECODER and RECODING_TIMER drive recording,
     * PLAYING_PROGRESS drives playback, and MAX_RECODING_TIMER opens the delayed popup.
     */
    private static final int START_RECODER = 273; // 开始录音
    private static final int RECODING_TIMER = 274; // 录音计时
    private static final int PLAYING_PROGRESS = 275; // 播放进度
    private static final int MAX_RECODING_TIMER = 276; // 延迟弹出录音框

    /**
     * The handler is created while the activity is constructed, so it uses that thread's looper.
     * UI changes requested by the timer threads all pass through these messages.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case START_RECODER:
                    recording = true;
                    new Thread(recordTimer).start();
                    break;
                case RECODING_TIMER:
                    // Ticks still queued after recording stopped are ignored.
                    if (!recording) {
                        break;
                    }
                    // Each tick adds 0.1 s and shows the current input level on the ring.
                    recordSeconds += 0.1f;
                    voiceProgressBar.setProgress(voiceRecorder.getMaxAmplitude()); // 当前录音音量
                    // At 120 accumulated seconds, about 1200 ticks, recording finishes
                    // automatically. finishRecording resets recordSeconds, so the time text set
                    // next reads 00:00 while hidden.
                    if (recordSeconds >= 120) { // 录制最大时长为2分钟
                        CommonUtils.showToast(WriteDynamicVoice.this, "已达到最大录制时间");
                        finishRecording();
                    }
                    timeText.setText(formatTime((int) recordSeconds));
                    break;
                case PLAYING_PROGRESS:
                    if (playCompleted) {
                        playCompleted = false;
                        voiceProgressBar.setProgress(0);
                    } else {
                        voiceProgressBar.setProgress(voicePlayer.getCurrentPosition());
                        // The position is divided by 1000 and truncated for the label; for
                        // example, 2500 gives 2 and "00:02".
                        remindText.setText(formatTime((int) (voicePlayer.getCurrentPosition() * 1.0f / 1000)));
                    }
                    break;
                case MAX_RECODING_TIMER:
                    if (recordPopup == null) {
                        break;
                    }
                    // Opening the popup here also makes the text field focusable again.
                    showPopup();
                    contentEdit.setFocusable(true);
                    contentEdit.setFocusableInTouchMode(true);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    /**
     * 格式化时间,跟据秒数，转化为 00:00 00:01 的时间格式
     *
     * @param scs – 总秒数
     */
    private String formatTime(int scs) {
        String str;
        if (scs <= 0) {
            str = "00:00";
        } else if (scs < 10) {
            str = "00:0" + scs;
        } else if (scs < 60) {
            str = "00:" + scs;
        } else {
            int minutes = scs / 60;// 分钟
            int second = scs % 60; // 秒
            if (minutes < 10) {
                if (second < 10) {
                    str = "0" + minutes + ":0" + second;
                } else {
                    str = "0" + minutes + ":" + second;
                }
            } else {
                if (second < 10) {
                    str = minutes + ":0" + second;
                } else {
                    str = minutes + ":" + second;
                }
            }
        }
        return str;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing does not clear playing, which onResume relies on to continue playback that was
        // running.
        if (voicePlayer != null) {
            voicePlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes only if playback was active when the activity paused.
        if (voicePlayer != null && playing) {
            voicePlayer.resume();
        }
    }

    // 重置录音状态
    private void resetRecording() {
        recordSeconds = 0;
        recording = false;
        recorded = false;
        playing = false;
        // Releasing the player here means every reset also stops any playback.
        voicePlayer.release();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The popup waits for the first focus gain plus 400 ms, then the handler opens it.
        if (hasFocus && !focusHandled) {
            focusHandled = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(400);
                        handler.sendEmptyMessage(MAX_RECODING_TIMER);
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is blocked only while a recording is active; otherwise the activity closes
        // normally.
        if (recording) {
            CommonUtils.showToast(this, "语音录制中...");
        } else {
            super.onBackPressed();
        }
    }

    // 录制计时器
    Runnable recordTimer = new Runnable() {

        @Override
        public void run() {
            // 在录制中
            try {
                // Posts a tick every 100 ms until recording turns false. The loop does no counting
                // itself.
                while (recording) {
                    Thread.sleep(100);
                    handler.sendEmptyMessage(RECODING_TIMER);
                }
            } catch (Exception e) {
            }
        }
    };

    // 语音播放定时器
    Runnable playTimer = new Runnable() {

        @Override
        public void run() {
            // Posts a progress tick every 500 ms while playing. The thread ends at the first check
            // after playing turns false.
            while (playing) {
                try {
                    Thread.sleep(500);
                    handler.sendEmptyMessage(PLAYING_PROGRESS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the permission helper, which handles the record permission
        // requested from the ring.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing was created if no voice directory was available.
        if (voiceRecorder == null) {
            return;
        }
        // An unfinished recording is cancelled before the state is reset and the recorder's path
        // cleared.
        if (recording) {
            voiceRecorder.cancel();
        }
        resetRecording();
        voiceRecorder.clearPath();
    }
}
