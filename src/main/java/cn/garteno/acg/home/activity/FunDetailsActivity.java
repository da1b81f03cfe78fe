/*
 * Shows the details of one recreation item: a video player with poster, play button and barrages,
 * a title and a collapsible description, the uploader, a like count and a preview of the comments.
 * onCreate reads the id from saved state or the intent and finishes if there is none; otherwise
 * initViews wires views and listeners and starts loadRecreationDetail. On success, that request
 * hides the loading animation and calls bindRecreationInfo, which in turn requests the barrages.
 * Liking toggles liked and supportCount locally, plays a floating heart animation positioned from
 * heartLocation, and reports the change through updateSupport.
 */
package cn.garteno.acg.home.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.AppLog;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.file.DensityUtils;
import cn.garteno.acg.common.file.OrientationListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.common.widget.FullyLinearLayoutManager;
import cn.garteno.acg.common.widget.OverScrollView;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.friends.activity.UserHomePageActivity;
import cn.garteno.acg.friends.activity.UserInfoActivity;
import cn.garteno.acg.friends.util.UserLabels;
import cn.garteno.acg.home.adapter.CommentsAdapter;
import cn.garteno.acg.home.entities.CommentAdapterData;
import cn.garteno.acg.home.entities.RecreationInfoPack;
import cn.garteno.acg.home.entities.VideoBarragesPack;
import cn.garteno.acg.home.utils.LetvVideoLayout;
import cn.garteno.acg.home.weight.VideoControlLayer;
import cn.garteno.toolkit.immersive.StatusBarManager;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FunDetailsActivity extends BaseActivity implements View.OnClickListener, OrientationListener.RotationCallback {
    /**
     * Holds 1 while the description is collapsed to two lines and 2 while it is expanded; onClick
     * switches only between these two values.
     */
    private int contentExpandState = 1;
    protected StatusBarManager insetsHelper;
    private UserInfo userInfo;
    private RelativeLayout titleLayout;
    private OverScrollView scrollView;
    private TextView titleView;
    private TextView barrageCountView;
    private TextView nicknameView;
    private RecyclerView commentsRecycler;
    private TextView contentView;
    private TextView commentsCountView;
    private TextView commentsTipsView;
    private TextView commentsAllView;
    private TextView identityView;
    private CircleImageView avatarView;
    private ImageView expandIcon;
    private TextView heartView;
    private ImageView heartAnimView;
    private LetvVideoLayout videoLayout;
    private ImageView posterView;
    private ImageView playButton;
    private ImageView loadingView;
    private CommentsAdapter commentAdapter;
    private OrientationListener orientationListener;
    private ValueAnimator heartAnimator;
    /**
     * A value of -1 means no id, and parseRecreationId treats it as failure; onSaveInstanceState
     * stores the current id under the same key the intent uses.
     */
    private int recreationId = -1;
    /**
     * The like count shown beside the heart; bindRecreationInfo replaces it with the server's
     * supportCount, and each like or unlike then moves it by one.
     */
    private int supportCount = 2346;
    /**
     * These format strings are loaded in initViews and stay null until then, so formatting must
     * only happen after initViews has run.
     */
    private String peopleNumFormat = null;
    private String barrageCountFormat = null;
    private String commentCountFormat = null;
    /**
     * Limits the positioning in onWindowFocusChanged to the first time the window gains focus.
     */
    private boolean firstFocus = true;
    private boolean liked = false;
    /**
     * Screen x and y of heartView, filled by getLocationOnScreen on first focus and again before
     * each like animation, and read on every animation frame.
     */
    private int[] heartLocation = new int[2];
    /**
     * shareTitle and picUrl are captured in bindRecreationInfo so that the share action can use
     * them later.
     */
    private String shareTitle;
    private String picUrl;
    String tokenPrimary = "<ACCOUNT_ID>";
    String tokenSecondary = "<VIDEO_ID_1>";
    private String tokenDefault = tokenPrimary;
    private String[] tokenList = new String[]{tokenSecondary, "<VIDEO_ID_2>", "<VIDEO_ID_3>"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window format and the keep-screen-on flag are set before super.onCreate and
        // setContentView; keeping the screen on stops the display timing out while a video plays.
        getWindow().setFormat(android.graphics.PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_fun_details);
        // With no id from either source, the activity finishes and returns at once, so initViews
        // and initHeartAnimator never run and every view field stays null.
        if (!parseRecreationId(savedInstanceState)) {
            finish();
            return;
        }
        initViews();
        initHeartAnimator();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Views have real screen positions only after layout, and the first focus gain comes after
        // that. The heart's position is copied into the animation view's margins so it starts over
        // the heart, and the view stays hidden until an animation begins.
        if (hasFocus && firstFocus) {
            firstFocus = false;
            heartView.getLocationOnScreen(heartLocation);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) heartAnimView.getLayoutParams();
            layoutParams.leftMargin = heartLocation[0];
            layoutParams.topMargin = heartLocation[1];
            heartAnimView.setLayoutParams(layoutParams);
            heartAnimView.setVisibility(View.GONE);
        }
    }

    /**
     * 重写父类，设置状态栏颜色
     */
    @Override
    protected void setStatusBarColor() {
        // The helper is created once and reused. Its insets listener pads fl_title by the top
        // inset, so the title does not sit under the status bar in immersive mode.
        if (insetsHelper == null) {
            insetsHelper = new StatusBarManager(this, 1, 2);
        }
        insetsHelper.setImmersive(true);
        insetsHelper.setInsetsListener(new StatusBarManager.InsetsListener() {
            @Override
            public void onInsetsChanged(Rect rect) {
                View view = findViewById(R.id.fl_title);
                view.setPadding(0, rect.top, 0, 0);
            }
        });
        // 修改状态栏颜色，即沉浸式文字的颜色
        insetsHelper.setStatusBarTextColor(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the player so playback resumes and pauses with the activity.
        if (videoLayout != null) {
            videoLayout.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoLayout != null) {
            videoLayout.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // After an early finish in onCreate, onDestroy still runs while orientationListener and
        // videoLayout are null, so both are checked before the sensor listener is disabled and the
        // player is released.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (videoLayout != null) {
            videoLayout.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the intent extra so that parseRecreationId reads both sources by
        // one name.
        outState.putInt("intent_recreation_id", recreationId);
    }

    @Override
    public void onBackPressed() {
        // In landscape, which is the full-screen video mode, back only rotates the screen to
        // portrait; a second press then leaves the activity.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Both the count and the "all" view open the full comment list, passing the id as
            // intent_comic_id with the controller "recreation".
            case R.id.tv_acg_comments_count:
            case R.id.tv_acg_comments_all: {
                // 全部评论
                intent = new Intent(this, AcgDetailsCommentsActivity.class);
                intent.putExtra("intent_comic_id", recreationId);
                intent.putExtra("intent_controller", "recreation");
                startActivity(intent);
                break;
            }
            case R.id.img_acg_details_back: {
                // 关闭
                finish();
                break;
            }
            case R.id.img_acg_fun_video_play: {
                // Starting playback hides the poster and the play button; nothing in this class
                // shows them again.
                videoLayout.startPlay();
                posterView.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                break;
            }
            case R.id.tv_fun_details_content: case R.id.tv_fun_details_content_more: {
                // 展开更多
                Log.i("dev", "onClick tv_fun_details_content_more ");
                // Example: while collapsed (state 1), a click sets the up icon, lifts the line
                // limit to Integer.MAX_VALUE and stores 2; the next click restores two lines, the
                // down icon and state 1.
                if (contentExpandState == 2) {
                    expandIcon.setImageResource(R.drawable.icon_gray_down);
                    contentView.setMaxLines(2);
                    contentView.requestLayout();
                    contentExpandState = 1;
                } else if (contentExpandState == 1){
                    expandIcon.setImageResource(R.drawable.icon_gray_up);
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    contentView.requestLayout();
                    contentExpandState = 2;
                }
                break;
            }
            case R.id.tv_acg_fun_heart: { // 赞
                // Unliking swaps in the empty heart and lowers the count, for example from 10 to
                // 9, then sends type 0. setBounds is needed because setCompoundDrawables draws at
                // the drawable's own bounds.
                if (liked) {
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_acg_info_heart_un);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    heartView.setCompoundDrawables(drawable, null, null, null);
                    supportCount --;
                    heartView.setText(CommonUtils.formatCountString(peopleNumFormat, supportCount));
                    liked = false;

                    updateSupport(0);
                } else {
                    // Liking first cancels any running animation, whose cancel listener hides the
                    // view. It then reads the heart's position again, in case scrolling moved it,
                    // and restarts the animation. The count rises, for example from 10 to 11, and
                    // type 1 is sent.
                    if (heartAnimator != null) {
                        heartAnimator.cancel();
                    }
                    heartView.getLocationOnScreen(heartLocation);
                    heartAnimator.start();
                    Drawable drawable = getResources().getDrawable(R.drawable.icon_acg_info_heart);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    heartView.setCompoundDrawables(drawable, null, null, null);
                    supportCount ++;
                    heartView.setText(CommonUtils.formatCountString(peopleNumFormat, supportCount));
                    liked = true;
                    updateSupport(1);
                }
                break;
            }
            case R.id.rl_acg_official: { //进入个人主页
                // userInfo stays null until the detail response carries an uploader, so a click
                // before then does nothing. userType 1 opens UserInfoActivity with the UserInfo as
                // an extra; any other type uses the intent from UserHomePageActivity.createIntent.
                if (userInfo == null) {
                    break;
                }
                if (1 == userInfo.userType) {//vip用户
                    intent = new Intent(this, UserInfoActivity.class);
                    intent.putExtra("vip_user", userInfo);
                } else {
                    intent = UserHomePageActivity.createIntent(this, userInfo);
                }
                startActivity(intent);
                break;
            }
            case R.id.tv_acg_info_shared: { // 分享
                // The share info is built from recreationId for the page address, a fixed title,
                // the recreation name as text, and the poster path resolved by
                // RestDataSource.buildUrl.
                ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
                shareInfo.url = "http://app.video-share.example:8000/acg/front/recreation/getRecreationDetail?id=" + recreationId;
                shareInfo.title = "我在掌上ACG找到了一个很棒的视频";
                shareInfo.text = shareTitle;
                shareInfo.imageUrl = RestDataSource.buildUrl(picUrl);
                new ShareDialog(this, 3)
                        .setShareInfo(shareInfo)
                        .show();
                break;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("dev", "---------funDetailsActivity onConfigurationChanged ");
        // Landscape turns full-screen on and portrait turns it off; any other orientation value
        // leaves the current mode as it is.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen(true);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreen(false);
        }
    }

    @Override
    public void onRotated(int newOrientation) {
    }

    // **************************************
    // ~~~~~~~~~~ Private Methods ~~~~~~~~~~
    // **************************************

    private boolean parseRecreationId(Bundle savedInstanceState) {
        // When the activity is recreated, the saved state takes priority over the intent; the
        // method returns false whenever the chosen source has no id and the -1 default is used.
        if (savedInstanceState == null) {
            recreationId = getIntent().getIntExtra("intent_recreation_id", -1);
        } else {
            recreationId = savedInstanceState.getInt("intent_recreation_id", -1);
        }
        return recreationId != -1;
    }

    private void initViews() {
        // 初始化控件
        scrollView = (OverScrollView) findViewById(R.id.sv_acg_details);
        commentsRecycler = (RecyclerView) findViewById(R.id.rv_home_acg_comments);
        titleView = (TextView) findViewById(R.id.tv_fun_details_title);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_fun_details_title);
        contentView = (TextView) findViewById(R.id.tv_fun_details_content);
        nicknameView = (TextView) findViewById(R.id.tv_acg_com);
        identityView = ViewUtils.findById(this, R.id.tv_acg_identity);
        commentsCountView = ViewUtils.findById(this, R.id.tv_acg_comments_count);
        commentsTipsView = ViewUtils.findById(this, R.id.tv_acg_comments_tips);
        commentsAllView = ViewUtils.findById(this, R.id.tv_acg_comments_all);
        avatarView = ViewUtils.findById(this, R.id.riv_com_logo);
        expandIcon = (ImageView) findViewById(R.id.tv_fun_details_content_more);
        heartView = (TextView) findViewById(R.id.tv_acg_fun_heart);
        barrageCountView = (TextView) findViewById(R.id.tv_acg_info_barrage_count);
        heartAnimView = (ImageView) findViewById(R.id.img_acg_fun_heart_anim);
        videoLayout = ViewUtils.findById(this, R.id.layout_letv_video);
        posterView = ViewUtils.findById(this, R.id.img_acg_fun_video_poster);
        playButton = ViewUtils.findById(this, R.id.img_acg_fun_video_play);
        loadingView = ViewUtils.findById(this, R.id.img_default_loading);

        // Full-screen requests from the video controller only change the requested orientation;
        // the resulting configuration change then calls setFullScreen.
        videoLayout.setVideoController(new VideoControlLayer.FullScreenController() {
            @Override
            public void requestFullScreen(boolean isFullScreen) {
                if (isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        // Read before any response can arrive, since bindRecreationInfo formats counts with them.
        peopleNumFormat = getResources().getString(R.string.acg_fun_people_num_str);
        barrageCountFormat = getResources().getString(R.string.home_fun_barrage_count_str);
        commentCountFormat = getResources().getString(R.string.acg_fun_comment_count_str);

        // 初始化评论
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        commentAdapter = new CommentsAdapter(this);
        commentsRecycler.setLayoutManager(layoutManager);
        commentsRecycler.setAdapter(commentAdapter);

        // 初始化 orientation Listener
        orientationListener = new OrientationListener(this);
        orientationListener.setListener(this);
        // The listener is enabled only when the device can detect orientation, and it is disabled
        // again in onDestroy.
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }

        // 添加监听事件
        findViewById(R.id.tv_acg_comments_count).setOnClickListener(this);
        findViewById(R.id.img_acg_details_back).setOnClickListener(this);
        findViewById(R.id.tv_acg_comments_all).setOnClickListener(this);
        findViewById(R.id.rl_acg_official).setOnClickListener(this);
        findViewById(R.id.tv_acg_info_shared).setOnClickListener(this);
        expandIcon.setOnClickListener(this);
        heartView.setOnClickListener(this);
        contentView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        commentsCountView.setOnClickListener(this);

        // Started after the listeners and format strings are ready, because the response callback
        // uses both.
        loadRecreationDetail();

        // Posting the start defers it to the view's message queue, so the AnimationDrawable starts
        // after the view is attached instead of during onCreate.
        final AnimationDrawable loadingAnim = (AnimationDrawable) loadingView.getDrawable();
        loadingView.post(new Runnable() {
            @Override
            public void run() {
                loadingAnim.start();
            }
        });
    }

    private void initHeartAnimator() {
        // Runs from 0 to 1 over 800 ms. Each frame moves the heart right by value × distance and
        // up by value^0.4 × distance, scales it from 0.8 to 2.8, and lowers alpha from 1.4 to 0.2.
        // Example at value 0.5 with distance as 100dp: 0.5^0.4 ≈ 0.758, so x is +50dp, y is
        // −75.8dp, scale is 1.8 and alpha is 0.8.
        heartAnimator = ValueAnimator.ofFloat(0, 1);
        heartAnimator.setDuration(800);
        final int distance = DensityUtils.dp2px(this, 100);
        heartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                Log.i("dev", "mHeartAddAnim onAnimationUpdate " + heartLocation[0] + " " + value );
                // The 0.4 power makes the rise steep at the start and flatter near the end, while
                // the sideways drift stays linear.
                float scale = (float) Math.pow(value, 0.4);
                heartAnimView.setX(heartLocation[0] + value * distance);
                heartAnimView.setY(heartLocation[1] - scale * distance);
                heartAnimView.setScaleX(0.8f + value * 2.0f);
                heartAnimView.setScaleY(0.8f + value * 2.0f);
                heartAnimView.setAlpha(0.2f + (1 - value) * 1.2f);
            }
        });
        // The heart view is visible only while the animation runs; both end and cancel hide it
        // again.
        heartAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                heartAnimView.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                heartAnimView.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                heartAnimView.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    private void setFullScreen(boolean isFullScreen) {
        if (isFullScreen) {
            // Entering full screen sets the window flag and hides the title bar. Leaving it clears
            // the flag through the attributes and through clearFlags, then shows the title bar.
            // The player is told the new mode in both cases.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            titleLayout.setVisibility(View.GONE);
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            titleLayout.setVisibility(View.VISIBLE);
        }
        videoLayout.setFullScreen(isFullScreen);
    }

    /**
     * Stops the loading animation if it is running and hides its view; the null check covers calls
     * made before the view is looked up.
     */
    private void hideLoading() {
        if (loadingView != null) {
            AnimationDrawable anim = (AnimationDrawable) loadingView.getDrawable();
            if (anim != null && anim.isRunning()) {
                anim.stop();
            }
            loadingView.setVisibility(View.GONE);
        }
    }

    private void loadRecreationDetail() {
        // Sends the id as JSON. The data is bound only when a body arrives and CodeProcess.process
        // accepts its returnCode. On a network failure the error message is shown as a toast, and
        // the loading animation stays visible because hideLoading is not called.
        String data = RequestData.create()
                .put("id", recreationId)
                .getJson();
        RestDataSource.getInstance().fetchRecreationInfo(data, new Callback<RecreationInfoPack>() {
            @Override
            public void onResponse(Call<RecreationInfoPack> call, Response<RecreationInfoPack> response) {
                RecreationInfoPack infoPack = response.body();
                if (infoPack != null) {
                    boolean log = CodeProcess.process(FunDetailsActivity.this, infoPack.returnCode);
                    if (log) {
                        hideLoading();
                        bindRecreationInfo(infoPack);
                    }
                }
            }

            @Override
            public void onFailure(Call<RecreationInfoPack> call, Throwable t) {
                CommonUtils.showToast(FunDetailsActivity.this, "" + t.getMessage());
            }
        });
    }

    /**
     * Requests the barrages for one video and hands them to the player under the same acceptance
     * rule as the detail request.
     */
    private void loadVideoBarrages(int videoId) {
        String data = RequestData.create()
                .put("videoId", videoId)
                .getJson();
        RestDataSource.getInstance().fetchBarrages(data, new Callback<VideoBarragesPack>() {
            @Override
            public void onResponse(Call<VideoBarragesPack> call, Response<VideoBarragesPack> response) {
                VideoBarragesPack pack;
                if ((pack = response.body()) != null) {
                    boolean log = CodeProcess.process(FunDetailsActivity.this, pack.returnCode);
                    if (log) {
                        videoLayout.addBarrages(pack.videoBarrages);
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoBarragesPack> call, Throwable t) {
                CommonUtils.showToast(FunDetailsActivity.this, "" + t.getMessage());
            }
        });
    }

    private void bindRecreationInfo(RecreationInfoPack info) {
        // The content area becomes visible only once detail data has been bound.
        scrollView.setVisibility(View.VISIBLE);
        titleView.setText(info.name);
        contentView.setText(info.description);
        // The line count is known only after the text is laid out, so the check is posted.
        // Example: five lines show the expand icon, while two lines or fewer hide it.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                int lineCount = contentView.getLineCount();
                if (lineCount > 2) {
                    expandIcon.setVisibility(View.VISIBLE);
                } else {
                    expandIcon.setVisibility(View.GONE);
                }
                AppLog.logInfo("FunDetailsActivity", "tvFunDetailsContent lineCount " + lineCount);
            }
        });

        // Only a value of 1 marks the item as liked; any other value leaves liked false and the
        // empty heart drawable in place.
        if (info.isSupport == 1) { // 已赞
            liked = true;
            Drawable drawable = getResources().getDrawable(R.drawable.icon_acg_info_heart);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            heartView.setCompoundDrawables(drawable, null, null, null);
        }
        // The server's count replaces the local value, so later likes adjust from it.
        supportCount = info.supportCount;
        heartView.setText(CommonUtils.formatCountString(peopleNumFormat, info.supportCount));
        barrageCountView.setText(CommonUtils.formatCountString(barrageCountFormat, info.barrageCount));
        // Uploader fields are filled only when the response includes a user; otherwise userInfo
        // stays null and the uploader click is ignored.
        if (info.userInfo != null){
            userInfo = info.userInfo;
            nicknameView.setText(info.userInfo.nickname);
            avatarView.setIdentity(info.userInfo.userType);
            // 用户身份
            UserLabels userLabels = new UserLabels(this);
            identityView.setText(userLabels.getUserIdentity(userInfo.identity));
            Picasso.with(this).load(RestDataSource.buildUrl(info.userInfo.avatar)).into(avatarView);
        }
        // The comment count goes through String.format with the resource pattern, not through
        // CommonUtils.formatCountString.
        commentsCountView.setText(String.format(commentCountFormat, info.commentCount));
        shareTitle = info.name;
        picUrl = info.pic;
        Picasso.with(this).load(RestDataSource.buildUrl(info.pic)).fit().noFade().into(posterView);
        // The comments, then the video source, are bound from the same response, and the barrages
        // are requested only after the videoId is known.
        bindComments(info.commentCount, info.comments);
        videoLayout.setVideoInfo(info.videoId, info.path);
        loadVideoBarrages(info.videoId);
    }

    /**
     * 数据源comments可以为空
     * @param comments
     */
    private void bindComments(int commentsCount, List<CommentAdapterData> comments) {
        // A null or empty list shows the tips view and leaves the list hidden. Otherwise the list
        // is shown, and a count above 3 also shows the "all" link. Example: a count of 5 with
        // three items gives the list plus the link.
        if (comments == null || comments.size() == 0) {
            commentsTipsView.setVisibility(View.VISIBLE);
        } else {
            if (commentsCount <= 3) {
                commentsRecycler.setVisibility(View.VISIBLE);
                commentAdapter.setComments(comments, 0);
            } else {
                commentsRecycler.setVisibility(View.VISIBLE);
                commentsAllView.setVisibility(View.VISIBLE);
                commentAdapter.setComments(comments, 0);
            }
        }
    }

    //更新赞状态
    private void updateSupport(int type) {
        //添加数据
        String data = RequestData.create()
                .put("id", recreationId)
                .put("type", type)
                .getJson();
        // Type 1 records a like and type 0 removes it. The like icon and count have already
        // changed in onClick before this request is sent, and the response is only passed to
        // CodeProcess.process.
        RestDataSource.getInstance().supportRecreation(data, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                ResponeData info = response.body();
                if (info == null) {
                    return;
                }
                boolean log = CodeProcess.process(FunDetailsActivity.this, info.returnCode);
                if (log) {

                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {

            }
        });
    }
}
