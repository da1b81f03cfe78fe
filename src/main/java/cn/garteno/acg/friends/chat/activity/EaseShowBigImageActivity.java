/*
 * Shows one chat image full screen, loaded from one of three sources in this order: a local file
 * named by the "uri" extra, a remote file downloaded to the "localUrl" path, or a fallback
 * drawable. A local file is taken from the shared image cache or loaded in the background. A
 * download goes to a temporary file, shows progress in a dialog, and on success is renamed into
 * place, decoded to screen size and cached. Tapping the photo or pressing back closes the screen
 * with a zoom-exit animation. Back reports RESULT_OK only after a successful download.
 */
package cn.garteno.acg.friends.chat.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.model.EaseImageCache;
import com.hyphenate.easeui.utils.EaseLoadLocalBigImgTask;
import com.hyphenate.easeui.widget.photoview.EasePhotoView;
import com.hyphenate.easeui.widget.photoview.PhotoViewAttacher;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.ImageUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 显示大图页面
 */
public class EaseShowBigImageActivity extends BaseActivity {
    /**
     * Created only by downloadImage, so it stays null when the image is local or the fallback.
     */
    private ProgressDialog progressDialog;
    /**
     * Final destination of a download and the key under which the decoded bitmap is cached.
     */
    private String localPath;
    private Bitmap bitmap;
    /**
     * Set only when a downloaded file decodes successfully, and read by onBackPressed.
     */
    private boolean downloaded;
    private int defaultImageRes = R.drawable.ease_default_image;
    private EasePhotoView photoView;
    private ProgressBar loadingBar;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.ease_activity_show_big_image);
        super.onCreate(savedInstanceState);

        photoView = (EasePhotoView) findViewById(R.id.img_show_big_imageview);
        loadingBar = (ProgressBar) findViewById(R.id.pb_load_local);

        // This replaces the field initializer, so the fallback when no "default_image" extra is
        // given is pic_error.
        defaultImageRes = getIntent().getIntExtra("default_image", R.drawable.pic_error);
        Uri uri = getIntent().getParcelableExtra("uri");
        // getExtras() assumes the intent carries extras, and each string read from them may be
        // null.
        String remotePath = getIntent().getExtras().getString("remotepath");
        localPath = getIntent().getExtras().getString("localUrl");
        String secret = getIntent().getExtras().getString("secret");

        EMLog.d("ShowBigImage", "show big image uri:" + uri + " remotepath:" + remotePath);
        // The local branch runs only when the uri's path exists on disk. Otherwise the remote
        // path, if any, is tried next.
        if (uri != null && new File(uri.getPath()).exists()) {
            EMLog.d("ShowBigImage", "showbigimage file exists. directly show it");
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The cache is keyed by file path, so a hit is shown at once with no background work.
            bitmap = EaseImageCache.getInstance().get(uri.getPath());
            if (bitmap == null) {
                // On a cache miss the task loads the file off the UI thread with a requested size
                // of 640x960, and it updates photoView and loadingBar itself.
                EaseLoadLocalBigImgTask task = new EaseLoadLocalBigImgTask(this, uri.getPath(), photoView, loadingBar, 640, 960);
                // Above API 10, execute() runs tasks one after another on a single serial
                // executor, so the thread pool is chosen to let this load run in parallel with
                // other tasks.
                if (Build.VERSION.SDK_INT > 10) {
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                } else {
                    task.execute();
                }
            } else {
                photoView.setImageBitmap(bitmap);
            }
        } else if (remotePath != null) { // 去服务器获取图片
            EMLog.d("ShowBigImage", "download remote image");
            // The share-secret header is sent only when a non-empty secret was passed in.
            Map<String,String> maps = new HashMap<String, String>();
            if (!TextUtils.isEmpty(secret)) {
                maps.put("share-secret",secret);
            }
            downloadImage(remotePath,maps);
        } else {
            photoView.setImageResource(defaultImageRes);
        }


        // The enter animation of 0 means only the zoom-exit animation plays.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
                overridePendingTransition(0, R.anim.zoom_exit);
            }
        });
    }

    /**
     * download image
     *
     * @param remoteFilePath
     */
    @SuppressLint("NewApi")
    private void downloadImage(final String remoteFilePath, Map<String,String> headers) {
        String st = getResources().getString(R.string.Download_the_pictures);
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(st);
        progressDialog.show();
        File file = new File(localPath);
        // 此处的temp_ 下载临时文件的前缀
        final String tempPath = file.getParent()+"/temp_"+file.getName();
        EMCallBack callback = new EMCallBack() {

            @Override
            public void onSuccess() {
                // View changes are posted with runOnUiThread because views may only be changed on
                // the UI thread.
                runOnUiThread(new Runnable() {

                    public void run() {
                        File file = new File(tempPath);
                        // The finished file is moved to localPath, which is where the decode and
                        // the cache key below expect it.
                        file.renameTo(new File(localPath));

                        DisplayMetrics metrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(metrics);

                        // The image is scaled to the screen size, for example 1080x1920, to limit
                        // memory use.
                        bitmap = ImageUtils.decodeScaleImage(localPath, metrics.widthPixels, metrics.heightPixels);
                        // When decoding fails, downloaded stays false, so back press does not
                        // report RESULT_OK.
                        if (bitmap == null) {
                            photoView.setImageResource(defaultImageRes);
                        } else {
                            photoView.setImageBitmap(bitmap);
                            EaseImageCache.getInstance().put(localPath, bitmap);
                            downloaded = true;
                        }

                        // The dialog is dismissed only while the activity is still alive, because
                        // a dialog must not be dismissed from a finished or destroyed activity.
                        if (!isFinishing() && !isDestroyed() && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onError(int error, String msg) {
                EMLog.e("ShowBigImage", "offline file transfer error:" + msg);
                // A failed transfer deletes the partial temp file so that it does not linger next
                // to localPath.
                final File file = new File(tempPath);
                if (file.exists() && file.isFile())
                    file.delete();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (!isFinishing() && !isDestroyed()) {
                            photoView.setImageResource(defaultImageRes);
                            progressDialog.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onProgress(final int progress, String status) {
                EMLog.d("ShowBigImage", "Progress: " + progress);
                final String st2 = getResources().getString(R.string.Download_the_pictures_new);
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!isFinishing() && !isDestroyed()) {
                            // The message is the progress text followed by the percentage, for
                            // example the text then "45%".
                            progressDialog.setMessage(st2 + progress + "%");
                        }
                    }
                });
            }
        };
        // Headers such as share-secret are passed with the request, and the file is written to
        // tempPath rather than to localPath.
        EMClient.getInstance().chatManager().downloadFile(remoteFilePath, tempPath,headers, callback);
    }

    @Override
    public void onBackPressed() {
        // Without a successful download the default canceled result is returned.
        if (downloaded) {
            // 设置结果，并进行传送
            this.setResult(RESULT_OK);
        }
        finish();

        overridePendingTransition(0, R.anim.zoom_exit);
    }
}
