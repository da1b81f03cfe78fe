/*
 * Displays a web page, under a header title, in a WebView created in code, for a URL handed over
 * through the intent built by newIntent. checkArguments fills the URL and title fields from the
 * intent or from saved state. onCreate sets the title, and initWebView creates the view, loads the
 * URL and keeps later link navigation inside the same view. The WebView is stopped and destroyed
 * in onDestroy.
 */
package cn.garteno.acg.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.toolkit.statusbar.StatusBarCompat;

public class BannerH5Activity extends BaseActivity {
    private FrameLayout container;
    private ScrollWebView webView;
    private String url = null;
    private String title = "H5";

    /**
     * Puts the URL and title under the same keys that checkArguments reads.
     */
    public static Intent newIntent(Context context, String url , String title) {
        Intent newIntent = new Intent(context, BannerH5Activity.class);
        newIntent.putExtra("intent_banner_url" , url);
        newIntent.putExtra("intent_banner_title" , title);
        return newIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_banner_h5);
        setHeaderTitle(title);
        initWebView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarCompat.setStatusBarColor(this , getResources().getColor(R.color.statusbar_mask_color));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("intent_banner_url", url);
        outState.putString("intent_banner_title", title);
    }

    /**
     * A null or empty URL becomes an empty string, and the method returns true in every case, so
     * missing arguments never close the screen. A title missing from the intent is stored as null,
     * while one missing from saved state becomes "H5".
     */
    @Override
    protected boolean checkArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            url = intent.getStringExtra("intent_banner_url");
            title = intent.getStringExtra("intent_banner_title");
        } else {
            url = savedInstanceState.getString("intent_banner_url", null);
            title = savedInstanceState.getString("intent_banner_title" , "H5");
        }
        if (CommonUtils.isEmpty(url)) {
            url = "";
        }

        return true;
    }

    /**
     * 初始化WebView
     */
    private void initWebView() {
        container = (FrameLayout) findViewById(R.id.framelayout_webview);
        // The view is added to the layout's container; onDestroy later stops and destroys this
        // same instance.
        webView = new ScrollWebView(this);
        container.addView(webView);

        WebSettings webSettings = webView.getSettings();
        // Scripts may run, while file access and cross-origin access from file URLs are turned
        // off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webView.loadUrl(url);

        webView.setWebViewClient(new InAppWebViewClient());
    }


    /**
     * Loads every requested URL in the same view and returns true, so tapped links stay on this
     * screen.
     */
    private class InAppWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
