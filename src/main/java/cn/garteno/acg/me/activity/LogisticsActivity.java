/*
 * Shows the tracking result for a shipment number in a web view that loads a public courier
 * tracking page, with the number as a query parameter. The number comes from the intent built by
 * createIntent, or from the saved state after recreation. checkArguments reads it before initData
 * loads the page. JavaScript and DOM storage are turned on for that page, and links inside it stay
 * in the same web view.
 */
package cn.garteno.acg.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseMvpActivity;
import cn.garteno.acg.home.activity.ScrollWebView;
import cn.garteno.acg.home.presenter.AcgDetailPresenter;
import cn.garteno.acg.home.view.AcgDetailView;
import cn.garteno.toolkit.immersive.StatusBarManager;
import cn.garteno.toolkit.statusbar.ViewUtils;

public class LogisticsActivity extends BaseMvpActivity<AcgDetailPresenter> implements View.OnClickListener, AcgDetailView {

    private ScrollWebView webView;
    private String logisticsNo;

    /**
     * A null number is left out of the intent, so the extra is absent and checkArguments reads
     * null.
     */
    public static Intent createIntent(Context context, String logisticsNo) {
        Intent intent = new Intent();
        intent.setClass(context, LogisticsActivity.class);
        if (logisticsNo != null) {
            intent.putExtra("key_logistics", logisticsNo);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_logistics", logisticsNo);
    }

    @Override
    protected Class<AcgDetailPresenter> getPresenterClass() {
        return AcgDetailPresenter.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_logistics;
    }

    @Override
    protected boolean checkArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            logisticsNo = getIntent().getStringExtra("key_logistics");
        } else {
            logisticsNo = savedInstanceState.getString("key_logistics");
        }
        // Always reports the arguments as valid, so the screen opens even when no number was
        // passed.
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitle(R.string.logistics_info_str);
        webView = (ScrollWebView) ViewUtils.findView(this, R.id.webview);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.setWebViewClient(new LogisticsWebViewClient());
        // Uri.encode escapes the number before it is appended, so characters such as spaces or
        // ampersands cannot break the query string.
        webView.loadUrl("http://m.kuaidi100.com/result.jsp?nu=" + Uri.encode(logisticsNo));
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void initTintManager() {
        if (tintManager == null) {
            tintManager = new StatusBarManager(this, 1, 2);
        }
        tintManager.setInsetsListener(new StatusBarManager.InsetsListener() {
            @Override
            public void onInsetsChanged(Rect insets) {
                // Moves the title bar below the top inset reported by the status bar manager.
                findViewById(R.id.fl_title).setPadding(0, insets.top, 0, 0);
            }
        });
        // The shift puts 0x50 into the top byte, giving 0x50000000; the drawable set next is
        // applied to the same manager.
        tintManager.setColor(0x50 << 24);
        tintManager.setDrawable(getResources().getDrawable(R.drawable.ic_goods_details_title_bg));
    }

    private class LogisticsWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the url here keeps followed links inside this web view.
            view.loadUrl(url);
            return true;
        }
    }
}
