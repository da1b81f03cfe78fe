/*
 * Shows one news item in a web view with a comment-driven danmaku overlay, plus like, comment
 * list, send-danmaku and share controls. The news id comes from the intent or from saved state;
 * when neither has it the screen finishes before building views. Each onResume re-fetches the
 * detail, which sets the like icon and count, and the first page of comments, which feeds the
 * overlay and the comment count. The comments button fetches a 10-item page and opens the comment
 * screen instead. Liking flips the icon and count at once and sends the request afterwards; a
 * network failure flips them back. Overlay state lives in two flags shared by the scroll-to-bottom
 * callback and toggleDanmaku.
 */
package cn.garteno.acg.home.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.toolkit.statusbar.StatusBarCompat;
import cn.garteno.acg.common.barrage.BarrageProvider;
import cn.garteno.acg.common.dialog.CommentDialog;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.home.entities.CommentAdapterData;
import cn.garteno.acg.home.entities.CommentsPack;
import cn.garteno.acg.home.entities.NewsDetail;

import java.io.Serializable;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Title:展览资讯 <br>
 */
public class ExhibitionNewsInformationDetail extends BaseActivity implements View.OnClickListener {

    private final String logTag = "NewsInformationDetail";
    /**
     * Static, so the 3-second window in shouldThrottleClick is shared by every instance of this
     * activity.
     */
    private static long lastClickTime;
    private Context context;
    private FrameLayout webContainer;
    private ScrollWebView webView;
    private BarrageProvider danmakuController;
    private ImageView commentsView;
    private ImageView danmaToggleView;
    private ImageView recommendView;
    /**
     * Starts true and is cleared once the overlay is stopped by reaching the page bottom or by the
     * first toggle; it stops onReachBottom from stopping it again.
     */
    private boolean danmakuAllowed = true;
    /**
     * Set once the overlay has been stopped or toggled; onResume resumes the overlay only when
     * this is true.
     */
    private boolean danmakuStarted;
    /**
     * Tracks the icon state: true while the selected (liked) icon is shown; toggleGoodIcon flips
     * it.
     */
    private boolean isSupported = false;
    private int goodCount;
    private int commentCount;
    private TextView goodCountView;
    private TextView commentCountView;
    private LinearLayout sendDanmaLayout;

    private NewsDetail newsDetail;
    private List<CommentAdapterData> commentList;
    private int newsId;

    /**
     * typeAdd and typeCancel tell handleComments whether fetched comments open the comment screen
     * or feed the overlay.
     */
    private final int typeAdd = 1;
    private final int typeCancel = 2;
    private final int statusNone = 0;
    /**
     * statusTrue serves both as the success return code compared against responses and as the like
     * value sent by postRecommend.
     */
    private final int statusTrue = 1;
    /**
     * Passed to loadComments in onResume as the page size, so the overlay gets up to 500 comments.
     */
    private final int retryDelay = 500;
    /**
     * Both formats take the file server base and the news id, e.g. base B and id 12 give
     * B/news/news_detail_12.html.
     */
    private String newsUrlFormat = "%s/news/news_detail_%d.html";
    private String shareUrlFormat = "%s/share/share_detail_%d.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_exhibi_news_detail_layout);
        context = this;
        // Must run before initViews, because initWebView builds the page URL from newsId.
        if (!loadNewsId(savedInstanceState)) {
            finish();
            return;
        }

