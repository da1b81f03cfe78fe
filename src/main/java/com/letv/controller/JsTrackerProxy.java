/*
 * Listens for player and proxy state bundles and forwards them to the JavaScript statistics layer.
 * Each bundle's "state" code selects a handler. The handler fills fields on an
 * SdkPrividerJsContext or posts events through a SendJsEventHelper, both taken from the shared
 * PlayContext. The class also acts as the context's CurrentVideoCallback and answers its queries
 * about position, buffered ratio and video size from the player. One piece of state links two
 * events: event 200 stores a start time, and first render (event 2) reports the time elapsed since
 * then.
 */
package com.letv.controller;

import android.os.Bundle;

import com.lecloud.dispatcher.worker.MediaInfo;
import com.lecloud.js.event.SdkPrividerJsContext;
import com.lecloud.js.event.SendJsEventHelper;
import com.lecloud.js.event.callback.CurrentVideoCallback;
import com.lecloud.leutils.LeLog;

import com.letv.player.api.ControllablePlayer;
import com.letv.player.observer.DefaultStateObservable;
import com.letv.player.observer.EventObservable;

import java.util.Observable;
import java.util.Observer;

/**
 * js 统计代理
 */
public class JsTrackerProxy implements CurrentVideoCallback, Observer {
    /**
     * This player is the source for every CurrentVideoCallback query.
     */
    private ControllablePlayer player;
    private PlayProxy playProxy;

    /**
     * The player's extra object is cast to PlayContext, so it must be one.
     */
    private PlayContext playerSession;
    private SendJsEventHelper jsEventHelper;
    private SdkPrividerJsContext jsContext;

    /**
     * Wall-clock milliseconds recorded at event 200 when a URL was obtained. Event 2 subtracts it
     * from the current time.
     */
    private long startTime;

    public JsTrackerProxy(ControllablePlayer player, PlayProxy playProxy) {
        this.player = player;
        this.playProxy = playProxy;
        // prepare() runs last because it reads this session.
        this.playerSession = ((PlayContext) player.getExtra());
        prepare();
    }

    /**
     * The two JS fields are set only when the session has a JS proxy. Otherwise both stay null,
     * and each handler's null check turns posting into a no-op.
     */
    private void prepare() {
        LeLog.d("JSTrackerProxy", "initJsTracker()");
        if (this.playerSession.getJsProxy() != null) {
            this.jsContext = this.playerSession.getJsProxy().getSdkPrividerJsContext();
            // Registers this object so the JS context can pull live figures from the player.
            this.jsContext.setCurrentVideoCallback(this);
            this.jsEventHelper = this.playerSession.getJsEventHelper();
        }
    }

    /**
     * The data must be a Bundle or the cast throws. Default-state bundles go only to
     * handleEventPlay. Event bundles pass through three handlers in turn, and each one ignores
     * codes it does not list.
     */
    @Override
    public void update(Observable observable, Object data) {
        Bundle bundle = (Bundle) data;
        int state = bundle.getInt("state");
        if (observable instanceof DefaultStateObservable) {
            handleEventPlay(state, bundle);
        }
        if (observable instanceof EventObservable) {
            handleMediaEvent(state, bundle);
            handleLiveIdEvent(state, bundle);
            handleRequestEvents(state, bundle);
        }
    }

    private void handleEventPlay(int state, Bundle bundle) {
        switch (state) {
            // PlayProxy.onReset notifies 4030 before each new request. The JS context is cleared
            // here and then seeded again, so values from the previous video do not carry over.
            case 4030:
                if (this.jsContext != null) {
                    LeLog.d("JSTrackerProxy", "PROXY_EVENT_REQUESTASYNC");
                    // notifyBundle stores actionId in logo and liveid in subtitle, so these become
                    // the activity id and live id.
                    String activityId = this.playProxy.getParams().getLogo();
                    this.jsContext.reset();
                    this.jsContext.setActivityId(activityId);
                    String liveid = this.playProxy.getParams().getSubtitle();
                    this.jsContext.setLiveid(liveid);
                }
                break;
        }
    }

