/*
 * Wraps a LecPlayerWrapper behind the ControllablePlayer interface and routes events between it, a
 * play proxy that resolves streams, an ad sub-player, watermark and JS tracker observers, and the
 * outside listener. setExtra must supply the PlayContext first. In proxy mode, setParams (without
 * player_param 1) then builds the proxy and helpers and hands the params to the proxy. The proxy
 * reports back through update(): state 4002 carries the stream URL, which playByUrl sets as the
 * data source, seeks to the saved position and prepares. Events leave through dispatchState, which
 * calls the listener and then the EventObservable's observers.
 */
package com.letv.controller;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.LiveInfo;
import com.lecloud.entity.event.PlayError;
import com.lecloud.leutils.LeLog;
import com.lecloud.test.usetime.UseTimeResult;
import com.letv.controller.callback.PlayerCallback;
import com.letv.controller.callback.StatsCallback;
import com.letv.controller.model.PlayerInfo;
import com.letv.controller.tracking.TrackerObserver;
import com.letv.player.api.ControllablePlayer;
import com.letv.player.api.Player;
import com.letv.player.api.PlayerEventListener;
import com.letv.player.api.PlayerObservable;
import com.letv.player.command.PlayerCommands;
import com.letv.player.lecplayer.LecPlayerWrapper;
import com.letv.player.observer.DefaultStateObservable;
import com.letv.player.observer.EventObservable;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

@TargetApi(9)
public class PlayerController implements ControllablePlayer, StatsCallback, Observer {

    /**
     * releaseInternal sets this to null, which is why most public methods check it; create,
     * stopInternal and playByUrl do not, so they must run before release.
     */
    Player player;

    PlayContext playContext;

    /**
     * The PlayerMonitor is added in the constructor; the watermark helper, play proxy and JS
     * tracker are added later by setParams, and releaseInternal removes them all.
     */
    private EventObservable stateObservable = new EventObservable();     // 向外发送事件

    private PlayerMonitor stateObserver = null;                // 接收内部播放器事件

    /**
     * Null until setParams runs in proxy mode; prepare, a negative seekTo and saveLastPosition use
     * it without a null check, so in proxy mode setParams must come first.
     */
    PlayerObservable<PlayerInfo> playProxy;                    // 播放调度

    private TrackerObserver statsReporter;                  // 统计

    PlayerEventListener eventListener;

    Handler handler = new PlayerHandler(this);

    private JsTrackerProxy eventObserver;

    Player subPlayer;                    // 广告播放器

    private WatermarkObserver liveHelper;

    /**
     * The last URL given directly or received in state 4002; playByDefinitionInternal replays it
     * when the proxy is off.
     */
    private String dataUrl;

    /**
     * This listener, not the caller's, is installed on the player; the caller's listener is kept
     * in eventListener and reached through dispatchState.
     */
    PlayerEventListener innerListener = new PlayStateListener(this);

    private PlayerCallback proxyCallback = new AdCallback(this);

    /**
     * playContext is still null here, so setExtra must be called before any method that reads it.
     */
    public PlayerController() {
        player = new LecPlayerWrapper();
        stateObserver = new PlayerMonitor();
        stateObservable.addObserver(stateObserver);
        LeLog.dPrint("lecplayer",
                "===================================================================================================:S");
        LeLog.dPrint("lecplayer", "开始创建播放器");
    }

    @Override
    public void setListener(PlayerEventListener listener) {
        eventListener = listener;
        if (player != null) {
            player.setListener(innerListener);
        }
    }

    /**
     * In proxy mode the proxy is reset and drives loading itself. Otherwise state 252 goes to the
     * listener and observers, the player prepares, and 200 goes only to observers. The return
     * value is always 0.
     */
    @Override
    public int prepare() {
        LeLog.i("lecplayer", "prepareAsync()");
        UseTimeResult.clear();
        UseTimeResult.startByTag("开始到第一帧总耗时");
        if (playContext.isUsePlayerProxy()) {
            playProxy.onReset();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("state", 252);
            dispatchState(252, bundle);

            player.prepare();
            stateObservable.notifyState(200);
        }
        return 0;
    }