        initViews();
        // Must follow initViews, since the web view it registers on is created in initWebView.
        setupWebViewCallback();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (danmakuController != null) {
            danmakuController.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first after onCreate, so counts refresh after
        // returning from the comment screen.
        fetchNewsDetail();
        loadComments(typeCancel, retryDelay);
        // The overlay is resumed only after it has been started, matching the pause in onPause.
        if (danmakuController != null && danmakuStarted) {
            danmakuController.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (danmakuController != null) {
            danmakuController.destroy();
            danmakuController = null;
        }
        if (webView != null) {
            webView.clearScrollListener();
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (danmakuController != null) {
            danmakuController.destroy();
        }
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarCompat.setStatusBarColor(this,
                getResources().getColor(R.color.statusbar_mask_color));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Consuming ACTION_DOWN without calling super means no view receives that gesture.
            if (CommonUtils.isFastDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the intent extra, so loadNewsId reads either source the same way.
        outState.putInt("intent_news_id", newsId);
    }

    private boolean loadNewsId(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            newsId = intent.getIntExtra("intent_news_id", -1);
        } else {
            newsId = savedInstanceState.getInt("intent_news_id", -1);
        }
        // -1 is the default when the key is absent, so an id of -1 is treated as missing.
        return newsId != -1;
    }

    private void initViews() {
        setTitleRes(R.string.info_detail_title);

        ImageView shareImage = (ImageView) findViewById(R.id.share_img);
        shareImage.setVisibility(View.VISIBLE);
        shareImage.setOnClickListener(this);

        commentCountView = (TextView) findViewById(R.id.comment_counts);
        commentsView = (ImageView) findViewById(R.id.comments_img);
        sendDanmaLayout = (LinearLayout) findViewById(R.id.send_danma);
        danmaToggleView = (ImageView) findViewById(R.id.danma_visiable);
        recommendView = (ImageView) findViewById(R.id.recommend);
        goodCountView = (TextView) findViewById(R.id.good_counts);

        danmaToggleView.setImageDrawable(getResources().getDrawable(
                R.drawable.show_danmu));
        recommendView.setImageDrawable(getResources().getDrawable(
                R.drawable.unselected_news_good));

        commentsView.setOnClickListener(this);
        sendDanmaLayout.setOnClickListener(this);
        danmaToggleView.setOnClickListener(this);
        recommendView.setOnClickListener(this);

        initWebView();

        // Created after the web view setup; the cast requires the sv_danmaku view in the layout to
        // implement IDanmakuView.
        danmakuController = new BarrageProvider((master.flame.danmaku.controller.IDanmakuView) findViewById(R.id.sv_danmaku), this);
    }

    private void initWebView() {
        webContainer = (FrameLayout) findViewById(R.id.framelayout_webview);
        // The web view is created in code and added to the container rather than inflated, so
        // onDestroy must remove its views and destroy it.
        webView = new ScrollWebView(context);
        webContainer.addView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);

        String baseUrl = AppPreferences.getFileServer(this);
        // The page URL is fixed at creation; a later newsId change would not reload it.
        String url = String.format(newsUrlFormat, baseUrl, newsId);
        webView.loadUrl(url);
        webView.setWebViewClient(new DetailWebViewClient());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only back finishes the screen; other keys (volume) keep their usual handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Because super is not called for back, onBackPressed and its danmaku destroy do not run
        // on this path; onDestroy still releases the controller.
        finish();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_danma:
                CommentDialog dialog = new CommentDialog();
                dialog.setHint(getResources().getString(
                        R.string.send_dama));
                // The submitted text is posted only while the danmaku controller exists, since the
                // success path adds it to the overlay.
                dialog.setOnSubmitListener(new CommentDialog.CommentSubmitListener() {
                    @Override
                    public void onSubmit(String content) {
                        if (danmakuController != null) {
                            postComment(content);
                        }
                    }

                });
                dialog.show(context, v);
                CommonUtils.toggleSoftInputDelayed(context);
                break;
            case R.id.danma_visiable:
                toggleDanmaku(true);
                break;
            case R.id.recommend:
                // toggleGoodIcon flips the icon, count and isSupported first, so the value checked
                // next is the new state. Example: not liked, count 5 becomes liked with count 6,
                // and postRecommend(1) is sent; pressing again shows 5 and sends 0.
                toggleGoodIcon(isSupported);
                if (isSupported)
                    postRecommend(statusTrue);
                else
                    postRecommend(statusNone);
                break;
            case R.id.comments_img:
                // typeAdd routes the result to handleComments, which opens the comment screen with
                // this 10-item first page.
                loadComments(typeAdd, 10);
                break;
            case R.id.share_img:
                // Sharing needs the fetched title and picture, so taps before the detail request
                // succeeds do nothing.
                if (newsDetail == null) {
                    break;
                }
                String baseUrl = AppPreferences.getFileServer(this);
                ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
                // Same base and id as the page URL but with the share path.
                shareInfo.url = String.format(shareUrlFormat, baseUrl, newsId);
                shareInfo.title = "我在掌上ACG找到了一个很棒的资讯";
                shareInfo.text = newsDetail.title;
                shareInfo.imageUrl = RestDataSource.buildUrl(newsDetail.pic);
                new ShareDialog(ExhibitionNewsInformationDetail.this, 3)
                        .setShareInfo(shareInfo)
                        .show();

        }
    }