    private void handleRequestEvents(int state, Bundle bundle) {
        switch (state) {
            case 400:
                // The error code and message come from the session, not from the bundle. The
                // numeric code is sent as a string.
                String errorCode = String.valueOf(this.playerSession.getErrorCode());
                String errorMsg = this.playerSession.getErrorMessage();
                if (this.jsEventHelper != null) {
                    LeLog.d("JSTrackerProxy", "EventPlayProxy.PROXY_REQUEST_ERROR event:" + errorCode + " ermsg:" + errorMsg);
                    // Only jsEventHelper is null-checked here, but jsContext is used as well.
                    this.jsContext.setErrorCode(errorCode);
                    this.jsContext.setErrorMsg(errorMsg);
                    this.jsEventHelper.postError(errorCode, errorMsg);
                }
                break;
            case 4005:
                LeLog.d("JSTrackerProxy", "PROXY_VIDEO_INFO_REFRESH");
                // The "data" entry must hold a MediaInfo. The title comes from the session rather
                // than from the media info.
                MediaInfo mediaInfo = (MediaInfo) bundle.getSerializable("data");
                if (this.jsContext != null) {
                    this.jsContext.setDuration(mediaInfo.getDuration());
                    this.jsContext.setUserId(mediaInfo.getUserId());
                    this.jsContext.setVid(mediaInfo.getVideoId());
                    this.jsContext.setTitle(this.playerSession.getTitle());
                    this.jsContext.setBusinessline(mediaInfo.getBusinessline());
                }
                break;
        }
    }

    private void handleLiveIdEvent(int state, Bundle bundle) {
        switch (state) {
            case 4209:
                // Overrides the live id seeded at 4030 when the current live stream changes.
                String liveId = bundle.getString("liveId");
                LeLog.d("JSTrackerProxy", "PROXY_SET_ACTION_LIVE_CURRENT_LIVE_ID liveID:" + liveId);
                if (this.jsContext != null) {
                    this.jsContext.setLiveid(liveId);
                }
                break;
        }
    }

