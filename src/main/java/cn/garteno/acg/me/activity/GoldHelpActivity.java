/*
 * Shows one of two help pages in a web view, chosen by the intent_web_content extra. A value of 1
 * selects the agreement page and its title, and any other value, including a missing extra,
 * selects the coin notes page. Links clicked inside the page load in the same web view through
 * GoldHelpWebViewClient.
 */
package cn.garteno.acg.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseSwipeActivity;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.toolkit.statusbar.StatusBarCompat;
import cn.garteno.acg.home.activity.ScrollWebView;

public class GoldHelpActivity extends BaseSwipeActivity {

    private ScrollWebView webView;

    /**
     * Both addresses are built from relative paths by RestDataSource.buildUrl when the activity
     * object is constructed.
     */
    private String noteUrl = RestDataSource.buildUrl("trend/gold/goldnote.html");
    private String agreementUrl = RestDataSource.buildUrl("trend/gold/agreement.html");

    public static Intent createIntent(Context context,int content) {
        Intent intent = new Intent(context, GoldHelpActivity.class);
        intent.putExtra("intent_web_content", content);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_gold_help);

        initViews();
    }

    @Override
    protected void onContentViewReady() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusbar_mask_color));
    }

    private void initViews() {
        int intExtra = getIntent().getIntExtra("intent_web_content", 0);
        if (intExtra == 1){
            setTitle(R.string.phone_register_deal_str);
        }else {
            setTitle(R.string.my_gold_coin_help);
        }
        webView = (ScrollWebView) findViewById(R.id.web_gold_help);
        webView.setWebViewClient(new GoldHelpWebViewClient());
        if (intExtra == 1){
            webView.loadUrl(agreementUrl);
        }else {
            webView.loadUrl(noteUrl);
        }
    }

    /**
     * Returning true after loading the url in the same view keeps navigation inside this activity
     * instead of handing it to another app.
     */
    private class GoldHelpWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
