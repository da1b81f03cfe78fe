/*
 * Polls an upgrade server on a timer and, when it offers a newer native library, downloads it,
 * checks it against two MD5 values, unpacks it and saves it under downloadDir. getInstance builds
 * one shared instance whose constructor fixes the server bases and the appkey query once. The
 * Timer thread runs doUpgrade, which posts one or more what-1 messages to the Handler. The Handler
 * reports each outcome on a new thread and moves the schedule between a three-hour period and a
 * two-minute retry period. Call setNetType before startTimerTask so the MAC and network type
 * appear in the request URLs.
 */
package com.letv.pp.upgrade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.letv.pp.utils.Logger;
import com.letv.pp.utils.PpUtils;
import com.letv.pp.callback.UpgradeCallback;
import com.letv.pp.service.CdeService;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The Handler is an anonymous inner class that holds a reference to this object; this annotation
 * only silences that lint warning.
 */
@SuppressLint("HandlerLeak")
public class UpgradeTask {
    
    /**
     * Read from commonArgs once in the constructor and never reassigned.
     */
    private final Context context;
    private final String appId;
    private final String termId;
    private final String deviceId;
    private final String downloadDir;

    /**
     * Set only through setNetType; values 3 to 6 count as mobile, and 1 and 2 also choose where
     * the MAC address comes from.
     */
    private int netType;
    /**
     * Stays null until setNetType is called with 1 or 2, and StringBuilder then writes it into
     * both URLs as the text null.
     */
    private String macAddress;
    /**
     * Starts from the soVersion argument and is replaced by the server version once the handler
     * sees a saved upgrade, so later checks send the new version.
     */
    private String soVersion;
    /**
     * Both are created and cleared only inside the synchronized start and stop methods; volatile
     * lets the Timer and handler threads see the current references.
     */
    private volatile Timer timer;
    private volatile TimerTask timerTask;
    /**
     * True only while a start broadcast has gone out; every exit path of doUpgrade clears it and
     * sends one matching end broadcast.
     */
    private volatile boolean downloading;
    private UpgradeCallback listener;

    /**
     * The server's code field must equal this exactly, or the check counts as failed.
     */
    private final String successCode = "A000000";
    /**
     * 120000 ms is two minutes; it is the retry delay and period, and also the total time limit in
     * downloadFile.
     */
    private final long shortDelay = 120000;
    /**
     * 60*60*3*1000 = 10,800,000 ms, that is three hours.
     */
    private final long longPeriod = 60*60*3*1000;

    /**
     * With delay 0, the first startTimerTask runs a check at once and then every three hours.
     */
    private long period = longPeriod;
    private long delay = 0;
    private int failCount;
    private boolean ottFlag = false;
    private boolean partnerFlag = false;
    private boolean epgFlag = false;
    /**
     * doUpgrade sets this to true only for an empty response, a skipped mobile download or a
     * failed download; the handler then retries soon instead of waiting three hours.
     */
    private boolean finished = false;
    
    /**
     * Read by the Handler and by the download loop on other threads, hence volatile.
     */
    private volatile boolean enabled = true;

    /**
     * Defaults; the constructor may replace both and then appends the appkey query to
     * upgradeUrlBase.
     */
    private String upgradeUrlBase = "http://api.platform.vendor.example/upgrade?";
    private String statUrlBase = "http://s.webp2p.vendor.example/upgrade?";
    