    private void setupWebViewCallback() {
        webView.setScrollListener(new ScrollWebView.ScrollListener() {

            @Override
            public void onReachBottom() {
                if (danmakuController != null && danmakuAllowed
                        && danmakuController.isPrepared()) {
                    danmakuStarted = true;
                    danmakuController.stop();
                    danmakuAllowed = false;
                    danmaToggleView.setImageDrawable(getResources().getDrawable(
                            R.drawable.hide_danmu));
                }
            }
        });
    }

    /**
     * 获取资讯详情
     */
    private void fetchNewsDetail() {

        // The request body is JSON with only the news id.
        String sendData = RequestData.create().put("id", newsId)
                .getJson();

        RestDataSource.getInstance().fetchNewsDetail(sendData, new Callback<NewsDetail>() {

            @Override
            public void onFailure(Call<NewsDetail> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<NewsDetail> call, Response<NewsDetail> response) {

                if (response.body() == null) {
                    return;
                }
                newsDetail = response.body();
                // The returnCode branches below run only when CodeProcess.process returns true.
                if (CodeProcess.process(context, newsDetail.returnCode)) {
                    if (newsDetail.returnCode == statusTrue) {
                        // updateGoodState is given the negation because toggleGoodIcon(x) leaves
                        // the icon in state !x. Example: isSupport 1 gives updateGoodState(false,
                        // n), which selects the liked icon and then shows n.
                        boolean isSupportNumber = newsDetail.isSupport == 0 ? false : true;
                        Log.i(logTag, "isSupport:" + newsDetail.isSupport + ",supportCount:"
                                + newsDetail.supportCount);

                        updateGoodState(!isSupportNumber, newsDetail.supportCount);
                    } else if (newsDetail.returnCode == 150302) {
                        CommonUtils.showWarningDialog(ExhibitionNewsInformationDetail.this,
                                "该资讯迷路啦", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * 设置点赞图标与点赞数
     *
     * @param isSuppor true 时显示未点赞图标
     * @param count 点赞数
     */
    private void updateGoodState(boolean isSuppor, int count) {

        // The toggle also changes goodCount by one, but the next lines overwrite it with the
        // server count whenever the count view exists.
        toggleGoodIcon(isSuppor);
        if (goodCountView != null) {
            goodCount = count;
            goodCountView.setText(String.valueOf(count));
        }
    }

    /**
     * 切换点赞图标
     */
    private void toggleGoodIcon(boolean isSuppor) {
        if (isSuppor) {
            // 已点赞的情况, 恢复未点赞图标,点赞数减一
            isSupported = false;
            recommendView.setImageDrawable(getResources().getDrawable(
                    R.drawable.unselected_news_good));
            if (goodCountView != null) {
                goodCount--;
                goodCountView.setText(String.valueOf(goodCount));
            }
        } else {
            // 已取消点赞的情况, 设置已点赞图标,点赞数加一
            isSupported = true;
            recommendView.setImageDrawable(getResources().getDrawable(
                    R.drawable.selected_news_good));
            if (goodCountView != null) {
                goodCount++;
                goodCountView.setText(String.valueOf(goodCount));
            }
        }
    }

    /**
     * 添加推荐或取消推荐
     */
    private void postRecommend(int type) {

        // type is 1 to add the like or 0 to remove it, as chosen in onClick.
        String sendData = RequestData.create().put("id", newsId).put("type", type).getJson();

        RestDataSource.getInstance().supportNews(sendData, new Callback<ResponeData>() {

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                // Restores the icon and count changed before the request was sent.
                toggleGoodIcon(isSupported);
            }

            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                ResponeData responeData = response.body();
                if (responeData == null) {
                    return;
                }
                // The return value is not used; the icon and count keep the state set before
                // sending, whatever code comes back.
                CodeProcess.process(context, responeData.returnCode);
            }
        });
    }

    /**
     * 获取评论
     */
    private void loadComments(final int type, int pageSize) {
        // Always asks for page 1 with commentType 1; only pageSize differs between callers (500
        // from onResume, 10 from the comments button).
        String sendData = RequestData.create().put("id", newsId).put("commentType", 1)
                .put("currentPage", 1).put("pageSize", pageSize).getJson();

        RestDataSource.getInstance().fetchNewsComments(sendData, new Callback<CommentsPack>() {

            @Override
            public void onFailure(Call<CommentsPack> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<CommentsPack> call, Response<CommentsPack> response) {
                CommentsPack commentsPack = response.body();
                if (commentsPack == null) {
                    return;
                }
                if (CodeProcess.process(context, commentsPack.returnCode)) {
                    if (commentsPack.returnCode == statusTrue) {

                        // type is captured as final so the callback knows which caller started the
                        // request.
                        handleComments(commentsPack.comments, commentsPack.page, type);

                    }
                }
            }
        });

    }

    private void handleComments(List<CommentAdapterData> commentList, Page page, int typeComment) {
        // The list is stored for both types, so the latest fetch always replaces the previous one.
        this.commentList = commentList;
        if (typeComment == typeAdd) {
            Intent intent = new Intent(this, InformationComment.class);
            intent.putExtra("EXTRA_BARRAGE_DATA", (Serializable) this.commentList);
            Log.i(logTag, "page.currentPage:" + page.currentPage);
            intent.putExtra("EXTRA_BARRAGE_PAGE", page);
            intent.putExtra("EXTR_NEWS_ID", newsId);
            // Passes the list, the page object and the news id, and starts the comment screen with
            // request code 11.
            startActivityForResult(intent, 11);
        } else if (typeComment == typeCancel && danmakuController != null) {

            // The overlay receives the list even when it is null; the count is updated only for a
            // non-null list.
            danmakuController.setCommentList(this.commentList);
            if (this.commentList != null) {
                commentCount = page.count;
                commentCountView.setText(String.valueOf(page.count));
            }
        }
    }

    /**
     * 发表评论
     */
    private void postComment(final String content) {

        String sendData = RequestData.create().put("id", newsId).put("content", content)
                .getJson();

        RestDataSource.getInstance().commentNews(sendData, new Callback<ResponeData>() {

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {

                ResponeData danmaData = response.body();
                if (danmaData == null) {
                    return;
                }
                if (CodeProcess.process(context, danmaData.returnCode)) {
                    if (danmaData.returnCode == statusTrue && danmakuController != null) {
                        // After the server accepts, the text is added to the overlay locally, the
                        // count goes up by one, and toggleDanmaku(false) shows the overlay without
                        // ever hiding it.
                        danmakuController.addUserComment(content, false, true);
                        commentCountView.setText(String.valueOf(++commentCount));
                        toggleDanmaku(false);
                    }
                }
            }
        });
    }

    /**
     * Loads every navigated link inside this web view and returns true so the system does not hand
     * it to another app.
     */
    private class DetailWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }

    /**
     * 距上次允许的点击不足 3 秒时返回 false
     */
    private boolean shouldThrottleClick() {
        long currentTime = System.currentTimeMillis();
        // Example: a call 2000 ms after the last allowed one returns false and leaves
        // lastClickTime unchanged; one at 3000 ms or later returns true and records the new time.
        if ((currentTime - lastClickTime) < 3000) {
            return false;
        }
        lastClickTime = currentTime;
        return true;
    }

    private void toggleDanmaku(boolean fromUser) {
        if (danmakuController == null) {
            return;
        }

        // Called before any branch, so every toggle inside the window still records nothing and
        // every allowed one records the time, including the first-stop path.
        boolean throttled = shouldThrottleClick();
        // The first toggle after the overlay is prepared stops it and marks it hidden instead of
        // showing it, and later toggles use the show/hide logic below.
        if (!danmakuStarted && danmakuController.isPrepared()) {
            danmakuController.stop();
            danmakuAllowed = false;
            danmaToggleView.setImageDrawable(getResources().getDrawable(R.drawable.hide_danmu));
            danmakuStarted = true;
            return;
        }

        danmakuStarted = true;
        if (danmakuController.isShowing()) {

            // Only user clicks hide a showing overlay; calls from postComment leave it visible.
            if (fromUser) {
                danmakuController.hide();
                danmaToggleView.setImageDrawable(getResources().getDrawable(R.drawable.show_danmu));
            }
        } else {
            // Both branches show the overlay; only the allowed case stops it first so playback
            // starts over.
            if (throttled) {
                // clicked and allowed
                danmakuController.stop();
                danmakuController.show();
                danmaToggleView.setImageDrawable(getResources().getDrawable(R.drawable.hide_danmu));
            } else {
                // clicked but too much
                // or auto
                danmakuController.show();
                danmaToggleView.setImageDrawable(getResources().getDrawable(R.drawable.hide_danmu));
            }
        }
    }
}
