/*
 * Runs the request side of playback. notifyBundle turns a caller's bundle into a PlayerInfo.
 * onReset then notifies observers with 4030, destroys the previous worker, resets the session and
 * starts a dispatcher worker. The worker type (SaaS VOD, VOD, live or action live) depends on the
 * state predicates on params. Each worker reports back through one shared PlayCallback. The proxy
 * also observes player event bundles: 4215 triggers a time-shift request and 250 refreshes the
 * worker's JS uuid. A lazily created PlayTimer and TrackerObserver handle time-shift and
 * definition tracking. JS statistics are initialised separately for each mode.
 */
package com.letv.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.lecloud.dispatcher.cde.CDEHelper;
import com.lecloud.dispatcher.sass.SaasVodPlayWorker;
import com.lecloud.dispatcher.worker.ActionPlayWorker;
import com.lecloud.dispatcher.worker.BasePlayWorker;
import com.lecloud.dispatcher.worker.BaseWorkerRequestUseTime;
import com.lecloud.dispatcher.worker.DispacherCallback;
import com.lecloud.dispatcher.worker.LivePlayWorker;
import com.lecloud.dispatcher.worker.VodPlayWorker;
import com.lecloud.entity.ActionInfo;
import com.lecloud.js.event.SdkPrividerJsContext;
import com.lecloud.js.event.SendJsEventHelper;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.leutils.LeLog;

import com.letv.controller.callback.StatsCallback;
import com.letv.controller.model.PlayerInfo;
import com.letv.controller.tracking.TrackerObserver;
import com.letv.player.api.ControllablePlayer;
import com.letv.player.api.PlayerObservable;
import com.letv.player.observer.DefaultStateObservable;
import com.letv.player.observer.EventObservable;

import java.util.Observable;
import java.util.Observer;