    private static UpgradeTask instance = null;
    /**
     * Maps an app id, or a debug upgrade_domain, to the appkey value sent in the query; several
     * ids share one key.
     */
    private static HashMap<String, String> upgradeCodes = new HashMap<String, String>();
    static {
    	
        upgradeCodes.put("debug", "YOUR_APP_KEY_01");
        upgradeCodes.put("debugsv", "YOUR_APP_KEY_02");
        upgradeCodes.put("default", "YOUR_APP_KEY_03");

        upgradeCodes.put("0", "YOUR_APP_KEY_04");
        upgradeCodes.put("1", "YOUR_APP_KEY_04");
        upgradeCodes.put("2", "YOUR_APP_KEY_05");
        upgradeCodes.put("3", "YOUR_APP_KEY_06");
        upgradeCodes.put("4", "YOUR_APP_KEY_07");
        upgradeCodes.put("9", "YOUR_APP_KEY_08");
        upgradeCodes.put("11", "YOUR_APP_KEY_09");
        upgradeCodes.put("12", "YOUR_APP_KEY_10");
        upgradeCodes.put("13", "YOUR_APP_KEY_11");
        upgradeCodes.put("19", "YOUR_APP_KEY_12");
        upgradeCodes.put("10", "YOUR_APP_KEY_13");

        upgradeCodes.put("30", "YOUR_APP_KEY_14");
        upgradeCodes.put("100", "YOUR_APP_KEY_15");
        
        upgradeCodes.put("2010", "YOUR_APP_KEY_16");
        upgradeCodes.put("2000", "YOUR_APP_KEY_16");
        upgradeCodes.put("2001", "YOUR_APP_KEY_16");
        upgradeCodes.put("2002", "YOUR_APP_KEY_16");
        upgradeCodes.put("2003", "YOUR_APP_KEY_17");
        upgradeCodes.put("2004", "YOUR_APP_KEY_16");
        upgradeCodes.put("2005", "YOUR_APP_KEY_16");
        upgradeCodes.put("2006", "YOUR_APP_KEY_16");
        upgradeCodes.put("2008", "YOUR_APP_KEY_18");

        upgradeCodes.put("3000", "YOUR_APP_KEY_19");
        upgradeCodes.put("3001", "YOUR_APP_KEY_19");
        upgradeCodes.put("3002", "YOUR_APP_KEY_20");
        upgradeCodes.put("3004", "YOUR_APP_KEY_21");
        upgradeCodes.put("3006", "YOUR_APP_KEY_22");
        upgradeCodes.put("3007", "YOUR_APP_KEY_23");


        upgradeCodes.put("3008", "YOUR_APP_KEY_24");
        upgradeCodes.put("3009", "YOUR_APP_KEY_25");
        upgradeCodes.put("3109", "YOUR_APP_KEY_26");

        upgradeCodes.put("3010", "YOUR_APP_KEY_27");

        upgradeCodes.put("3011", "YOUR_APP_KEY_19");
        upgradeCodes.put("3012", "YOUR_APP_KEY_19");
        upgradeCodes.put("3013", "YOUR_APP_KEY_19");
        upgradeCodes.put("3014", "YOUR_APP_KEY_19");
        upgradeCodes.put("3015", "YOUR_APP_KEY_19");
        upgradeCodes.put("3016", "YOUR_APP_KEY_19");
        upgradeCodes.put("3018", "YOUR_APP_KEY_19");
        upgradeCodes.put("3019", "YOUR_APP_KEY_19");

        upgradeCodes.put("3030", "YOUR_APP_KEY_28");


        upgradeCodes.put("720", "YOUR_APP_KEY_19");
        upgradeCodes.put("721", "YOUR_APP_KEY_19");

        upgradeCodes.put("710", "YOUR_APP_KEY_29");

        upgradeCodes.put("3020", "YOUR_APP_KEY_19");
        upgradeCodes.put("3022", "YOUR_APP_KEY_30");

        upgradeCodes.put("1000", "YOUR_APP_KEY_31");
        upgradeCodes.put("1002", "YOUR_APP_KEY_32");
        upgradeCodes.put("1004", "YOUR_APP_KEY_33");
        upgradeCodes.put("1010", "YOUR_APP_KEY_34");
        upgradeCodes.put("1011", "YOUR_APP_KEY_34");

        upgradeCodes.put("600", "YOUR_APP_KEY_35");
        upgradeCodes.put("610", "YOUR_APP_KEY_36");
        upgradeCodes.put("611", "YOUR_APP_KEY_37");

        upgradeCodes.put("700", "YOUR_APP_KEY_38");

        upgradeCodes.put("711", "YOUR_APP_KEY_29");
        upgradeCodes.put("731", "YOUR_APP_KEY_19");
        upgradeCodes.put("741", "YOUR_APP_KEY_19");
        upgradeCodes.put("751", "YOUR_APP_KEY_19");
        upgradeCodes.put("761", "YOUR_APP_KEY_19");
        upgradeCodes.put("771", "YOUR_APP_KEY_19");
        upgradeCodes.put("781", "YOUR_APP_KEY_19");
        upgradeCodes.put("791", "YOUR_APP_KEY_19");
        upgradeCodes.put("811", "YOUR_APP_KEY_19");
        upgradeCodes.put("821", "YOUR_APP_KEY_19");
        upgradeCodes.put("822", "YOUR_APP_KEY_19");
        upgradeCodes.put("831", "YOUR_APP_KEY_19");
        upgradeCodes.put("841", "YOUR_APP_KEY_19");
        upgradeCodes.put("842", "YOUR_APP_KEY_19");
        upgradeCodes.put("843", "YOUR_APP_KEY_19");
        upgradeCodes.put("844", "YOUR_APP_KEY_19");
        upgradeCodes.put("851", "YOUR_APP_KEY_19");
        upgradeCodes.put("861", "YOUR_APP_KEY_19");
        upgradeCodes.put("871", "YOUR_APP_KEY_19");
        upgradeCodes.put("881", "YOUR_APP_KEY_19");
        upgradeCodes.put("891", "YOUR_APP_KEY_19");
     

    }

