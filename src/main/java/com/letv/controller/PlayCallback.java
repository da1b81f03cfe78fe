/*
 * Turns each dispatcher callback into a Bundle whose "state" code is pushed through
 * playbackController.observable.notifyChanged, while keeping definitions, media info and error
 * details in the PlayProxy's session so later readers see the same data. Every method reads the
 * shared PlayProxy fields params, session, worker, seekPosition, jsEventHelper and observable. The
 * codes sent are 4000 for definitions, 4001 for live activity info, 4002 for the play URL, 4003
 * for errors, 4004 for warnings, 4005 for media info, 4201 for ads and 4103 for view preparation.
 * Observers such as PlayerMonitor and WatermarkObserver switch on these same numbers.
 */
package com.letv.controller;

import android.os.Bundle;
import android.text.TextUtils;

import com.lecloud.ad.AdPlayInfo;
import com.lecloud.dispatcher.worker.BasePlayWorker;
import com.lecloud.dispatcher.worker.DispacherCallback;
import com.lecloud.dispatcher.worker.LivePlayWorker;
import com.lecloud.dispatcher.worker.MediaInfo;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.event.PlayError;
import com.lecloud.leutils.LeLog;
import com.lecloud.leutils.SerializableMap;

import com.letv.controller.model.PlayDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds no state of its own; every callback reads and writes the PlayProxy passed in, so it must
 * be built with a non-null controller.
 */
class PlayCallback implements DispacherCallback {

    /**
     * Single owner of all shared state touched here; the field is final, so one callback instance
     * always serves one PlayProxy.
     */
    final PlayProxy playbackController;

    PlayCallback(PlayProxy pc) {
        this.playbackController = pc;
    }

    @Override
    public void onWorkSuccess() {
        // The start event goes out only when isStopped, isPlaying or isPausedInMode is true, and
        // only if jsEventHelper exists.
        if (playbackController.params.isStopped() || playbackController.params.isPlaying()
                || playbackController.params.isPausedInMode()) {
            // 视频数据获取成功之后，才可以上报视频的基础信息
            if (playbackController.jsEventHelper != null) {
                playbackController.jsEventHelper.postStartEvent();
            }
        }
    }

    @Override
    public void playByDefinition(LinkedHashMap<String, String> videoUrlMap, String defaultDefinition) {
        // When playback is resuming and ad info is stored, the ad is replayed through playVideoAD
        // (state 4201) and the definition map is ignored entirely, so no 4000 event is sent.
        if (playbackController.session.isInPlayback() && playbackController.session.getAdInfo() != null) {
            LeLog.d("lecplayer", "广告恢复播放");
            playVideoAD(playbackController.session.getAdInfo());
            return;
        }
        LeLog.d("lecplayer", "获取到视频码率");
        // With the visible flag set, the worker is cast to BasePlayWorker and restarted at the
        // current definition's name and seekPosition truncated to int, so the new map is discarded
        // and no 4000 event is sent.
        if (playbackController.session.isVisibleFlag()) {
            LeLog.d("lecplayer", "时移模式：获取到码率，但没有保存！");
            ((BasePlayWorker) playbackController.worker).playVideoByDefinition(
                    playbackController.session.getDefinitionNameByType(playbackController.session.getCurrentDefinition()),
                    (int) playbackController.seekPosition);
            return;
        }
        // 将码率表转为PlayDefinition列表
        ArrayList<PlayDefinition> playDefinitionList = PlayDefinition.parseDefinitions(videoUrlMap);
        // Must run before the bundle is built, because the map placed in it is read back from
        // session.getDefinitionMap().
        playbackController.session.setDefinitions(playDefinitionList, defaultDefinition);
        // 通知码率信息
        Bundle bundle = new Bundle();
        bundle.putInt("state", 4000);
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(playbackController.session.getDefinitionMap());
        // The map is stored under the key "4000", the same text as the state code; PlayerMonitor
        // reads it with that key.
        bundle.putSerializable(String.valueOf(4000), serializableMap);
        playbackController.observable.notifyChanged(bundle);
    }

