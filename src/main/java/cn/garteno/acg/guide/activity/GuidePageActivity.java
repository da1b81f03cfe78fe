/*
 * Runs the launch screen: it gets storage permission, asks the server whether this version must be
 * updated, then loads region and configuration data before opening MainActivity. Once permission
 * is held, checkVersion runs. A reply without a forced update starts loadRegions and loadConfig
 * together, each calling onTaskFinished on success, and the second of those calls starts
 * navigation. Failed server calls show a warning dialog whose button finishes the activity.
 * navigateToMain keeps the screen up at least splashDelay milliseconds from onCreate, and
 * destroying the activity drops anything still queued on the shared handler.
 */
package cn.garteno.acg.guide.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.AppLog;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.DatabaseChecker;
import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.permission.PermissionHelper;
import cn.garteno.acg.common.permission.PermissionUtils;
import cn.garteno.acg.core.entities.Region;
import cn.garteno.acg.core.entities.RegionDetail;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.guide.entities.ConfigPack;
import cn.garteno.acg.guide.entities.VersionBean;
import cn.garteno.acg.home.entities.RegionModel;
import cn.garteno.acg.main.activity.MainActivity;
import cn.garteno.toolkit.statusbar.ViewUtils;
import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GuidePageActivity extends FragmentActivity {
    private RelativeLayout rootLayout;
    private Handler handler;
    /**
     * Minimum splash time in milliseconds, measured from startTime.
     */
    private int splashDelay = 1200;
    //载入开始时间
    private long startTime;
    /**
     * Set by the first loading task to finish; the second sees it set and navigates.
     */
    private boolean initDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_guide_page);
        rootLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rl_main);
        handler = new Handler();
        startTime = System.currentTimeMillis();

        checkPermissions();

    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dropping every queued runnable keeps a pending navigation from starting MainActivity
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        rootLayout.setBackgroundDrawable(null);
        rootLayout = null;
        setContentView(new View(this));
        System.gc();
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked. Results count only when the target SDK is at least M or
        // PermissionHelper.PERMISSIONS are already held; otherwise this callback does nothing
        // further.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //如果是android6.0或者拥有了存储权限
        if (PermissionUtils.getTargetSdkVersion(GuidePageActivity.this) >= Build.VERSION_CODES.M||
                PermissionUtils.hasSelfPermissions(GuidePageActivity.this, PermissionHelper.PERMISSIONS)) {
            // Passing grants continue to the version check. Otherwise a dialog says storage access
            // is required, and confirming closes the splash.
            if (PermissionUtils.verifyPermissions(grantResults)) {
                onPermissionGranted();
            } else {
                new AlertDialog.Builder(GuidePageActivity.this)
                        .setTitle("警告")
                        .setMessage("无法获取存储空间权限，不能正常运行，请开启权限再使用ACG")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .create().show();
            }
        }
    }

    //让应用申请权限
    public static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private void checkPermissions() {
        // Only logs the fine-location check state; the catch keeps a RuntimeException here from
        // stopping the permission flow.
        try {
            Log.i("kzhu","PermissionUtils.hasSelfPermissions !!!!!!!!!!!!!!!!!!!!"+ ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // With storage access already held the flow continues at once. Otherwise request code 100
        // is sent and the flow resumes in onRequestPermissionsResult.
        if (PermissionUtils.hasSelfPermissions(this, storagePermissions)) {
            Log.i("kzhu","PermissionUtils.hasSelfPermissions true!!!!!!!!!!!!!!!!!!!!");
            onPermissionGranted();
        } else {
            Log.i("kzhu","PermissionUtils.hasSelfPermissions false!!!!!!!!!!!!!!!!!!!!");
            ActivityCompat.requestPermissions(this, storagePermissions, 100);
        }
    }

    private void onPermissionGranted() {
        checkVersion();
    }

    private void navigateToMain() {
        long duration = System.currentTimeMillis() - startTime;

        // Waits only the rest of splashDelay: 500 ms elapsed gives 1200 - 500 = 700 ms, and 1500
        // ms elapsed gives 0.
        long delay = duration < splashDelay ? (splashDelay - duration) : 0;
        // Clearing earlier posts keeps at most one navigation queued.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips MainActivity if the activity was finished during the delay.
                if (!isFinishing()) {
                    GuidePageActivity.this.startActivity(new Intent(GuidePageActivity.this, MainActivity.class));
                    GuidePageActivity.this.finish();
                }
            }
        }, delay);
    }

    private void checkVersion() {
        String version = null;
        try {
            // If the lookup throws, version stays null and is passed to the request as null.
            version = CommonUtils.getAppVersionName(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String json = RequestData.create().put("platform", 1).put("version", version).getJson();
        RestDataSource.getInstance().fetchVersion(json, new Callback<VersionBean>() {
            @Override
            public void onResponse(Call<VersionBean> call, Response<VersionBean> response) {
                // A reply that arrives after the activity began finishing is ignored.
                if (isFinishing()) {
                    return;
                }
                VersionBean body = RestDataSource.getBody(response);
                if (body != null) {
                    // An isupdata of 1 blocks the app. The server's message is shown, or a default
                    // upgrade notice when none is given, and confirming finishes the activity.
                    if (body.isupdata == 1) {
                        String content;
                        if (body.version != null && body.version.content != null) {
                            content = body.version.content;
                        } else {
                            content = "版本过低，请前往应用市场升级应用";
                        }
                        showDialog(GuidePageActivity.this, content, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // Any other value starts both loads in parallel, and onTaskFinished waits
                        // for both. loadRegions can complete synchronously here when the database
                        // already exists.
                        loadRegions();
                        loadConfig();
                    }
                } else {
                    // A null body is treated as a server error and also ends the splash on
                    // confirm.
                    showDialog(GuidePageActivity.this, "服务器异常，请稍后再试", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<VersionBean> call, Throwable t) {
                // A network failure ends in the same finishing dialog, through showLoadError's
                // finishing check.
                showLoadError();
            }
        });

    }

    /**
     * One-button warning dialog; the caller's listener decides what confirming does.
     */
    public void showDialog(Context context, String content, DialogInterface.OnClickListener ok) {
        new AlertDialog.Builder(context)
                .setTitle("警告")
                .setMessage(content)
                .setPositiveButton("确定", ok)
                .create().show();
    }

    private void showLoadError() {
        // Once finishing, no dialog is shown.
        if (isFinishing()) {
            return;
        }
        showDialog(GuidePageActivity.this, "服务器异常，请稍后再试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
    }

    private void loadConfig() {
        RestDataSource.getInstance().fetchConfig(new Callback<ConfigPack>() {
            @Override
            public void onResponse(Call<ConfigPack> call, Response<ConfigPack> response) {
                // On an unsuccessful response a toast and the error dialog are shown. onTaskFinished
                // is not called, so the splash does not advance.
                if (!response.isSuccessful()) {
                    CommonUtils.showToast(GuidePageActivity.this, "Initialize Config Error...");
                    showLoadError();
                } else {
                    ConfigPack config = response.body();
                    // Settings are stored only when the body and its systemConfig exist; otherwise
                    // the load counts as failed. They are written before onTaskFinished, so they
                    // are in place before navigation can start.
                    if (config != null && config.systemConfig != null) {

                        String fileServer = config.systemConfig.fileServer;

                        AppLog.logInfo("System Config fileServer " + fileServer);

                        AppPreferences.saveFileServer(GuidePageActivity.this, fileServer);

                        AppPreferences.saveHotCities(GuidePageActivity.this, config.hotCity);

                        AppPreferences.saveComicTypes(GuidePageActivity.this, config.comicTypes);

                        AppPreferences.saveRecreationTypes(GuidePageActivity.this, config.recreationTypes);

                        onTaskFinished();

                    } else {
                        showLoadError();
                    }
                }
            }

            @Override
            public void onFailure(Call<ConfigPack> call, Throwable t) {
                // Toasts the failure message; the "" prefix makes a null message print as "null".
                CommonUtils.showToast(GuidePageActivity.this, "" + t.getMessage());
                showLoadError();
            }
        });

    }


    private void loadRegions() {
        // An existing Default.db means regions were stored earlier, so the fetch is skipped and
        // this task counts as done at once.
        boolean dbExists = DatabaseChecker.databaseExists(getApplicationContext(), "Default.db");

        if (dbExists) {
            onTaskFinished();
        } else {

            RestDataSource.getInstance().fetchRegions(new Callback<RegionModel>() {
                @Override
                public void onResponse(Call<RegionModel> call, Response<RegionModel> response) {

                    //在返回的数据中取出地区列表
                    RegionModel regionModel = response.body();
                    // A missing body, which includes any unsuccessful response, counts as a load
                    // error.
                    if (regionModel == null) {
                        showLoadError();
                        return;
                    }

                    //全部的地区集合
                    List<RegionDetail> regionAll = new ArrayList<>();

                    // Flattens the grouped reply: each region becomes a RegionDetail carrying its
                    // group's initial. E.g. group "B" with two regions yields two rows, both with
                    // initial "B".
                    for (int i = 0; i < regionModel.regionGroups.size(); i++) {

                        for (int j = 0; j < regionModel.regionGroups.get(i).region.size(); j++) {
                            RegionDetail rd = new RegionDetail();
                            Region r = regionModel.regionGroups.get(i).region.get(j);

                            rd.initial = regionModel.regionGroups.get(i).initial;
                            rd.id = r.id;
                            rd.name = r.name;
                            regionAll.add(rd);
                        }
                    }

                    //存入数据库
                    DataLoader.init(getApplicationContext());
                    // DataLoader is initialised before the whole list is saved, and the task is
                    // reported done only after saving.
                    DataLoader.saveRegions(regionAll);

                    onTaskFinished();
                }

                @Override
                public void onFailure(Call<RegionModel> call, Throwable t) {
                    showLoadError();
                }
            });
        }
    }


    // 地区数据和配置都加载完成后再进入主页面
    private synchronized void onTaskFinished() {
        // The flag counts completions: the first call only sets it, the second navigates. A task
        // that fails never calls this, so navigation needs both to succeed. synchronized keeps two
        // near-simultaneous calls from both seeing the flag unset.
        if (initDone) {
            navigateToMain();
        } else {
            initDone = true;
        }
    }
}