	/**
	 * The partner checks run in order, so a later flag overrides an earlier one: an args map that
	 * is both OTT and EPG ends up on the EPG servers. A debug upgrade_domain then replaces only
	 * the upgrade server, not the stat server.
	 */
	private UpgradeTask(Context context, HashMap<String, String> commonArgs) {
        this.context = context;
        this.appId = commonArgs.get("app_id");
        this.termId = commonArgs.get("term_id");
        this.deviceId = commonArgs.get("deviceId");
        this.downloadDir = commonArgs.get("download_dir");
        this.soVersion = commonArgs.get("soVersion");
        this.ottFlag = PpUtils.isOttDomain(commonArgs);
        this.partnerFlag = false;
        this.epgFlag =  PpUtils.isEpgDomain(commonArgs);
        
        if(this.ottFlag) {                                              
        	this.upgradeUrlBase = "http://api.platform.ott-partner.example/upgrade?";
        	this.statUrlBase = "http://s.webp2p.ott-partner.example/upgrade?";
        }
        
        if(this.partnerFlag) {                                       
        	this.upgradeUrlBase = "http://api.platform.mirror-partner.example/upgrade?";
        	this.statUrlBase = "http://s.webp2p.mirror-partner.example/upgrade?";
        }
        
        if(epgFlag) {
        	this.upgradeUrlBase = "http://api.platform.epg-partner.example/upgrade?";
        	this.statUrlBase = "http://s.webp2p.epg-partner.example/upgrade?";
        }
        
        String upgradeDomain = commonArgs.get("upgrade_domain");
        String appKey = "";
        // For example, upgrade_domain "debugsv" picks that entry's key. This branch has no
        // fallback to the default key.
        if(!TextUtils.isEmpty(upgradeDomain) && upgradeDomain.contains("debug")) {
            upgradeUrlBase = "http://test.push.platform.vendor.example/upgrade?";
            appKey = upgradeCodes.get(upgradeDomain);

        } else {
            // An app id with no map entry, such as "5", falls back to the "default" key.
            appKey = upgradeCodes.get(this.appId);
            if(TextUtils.isEmpty(appKey)) {
                appKey = upgradeCodes.get("default");
            }
        }

        StringBuilder urlBuilder =  new StringBuilder(upgradeUrlBase);
        urlBuilder.append("appkey=").append(appKey);
        urlBuilder.append("&package_name=").append(this.context.getPackageName());
        String appChannel = commonArgs.get("app_channel");
        if(!TextUtils.isEmpty(appChannel)) {
        	// The channel is added only when it is non-empty, and it is URL-encoded.
        	urlBuilder.append("&app_channel=").append(URLEncoder.encode(appChannel));
        }
       
        // The base now ends inside the query string, so buildUpgradeUrl continues it with "&".
        upgradeUrlBase = urlBuilder.toString().trim();
    }

