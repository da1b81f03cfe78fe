/*
 * Holds the mutable state of one playback session, which the controller in this package reads and
 * writes: the surface, the position to resume from, the list of definitions and the current level,
 * error fields, time-shift bounds, ad and action data, and the JS bridge objects. The constructor
 * builds the JS proxy and event helper straight away, so getJsProxy returns an object until
 * release() destroys it. setDefinitions stores the list and keeps the current level if the list
 * still contains it; otherwise it picks a level by id or falls back to the first entry. Many
 * setters are package-private, so only this package changes that state.
 */
package com.letv.controller;

import android.content.Context;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.lecloud.ad.AdPlayInfo;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.CoverConfig;
import com.lecloud.entity.event.PlayError;
import com.lecloud.js.event.SdkPrividerJsContext;
import com.lecloud.js.event.SendJsEventHelper;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.leutils.LeLog;
import com.letv.controller.model.PlayDefinition;
import com.letv.player.command.PlayerCommands;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayContext {
    private Surface surface;                // 渲染
    private long lastPosition = 0;          // 最后播放位置
    private boolean autoStart = true;       // 自动播放
    private boolean prepared = false;       // 准备完成
    private boolean supportGesture = true;
    private boolean useProxy = true;        // 启动proxy
    /**
     * -1 means no level has been chosen yet; containsDefinition compares this value against list
     * levels, so -1 only counts as present if some entry has level -1.
     */
    private int currentDefinition = -1;     // 清晰度
    private ArrayList<PlayDefinition> definitions;
    private ActionInfo actionInfo;
    private int adStatus = 0;               // 广告状态

    private Context context;                // 播放器宿主
    /**
     * Held weakly so this context does not keep the view hierarchy alive; getContainer returns
     * null once the ViewGroup is collected.
     */
    private WeakReference<ViewGroup> containerRef;   // 播放器容器
    private String bgColor = "#60000000";

    private String textColor = "#ffffff";
    private int textSize = 11;
    /**
     * Two values, both 32 by default.
     */
    private int[] padding = new int[]{32, 32};
    private float fontSize = 14.0f;
    private boolean showCover = true;
    /**
     * Starts at -1 with a null message, but reset() sets 0 and an empty string, so after a reset
     * the "no error" values differ from the initial ones.
     */
    private int errorCode = -1;
    private String errorMessage = null;
    private boolean notifyEnabled = true;   // 状态通知控制
    private boolean changed = false;

    private boolean hasSubtitle = true;
    private String definitionName;
    private int playerType = PlayerCommands.MODE_OFF;
    private boolean inPlayback = false;
    private long timeOffset = 0;
    private boolean ready = false;
    private boolean fullScreen = false;

    private String platform = "cloud";

    private String sid;
    private String specialUrl;
    private CoverConfig coverConfig;
    private JavaJsProxy jsProxy;
    private SendJsEventHelper jsEventHelper;
    private long seekPosition;
    private long totalTime;
    private long bufferPosition;

    private long timeShiftBegin;
    private long timeShiftEnd;
    private boolean visible = true;//标识是否用水印
    private String streamUrl;
    private AdPlayInfo adInfo;
    private int retryCount;
    private PlayError playError;
    private View playerView;

    /**
     * The context is stored before initJsContext runs, because the JS context, proxy and helper
     * are all built from it.
     */
    public PlayContext(Context context) {
        this.context = context;
        initJsContext();
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public long getLastPosition() {
        LeLog.d("PlayContext", "getLastPosition()");
        return lastPosition;
    }

    public void setLastPosition(long lastPosition) {
        LeLog.d("PlayContext", "setLastPosition() lastPostion:" + lastPosition);
        this.lastPosition = lastPosition;
    }

    public String getDefinitionName() {
        return definitionName;
    }

    void setDefinitionName(String definitionName) {
        this.definitionName = definitionName;
    }

    public boolean isUsePlayerProxy() {
        return useProxy;
    }

    public void setUsePlayerProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Needs setContainer or setPlayerView to have run first; before that containerRef is null and
     * this call throws NullPointerException.
     */
    public ViewGroup getContainer() {
        return containerRef.get();
    }

    public void setContainer(ViewGroup container) {
        this.containerRef = new WeakReference<>(container);
    }

    /**
     * Returns null when no list has been set. It walks the list from last to first, so the map's
     * iteration order is the reverse of the list: for [{level 1,"A"},{level 2,"B"}] it yields 2->B
     * then 1->A. With duplicate levels the earlier list entry wins, because it is put last.
     */
    public Map<Integer, String> getDefinitionMap() {
        Map<Integer, String> map = null;
        if (definitions != null) {
            map = new LinkedHashMap<Integer, String>();
            for (int i = definitions.size() - 1; i >= 0; i--) {
                PlayDefinition d = definitions.get(i);
                map.put(d.level, d.name);
            }
        }
        return map;
    }

    /**
     * The list is stored even when null; chooseDefinition then leaves the current level untouched.
     */
    public void setDefinitions(ArrayList<PlayDefinition> list, String def) {
        this.definitions = list;
        chooseDefinition(list, def);
    }

    /**
     * Picks the level matching the given definition id, or the first one in the list.
     *
     * @param list
     * @param def
     */
    private void chooseDefinition(ArrayList<PlayDefinition> list, String def) {
        // An existing level that is still in the new list is kept, so that a refreshed list does
        // not reset the user's choice. A non-null empty list gets past this check and reaches
        // list.get(0), which throws, so callers must pass at least one entry.
        if (list == null || containsDefinition(list)) {
            return;
        }

        boolean found = false;
        // Example: list [{id "a", level 2}, {id "b", level 3}]; def "b" gives level 3, def "x"
        // gives level 2 (first entry), and a null or empty def also gives level 2.
        if (def != null && def.length() > 0) {
            int level = -1;
            for (PlayDefinition d : list) {
                if (def.equals(d.id)) {
                    level = d.level;
                    found = true;
                    break;
                }
            }
            setCurrentDefinition(found ? level : list.get(0).level);
        } else {
            setCurrentDefinition(list.get(0).level);
        }
    }

    /**
     * Linear scan that stops at the first entry whose level equals currentDefinition.
     */
    private boolean containsDefinition(ArrayList<PlayDefinition> list) {
        boolean ret = false;
        for (PlayDefinition d : list) {
            if (currentDefinition == d.level) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Returns the id of the definition with the given level.
     *
     * @param key
     * @return
     */
    public String getDefinitionNameByType(int key) {
        // Returns the first match in list order; it returns null when no list is set or no entry
        // has that level.
        if (definitions != null) {
            for (int i = 0; i < definitions.size(); i++) {
                PlayDefinition d = definitions.get(i);
                if (d.level == key) {
                    return d.id;
                }
            }
        }
        return null;
    }

    public ActionInfo getActionInfo() {
        return actionInfo;
    }

    void setActionInfo(ActionInfo actionInfo) {
        this.actionInfo = actionInfo;
    }

    public int getCurrentDefinition() {
        return currentDefinition;
    }

    public void setCurrentDefinition(int currentDefinition) {
        this.currentDefinition = currentDefinition;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public int[] getPadding() {
        return padding;
    }

    public float getFontSize() {
        return fontSize;
    }

    public int getErrorCode() {
        return errorCode;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    void setNotifyEnabled(boolean enabled) {
        this.notifyEnabled = enabled;
    }

    void setChanged(boolean changed) {
        this.changed = changed;
    }

    public int getPlayerType() {
        return playerType;
    }

    long getStartTime() {
        return timeShiftBegin;
    }

    void setStartTime(long startTime) {
        this.timeShiftBegin = startTime;
    }

    public long getEndTime() {
        return timeShiftEnd;
    }

    void setEndTime(long endTime) {
        this.timeShiftEnd = endTime;
    }

    long getTimeDelta() {
        return seekPosition;
    }

    void setTimeDelta(long timeDelta) {
        this.seekPosition = timeDelta;
    }

    public long getBufferPosition() {
        return bufferPosition;
    }

    void setBufferPosition(long bufferPosition) {
        this.bufferPosition = bufferPosition;
    }

    long getSeekPosition() {
        return totalTime;
    }

    void setSeekPosition(Long totalTime) {
        this.totalTime = totalTime;
    }

    public boolean isReady() {
        return ready;
    }

    void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isInPlayback() {
        return inPlayback;
    }

    /**
     * Leaving playback mode clears the time offset, so an offset from one playback session never
     * carries over to normal playback.
     */
    void setInPlayback(boolean inPlayback) {
        this.inPlayback = inPlayback;
        if (!inPlayback) {
            setTimeOffset(0);
        }
    }

    int getAdStatus() {
        return adStatus;
    }

    void setAdStatus(int adStatus) {
        this.adStatus = adStatus;
    }

    public boolean isShowCover() {
        return showCover;
    }

    public boolean isVisibleFlag() {
        return fullScreen;
    }

    void setFullScreen(boolean isFullScreen) {
        this.fullScreen = isFullScreen;
    }

    /**
     * Clears only the error state; position, definition and JS objects are kept.
     */
    void reset() {
        playError = null;
        errorCode = 0;
        errorMessage = "";
    }

    /**
     * Guarded by the null check so the bridge is built at most once; the event helper is created
     * last because it wraps the proxy.
     */
    private void initJsContext() {
        if (jsProxy == null) {
            SdkPrividerJsContext jsContext = new SdkPrividerJsContext(context);
            jsProxy = new JavaJsProxy(jsContext, context);
            jsEventHelper = new SendJsEventHelper(context, jsProxy);
        }
    }

    public JavaJsProxy getJsProxy() {
        return jsProxy;
    }

    SendJsEventHelper getJsEventHelper() {
        return jsEventHelper;
    }

    /**
     * After this, getJsProxy returns null while jsEventHelper still holds its reference; a second
     * call only repeats reset(), thanks to the null check.
     */
    public void release() {
        reset();
        if (jsProxy != null) {
            jsProxy.destory();
            jsProxy = null;
        }
    }

    public CoverConfig getCoverConfig() {
        return coverConfig;
    }

    void setCoverConfig(CoverConfig coverConfig) {
        this.coverConfig = coverConfig;
    }

    long getTimeOffset() {
        return timeOffset;
    }

    void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    /**
     * The container becomes the view's current parent, so the view should already be attached. If
     * it has no parent, getContainer returns null; a null view throws here.
     */
    public void setPlayerView(View playerView) {
        this.playerView = playerView;
        this.setContainer((ViewGroup) playerView.getParent());
    }

    /**
     * The URL is stored only when the host application's package name equals one fixed name; for
     * any other host the call has no effect.
     */
    void setSpecialUrl(String specialUrl) {
        if (context.getPackageName().equals("com.letv.whatslive")) {
            this.specialUrl = specialUrl;
        }
    }

    public String getPlatform() {
        return platform;
    }

    /**
     * Comparing from the literal keeps this free of NullPointerException even if platform were
     * null.
     */
    public boolean isSaas() {
        return "saas".equals(platform);
    }

    AdPlayInfo getAdInfo() {
        return adInfo;
    }

    void setAdInfo(AdPlayInfo adInfo) {
        this.adInfo = adInfo;
    }

    int getRetryCount() {
        return retryCount;
    }

    void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public PlayError getPlayError() {
        return playError;
    }

    void setPlayError(PlayError playError) {
        this.playError = playError;
    }

    boolean isVisible() {
        return visible;
    }

    /** Pre-roll ads are off: no ad service is rebuilt. */
    boolean getAd() {
        return false;
    }

    /**
     * True once setActionInfo has received a non-null ActionInfo.
     */
    boolean isActionLive() {
        return actionInfo != null;
    }

    String getTitle() {
        return getDefinitionName();
    }
}
