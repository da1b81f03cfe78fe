/*
 * Sets up the app's libraries once per process when the application starts. attachBaseContext
 * installs MultiDex before onCreate runs; onCreate stores the singleton, finds the current process
 * name, and calls initSdks only in the main process, when the name is unknown, or in a process
 * whose name ends in ":picture". initSdks runs screen metrics, image loader, social keys, push,
 * storage and crash reporting in turn on the calling thread. It then starts three InitTask jobs on
 * a thread pool and blocks until they finish, logging elapsed time after each stage.
 */
package cn.garteno.acg.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.common.file.SdcardManager;
import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.friends.chat.ChatManager;
import cn.jpush.android.api.JPushInterface;

import com.lecloud.config.LeCloudPlayerConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 主类
 *
 */
public class AcgApp extends Application {

    /**
     * Assigned in onCreate, so getInstance returns null for any caller that runs before that.
     */
    private static AcgApp instance;

    public static boolean initialized = false;

    /**
     * Kept in memory only; setUserToken writes it and nothing in this class persists it.
     */
    public String userToken = null;

    public String deviceId = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the process check, so getInstance works in every process, including those
        // that skip initSdks.
        instance=this;
        String currentProcessName = getProcessName(this, Process.myPid());
        Log.i("AcgApp","AcgApp current ProcessName " + currentProcessName);
        // A null name (process list unavailable or pid not listed) counts as the main process, so
        // setup still runs. Any other process, such as "<package>:other", gets no SDK setup at
        // all.
        if(currentProcessName == null || getApplicationInfo().packageName.equals(currentProcessName)){
            initSdks();
        }else if(currentProcessName.endsWith(":picture")){
            initSdks();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        long startTime=System.currentTimeMillis();
        /** 安装 MultiDex **/
        MultiDex.install(this);
        Log.i("AcgApp","AcgApp attachBaseContext time: "+(System.currentTimeMillis()-startTime));
    }