    @Override
    public void playByLive(ActionInfo actionInfo) {
        // 通知活动直播信息
        LeLog.d("lecplayer", "获取到活动信息");
        Bundle bundle = new Bundle();
        bundle.putInt("state", 4001);
        bundle.putSerializable("data", actionInfo);
        playbackController.observable.notifyChanged(bundle);
    }

    /**
     * 获取播放地址成功
     */
    @Override
    public void playVideoByUrl(String path) {

        LeLog.d("lecplayer", "返回播放地址成功");
        LeLog.d("lecplayer", "-------------------------");
        Bundle bundle = new Bundle();
        bundle.putInt("state", 4002);
        bundle.putString("url", path);
        // Only a LivePlayWorker has a stream id; any other worker sends an empty "sid".
        bundle.putString("sid", playbackController.worker instanceof LivePlayWorker ? ((LivePlayWorker)
                playbackController.worker).getCurrentStreamId() : "");
        playbackController.observable.notifyChanged(bundle);
    }

    /**
     * 播放代理传回视频数据时回调 例如视频标题，描述，时长。播放限制信息等
     */
    @Override
    public void setMediaInfo(MediaInfo mediaInfo) {
        LeLog.d("lecplayer", "setMediaInfo() 获取到视频数据");
        // The title is stored as the definition name when isStopped is true, or when isPaused or
        // isPlaying is true without isPausedInMode.
        if (playbackController.params.isStopped() || (playbackController.params.isPaused()
                && !playbackController.params.isPausedInMode()) || (playbackController.params.isPlaying()
                && !playbackController.params.isPausedInMode())) {
            // The stored definition name is the video title, not a bitrate name.
            playbackController.session.setDefinitionName(mediaInfo.getVideoTitle());
        }

        // Only one proxy message branch runs, checked in the order isStopped, isPaused, then
        // isPlaying without isPausedInMode. Empty subtitle or token strings are not sent.
        if (playbackController.session.isUsePlayerProxy() && mediaInfo != null) {
            if (playbackController.params.isStopped()) {
                PlayProxy.notifyMessage(playbackController, "bcloud" + mediaInfo.getVideoId());
            } else if (playbackController.params.isPaused()) {
                PlayProxy.notifyMessage(playbackController, playbackController.params.getLogo());
            } else if (playbackController.params.isPlaying() && !playbackController.params.isPausedInMode()) {
                if (!TextUtils.isEmpty(playbackController.params.getSubtitle())) {
                    PlayProxy.notifyMessage(playbackController, playbackController.params.getSubtitle());
                }
                if (!TextUtils.isEmpty(playbackController.params.getToken())) {
                    PlayProxy.notifyMessage(playbackController, playbackController.params.getToken());
                }
            }
        }

        // 只有时移的时候才用到
        if (playbackController.params.isPlaying() || playbackController.params.isPausedInMode()) {
            // Time-shift fields are updated only when isPlaying or isPausedInMode is true. A begin
            // or end time of zero or less leaves the stored value unchanged.
            playbackController.session.setNotifyEnabled(mediaInfo.getAbTimeShift());
            // 设置直播开始时间
            if (mediaInfo.getLiveBeginTime() > 0)
                playbackController.session.setEndTime(mediaInfo.getLiveBeginTime());
            if (mediaInfo.getLiveEndTime() > 0)
                playbackController.session.setTimeDelta(mediaInfo.getLiveEndTime());
            if (mediaInfo.isNotifyCurrentLiveTime()) {
                // Offset in seconds from the buffer position to the end time, plus 10; for endTime
                // 100000 ms and bufferPosition 40000 ms this gives 60 + 10 = 70.
                playbackController.seekPosition = (int) ((playbackController.session.getEndTime() -
                        playbackController.session.getBufferPosition()) / 1000 + 10);
                // 设置当前直播时间
                playbackController.session.setSeekPosition(mediaInfo.getCurrentLiveTime() + 10
                        * 1000);
            }
            // The buffer position only moves forward: a server time at or below the stored value
            // is ignored.
            if (mediaInfo.getServerTime() > playbackController.session.getBufferPosition()) {
                playbackController.session.setBufferPosition(mediaInfo.getServerTime());
            }

        }
        // 是否可下载
        playbackController.session.setChanged(mediaInfo.isCanBeDownload());
        // 保存角标信息
        playbackController.session.setCoverConfig(mediaInfo.getCoverConfig());
        // Called after the cover config and time-shift fields are stored, and before observers get
        // the 4005 event.
        playbackController.startTimeShift();
        Bundle bundle = new Bundle();
        bundle.putInt("state", 4005);
        bundle.putSerializable("data", mediaInfo);
        // State 4005 is what WatermarkObserver uses to rebuild watermarks and what PlayerMonitor
        // logs as video info received.
        playbackController.observable.notifyChanged(bundle);
    }

