/*
 * Wraps one shared CDE service helper, which starts when the singleton is first built and tracks
 * its connection through a state listener. getUrl turns a vuId into a LinkShell URL and may append
 * playback parameters. It then either asks the CDE service for a local play URL on a background
 * task, or rewrites the link and sends it as a LeJsHttp dispatch request. CDE results and failures
 * go back through the WorkerListener, and every CDE failure path also tells the service to stop
 * playing that URL. stopCde and a service disconnect both clear the static instance, so the next
 * newInstance call builds and starts a fresh one.
 */
package com.lecloud.dispatcher.cde;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lecloud.base.net.BaseCallback;
import com.lecloud.base.net.BaseJsonParser;
import com.lecloud.dispatcher.callback.controller.WorkerListener;
import com.lecloud.entity.event.PlayError;
import com.lecloud.js.http.LeJsHttp;
import com.lecloud.js.webview.JavaJsProxy;
import com.lecloud.js.webview.entity.UrlBody;
import com.lecloud.leutils.LeLog;
import com.lecloud.leutils.SystemUtils;
import com.letv.pp.func.CdeHelper;
import com.letv.pp.listener.CdeStateListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * CDE接口类
 */
public class CDEHelper {

    public static final String TAG = CDEHelper.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in newInstance shows other threads a fully
     * constructed helper.
     */
    static volatile CDEHelper mCDEHelper;

    CdeHelper mCdeHelper;//CDE服务对象
    /**
     * Only the CdeStateListener callbacks set or clear this, so it stays false until the service
     * reports a connection.
     */
    boolean cdeConnected = false;
    private final Context mContext;

    /**
     * Building an instance starts the service at once, so construction is the only way startCde
     * runs.
     */
    private CDEHelper(Context context) {
        this.mContext = context;
        startCde();
    }

    /**
     * The first check skips the lock once an instance exists, and the second check inside the lock
     * stops two threads from both constructing one. While an instance exists, the context passed
     * on later calls is ignored.
     */
    public static CDEHelper newInstance(Context mContext) {
        if (mCDEHelper == null) {
            synchronized (CDEHelper.class) {
                if (mCDEHelper == null) {
                    mCDEHelper = new CDEHelper(mContext);
                }
            }
        }
        return mCDEHelper;
    }

    /**
     * 停止CDE的所有播放
     */
    public void stopCde() {
        if (mCdeHelper != null) {
            mCdeHelper.stop();
        }
        // With both references cleared, this object can no longer serve CDE calls, and a later
        // newInstance call builds and starts a new helper.
        mCdeHelper = null;
        mCDEHelper = null;
    }


    /**
     * cde service 是否连接上
     */
    public boolean isCdeConnected() {
        return cdeConnected;
    }

    /**
     * cde 开启
     */
    private void startCde() {
        LeLog.d(TAG, "startCde");

        mCdeHelper = CdeHelper.getInstance(mContext, CDEParamsUtils.genCdeInitParams());
        mCdeHelper.setCdeStateListener(new CdeStateListener() {
            @Override
            public void onServiceConnected() {
                cdeConnected = true;
                LeLog.d(TAG, "onServiceConnected");
            }

            @Override
            public void onServiceDisconnected() {
                cdeConnected = false;
                // Clearing the static instance here makes the next newInstance call create a new
                // helper instead of reusing one whose service is gone.
                mCDEHelper = null;
                LeLog.d(TAG, "onServiceDisconnected");
            }
        });
        mCdeHelper.start();
        LeLog.dPrint(TAG, "[startCde]");
    }

    /**
     * 获取CDE版本
     */
    public String getCDEVersion() {
        return mCdeHelper.getServiceVersion();
    }

    /**
     * CDE获取LinkShell地址
     */
    public String getLinkShellUrl(String url) {
        if (TextUtils.isEmpty(url)) return "";
        // An empty input returns an empty string, while a stopped or not-ready service returns
        // null, so callers get two different "no result" values.
        return (cdeIsReady() && mCdeHelper != null) ? mCdeHelper.getLinkshellUrl(url) : null;
    }

