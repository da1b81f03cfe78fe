/*
 * Logs every event bundle from an EventObservable by its "state" code and, for error states, posts
 * a JSON feedback report. handleEvent passes each bundle through all five logging switches, so one
 * code can match in more than one: 100 and 101 are logged as playback errors and also trigger a
 * report with the recent log, and 400 is logged and reported with the error's report body.
 * Reporting reads the PlayContext given to setPlayerInfo without a null check, so that call must
 * happen before any error state arrives.
 */
package com.letv.controller;

import android.os.Bundle;

import com.lecloud.dispatcher.feedback.LeFeedBack;
import com.lecloud.leutils.LeLog;
import com.lecloud.leutils.SerializableMap;

import com.letv.player.observer.EventObservable;

import java.io.Serializable;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 播放器log捕获类
 */
public class PlayerMonitor implements Observer {
    private final String logTag = "PlayerMonitor";
    /**
     * Set only through setPlayerInfo; the logging paths never use it, only reportToServer.
     */
    private PlayContext playerInfo;

    public PlayerMonitor() {

    }

    public void setPlayerInfo(PlayContext controller) {
        this.playerInfo = controller;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The data is cast to Bundle before the observable type is checked, so any non-Bundle
        // payload throws even from other observables.
        Bundle bundle = (Bundle) data;
        if (observable instanceof EventObservable) {
            handleEvent(bundle);
        }
    }

    private void handleEvent(Bundle bundle) {
        // A bundle without "state" yields 0, which logPlaybackEvent treats as the video size
        // event.
        int state = bundle.getInt("state");
        logAdEvent(state, bundle);
        logPlaybackEvent(state, bundle);
        logVideoInfoEvent(state, bundle);
        logLiveEvent(state, bundle);
        logPlayerStateEvent(state, bundle);
    }

    /**
     * 广告事件
     */
    private void logAdEvent(int state, Bundle bundle) {
        switch (state) {
            // AD start 开始播放广告
            case 4211:
                LeLog.dPrint(logTag, "广告开始");
                break;
            // AD end播放广告完成
            case 4212:
                LeLog.dPrint(logTag, "广告结束");
                break;
            case 4213:
                // The countdown value is stored under the state code as its key, "4213".
                int adCurrent = bundle.getInt(String.valueOf(4213));
                LeLog.dPrint(logTag, "广告倒计时:" + adCurrent);
                break;
            default:
                break;
        }
    }

    /**
     * video
     */
    private void logPlaybackEvent(int state, Bundle bundle) {
        switch (state) {
            case 0:
                int videoWidth = bundle.getInt("width");
                int videoHeight = bundle.getInt("height");
                LeLog.dPrint(logTag, "获取视频宽高:[width]:" + videoWidth + ",[height]:" + videoHeight);
                break;
            case 1:
                LeLog.dPrint(logTag, "播放到末尾了");
                break;
            case 2:
                LeLog.dPrint(logTag, "成功播放第一帧画面");
                LeLog.dPrint(logTag, "----------------------------------------------------------------------------------------");
                break;
            case 3:
                LeLog.dPrint(logTag, "播放器seek（快进或者快退）成功");
                break;
            case 5:
                LeLog.dPrint(logTag, "播放器开始缓冲");
                break;
            case 6:
                LeLog.dPrint(logTag, "播放器缓冲结束");
                break;
            case 8:
                // The buffering percentage is read from the key "8", again the state code as text.
                int percent = bundle.getInt(String.valueOf(8));
                LeLog.dPrint(logTag, "缓冲进度:" + percent + "%");
                break;
            case 100:
                LeLog.dPrint(logTag, "无法连接视频媒体服务器，no stream!");
                break;
            case 101:
                LeLog.dPrint(logTag, "播放器解码错误");
                break;

        }
    }