    /**
     * 播放代理返回播放错误时回调
     */
    @Override
    public void onPlayError(PlayError er) {
        LeLog.d("lecplayer", "播放代理错误");
        LeLog.d("lecplayer", "-------------------------");
        Bundle bundle = new Bundle();
        bundle.putInt("state", 4003);
        String message;
        // An empty or null error text falls back to a fixed generic message, so "erMsg" is never
        // empty.
        if (!TextUtils.isEmpty(er.getErrorMs())) {
            message = er.getErrorMs();
        } else {
            message = "播放代理出错了";
        }
        // The event code is sent as a string, while the session keeps the original value.
        bundle.putString("erCode", String.valueOf(er.getEvent()));
        bundle.putString("erMsg", message);

        // The error object, code and message are stored before observers are notified, so a
        // listener reacting to 4003 can read them from the session.
        playbackController.session.setPlayError(er);
        // 记录播放错误码和错误信息
        playbackController.session.setErrorCode(er.getEvent());
        playbackController.session.setErrorMessage(message);
        playbackController.observable.notifyChanged(bundle);
    }

    @Override
    public void onPlayWarning(int warnCode, String msg) {

        LeLog.d("lecplayer", "播放代理Warning:" + warnCode + msg);
        Bundle bundle = new Bundle();
        // Warnings are only forwarded as state 4004; nothing is stored in the session.
        bundle.putInt("state", 4004);
        bundle.putInt("code", warnCode);
        bundle.putString("info", msg);
        playbackController.observable.notifyChanged(bundle);
    }

    /**
     * dispatcher 调用本方法返回要播放的广告地址
     */
    @Override
    public void playVideoAD(AdPlayInfo adPlayInfo) {
        // Both branches only log; the same 4201 event is sent whether the ad is new or resumed.
        if (playbackController.session.isInPlayback()) {
            LeLog.d("lecplayer", "playVideoAD() 恢复广告，准备广告播放");
        } else {
            LeLog.d("lecplayer", "playVideoAD() 获取到广告信息,准备播放广告 ");
        }
        Bundle bundle = new Bundle();
        bundle.putInt("state", 4201);
        bundle.putSerializable("adPlayInfo", adPlayInfo);
        playbackController.observable.notifyChanged(bundle);
    }

    /**
     * 给广告模块提供当前广告播放时间
     */
    @Override
    public int getADPlayerCurTime() {
        LeLog.d("lecplayer", "getADPlayerCurTime() 当前广告播放时间");
        // The session's ad status value is returned as the ad player's current time.
        return playbackController.session.getAdStatus();
    }

    @Override
    public void prepareVideoView(boolean isPanorama) {
        Bundle bundle = new Bundle();
        // Tells observers to prepare the video view, with "pano" carrying the panorama flag.
        bundle.putInt("state", 4103);
        bundle.putBoolean("pano", isPanorama);
        playbackController.observable.notifyChanged(bundle);
    }

}