    /**
     * The surface is recorded in the context only when a player exists.
     */
    @Override
    public void setSurface(Surface surface) {
        LeLog.i("lecplayer", "setDisplay()");
        if (player != null) {
            player.setSurface(surface);
            playContext.setSurface(surface);
        }
    }

    /**
     * The proxy's observers are cleared first, so events it raises during teardown reach neither
     * this controller nor its helpers.
     */
    @Override
    public void release() {
        LeLog.i("lecplayer", "release()");
        if (playProxy != null) {
            playProxy.clearObservers();
        }
        if (playProxy != null) {
            playProxy.notifyStart();
        }

        releaseInternal();

        LeLog.dPrint("lecplayer",
                "===================================================================================================:End");
    }

    /**
     * 204 is sent before deleteObservers so that observers still receive it; afterwards player is
     * null and the getters return 0 or false.
     */
    private void releaseInternal() {
        LeLog.i("lecplayer", "releaseInternal()");
        stateObservable.notifyState(204);
        if (stateObservable != null) {
            stateObservable.deleteObservers();
        }

        if (playProxy != null) {
            playProxy.clearObservers();
        }

        if (statsReporter != null) {
            statsReporter.release();
        }

        if (subPlayer != null) {
            subPlayer.release();
        }

        if (player != null) {
            player.release();
        }
        player = null;
    }

    /**
     * saveLastPosition reads the player's current position, so it must run before stopInternal
     * stops the player.
     */
    @Override
    public void stop() {
        if (subPlayer != null) {
            subPlayer.stop();
        }
        if (player != null) {
            saveLastPosition();
            stopInternal();

            stateObservable.notifyState(201);
        }
    }

    @Override
    public void start() {
        if (subPlayer != null) {
            subPlayer.start();
        }
        if (player != null) {
            LeLog.d("lecplayer", "开始播放-------");

            // The status is read before start() so the 202 bundle carries the state the player was
            // in before starting.
            int status = getStatus();
            LeLog.i("lecplayer", "start()");
            player.start();

            Bundle bundle = new Bundle();
            bundle.putInt("state", 202);
            bundle.putInt("status", status);
            stateObservable.notifyChanged(bundle);
        }
    }

    @Override
    public void pause() {
        if (subPlayer != null) {
            subPlayer.pause();
        }
        if (player != null) {
            LeLog.i("lecplayer", "pause()");
            player.pause();
            stateObservable.notifyState(203);
        }
    }

    @Override
    public int getVideoWidth() {
        return player == null ? 0 : player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player == null ? 0 : player.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return player != null ? player.isPlaying() : false;
    }