    /**
     * 视频信息
     */
    private void logVideoInfoEvent(int state, Bundle bundle) {
        switch (state) {
            case 400:
                LeLog.dPrint(logTag, "请求乐视云服务失败");
                break;
            case 4005:
                LeLog.dPrint(logTag, "获取到视频信息");
                break;
            case 4000:
                LeLog.dPrint(logTag, "获取到视频码率信息:");
                // The map is only printed when the value really is a SerializableMap; anything
                // else logs just the heading.
                Serializable serializable = bundle.getSerializable(String.valueOf(4000));
                if (serializable instanceof SerializableMap) {
                    Map<Integer, String> definitionMap = ((SerializableMap) serializable).getMap();
                    for (Map.Entry<Integer, String> entry : definitionMap.entrySet()) {
                        Integer key = entry.getKey();
                        String value = entry.getValue();
                        LeLog.dPrint(logTag, "获得的视频码率[ key:" + key + "],[value:" + value + "]");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 直播
     */
    private void logLiveEvent(int state, Bundle bundle) {
        switch (state) {
            case 4001:
                LeLog.dPrint(logTag, "获取到活动直播信息");
                break;
            case 4209:
                String recommendId = bundle.getString("liveId");
                LeLog.dPrint(logTag, "即将播放的活动直播id：" + recommendId);
                break;
            case 4215:
                // The time-shift start time is read as a long from the key "4215".
                long curLiveTime = bundle.getLong(String.valueOf(4215));
                LeLog.dPrint(logTag, "时移开始,传入的时移时间:" + curLiveTime);
                break;
            case 4216:
                LeLog.dPrint(logTag, "时移成功");
                break;
            case 4217:
                LeLog.dPrint(logTag, "时移失败");
                break;
            default:
                break;
        }
    }

    /**
     * 播放器状态
     */
    private void logPlayerStateEvent(int state, Bundle bundle) {
        switch (state) {
            case 200: //准备播放
                LeLog.dPrint(logTag, "播放器开始准备-> prepareAsync");
                break;
            case 201:
                LeLog.dPrint(logTag, "播放器停止->stop");
                break;
            case 202:
                LeLog.dPrint(logTag, "播放器开始->start");
                break;
            case 203:
                LeLog.dPrint(logTag, "播放器暂停->pause");
                break;
            case 204: //释放播放器
                LeLog.dPrint(logTag, "播放器释放->release");
                break;
            case 205:
                LeLog.dPrint(logTag, "播放器开始初始化->init");
                break;
            case 206:
                // This is the only branch that checks the bundle for null.
                if (bundle != null) {
                    LeLog.dPrint(logTag, "播放器seek(快进或者快退)->seek，" + "seekTime:" + bundle.getLong("seekTime") + ",duration:" + bundle.getLong("duration"));
                }
                break;
            case 250:
                String rate = bundle.getString("definationName");
                LeLog.dPrint(logTag, "开始切换码率:" + rate);
                break;
            // 播放错误
            case 100:
            case 101:
            case 102:
                // Playback errors send the recent log text, while a service request failure (400)
                // sends the error's report body instead.
                reportToServer(true);
                break;
            case 400:
                reportToServer(false);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the report with type 1 for errors; the error code and log content are added only when
     * a PlayError is stored.
     */
    private void reportToServer(boolean isSendLog) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mtype", playerInfo.getPlatform());
            jsonObject.put("type", 1);// 1表示错误信息上报
            if (playerInfo.getPlayError() != null) {
                jsonObject.put("ec", playerInfo.getPlayError().getEvent());
                // With isSendLog true up to 1024 * 800 = 819200 of the current log is attached;
                // otherwise the stored error's report body is used.
                jsonObject.put("logcontent", isSendLog ? LeLog.getCurrentLog(1024 * 800) : playerInfo.getPlayError().getReportBody());
            }
        } catch (JSONException e) {
            // A JSON failure is only printed, and the post still goes out with whatever fields
            // were added before it.
            e.printStackTrace();
        }
        // Posted through the context's JS proxy even if no PlayError was stored, in which case
        // only mtype and type are sent.
        LeFeedBack.post(playerInfo.getJsProxy(), jsonObject);
    }
}