    /**
     * 获取播放地址
     *
     * @param vuId         当前播放的vuId
     * @param isCde        是否是CDE调度
     * @param isLive       是否是直播
     * @param isDrm        是否是DRM
     * @param javaJsFace   web端
     * @param callback     播放地址结果回调
     * @param baseCallback 通过cdn获取地址时的回调
     */
    public void getUrl(String vuId, String uuid, boolean isCde, boolean isLive, boolean isDrm, final String vid,
                       JavaJsProxy javaJsFace, final String custId, final WorkerListener callback, BaseJsonParser parser, BaseCallback baseCallback) {
        // Unlike getLinkShellUrl, this call checks neither readiness nor null, so getUrl needs a
        // started helper.
        String linkShell = mCdeHelper.getLinkshellUrl(vuId);

        LeLog.dPrint(TAG, "Linkshell:" + linkShell);

        if (TextUtils.isEmpty(linkShell)) {//LinkShell加密失败
            callback.onWorkFail(new PlayError(104, "LinkShell加密失败"));
        } else {
            // Example: with uuid "abc" on a live stream, the link becomes linkShell, then the live
            // params, then "&uuid=abc", then the fixed p1/p2/p3 and custid fields. A uuid of "-"
            // leaves the LinkShell URL unchanged.
            if (!uuid.equals("-")) {//uuid为"-"时不拼接参数
                String params = isLive ? linkShell + CDEParamsUtils.genLiveParams(vid, custId, uuid) : linkShell + CDEParamsUtils.genVodParams(vid, custId, uuid);
                String parmas2 = "&p1=3&p2=32&p3=322&custid=" + custId;
                linkShell = params + "&uuid=" + uuid + parmas2;
            }
            if (isCde) {
                String params = null;
                // Only on-demand DRM playback on a device without m3u8 support sets params to
                // force mp4. Every CDE branch reports the link through onStartCdeUrl before the
                // play URL is requested.
                if (!isLive && isDrm) {//点播,Drm 播放
                    LeLog.d(TAG, "[getPlayUrl]sdk version:" + SystemUtils.getSDKVersion() + ",cpu level:" + SystemUtils.getSupportLevel());
                    if (SystemUtils.isSupportM3u8()) {//支持m3u8时不指定格式
                        this.onStartCdeUrl(callback, linkShell);
                    } else {
                        this.onStartCdeUrl(callback, linkShell);
                        params = "mediatype=mp4";//强制使用Mp4播放
                    }

                } else {
                    this.onStartCdeUrl(callback, linkShell);
                }

                LeLog.dPrint(TAG, "通过CDE的getPlayerUrl 之前：  isDrm:" + isDrm + ",url:" + linkShell);
                // Live requests always send "direct=0". On-demand requests send the mp4 option or
                // null, and null makes the task use the one-argument getPlayUrl.
                getHisPlayerUrl(linkShell, isLive ? "direct=0" : params, callback);

            } else {
                // The non-CDE path rewrites a fixed host in the link, then loadUrlFromCdn runs
                // LinkShell on the fully built URL.
                linkShell = linkShell.replace("live.gslb.provider.example", "203.0.113.97");
                loadUrlFromCdn(linkShell, javaJsFace, parser, baseCallback);
            }
        }
    }

    /**
     * 新开线程向CDE请求播放地址
     */
    @SuppressLint("NewApi")
    private void getHisPlayerUrl(final String url, final String params, final WorkerListener callback) {
        // The task uses this local copy, so a later stopCde does not clear it while the request runs.
        final CdeHelper mCdeHelper = this.mCdeHelper;
        AsyncTask<String, String, String> getCdeUrl = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params1) {
                // This runs off the main thread because getPlayUrl waits for the service to
                // answer.
                return params == null ? mCdeHelper.getPlayUrl(url) : mCdeHelper.getPlayUrl(url, params);
            }