    private void handleMediaEvent(int state, Bundle bundle) {
        switch (state) {
            case 2:
                // Reported only when playback goes through the player proxy, because the worker
                // timings come from it. For example, with startTime 10,000 and render at 12,500,
                // the fourth argument is 2500.
                if (this.jsEventHelper != null &&
                        this.playerSession.isUsePlayerProxy()) {

                    LeLog.d("JSTrackerProxy", "MEDIA_EVENT_FIRST_RENDER");
                    long requestMeiziTime = this.playProxy.getWorker().getRequestMeiziTime();
                    long adRequestUseTime = this.playProxy.getWorker().getAdRequestUseTime();
                    long requestDispacherTime = this.playProxy.getWorker().getRequestDispacherTime();
                    int adJoint = this.playProxy.getWorker().getAdJoint();
                    this.jsEventHelper.postPlayEvent(
                            requestMeiziTime,
                            requestDispacherTime,
                            adRequestUseTime,
                            (System.currentTimeMillis() - this.startTime),
                            adJoint
                    );
                }
                break;
            case 1:
                if (this.jsEventHelper != null) {
                    LeLog.d("JSTrackerProxy", "MEDIA_EVENT_PLAY_COMPLETE");
                    this.jsEventHelper.postPlayCompleteEvent();
                }
                break;
            case 5:
                LeLog.dPrint("JSTrackerProxy", "[player] MEDIA_EVENT_BUFFER_START");
                // Buffer start and end are posted only while the session reports not ready.
                if (this.jsEventHelper != null &&
                        !this.playerSession.isReady()) {

                    LeLog.d("JSTrackerProxy", "MEDIA_EVENT_BUFFER_START");
                    this.jsEventHelper.postBufferEmptyEvent();
                }
                break;
            case 6:
                LeLog.dPrint("JSTrackerProxy", "[player] MEDIA_EVENT_BUFFER_END");
                if (this.jsEventHelper != null &&
                        !this.playerSession.isReady()) {

                    LeLog.d("JSTrackerProxy", "MEDIA_EVENT_BUFFER_END");
                    this.jsEventHelper.postBufferFullEvent();
                }
                break;
            case 101:
                if (this.jsEventHelper != null) {
                    // Error code "0400" is sent with an empty message.
                    this.jsEventHelper.postError("0400", "");
                }
                break;
            case 200:
                boolean flag = bundle.getBoolean("getUrlFlag");
                // Nothing is recorded unless "getUrlFlag" is true. That includes startTime, so a
                // later first render measures from an older value.
                if (this.jsContext != null &&
                        flag) {

                    LeLog.d("JSTrackerProxy", "PLAYER_EVENT_PREPARE urlFlag:" + flag);
                    this.startTime = System.currentTimeMillis();
                    String url = bundle.getString("url");
                    this.jsContext.setUrl(url);
                    // The current definition type is turned into its display name through the
                    // session.
                    this.jsContext.setDefinition(
                            this.playerSession.getDefinitionNameByType(
                                    this.playerSession.getCurrentDefinition()));

                    this.jsContext.setSid(bundle.getString("sid"));
                }
                break;
            case 202:
                int status = bundle.getInt("status");
                // Only status 3 posts a resume event. Other start statuses are ignored.
                if (status == 3 && this.jsEventHelper != null) {
                    LeLog.d("JSTrackerProxy", "PLAYER_EVENT_START status:" + status);
                    this.jsEventHelper.postResumeEvent();
                }
                break;
            case 203:
                if (this.jsEventHelper != null) {
                    LeLog.d("JSTrackerProxy", "PLAYER_EVENT_PAUSE");
                    this.jsEventHelper.postPauseEvent();
                }
                break;
            case 201:
                if (this.jsEventHelper != null) {
                    LeLog.d("JSTrackerProxy", "PLAYER_EVENT_STOP");
                    this.jsEventHelper.postStopPlayEvent();
                }
                break;
            case 206:
                long seekTime = bundle.getLong("seekTime");
                if (this.jsEventHelper != null) {
                    LeLog.d("JSTrackerProxy", "PLAYER_EVENT_SEEK msec:" + seekTime);
                    // Milliseconds are truncated to whole seconds, so 2999 ms is sent as 2.
                    this.jsEventHelper.postSeekEvent((int) (seekTime / 1000L));
                }
                break;
            case 250:
                if (this.jsEventHelper != null) {
                    LeLog.d("JSTrackerProxy", "PLAYER_EVENT_RATE_TYPE_CHANGE");
                    // The new rate type is read under the key "250". The definition change is
                    // posted before a fresh start event.
                    int rateType = bundle.getInt(String.valueOf(250));
                    String definition = this.playerSession.getDefinitionNameByType(rateType);
                    this.jsEventHelper.postChangeDefinitionEvent(definition);
                    this.jsEventHelper.postStartEvent();
                }
                break;
        }
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 when there is no player.
        long l = 0;
        if (this.player != null) {
            LeLog.d("JSTrackerProxy", "getCurrentPosition()");
            l = this.player.getCurrentPosition();
        }
        return l;
    }

    @Override
    public float getCurrentPercent() {
        float f;
        try {
            LeLog.d("JSTrackerProxy", "jsProxy,getCurrentPercent()");
            // Any exception, including one from a null player, makes the ratio 0.
            f = this.player.getBufferedDuration() / this.player.getDuration();
        } catch (Exception e) {
            f = 0.0F;
        }

        return f;
    }

    @Override
    public int getVideoWidth() {
        // Width and height fall back to 0 when there is no player.
        int i = 0;
        if (this.player != null) {
            LeLog.d("JSTrackerProxy", "getVideoWidth()");
            i = this.player.getVideoWidth();
        }
        return i;
    }

    @Override
    public int getVideoHeight() {
        int i = 0;
        if (this.player != null) {
            LeLog.d("JSTrackerProxy", "jsProxy,getVideoHeight()");
            i = this.player.getVideoHeight();
        }
        return i;
    }
}
