/*
 * A WebView that lays a 2dp horizontal progress bar across its top, updated and hidden by its own
 * chrome client, and calls an optional ScrollListener when it is scrolled to the bottom of its
 * content. Both shorter constructors chain to the three-argument one, which builds the bar and
 * installs the chrome client.
 */
package cn.garteno.acg.home.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import cn.garteno.acg.R;
import cn.garteno.acg.common.file.DensityUtils;

/**
 * description  展示HTML文本的WebView
 */
public class ScrollWebView extends WebView {

    public ScrollWebView(Context context) {
        this(context, null);
    }

    public ScrollWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private ProgressBar progressBar;

    public ScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The bar is a child view placed at x 0, y 0 with AbsoluteLayout params, full width, 2dp
        // tall after conversion to pixels.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setProgressDrawable(getResources().getDrawable(
                R.drawable.progressbar));
        int h = DensityUtils.dip2px(context, 2.0F);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, h, 0, 0));
        addView(progressBar);
        // A WebView holds only one chrome client, so calling setWebChromeClient elsewhere replaces
        // this one and the bar stops updating.
        setWebChromeClient(new ProgressChromeClient());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // WebView的总高度
        float contentHeight = this.getContentHeight() * this.getScale();

        // WebView的现高度
        float webViewContentHeight = ScrollWebView.this.getHeight() + ScrollWebView.this.getScrollY();

        Log.i("TAG1", "webview.getScrollY()====>>" + this.getScrollY());

        // The content height times the scale gives pixels, and the bottom edge seen is height plus
        // scrollY. For example, 1000 × 1.5 = 1500 and 600 + 900 = 1500, which is within 1 pixel,
        // so the listener fires; it can fire again on each scroll event while the view stays
        // there.
        if(scrollListener != null
                && Math.abs(contentHeight - webViewContentHeight) < 1) {
            scrollListener.onReachBottom();
        }
    }

    /**
     * A null value, the default and the state after clearScrollListener, turns off bottom
     * detection.
     */
    public ScrollListener scrollListener;

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void clearScrollListener() {
        this.scrollListener = null;
    }

    public interface ScrollListener {
        void onReachBottom();
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                // A new load after one has finished shows the hidden bar again before setting its
                // progress.
                if (progressBar.getVisibility() == GONE)
                    progressBar.setVisibility(VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