    @Override
    public void seekTo(long msec) {
        LeLog.d("lecplayer", "seekTo msec:" + msec);
        // A non-negative time seeks, reports 206 with the target time and the duration, and marks
        // the context ready.
        if (msec >= 0) {
            if (player != null) {
                player.seekTo(msec);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("state", 206);
            bundle.putLong("seekTime", msec);
            bundle.putLong("duration", player != null ?
                    player.getDuration() : 0);

            stateObservable.notifyChanged(bundle);
            playContext.setReady(true);
        } else if (msec < 0) {
            playProxy.removeObserver(this);
            saveLastPosition();
            stopInternal();

            Bundle bundle = new Bundle();
            bundle.putInt("state", 4215);
            bundle.putLong(String.valueOf(4215), msec);
            dispatchState(4215, bundle);
        }
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public long getBufferedDuration() {
        // The buffered amount is added to the current position, so the result is a position, not a
        // length: 10000 ms played plus 5000 ms buffered gives 15000.
        return player == null ? 0 : player.getBufferedDuration() + getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public void reset() {
        if (player != null) {
            player.reset();
        }
    }

    @Override
    public void setDataSource(String uri) {
        // A null URI is ignored. Parsing only checks the syntax: a malformed string is logged and
        // dropped. In proxy mode the URL is also dropped, because the proxy supplies stream URLs
        // through state 4002.
        if (uri != null) {
            try {
                URI uri2 = new URI(uri);
                if (playContext == null)
                    return;
                if (playContext.isUsePlayerProxy())
                    return;
                if (!playContext.isUsePlayerProxy()) {
                    player.setDataSource(uri2.toString());

                    dataUrl = uri;
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void create() {
        LeLog.i("lecplayer", "init()");
        // Requires a live player and a context; 205 goes only to observers.
        player.create();
        PlayerCommands.sendDeprecatedCommand(this, playContext.getPlayerType());
        stateObservable.notifyState(205);
    }

    @Override
    public String getName() {
        String name = "core_1";
        if (player != null && player.getName().equals("lecplayer")) {
            // the reported core name is core_1 in every case
        }
        return name;
    }

    @Override
    public void setParams(String name, Bundle params) {
        if (player != null) {
            // The public core name "core_1" is mapped back to "lecplayer" before the params reach
            // the wrapper.
            name = name != null && name.equals("core_1") ? "lecplayer" : name;
            // player_param == 1 sends the params to the player; any other value, or null params,
            // starts the proxy path. When the proxy is off, that path does nothing.
            if (params != null && params.getInt("player_param") == 1) {
                LeLog.i("lecplayer", "setParameter player params set");
                player.setParams(name, params);
            } else {
                if (playContext.isUsePlayerProxy()) {
                    // The proxy must exist before registerSubPlayer and initPlayProxyListener,
                    // since both add observers to it.
                    initLiveHelper();
                    startPlayProxy(params);
                    registerSubPlayer();
                    initPlayProxyListener();
                }
            }

        }
    }

    private void startPlayProxy(Bundle params) {
        // The proxy is created once and reused (onCompleted resets it), so its observers are never registered
        // twice.
        if (playProxy == null) {
            LeLog.d("lecplayer", "new PlayProxy");
            playProxy = new PlayProxy(this, playContext);
            playProxy.addObserver(this);
            if (playProxy instanceof Observer) {
                stateObservable.addObserver((Observer) playProxy);
            }
        } else {
            playProxy.onCompleted();
        }

        // Every call, first or repeated, ends by handing the params to the proxy.
        playProxy.notifyBundle(params);
    }

    /**
     * Created at most once, and only when the context's visible flag is set; it then listens to
     * controller state events.
     */
    private void initLiveHelper() {
        if (liveHelper == null) {
            if (playContext.isVisible()) {
                liveHelper = new WatermarkObserver(playContext);
                if (liveHelper instanceof Observer) {
                    stateObservable.addObserver(liveHelper);
                }
            }
        }
    }


    /**
     * The first call builds the ad player and subscribes it to the proxy. Later calls reset it and
     * turn notifications back on, which the ad path may have switched off.
     */
    private void registerSubPlayer() {
        if (subPlayer == null) {
            LeLog.d("lecplayer", "registerSubPlayer()");
            subPlayer = new AdPlayer(playContext, proxyCallback);
            if (subPlayer instanceof Observer) {
                playProxy.addObserver((Observer) subPlayer);
            }
        } else {
            subPlayer.reset();
            playContext.setNotifyEnabled(true);
        }
    }

    /**
     * Registers the JS tracker on both the state observable and the play proxy.
     */
    private void initPlayProxyListener() {
        // Guarded so that the tracker is created and subscribed only once.
        if (eventObserver == null) {
            eventObserver = new JsTrackerProxy(this, (PlayProxy) playProxy);
            stateObservable.addObserver(eventObserver);
            playProxy.addObserver(eventObserver);
        }
    }

    @Override
    public int getStatus() {
        return player != null ? player.getStatus() : 0;
    }

    @Override
    public void setMode(int modelType) {
        LeLog.d("lecplayer", "playedByDefination() type:" + modelType);
        Bundle bundle = new Bundle();
        bundle.putInt("state", 250);
        bundle.putInt(String.valueOf(250), modelType);
        // The bundle carries both the requested level and the matching id, which is null if no
        // definition has that level.
        bundle.putString("definationName", playContext.getDefinitionNameByType(modelType));
        dispatchState(250, bundle);

        playByDefinitionInternal(modelType);
    }

    /**
     * The level is stored before stopping so that the proxy or the replay picks up the new choice.
     * Playback is stopped only when the status is not 0. The proxy receives the definition id;
     * without the proxy the last URL is replayed, and playByUrl seeks to the stored last position.
     */
    private void playByDefinitionInternal(int modelType) {
        playContext.setCurrentDefinition(modelType);
        LeLog.d("lecplayer", "playedByDefinationInternal() playstatus:" + getStatus());
        if (getStatus() != 0) {
            saveLastPosition();
            stopInternal();
        }

        if (playContext.isUsePlayerProxy()) {
            LeLog.d("lecplayer", "playedByDefinationInternal() isUsePlayerProxy=true");
            String definationName = playContext.getDefinitionNameByType(modelType);
            playProxy.notifyMessage(definationName);
        } else {
            LeLog.d("lecplayer", "playedByDefinationInternal==no proxy");
            playByUrl(dataUrl);
        }
    }

    /**
     * Does nothing without the proxy. In proxy mode it stores the current position when the proxy
     * data is resumable, else 0, so a non-resumable stream restarts from the beginning.
     */
    private void saveLastPosition() {
        if (playContext.isUsePlayerProxy()) {
            PlayerInfo pinfo = playProxy.getData();
            if (player != null && pinfo.isResumable()) {
                long lastPostion = getLastPosition();
                LeLog.d("lecplayer", "saveLastPositionInternal() lastposition:" + lastPostion);
                playContext.setLastPosition(lastPostion);
            } else {
                playContext.setLastPosition(0);
            }
        }
    }

    private void stopInternal() {
        LeLog.i("lecplayer", "stopInternal() player state:" + getStatus());
        player.stop();
        LeLog.d("lecplayer", "stop exe");
        PlayerCommands.sendDeprecatedCommand(this, playContext.getPlayerType());
    }


    /**
     * The seek is issued before prepare so that playback opens at the saved position; a null or
     * empty URL is ignored.
     */
    private void playByUrl(String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        LeLog.i("lecplayer", "playedByUrl()");

        player.setDataSource(url);

        long lastPosition = playContext.getLastPosition();
        LeLog.d("lecplayer", "playedByUrl() before Prepared lastpostion:" + lastPosition
                + ",status:" + getStatus());
        if (lastPosition > 0) {
            player.seekTo(lastPosition);
        }
        PlayerCommands.sendParam(player, 1);
        player.prepare();
    }

    /**
     * For the lecplayer core, status 5 counts as live here (see isLiveStream), and the position is
     * reported as 0 so live playback is not resumed at an offset.
     */
    private long getLastPosition() {
        long lastPostion = player.getCurrentPosition();
        if (player.getName().equals("lecplayer") && isLiveStream()) {
            lastPostion = 0;
        }
        LeLog.d("lecplayer", "getLastPosition() lastPostion:" + lastPostion);
        return lastPostion;
    }

    @Override
    @Deprecated
    public EventObservable getObservable() {
        return stateObservable;
    }

    /**
     * True only when proxy mode is on and the proxy is a PlayProxy whose worker is present.
     */
    final boolean isUsingPlayProxy() {
        return playContext.isUsePlayerProxy() && playProxy instanceof PlayProxy
                && ((PlayProxy) playProxy).getWorker() != null;
    }

    /**
     * Player messages 3, 4, 100 and 101 clear the ready flag that seekTo sets.
     */
    void handlePlayerState(Message msg) {
        Bundle bundle = null;
        if (msg.obj != null && msg.obj instanceof Bundle) {
            bundle = (Bundle) msg.obj;
        }
        int what = msg.what;
        LeLog.d("lecplayer", "handlePlayerState() msg:" + what);
        switch (what) {
            case 3:
            case 100:
                if (playContext != null && playContext.isReady()) {
                    playContext.setReady(false);
                }
                break;
            case 4:
                LeLog.dPrint("lecplayer", "播放器准备完成");
                if (playContext != null && playContext.isReady()) {
                    playContext.setReady(false);
                }
                break;
            case 101:
                if (playContext != null && playContext.isReady()) {
                    playContext.setReady(false);
                }
                break;
            default:
        }

        // Errors are mapped as 101 to 601, 100 to 100 and 102 to 603, and stored both as a
        // PlayError and as code and message; the original message is dispatched in every case.
        if (what == 101 || what == 100 || what == 102) {
            int code = what == 101 ? 601
                    : (what == 100 ? 100 : 603);
            playContext.setPlayError(new PlayError(code, "播放器内部错误"));
            playContext.setErrorCode(code);
            playContext.setErrorMessage("播放器内部错误");
        }
        dispatchState(what, bundle);
    }

    @Override
    public Object getExtra() {
        return playContext;
    }

    @Override
    public void setExtra(Object extra) {
        LeLog.i("lecplayer", "setPlayContext() " + extra);
        playContext = (PlayContext) extra;
        stateObserver.setPlayerInfo(playContext);
    }

    /**
     * The listener is called before the observers. A bundle without a "state" int throws, so every
     * caller puts the state into the bundle before dispatching; a null bundle becomes a plain
     * state notification.
     */
    final void dispatchState(int state, Bundle bundle) {
        if (eventListener != null) {
            eventListener.onEvent(state, bundle);
        }
        if (bundle != null) {
            if (bundle.getInt("state", -1) == -1) {
                throw new RuntimeException("debug for state:" + state);
            }
            stateObservable.notifyChanged(bundle);
        } else {
            stateObservable.notifyState(state);
        }
    }

    /**
     * Only events from a DefaultStateObservable are handled, and their data is cast to Bundle.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof DefaultStateObservable) {
            Bundle bundle = (Bundle) data;
            handlePlayProxyEvent(bundle);
        }
    }

    private void handlePlayProxyEvent(Bundle bundle) {
        int state = bundle.getInt("state");
        switch (state) {
            // Stores the action info and dispatches it; if a sid is already set, it switches to
            // that live stream at once.
            case 4001:
                ActionInfo info = (ActionInfo) bundle.getSerializable("data");
                playContext.setActionInfo(info);
                dispatchState(4001, bundle);
                String sid = playContext.getSid();
                if (!TextUtils.isEmpty(sid)) {
                    switchMultLive(sid);
                }
                break;

            // The stream URL is played straight away; the same bundle is then relabelled 200 with
            // getUrlFlag and sent only to observers, not to the listener.
            case 4002:
                dataUrl = bundle.getString("url");
                if (dataUrl != null && !dataUrl.isEmpty()) {
                    LeLog.i("lecplayer", "handlePlayProxyEvent4002");
                    playContext.setSpecialUrl(dataUrl);
                    UseTimeResult.startByTag("CDN耗时");
                    playByUrl(dataUrl);
                    playContext.setStreamUrl(bundle.getString("sid"));
                    bundle.putInt("state", 200);
                    bundle.putBoolean("getUrlFlag", true);
                    stateObservable.notifyChanged(bundle);
                }
                break;

            // A load failure first tries the next live stream; only when none is left does 400 go
            // out with the stored error code and message.
            case 4003:
                LeLog.d("lecplayer", "handlePlayProxyEvent() 4003");
                if (retrySwitchMultLive()) {
                    // 重试
                } else {
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("state", 400);
                    bundle2.putInt("errorCode", playContext.getErrorCode());
                    bundle2.putString("errorMsg", playContext.getErrorMessage());
                    dispatchState(400, bundle2);
                }
                break;

            case 4004:
                bundle.putInt("state", 401);
                dispatchState(401, bundle);
                break;

            case 4005:
                dispatchState(state, bundle);
                break;

            // After dispatching, the current definition is replayed through the normal definition
            // switch.
            case 4000:
                dispatchState(4000, bundle);
                playByDefinitionInternal(playContext.getCurrentDefinition());
                break;

            case 4030:
                stateObservable.notifyState(state);
                break;
            case 4103:
                bundle.putInt("state", 252);
                dispatchState(252, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * Finds the current subtitle among the action's live entries and moves to the next one.
     * Example: with three entries and the subtitle at index 1, it switches to index 2; at index 2,
     * or if the subtitle is not found, it returns false.
     */
    public boolean retrySwitchMultLive() {
        LeLog.d("lecplayer", "retrySwitchMultLive()");
        ActionInfo pinfo = playContext.getActionInfo();
        if (pinfo != null) {
            String subtitle = playProxy.getData().getSubtitle();
            int index = pinfo.IndexOfLiveInfo(subtitle);
            if (index != -1 && pinfo.getLiveNum() > (index + 1)) {
                LiveInfo liveInfo = pinfo.getLiveInfo(index + 1);
                if (liveInfo != null) {
                    switchMultLive(liveInfo.getLiveId());
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Stops the current stream and switches the play proxy to the given live id.
     *
     * @param sid
     */
    public void switchMultLive(String sid) {
        LeLog.d("lecplayer", "switchMultLive()");
        stopInternal();
        playContext.setSid(sid);
        ((PlayProxy) playProxy).switchLive(sid);

        // 4209 is dispatched only after the proxy has been told to switch, and carries the new
        // live id.
        Bundle bundle = new Bundle();
        bundle.putInt("state", 4209);
        bundle.putString("liveId", sid);
        dispatchState(4209, bundle);
    }

    /**
     * Status 5 is treated as a live stream; without a player the result is false.
     */
    public boolean isLiveStream() {
        return player != null && player.getStatus() == 5;
    }

    /**
     * Time-shift times from the stats callback are forwarded as 4214, with endTime taken from the
     * context's time delta.
     */
    @Override
    public void onTimes(Date beginTime, Date servertime, Date showTime) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", 4214);
        bundle.putSerializable("currentTimeShirt", showTime);
        bundle.putSerializable("beginTime", beginTime);
        bundle.putSerializable("serverTime", servertime);
        bundle.putLong("endTime", playContext.getTimeDelta());

        dispatchState(4214, bundle);
    }

    @Override
    public void onVideoId(String videoId) {
        LeLog.d("lecplayer", "onGetTimeShirtUrl()");
        // Replaces the player's listener with a VideoStateListener before the id is played as a
        // URL, so innerListener no longer gets player events.
        player.setListener(new VideoStateListener(this));
        playByUrl(videoId);
    }

    /**
     * Events from the stats callback are forwarded unchanged.
     */
    @Override
    public void onEvent(int state, Bundle bundle) {
        LeLog.d("lecplayer", "onGetTimeShirtError()");
        dispatchState(state, bundle);
    }

    /**
     * Counterpart of the removeObserver in a negative seekTo: it subscribes this controller to
     * proxy events again.
     */
    final void resumeToPlayProxyCallback() {
        LeLog.d("lecplayer", "resumeToPlayProxyCallback()");
        if (playContext.isUsePlayerProxy() && playProxy != null) {
            playProxy.addObserver(this);
        }
    }

}