/**
 * 播放代理类
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PlayProxy implements PlayerObservable, Observer {
    /**
     * Observers added through addObserver receive the 4030 reset notice. The time-shift timer
     * subscribes here too.
     */
    DefaultStateObservable observable = new DefaultStateObservable();

    private Context context;
    PlayContext session;

    /**
     * One callback instance is given to every worker created here, so results from any worker
     * route back to this proxy.
     */
    private DispacherCallback workerCallback = new PlayCallback(this);
    private ControllablePlayer player;
    /**
     * The current worker. Every play method replaces it without destroying the old one, so callers
     * run notifyStart first.
     */
    BaseWorkerRequestUseTime worker;

    private TrackerObserver definitionSwitcher;
    private PlayTimer timeShift;
    PlayerInfo params;
    SendJsEventHelper jsEventHelper;
    private JavaJsProxy jsProxy;
    private SdkPrividerJsContext jsContext;
    /**
     * The time-shift offset. It is negative seconds behind server time when switching definition,
     * or the caller's value in requestTimeShift.
     */
    long seekPosition;

    public PlayProxy(ControllablePlayer player, PlayContext session) {
        LeLog.d("lecplayer", "PlayProxy() 创建播放代理");
        this.player = player;
        this.session = session;
        this.context = session.getContext();
        // Starts with an empty PlayerInfo until notifyBundle supplies real parameters.
        this.params = new PlayerInfo();
        this.jsProxy = session.getJsProxy();
        this.jsEventHelper = session.getJsEventHelper();

        // 初始化JS统计接口
        if (this.jsEventHelper != null) {
            // Gives the JS statistics the CDE version once per proxy.
            this.jsEventHelper.setCDEversion(CDEHelper.newInstance(this.context).getCDEVersion());
        }

        if (this.jsProxy != null) {
            this.jsContext = this.jsProxy.getSdkPrividerJsContext();
        }
    }

    @Override
    public Object getData() {
        return this.getParams();
    }

    @Override
    public void addObserver(Observer observer) {
        this.observable.addObserver(observer);
    }

    /**
     * Destroys the current worker but keeps the reference, so getWorker still returns it until the
     * next play method replaces it.
     */
    @Override
    public void notifyStart() {
        LeLog.d("lecplayer", "播放代理 stop()");
        if (this.worker != null) {
            this.worker.destory();
        }
    }

    /**
     * Stops the timer without clearing it, so a later startTimeShift reuses the same PlayTimer.
     */
    @Override
    public void clearObservers() {
        LeLog.d("lecplayer", "播放代理 release()");
        this.observable.deleteObservers();
        if (this.timeShift != null) {
            this.timeShift.stop();
        }
    }

    /**
     * A zero start time makes later definition switches use the plain path and turns
     * startTimeShift into a no-op.
     */
    @Override
    public void onCompleted() {
        if (this.session != null) {
            this.session.setStartTime(0L);
        }
    }

    @Override
    public void notifyMessage(String definition) {
        if (null != this.worker && this.worker instanceof BasePlayWorker) {
            LeLog.d("lecplayer", "requestByDefination() 码率请求:" + definition);
            // A plain switch is used when there is no start time, no timer or no server date.
            // Otherwise the worker is treated as a LivePlayWorker and the stream is asked for at
            // the current shifted point.
            if (this.session.getStartTime() == 0L || this.timeShift == null || this.timeShift.getServerDate() == null) {
                ((BasePlayWorker) this.worker).playVideoByDefinition(definition);
            } else {
                ((LivePlayWorker) this.worker).checkState(definition);
                // For example, server time 12:00:30 and position 12:00:00 differ by 30,000 ms,
                // giving a seekPosition of -30 seconds.
                this.seekPosition = -((this.timeShift.getServerDate().getTime() - this.timeShift.getCurPosDate().getTime()) / 1000L);
                LeLog.d("lecplayer", "requestByDefination() 时移模式->切换码率:" + definition + ",seekTime:" + this.seekPosition);
                ((BasePlayWorker) this.worker).playVideoByDefinition(definition, (int) this.seekPosition);
            }
        }
    }

    public void switchMultiLive(String liveId, boolean live) {
        LeLog.d("lecplayer", "switchMultLive() 活动直播请求");
        // Destroys the old worker before params are changed and a new one is started.
        notifyStart();
        // getParams returns the shared params object, so these setters change the proxy's own
        // parameters.
        PlayerInfo info = getParams();
        info.setSubtitle(liveId);
        info.setLive(live);
        info.setMuted(this.params.isMuted());
        // Mode 4101 is the live mode in notifyBundle, so later resets go to the live path.
        info.setPlayMode(4101);
        playLive(info);
    }

    public void switchLive(String liveId) {
        ActionInfo actionInfo = this.session.getActionInfo();
        // The live id must exist in the action info. An ended live forces the live flag to true,
        // and otherwise the current flag is kept.
        if (actionInfo.getLiveInfoById(liveId).isEnd()) {
            getParams().setLive(true);
        }
        switchMultiLive(liveId, getParams().isLive());
    }

    @Override
    public void onReset() {
        LeLog.d("lecplayer", "requestAsync() 播放代理发起请求");
        // Notified first so observers such as JsTrackerProxy reset their context before the new
        // request starts.
        this.observable.notifyState(4030);
        notifyStart();
        LeLog.clearLogCate();
        this.session.reset();
        // The checks run in order and only the first match starts a worker. If none match, nothing
        // is requested.
        if (this.params.isStopped()) {
            playVod(this.params);
        } else if (this.params.isPlaying() || this.params.isPausedInMode()) {
            playLive(this.params);
        } else if (this.params.isPaused()) {
            playMultiLive(this.params);
        }
    }

    public void playVod(PlayerInfo params) {
        // A null argument falls back to the proxy's own params. The same applies in playLive and
        // playMultiLive.
        if (params == null) {
            params = this.params;
        }
        if (this.jsContext != null) {
            this.jsContext.setVodMode(true);
        }

        // SaaS sessions pass the sign with a fixed "0" argument. Plain VOD passes cover,
        // definition and format instead.
        if (this.session.isSaas()) {
            SaasVodPlayWorker sassdispatcher = new SaasVodPlayWorker(
                    this.context.getApplicationContext(), this.jsProxy);
            sassdispatcher.playVideo(params.getUrl(), params.getTitle(), "0", params.getSign());
            sassdispatcher.registerCallback(this.workerCallback);
            this.worker = sassdispatcher;
            sassdispatcher.setAD(this.session.getAd());
        } else {
            VodPlayWorker dispatcher = new VodPlayWorker(this.context.getApplicationContext(), this.jsProxy);
            dispatcher.playVideo(params.getUrl(), params.getTitle(), params.getCover(), params.getDefinition(), params.getFormat());
            dispatcher.registerCallback(this.workerCallback);
            this.worker = dispatcher;
            dispatcher.setAD(this.session.getAd());
        }
        if (this.jsEventHelper != null) {
            this.jsEventHelper.init("vod", params.getUrl(), params.getTitle(), null, null, null);
        }
    }

    /**
     * Action-live flow: playMultiLive runs an ActionPlayWorker, and this method later replaces it
     * with a LivePlayWorker.
     */
    public void playLive(PlayerInfo params) {
        LeLog.d("lecplayer", "setPlayVideoLive() 直播业务请求");
        if (params == null) {
            params = this.params;
        }
        ActionInfo actionInfo = this.session.getActionInfo();
        LivePlayWorker worker = new LivePlayWorker(
                this.context.getApplicationContext(), this.jsProxy, actionInfo);
        worker.registerCallback(this.workerCallback);

        // 播活动直播的时候会请求直播ad
        if (this.worker instanceof ActionPlayWorker) {
            int adJoint = this.worker.getAdJoint();
            worker.setRequestAdTime(this.worker.getAdRequestUseTime());
            worker.setAdJoint(adJoint);
        }
        this.worker = worker;

        worker.playVideo(params.getSubtitle(),
                params.getToken(),
                params.isLive(),
                params.isMuted());
        // Action-live sessions skip this because playMultiLive already initialised JS statistics
        // with the action id.
        if (!this.session.isActionLive() && this.jsEventHelper != null) {
            this.jsEventHelper.init("live",
                    null,
                    null,
                    params.getSubtitle(),
                    params.getToken(),
                    null);
        }
    }

    public void playMultiLive(PlayerInfo params) {
        LeLog.d("lecplayer", "setPlayVideoMultiLive() 活动直播请求参数设置");
        if (params == null) {
            params = this.params;
        }
        // The callback is passed to the constructor here instead of through registerCallback.
        ActionPlayWorker worker = new ActionPlayWorker(
                this.context.getApplicationContext(),
                this.workerCallback,
                this.jsProxy
        );
        worker.playVideoByActionId(params.getLogo());
        worker.setAD(this.session.getAd());
        this.worker = worker;

        if (this.jsEventHelper != null) {
            this.jsEventHelper.init("live", null, null, null, null, params.getLogo());
        }
    }

    public PlayerInfo getParams() {
        return this.params;
    }

    @Override
    public void notifyBundle(Bundle bundle) {
        LeLog.d("lecplayer", "setParameter() 设置播放代理请求参数");
        // A playMode of 0 leaves params untouched. Any other value builds a fresh PlayerInfo with
        // that play state.
        int i = bundle.getInt("playMode");
        if (i != 0) {
            PlayerInfo previous = params;
            params = new PlayerInfo();
            params.setPlayState(i);
            switch (i) {
                case 4100: // 点播
                    String paramUrl = bundle.getString("uuid");
                    String paramTitle = bundle.getString("vuid");

                    // 通知点播状态
                    if (previous.getTitle() != null &&
                            !previous.getTitle().isEmpty()) {

                        if (!previous.getTitle().equals(paramTitle)) {
                            session.setNotifyEnabled(true);
                        } else {
                            session.setNotifyEnabled(false);
                        }
                    }

                    // Runs after the title check, so an ad that was already playing turns
                    // notifications off again.
                    checkResumeAd();

                    params.setUrl(paramUrl);
                    params.setTitle(paramTitle);
                    params.setCover(bundle.getString("userkey"));
                    params.setDefinition(bundle.getString("checkCode"));
                    params.setFormat(bundle.getString("playname"));
                    params.setSign(bundle.getString("serviceNumber"));
                    break;
                case 4102:
                    checkResumeAd();

                    params.setLogo(bundle.getString("actionId"));
                    break;
                case 4101:
                    params.setSubtitle(bundle.getString("liveid"));
                    params.setToken(bundle.getString("streamid"));
                    break;
            }
            // Applies to every mode: "usehls" sets the live flag and "isletv" sets the muted flag.
            params.setLive(bundle.getBoolean("usehls"));
            params.setMuted(bundle.getBoolean("isletv"));
        }
    }

    public BaseWorkerRequestUseTime getWorker() {
        return this.worker;
    }

    @Override
    public void removeObserver(Observer observer) {
        LeLog.d("lecplayer", "removeCallback()");
        this.observable.deleteObserver(observer);
    }

    private void checkResumeAd() {
        // An ad in playback keeps notifications off so the ad can resume.
        if (this.session.isInPlayback()) {
            LeLog.d("lecplayer", "checkResumeAd() 之前广告处于播放状态，准备恢复");
            this.session.setNotifyEnabled(false);
        }
    }

    final void startTimeShift() {
        // Time-shift starts only through the player proxy, outside the stopped state, and with a
        // non-zero session start time.
        if (this.session.isUsePlayerProxy() &&
                !getParams().isStopped() &&
                session.getStartTime() != 0L) {

            LeLog.d("lecplayer", "startTimeShirt() 时移模式开启");
            // The timer is built once from the session end time and buffer position, then
            // subscribed to the player's own observable.
            if (timeShift == null) {
                timeShift = new PlayTimer(
                        session.getEndTime(),
                        session.getBufferPosition(),
                        session
                );

                if (player != null) {
                    if (player instanceof StatsCallback) {
                        setStatsListener((StatsCallback) player);
                    }
                    player.getObservable().addObserver(timeShift);
                }
            }
            // java.util.Observable ignores duplicate observers, so repeated calls only restart the
            // timer.
            observable.addObserver(timeShift);
            timeShift.start();
        }
    }

    public void setStatsListener(StatsCallback listener) {
        // Needs timeShift to exist already, which startTimeShift ensures before calling this.
        this.timeShift.setListener(listener);
    }

    @Override
    public void update(Observable source, Object data) {
        Bundle bundle = (Bundle) data;
        // Only event bundles are handled. Other sources are ignored.
        if (source instanceof EventObservable) {
            handleState(bundle);
        }
    }

    public void requestTimeShift(long time) {
        LeLog.d("lecplayer", "requestTimeShirtAsync() 发送时移请求,时移时间:" + time);
        LeLog.dPrint("lecplayer", "发送时移请求,时移时间:" + time);

        // Stored before the worker restarts, for use by the time-shift request.
        this.seekPosition = time;
        notifyStart();
        // Only the paused-in-mode and playing states issue a new request. In any other state the
        // worker is destroyed and nothing replaces it.
        if (this.params.isPausedInMode()) {
            switchMultiLive(this.params.getSubtitle(), true);
        } else if (this.params.isPlaying()) {
            this.params.setLive(true);
            playLive(this.params);
        }
    }

    private void handleState(Bundle state) {
        switch (state.getInt("state")) {
            case 4215:
                // The requested time is a long stored under the key "4215".
                long l = state.getLong(String.valueOf(4215));
                requestTimeShift(l);
                break;
            case 250:
                // Refreshes the JS uuid after a rate-type change. Only BasePlayWorker instances
                // support this.
                if (null != worker && worker instanceof BasePlayWorker) {
                    ((BasePlayWorker) worker).refreshJsUUid();
                }
                break;
        }
    }

    static void notifyMessage(PlayProxy proxy, String streamId) {
        // Static entry point that forwards to switchDefinition.
        proxy.switchDefinition(streamId);
    }

    void switchDefinition(String streamId) {
        // Created once. It subscribes to the controller's observable only when the player is a
        // PlayerController.
        if (this.definitionSwitcher == null) {
            this.definitionSwitcher = new TrackerObserver(
                    this.session.getContext(), this.player);
            if (this.player instanceof PlayerController) {
                ((PlayerController) this.player).getObservable().addObserver(this.definitionSwitcher);
            }
        }
        this.definitionSwitcher.beginVideo(streamId);
    }
}