    // arg1: report action, arg2: result code, obj: server version
    private final Handler handler = new Handler() {

        // Runs on the thread whose Looper was current when the instance was built, not on the
        // Timer thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                // (1,0) means the new library was saved. Adopting obj as soVersion before
                // reportResult runs means the report's locVer already shows the new version.
                if(msg.arg1 == 1 && msg.arg2 == 0) {
                    soVersion = (String) msg.obj;
                }
                reportResult(msg.arg1, msg.arg2, (String) msg.obj);
                // && binds tighter than ||. The mid-run (0,0) notice sent before a download and
                // any message while disabled are reported but leave the schedule as it is.
                if(msg.arg1 == 0 && msg.arg2 == 0 || !enabled) return ;
                // Example: an empty response posts (0,-1) with finished true, which leads to a
                // two-minute retry. A bad status code posts (0,-1) with finished false, which
                // moves back to the three-hour period and clears failCount.
                if(finished) {
                    handleNetworkError();
                } else {
                    switchPeriod(true);
                }
                break;
            }
        }
    };

    // retry with the short period, back to the long period after five failures
    private void handleNetworkError() {
        failCount ++;
        Logger.warn("UpgradeTask", "networkErrorHandle. upgrade failed number(%s)",  failCount);
        // Five network failures in a row end the fast retries. failCount is not cleared there, so
        // it stays at five or above until stopTimerTask(true) runs, and later failures keep the
        // long period.
        if(failCount < 5) {
            if(period == longPeriod) {
                // stopTimerTask resets delay and period, so the next two lines must come after it.
                stopTimerTask(false);
                delay = shortDelay;
                period = shortDelay;
                startTimerTask();
            }
        } else {
            switchPeriod(false);
        }
    }

    /**
     * Does nothing unless the retry period is active. Otherwise it restarts with a three-hour
     * delay and period; startNow is passed on as the flag that clears failCount.
     */
    protected void switchPeriod(boolean startNow) {
        if(period == shortDelay) {
            stopTimerTask(startNow);
            delay = longPeriod;
            period = longPeriod;
            startTimerTask();
        }
    }

    
    /**
     * The stat request runs on its own short-lived thread so that network I/O stays off the
     * handler's thread; its result is ignored.
     */
    private void reportResult(final int act, final int result, final String serVer) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PpUtils.sendRequest(buildReportUrl(act, result, serVer));
            }
        }).start();
    }
    
    
    /**
     * Only the first call's context and args take effect; later calls return the same instance and
     * ignore their arguments.
     */
    public static UpgradeTask getInstance(Context context, HashMap<String, String> commonArgs) {
        if(instance == null) {
            synchronized (UpgradeTask.class) {
                if(instance == null) {
                    instance = new UpgradeTask(context, commonArgs);
                }
            }
        }
        return instance;
    }

    /**
     * A TimerTask can be scheduled only once, and stopTimerTask nulls the field, so each start
     * gets a fresh task.
     */
    private void createTimerTask() {
        timerTask = new TimerTask() {
            @Override
            public void run() {
                doUpgrade();
            }
        };
    }

    /**
     * Runs on the Timer thread. The message arg1 gives the phase (0 for the check, 1 for the
     * download), and arg2 gives the result: 1 means no upgrade, 0 means success, and negative
     * values mark which step failed.
     */
    private void doUpgrade() {
        
        Logger.debug("UpgradeTask", "upgradeHandle. start upgrade request get json data, url(%s)", buildUpgradeUrl());
        // Cleared first so that only this run's outcome steers the handler's retry choice.
        finished = false;
        String data_json = PpUtils.httpGet(buildUpgradeUrl(), true, 10, 10);
        if(TextUtils.isEmpty(data_json)) {
            Logger.info("UpgradeTask", "upgradeHandle. end upgrade request get json is null.");
            if(listener != null) {
                listener.completed(false);
            }
            finished = true;
            handler.sendMessage(handler.obtainMessage(1, 0, -1, ""));
            return;
        } else {
            Logger.debug("UpgradeTask", "upgradeHandle. end upgrade request get json data successfully, json content(%s)", data_json);
            String serVer = "";
            try {
                long startTime = System.currentTimeMillis();
                JSONObject rootObject = new JSONObject(data_json);
                String codeValue = rootObject.getString("code");
                // finished stays false here, so a server-side refusal returns to the long period
                // instead of retrying quickly.
                if(!successCode.equals(codeValue)) {
                    Logger.debug("UpgradeTask", "upgradeHandle. abnormal status code, code value(%s)", codeValue);
                    if(listener != null) {
                        listener.completed(false);
                    }
                    handler.sendMessage(handler.obtainMessage(1, 0, -1, ""));
                    return ;
                }

                JSONObject dataObject = rootObject.getJSONObject("data");
                int upgrade = dataObject.getInt("upgrade");
                if(1 != upgrade) {
                    Logger.debug("UpgradeTask", "upgradeHandle. don't need to upgrade, upgrade value(%s)", upgrade);
                    if(listener != null) {
                        listener.completed(true);
                    }
                    // Reports the unchanged local version as serVer.
                    handler.sendMessage(handler.obtainMessage(1, 0, 1, soVersion));
                    return ;
                }
                
                serVer = dataObject.getString("version");
                // This (0,0) notice is only reported by the handler; the download result follows
                // in a second message.
                handler.sendMessage(handler.obtainMessage(1, 0, 0, serVer));
                int uptype = dataObject.getInt("uptype");
                if(uptype == 1) {
                    Logger.info("UpgradeTask", "upgradeHandle. forced to upgrade, start to download data.");
                    // For a forced upgrade, a start broadcast goes out unless this is the first
                    // upgrade without the start flag. downloading records whether the broadcast
                    // was actually sent.
                    if(!CdeService.sFirstUpgrade || CdeService.sUpgradeStartFlag) {
                        downloading = sendUpgradeBroadcast(true, true);
                    }
                } else if(isMobileNetwork()) {
                    Logger.info("UpgradeTask", "upgradeHandle. is not forced to upgrade, the current mobile network, not to download.");
                    if(listener != null) {
                        listener.completed(false);
                    }
                    finished = true;
                    handler.sendMessage(handler.obtainMessage(1, 1, -2, serVer));
                    return ;
                }

                // Download hosts are rewritten with the same flag order as the constructor, so the
                // EPG rewrite runs last.
                String upurl = dataObject.getString("upurl");
	            	if(ottFlag) {
	            		upurl = upurl.replace("g3.vendor-cn.example", "g3cn.ott-partner.example").replace("g3.vendor.example", "g3com.ott-partner.example");
	            	}
	            	
	            	if(partnerFlag) {
	      		   upurl = upurl.replace("g3.vendor-cn.example", "g3cn.mirror-partner.example").replace("g3.vendor.example", "g3com.mirror-partner.example");
	      		}
	            if (epgFlag) {
	            	upurl = upurl.replace("g3.vendor-cn.example", "g3cn.epg-partner.example").replace("g3.vendor.example", "g3com.epg-partner.example");
	        	}
        		
                byte [] gzBytes = downloadFile(upurl);
                // A failed transfer sets finished, so it gets the short retry. The verification
                // failures below leave finished false and move back to the three-hour period.
                if(gzBytes == null) {
                    Logger.info("UpgradeTask", "upgradeHandle. download gz file failed.");
                    if(listener != null) {
                        listener.completed(false);
                    }
                    if(downloading) {
                        downloading = false;
                        sendUpgradeBroadcast(false, false);
                    }
                    finished = true;
                    handler.sendMessage(handler.obtainMessage(1, 1, -2, serVer));
                    return ;
                }
                
                Logger.debug("UpgradeTask", "upgradeHandle. download gz file successfully, spend time(%s ms)", (System.currentTimeMillis()-startTime));
                String gzDownloadMd5Value = PpUtils.md5(gzBytes);
                if(gzDownloadMd5Value == null) {
                    Logger.info("UpgradeTask", "upgradeHandle. download gz data not find.");
                    if(listener != null) {
                        listener.completed(false);
                    }
                    if(downloading) {
                        downloading = false;
                        sendUpgradeBroadcast(false, false);
                    }
                    handler.sendMessage(handler.obtainMessage(1, 1, -3, serVer));
                    return ;
                }

                String gzFileMd5Value = dataObject.getString("filemd5");
                // The compressed bytes are checked before unpacking; the comparison ignores letter
                // case.
                if(!gzFileMd5Value.equalsIgnoreCase(gzDownloadMd5Value)) {
                    Logger.debug("UpgradeTask", "upgradeHandle. end gz file md5 error, gzFileMd5Value(%s), gzDownloadMd5Value(%s)", gzFileMd5Value, gzDownloadMd5Value);
                    if(listener != null) {
                        listener.completed(false);
                    }
                    if(downloading) {
                        downloading = false;
                        sendUpgradeBroadcast(false, false);
                    }
                    handler.sendMessage(handler.obtainMessage(1, 1, -5, serVer));
                    return ;
                }

                byte [] soBytes = PpUtils.gunzip(gzBytes);
                if(soBytes == null) {
                    Logger.info("UpgradeTask", "upgradeHandle. end decompress gz file failed.");
                    if(listener != null) {
                        listener.completed(false);
                    }
                    if(downloading) {
                        downloading = false;
                        sendUpgradeBroadcast(false, false);
                    }
                    handler.sendMessage(handler.obtainMessage(1, 1, -4, serVer));
                    return ;
                }
                
                String soFileMd5Value = dataObject.getString("somd5");
                String soDownloadMd5Value = PpUtils.md5(soBytes);                                                               
				// A null digest makes equalsIgnoreCase return false, so it also takes this
				// mismatch path with -6.
				if(!soFileMd5Value.equalsIgnoreCase(soDownloadMd5Value)) {
				    Logger.debug("UpgradeTask", "upgradeHandle. library file md5 error, soFileMd5Value(%s), soDownloadMd5Value(%s)",soFileMd5Value, soDownloadMd5Value);
				    if(listener != null) {
				        listener.completed(false);
				    }
				    if(downloading) {
				        downloading = false;
				        sendUpgradeBroadcast(false, false);
				    }
				    handler.sendMessage(handler.obtainMessage(1, 1, -6, serVer));
				    return ;
				}
				
				// The unpacked library is written as libcde.so.upgrade inside downloadDir.
				if(!PpUtils.saveToFile(soBytes, downloadDir+File.separator+"libcde.so.upgrade")) {
				    Logger.info("UpgradeTask", "upgradeHandle. sava the library file to local failed.");
				    if(listener != null) {
				        listener.completed(false);
				    }

				    if(downloading) {
				        downloading = false;
				        sendUpgradeBroadcast(false, false);
				    }
				    handler.sendMessage(handler.obtainMessage(1, 1, -7, serVer));
				    return ;
				}

				Logger.debug("UpgradeTask", "upgradeHandle. sava the library file to local successfully, spend time(%s ms)", (System.currentTimeMillis()-startTime));
				if(listener != null) {
				    listener.completed(true);
				}

				// downloadDir and version.txt are joined with no separator inserted, and the
				// boolean result of the save is not used.
				PpUtils.saveString(serVer, downloadDir+"version.txt");
				// (1,0) makes the handler adopt serVer as soVersion; the end broadcast that
				// follows reports success.
				handler.sendMessage(handler.obtainMessage(1, 1, 0, serVer));
				if(downloading) {
				    downloading = false;
				    sendUpgradeBroadcast(false, true);
				}
            } catch (Exception e) {
                Logger.warn("UpgradeTask", "upgradeHandle. " + e.toString());
                if(listener != null) {
                    listener.completed(false);
                }
                if(downloading) {
                    downloading = false;
                    sendUpgradeBroadcast(false, false);
                }
                handler.sendMessage(handler.obtainMessage(1, 1, -1, serVer));
            }
        }
    }

    /**
     * Example: appId "3000" gives "&appid=3000&devmodel=CDEID3000". The version and MAC are
     * appended as they are, not encoded.
     */
    private String buildUpgradeUrl() {

        StringBuilder urlBuilder =  new StringBuilder(upgradeUrlBase);
        urlBuilder.append("&appversion=").append(soVersion);
        urlBuilder.append("&macaddr=").append(macAddress);
        urlBuilder.append("&appid=").append(URLEncoder.encode(appId));
        urlBuilder.append("&devmodel=CDEID").append(URLEncoder.encode(appId));
        urlBuilder.append("&devmodel2=").append(URLEncoder.encode(Build.MODEL));
        return urlBuilder.toString().trim();
    }

    /**
     * act and result come straight from the message, so a saved upgrade reports act=1&result=0.
     * Only model, vendor and romVer are URL-encoded.
     */
    private String buildReportUrl(int act, int result, String serVer) {
        StringBuilder urlBuilder = new StringBuilder(statUrlBase);

        urlBuilder.append("locVer=" + soVersion).append("&serVer=" + serVer).append("&mac=" + macAddress).append("&model=" + URLEncoder.encode(Build.MODEL)).append("&vendor=" + URLEncoder.encode(Build.MANUFACTURER))
        .append("&romVer=" + URLEncoder.encode(Build.VERSION.RELEASE)).append("&netType=" + netType).append("&uuid=" + deviceId).append("&appid=" + appId).append("&termid=" + termId).append("&so=CDE").append("&type=jar")
        .append("&act=" + act).append("&result=" + result);

        return urlBuilder.toString().trim();
    }

    /**
     * 发送app端开始/结束下载so文件广播
     * @param downloadStart true：开始，false：结束
     * @param downloadResult 下载结果，true:downloadStart是false时有效
     * @return 成功or失败
     */
    private boolean sendUpgradeBroadcast(boolean downloadStart, boolean downloadResult) {
        // Receivers must register for both action strings exactly as written, since their forms
        // differ.
        Intent intent;
        if(downloadStart) {
            Logger.debug("UpgradeTask", "sendBroadcast. send upgrade start boradcast, process name(%s)", context.getPackageName());
            intent = new Intent("com.letv.pp.action.UPGRADE_START");
        } else {
            Logger.debug("UpgradeTask", "sendBroadcast. send upgrade end boradcast, process name(%s), upgrade result(%s)", context.getPackageName(), (downloadResult?"successfully":"failed"));
            intent = new Intent("com.letv.pp.UPGRADE_END");
            // 成功or失败，true:成功,false:失败
            intent.putExtra("upgrade_result", downloadResult);
        }

        // 进程name
        intent.putExtra("broadcast_flag", context.getPackageName());
        try {
            context.sendBroadcast(intent);
        } catch (Exception e) {
        	Logger.debug("UpgradeTask", "sendBroadcast. " + e.toString());
            // A false return leaves downloading false in doUpgrade, so no end broadcast is sent
            // for this run.
            return false;
        }

        return true;
    }

    private boolean isMobileNetwork() {
        // Only the codes 3, 4, 5 and 6 count as mobile; any other value, including the unset 0,
        // does not.
        return (netType == 3 || netType == 4 || netType == 5 || netType == 6);
    }


    /**
     * Returns the whole body in memory, or null for a non-200 status, for a cancel through
     * setEnabled(false), for more than two minutes in total, or for any exception.
     */
    private byte [] downloadFile(String url) {
        Logger.debug("UpgradeTask", "downloadFile. download the library gz file, url(%s)", url);
        InputStream in = null;
        ByteArrayOutputStream byteOut = null;
        BufferedOutputStream out = null;
        HttpURLConnection connection = null;
        try {
            connection = PpUtils.openConnection(url, 10, 10);
            int responseCode = connection.getResponseCode();
            if(responseCode != HttpURLConnection.HTTP_OK) {
            	Logger.warn("UpgradeTask", "downloadFile. abnormal response code(%s), url(%s)", responseCode, url);
            	return null;
            }
            
            float contentSize = connection.getContentLength();
            float downloadSize = 0.0f;
            byte [] buffer = new byte [1024];
            in = connection.getInputStream();
            byteOut = new ByteArrayOutputStream();
            out = new BufferedOutputStream(byteOut);

            long downloadStartTime = System.currentTimeMillis(), currentTime, lastStartTime = System.currentTimeMillis();
            int percent = 0, value;
            while (true) {
                value = in.read(buffer);
                if (value == -1) {
                    // The buffered stream must be flushed before toByteArray, or its last bytes
                    // would be missing. The finally block runs after this return value is built.
                    out.flush();
                    return byteOut.toByteArray();
                }
                
                // Checked after each read, so the chunk just read is dropped once the task is
                // disabled.
                if(!enabled) {
                	Logger.warn("UpgradeTask", "downloadFile. task canceled, url(%s)", url);
                	return null;
                }
                
                currentTime = System.currentTimeMillis();
                // The elapsed time is measured only when a read returns, so a read that hangs is
                // limited only by the connection's own timeouts.
                if ((currentTime - downloadStartTime) > shortDelay) {
                	Logger.warn("UpgradeTask", "downloadFile. download timeout(2 minutes), url(%s)", url);
                	return null;
                }
                
                out.write(buffer, 0, value);
                downloadSize += value;
                if (listener == null) {
                    continue;
                }

                // Example: 51,200 of 102,400 bytes gives 50. Progress calls are throttled to one
                // every 200 ms and are skipped when no listener is set.
                percent = Double.valueOf(100.0f * downloadSize / contentSize).intValue();
                if ((System.currentTimeMillis() - lastStartTime) >= 200) {
                	listener.progress(percent);
                    lastStartTime = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
        	Logger.error("UpgradeTask", "downloadFile. %s, url(%s)", e.toString(), url);
            return null;
        } finally {
            PpUtils.closeQuietly(byteOut);
            PpUtils.closeQuietly(out);
            PpUtils.closeQuietly(in);
            if(connection != null) {
            	connection.disconnect();
            }
        }
    }

    /**
     * Any other value keeps the MAC found earlier.
     */
    public void setNetType(int netType) {
        this.netType = netType;
        if(this.netType == 1) {
            this.macAddress = PpUtils.getLocalMacAddress();
        } else if(this.netType == 2) {
            this.macAddress = PpUtils.getWifiMacAddress(context);
        }
    }
    
    /**
     * Turning this off stops the handler from rescheduling and aborts a running download, but it
     * does not cancel the timer.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Does nothing when both timer and task exist. The delay and period come from the fields, so
     * in the log 120000 ms shows as 2 minutes and 10,800,000 ms as 180.
     */
    public synchronized void startTimerTask(){
        if(timer != null && timerTask != null) return ;
        try {
            if(timer == null) {
                timer =  new Timer();
            }

            if(timerTask == null) {
                createTimerTask();
            }
            
            timer.schedule(timerTask, delay, period);
            Logger.debug("UpgradeTask", "startTimerTask. upgrade delay time(%s minutes), upgrade period time(%s minutes)", delay/60000, period/60000);
        } catch (Exception e) {
            Logger.warn("UpgradeTask", "startTimerTask. " + e.toString());
        }
    }

    /**
     * Returns early when nothing is scheduled, which skips the failCount clear and the reset
     * below.
     */
    public synchronized void stopTimerTask(boolean clearFailCount) {
        if(timer == null && timerTask == null) return ;
        try {
            if(downloading) {
                downloading = false;
                sendUpgradeBroadcast(false, false);
            }

            // Drops queued what-1 messages so that results from before the stop cannot reschedule
            // the timer.
            handler.removeMessages(1);
            if(timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }

            if(timer != null) {
                // A cancelled Timer cannot be reused, so it is nulled and startTimerTask creates a
                // new one.
                timer.cancel();
                timer.purge();
                timer = null;
            }

            Logger.info("UpgradeTask", "stopTimerTask.");
        } catch (Exception e) {
            Logger.warn("UpgradeTask", "stopTimerTask. " + e.toString());
        }

        if(clearFailCount) {
            failCount = 0;
        }

        // After a plain stop, the next start runs its first check in two minutes and then every
        // three hours. switchPeriod and handleNetworkError overwrite these values after calling
        // this.
        delay = shortDelay;
        period = longPeriod;
    }

    /**
     * completed and progress are called on the Timer thread, not on the handler's thread.
     */
    public void setListener(UpgradeCallback listener) {
        this.listener = listener;
    }

}
