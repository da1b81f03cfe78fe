/*
 * Shows the settings screen. It adds up and displays the size of three named subfolders of the app
 * cache directory plus the voices folder from SdcardManager, and from here the user can clear
 * them, open feedback or about-us, or log out. cacheDirNames drives both getCacheSize and
 * cleanCacheFiles, so the size shown and the files deleted cover the same app-cache folders.
 * Clearing runs in ClearCacheTask off the main thread, then recomputes and redisplays the size.
 * Logout goes through a confirmation dialog and a server call; on success it wipes the saved user
 * and closes the screen.
 */
package cn.garteno.acg.me.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.ErrorToaster;
import cn.garteno.acg.common.file.SdcardManager;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.me.entity.DataCleanManager;

import com.hyphenate.chat.EMClient;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	//设置
	private LinearLayout cleanCacheLayout, feedbackLayout, aboutUsLayout;
	private TextView exitButton;
	private TextView cacheSizeView;
	/**
	 * Folder names under getCacheDir() that count as clearable cache; adding a name here changes
	 * both the displayed size and what gets deleted.
	 */
	public final String[] cacheDirNames = new String[] {
			"picasso-cache", 
			"uil-images", 
			"volley"
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_setting);
        initViews();
    }


    private void initViews() {
        setTitleText(R.string.setting_str);
        cleanCacheLayout = (LinearLayout) findViewById(R.id.clean_cache_id);
        feedbackLayout = (LinearLayout) findViewById(R.id.feedback_id);
        aboutUsLayout = (LinearLayout) findViewById(R.id.about_us_id);
        exitButton = (TextView) findViewById(R.id.account_exit);
        cacheSizeView = (TextView) findViewById(R.id.cache_size);
        
        // The exit button is shown only when a saved user exists, so a logged-out visitor cannot
        // reach logout.
        User user = AppPreferences.getUser(this);
        updateExitVisibility(user);
        
        cleanCacheLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        
        logCacheDirs();
        
        // The size is computed synchronously on the main thread while the screen is being set up.
        long cacheSize = getCacheSize();
        String sizeString = DataCleanManager.getFormatSizeMB(cacheSize);
        cacheSizeView.setText(sizeString);
        Log.i("SettingActivity", "getCacheSize all size " + sizeString);
    }
    /**
     * Sums getFolderSize over each cacheDirNames entry and the voices folder. A folder whose size
     * lookup throws counts as 0, so one unreadable folder does not stop the total: 1 MB + 3 MB + 0
     * (failed) + 2 MB gives 6 MB.
     */
    private long getCacheSize() {
    	
    	long totalSize = 0L;
    	File cacheRoot = getCacheDir();
    	int length = cacheDirNames.length;
    	for(int i = 0; i < length; i++){
    		File cacheSubPath = new File(cacheRoot, cacheDirNames[i]);
    		long dirSize = 0L;
    		try {
				dirSize = DataCleanManager.getFolderSize(cacheSubPath);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		totalSize += dirSize;
    		Log.i("SettingActivity", "getCacheSize path " + cacheSubPath.getAbsolutePath() + " size " + dirSize);
    	}
    	String videoPath = SdcardManager.getInstance().getVoicesPath();
    	long videoSize = 0L;
    	try {
			videoSize = DataCleanManager.getFolderSize(new File(videoPath));
		} catch (Exception e) {
			e.printStackTrace();
		} 
    	totalSize += videoSize;    	
    	return totalSize;
    }
    /**
     * For logging only: it logs every direct child of the cache directory and then each file under
     * uil-images. It returns early when uil-images cannot be listed, for example when it does not
     * exist.
     */
    private void logCacheDirs(){
    	File cacheRoot = getCacheDir();
    	Log.i("SettingActivity", "getCacheDir path " + cacheRoot.getAbsolutePath());
    	File[] subCaches = cacheRoot.listFiles();
    	int length = subCaches.length;
    	for(int i = 0; i < length; i++){
    		Log.i("SettingActivity", "getCacheDir sub " + subCaches[i].getAbsolutePath());
    	}
    	
    	File uilImageCache = new File(getCacheDir(), "/uil-images");
    	File[] uilImages = uilImageCache.listFiles();
    	if (uilImages == null) {
    		return;
    	}
    	Log.i("SettingActivity", "uil-images sub length " + uilImages.length);
    	length = uilImages.length;
    	for(int i = 0; i < length; i++){
    		Log.i("SettingActivity", "uil-images sub " + uilImages[i].getAbsolutePath());
    	}
    }
    private void updateExitVisibility(User user){
    	if(user == null){
    		exitButton.setVisibility(View.GONE);
    	}else{
    		exitButton.setVisibility(View.VISIBLE);
    	}
    }
    /**
     * Starts this screen with an explicit intent and no extras.
     */
    public static void start(Context context){
    	Intent it = new Intent();
    	it.setClass(context, SettingActivity.class);
    	context.startActivity(it);
    }
    @Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.clean_cache_id://清除缓存
			clearCache();
			break;
		case R.id.feedback_id://意见反馈
			FeedbackActivity.start(this);
			break;
		case R.id.about_us_id://关于我们
			AboutUsActivity.start(this);
			break;
		case R.id.account_exit://退出当前账号
			
			// Logout is only attempted after the user confirms; the cancel button just dismisses
			// the dialog.
			new AlertDialog.Builder(this)
			.setTitle(getResources().getString(R.string.ask_for_login_out))
			.setPositiveButton(getResources().getString(R.string.confirm),
					new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							logout();
						}
					})
			.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					}).create().show();
			break;
		default:break;
		}
	}
    private void clearCache(){
    	// Deletion is confirmed first. A new task is built for each confirmation, because an
    	// AsyncTask instance can be executed only once.
    	CommonUtils.showWarningDialog(this, "确定删除缓存吗？", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new ClearCacheTask(SettingActivity.this).execute();
				dialog.dismiss();
			}
		});;
    }
    /**
     * Deletes the same folders that getCacheSize measures. It is called on the background thread
     * from ClearCacheTask.doInBackground.
     */
    private void cleanCacheFiles(){
    	File cacheRoot = getCacheDir();
    	int length = cacheDirNames.length;
    	for(int i = 0; i < length; i++){
    		File cacheSubPath = new File(cacheRoot, cacheDirNames[i]);
    		DataCleanManager.cleanCustomCache(cacheSubPath.getAbsolutePath());
    	}
    	String videoPath = SdcardManager.getInstance().getVoicesPath();
    	DataCleanManager.cleanCustomCache(videoPath);
    }
    /**
     * 退出当前用户
     */
    private void logout() {
    	final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The loading dialog is dismissed on both response and failure, so it never stays up after
        // the call ends. A network failure leaves the user logged in with no message.
        RestDataSource.getInstance().logout(new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                loadingDialog.dismiss();
                // Nothing changes unless there is a body, showErrorMessage returns true for its
                // returnCode, and that code is 1.
                if(response.body() != null && ErrorToaster.showErrorMessage(SettingActivity.this, 
    					response.body().returnCode)){
                	if(1 == response.body().returnCode){
	                    // On success the order is: clear the stored user, hide the exit button,
	                    // broadcast action_login_state, close this screen, then log out of the
	                    // EMClient session.
	                    AppPreferences.saveUser(SettingActivity.this, null);
	                    updateExitVisibility(null);
	                    sendBroadcast(new Intent("action_login_state"));
	                    finish();
	                    EMClient.getInstance().logout(true);

                	}
                }
            }
            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                loadingDialog.dismiss();
            }
        });
    }
    /**清除缓存的任务*/
    class ClearCacheTask extends AsyncTask<Void, Void, Void>{
    	
    	/**
    	 * Created in the constructor, so the dialog is tied to the context passed in rather than
    	 * built on the background thread.
    	 */
    	private LoadingDialog loadingDialog = null;
    	private Context context;
    	ClearCacheTask(Context context){
    		this.context = context;
    		loadingDialog = new LoadingDialog(context);
    	}
    	
    	@Override
    	protected void onPreExecute() {
    		loadingDialog.show();
    	}
    	
		@Override
		protected Void doInBackground(Void... params) {
			// If deletion takes under 400 ms, the thread then sleeps a further full 400 ms. For
			// example, 50 ms of deletion keeps the dialog up for about 450 ms in total.
			long startTime = System.currentTimeMillis();
    		cleanCacheFiles();
    		// 清除过快时至少等待400毫秒
    		if(System.currentTimeMillis() - startTime < 400){
    			try {
					Thread.sleep(400);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
			return null;
		}
		@Override
    	protected void onPostExecute(Void result) {
			onCacheCleared(result);
		}
		
		/**
		 * Recomputes the size from disk rather than assuming zero, so anything that could not be
		 * deleted is still counted.
		 */
		protected void onCacheCleared(Void result){
			loadingDialog.dismiss();
			long cacheSize = getCacheSize();
	        String sizeString = DataCleanManager.getFormatSizeMB(cacheSize);
	        cacheSizeView.setText(sizeString);
	        CommonUtils.showToast(context, "缓存已清除");
		}
    }
}