    private void initSdks(){

        // Baseline for every timing log below; each log prints total milliseconds since this
        // point, not the time of its own step.
        long startTime=System.currentTimeMillis();
        initScreenMetrics();

        initImageLoader();

        initSocialPlatforms();

        Log.i("AcgApp","AcgApp onCreate time111111111111: "+(System.currentTimeMillis()-startTime));

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        Log.i("AcgApp","AcgApp onCreate time222222222222: "+(System.currentTimeMillis()-startTime));

        initStorage();
        Log.i("AcgApp","AcgApp onCreate time3333333333333: "+(System.currentTimeMillis()-startTime));

        /*===初始化app调试日志===*/
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        Log.i("AcgApp","AcgApp onCreate time444444444444: "+(System.currentTimeMillis()-startTime));

        /*
        ---------初始化部分sdk-----------
        */
        ExecutorService exec= Executors.newCachedThreadPool();
        // The three tasks run at once on a cached pool, each with the application context rather
        // than this instance.
        Future<Boolean> initPlayer=exec.submit(new InitTask(getApplicationContext(),InitTask.INIT_PLAYER));
        Future<Boolean> initNetwork=exec.submit(new InitTask(getApplicationContext(),InitTask.INIT_NETWORK));
        Future<Boolean> initChat=exec.submit(new InitTask(getApplicationContext(),InitTask.INIT_CHAT));
        // Lets the submitted tasks finish but accepts no new ones, so the pool's threads end once
        // the tasks are done.
        exec.shutdown();
        // Each get() blocks onCreate until its task is done, in the order player, network, chat.
        // If one task throws, ExecutionException skips the remaining get calls; those tasks still
        // run, but startup no longer waits for them.
        try {
            initPlayer.get();
            Log.i("AcgApp","AcgApp onCreate time55555555555: "+(System.currentTimeMillis()-startTime));
            initNetwork.get();
            Log.i("AcgApp","AcgApp onCreate time66666666666666666: "+(System.currentTimeMillis()-startTime));
            initChat.get();
            Log.i("AcgApp","AcgApp onCreate time777777777777777: "+(System.currentTimeMillis()-startTime));
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        Log.i("AcgApp","AcgApp onCreate time: "+(System.currentTimeMillis()-startTime));
    }


    /**
     * pic_error is shown while loading, for an empty URI and on failure. Caches are 2 MB in
     * memory, and 50 MB or 100 files on disc. Three loader threads run at NORM_PRIORITY - 2 = 3,
     * and LIFO loads the most recently requested image first.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.pic_error)
                .showImageForEmptyUri(R.drawable.pic_error).showImageOnFail(R.drawable.pic_error).cacheInMemory(true)
                .cacheOnDisc(true).build();
        ImageLoaderConfiguration imageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
                getApplicationContext()).defaultDisplayImageOptions(options).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory().memoryCacheSize(2 * 1024 * 1024).discCacheSize(50 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100).writeDebugLogs().build();
        ImageLoader.getInstance().init(imageLoaderConfiguration);
    }

    private void initSocialPlatforms(){
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setSinaWeibo("YOUR_SINA_WEIBO_APP_KEY", "YOUR_SINA_WEIBO_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }


    public static AcgApp getInstance() {
        return instance;
    }

    public void setUserToken(String token) {
        this.userToken = token;
    }

    public String getUserToken() {
        return userToken;
    }


    /**
     * SdcardManager is set up before anything else here; DataLoader.load runs only when Default.db
     * already exists.
     */
    private void initStorage(){
        SdcardManager.init(getApplicationContext());
        Log.i("AcgApp", "printAppPackInfo getFilesDir " + getFilesDir().getPath());
        if(hasDefaultDatabase())
            DataLoader.load(getApplicationContext());
    }

    private boolean hasDefaultDatabase(){
        // getDatabasePath only resolves the name under the app's private database directory; it
        // does not create the file.
        File DefaultDB =getDatabasePath("Default.db");
        return DefaultDB.exists();
    }

    private void initScreenMetrics(){
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int screenWidth 	= dm.widthPixels;
        int screenHeight 	= dm.heightPixels;
        float screenDensity = dm.density;
        int densityDpi      = dm.densityDpi;
        Log.i("AcgApp", "====================================================");
        Log.i("AcgApp", "Screen width "   + screenWidth	  + " height " + screenHeight);
        Log.i("AcgApp", "Screen density " + screenDensity + " densityDpi " + densityDpi);
        Log.i("AcgApp", "====================================================");

        // The pixel size is stored so that later code can read it from AppPreferences instead of
        // querying the display again.
        AppPreferences.saveScreenSize(getApplicationContext(), screenWidth, screenHeight);
    }

    /**
     * Finds the entry whose pid matches; returns null when the system gives no list or no entry
     * matches.
     */
    private static String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == pid) {
                return proInfo.processName;
            }
        }
        return null;
    }

    /**
     * sdk初始化
     */
    public static class InitTask implements Callable{
        /**
         * Any other id makes runTask do nothing and still return true.
         */
        public static final int INIT_PLAYER=1;
        public static final int INIT_NETWORK=2;
        public static final int INIT_CHAT=3;


        private Context context;
        private int taskId=0;

        @Override
        public Object call() throws Exception {
            return runTask();
        }

        public InitTask(Context context,int taskId) {
            this.context = context;
            this.taskId=taskId;
        }

        /**
         * Returns true in every case; a failure reaches the caller only as an exception, which
         * Future.get wraps in ExecutionException.
         */
        public Boolean runTask() throws Exception {
            switch (taskId){
                case INIT_PLAYER:initPlayer();
                    break;
                case INIT_NETWORK:initNetwork();
                    break;
                case INIT_CHAT:initChat();
                    break;
            }
            return true;
        }


        /**
         * 初始化乐视播放sdk
         */
        private void initPlayer() {
            // The player config is set before SdkInitializer.initialize reads it.
            LeCloudPlayerConfig.getInstance().setPrintSdcardLog(false).setIsApp().setUseLiveToVod(true).setDeveloperMode(true);
            com.letv.init.SdkInitializer.initialize(context);
        }

        private void initNetwork() {
            /*===初始化网络访问类===*/
            RestDataSource.init(context);
        }

        private void initChat() {
            ChatManager.getInstance().init(context);
        }
    }

}