            @Override
            protected void onPostExecute(String cdeResult) {
                // onPostExecute runs on the main thread, so every listener callback below arrives
                // there. An empty result is treated as the service being unreachable.
                if (!TextUtils.isEmpty(cdeResult)) {
                    JSONObject result = null;
                    try {
                        result = new JSONObject(cdeResult);
                    } catch (JSONException e) {
                        LeLog.ePrint(TAG, "CDE请求 得到的结果不是json字符串，请求的Url是:" + url + ";参数是:" + params + ",得到的结果是：" + cdeResult);
                        callback.onWorkFail(new PlayError(102, "CDE返回数据异常，不是标准格式"));
                        mCdeHelper.stopPlay(url);//告诉cde已经失败了
                        return;
                    }

                    String playUrl = result.optString("playUrl");
                    // The default -1000 marks a missing errCode field, which keeps it apart from
                    // the real codes handled below.
                    int errCode = result.optInt("errCode", -1000);
                    if (TextUtils.isEmpty(playUrl)) {
                        LeLog.ePrint(TAG, "CDE请求 得到的json中PlayerUrl为空，请求的Url是:" + url + ";参数是:" + params + ",得到的结果是：" + errCode);
                        callback.onWorkFail(new PlayError(102, "CDE返回数据中没有播放地址"));
                        mCdeHelper.stopPlay(url);//告诉cde已经失败了
                    } else if (errCode == 0 || errCode == 445) {
                        callback.getUrlSuceeful(playUrl);
                    } else {
                        if (errCode == -1000) {
                            LeLog.ePrint(TAG, "CDE请求 得到的结果中拿不到ErrorCode，请求的Url是:" + url + ";参数是:" + params + ",得到的结果是：" + errCode);
                            callback.onWorkFail(new PlayError(102, "CDE返回数据中没有状态码"));
                            mCdeHelper.stopPlay(url);//告诉cde已经失败了
                        } else if (errCode == 444) {
                            LeLog.ePrint(TAG, "CDE请求过载保护，请求的Url是:" + url + ";参数是:" + params + ",得到的结果是：" + errCode);
                            callback.onWorkFail(new PlayError(105, "点播视频过载保护中,无法播放"));
                            mCdeHelper.stopPlay(url);//告诉cde已经失败了
                        } else {
                            LeLog.ePrint(TAG, "CDE请求 请求出错，请求的Url是:" + url + ";参数是:" + params + ",得到的结果是：" + errCode);
                            // Any other code is kept on the error as a string, so callers can
                            // inspect the exact value.
                            PlayError playError = new PlayError(102, "CDE出错，错误码：" + errCode);
                            playError.setErrorCode(String.valueOf(errCode));
                            callback.onWorkFail(playError);
                            mCdeHelper.stopPlay(url);//告诉cde已经失败了
                        }
                    }
                } else {
                    LeLog.ePrint(TAG, "CDE请求 拿不到播放地址，请求地址是：" + url + ";参数是:" + params);
                    callback.onWorkFail(new PlayError(102, "CDE无法连接"));
                    mCdeHelper.stopPlay(url);//告诉cde已经失败了
                }
            }
        };
        // The url argument is passed here, but doInBackground reads the captured url instead.
        getCdeUrl.execute(url);
    }

    /**
     * 告诉外面地址
     */
    private void onStartCdeUrl(WorkerListener callback, String linkShellUrl) {
        if (null != callback) {
            callback.onStartCdeUrl(linkShellUrl);
        }
    }

    /**
     * 通过调度服务器获取播放地址
     */
    private void loadUrlFromCdn(String playUrl, JavaJsProxy javaJSFace, BaseJsonParser parser, BaseCallback baseCallback) {
        LeLog.dPrint(TAG, "linkshell加密前的调度地址" + playUrl);
        String newUrl = mCdeHelper.getLinkshellUrl(playUrl);
        LeLog.dPrint(TAG, "linkshell加密后的调度地址" + newUrl);

        LeLog.dPrint(TAG, "访问网络 得到真实的播放地址");
        LeLog.dPrint(TAG, "开始访问调度服务器");

        List<UrlBody> urlBodyList = new ArrayList<>();

        // Splits the LinkShell-processed URL into its query pairs and its base API address, so
        // UrlBody receives them separately for a GET.
        Map<String, String> paramsMap = LeJsHttp.getVariables(newUrl);//键值对
        String realUrl = LeJsHttp.getAPIHost(newUrl);//去掉后面的参数，获取到API接口
        urlBodyList.add(new UrlBody(realUrl, "GET", paramsMap, null, 1, 5000, 1));
        // The response of this request is handled by LeJsHttp with baseCallback and parser. The
        // WorkerListener given to getUrl is not used on this path.
        new LeJsHttp<>(mContext, "通过cdn获取url", javaJSFace, urlBodyList, baseCallback, parser).doWork();
    }


    /**
     * 通知cde 停止播放当前vuId
     */
    public void stopCdePlay(String vuId) {
        if (mCdeHelper != null) {
            mCdeHelper.stopPlay(vuId);
        }
    }

    /**
     * 获取cde 点播播放地址的端口
     */
    public long getCdeServicePort() {
        // Returns -1 once stopCde has cleared the helper.
        return mCdeHelper != null ? mCdeHelper.getServicePort() : -1;
    }

    /**
     * cde 是否准备OK
     */
    public boolean cdeIsReady() {
        // Returns false after stopCde, because mCdeHelper is then null.
        return mCdeHelper != null ? mCdeHelper.isReady() : false;
    }
}
