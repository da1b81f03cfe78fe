/*
 * Shows a short video in a landscape, full-screen player together with its title, expandable
 * description, like counter, publisher row and comments list. onCreate reads a ComicVideo from the
 * launching intent or from saved state and finishes at once if there is none. Otherwise initViews
 * binds the views, hands the video's id and path to the player and locks the screen to landscape,
 * and initHeartAnimator builds the floating-heart animation. Lifecycle callbacks drive the
 * player's resume, pause and destroy, and orientation changes switch window full-screen mode. One
 * shared click listener handles sharing, playing, expanding the description, liking (counted
 * locally, then posted to the server) and opening the comments or publisher pages.
 */
package cn.garteno.acg.home.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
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
import cn.garteno.acg.home.adapter.CommentsAdapter;
import cn.garteno.acg.home.entities.ComicVideo;
import cn.garteno.acg.home.utils.LetvVideoLayout;
import cn.garteno.acg.home.weight.VideoControlLayer;
import cn.garteno.toolkit.immersive.StatusBarManager;
import cn.garteno.toolkit.statusbar.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 视频全屏播放详情
 */

public class VideoFullPlayActivity extends BaseActivity implements View.OnClickListener, OrientationListener.RotationCallback {

    /**
     * Created lazily in setStatusBarColor, so a repeated call reuses the same manager and only
     * re-registers the insets listener.
     */
    protected StatusBarManager systemBarHelper;
    private OverScrollView scrollView;
    private RecyclerView commentsList;
    private CommentsAdapter commentsAdapter;

    // 视频id
    private int recreationId = -1;
    // 视频信息
    private ComicVideo video;
    // 视频标题
    private TextView titleText;
    // 视频介绍
    private TextView contentText;
    private TextView commentText;
    // 介绍的展开和合并
    private ImageView contentMoreImage;
    /**
     * Held per instance, so each screen starts with the description collapsed.
     */
    private int expandState = 1;
    // 视频标题工具栏
    private RelativeLayout titleLayout;
    // 弹幕数
    private TextView barrageCountText;
    // 点赞数
    private int likeCount = 2346;
    /**
     * Shows the like count and is also the anchor from which the floating heart starts its flight.
     */
    private TextView heartText;
    // 点赞的动画view
    private ImageView heartAnimImage;
    // 视频播放器
    private LetvVideoLayout videoLayout;
    // 视频海报
    private ImageView posterImage;
    // 播放按钮
    private ImageView playImage;
    // 屏幕方向
    private OrientationListener orientationListener;

    // 点赞量的字符串
    private String peopleNumFormat = null;
    // 视频评论数格式字符串
    private String commentCountFormat = null;
    private String barrageCountFormat = null;
    /**
     * Makes the heart-image placement in onWindowFocusChanged run once, on the first focus gain
     * after layout, and not on every later focus return.
     */
    private boolean firstFocus = true;
    // 点赞的标志
    private boolean liked = false;
    // 点赞按钮位置
    private int[] heartLocation = new int[2];
    // 喜欢数量属性动画
    private ValueAnimator heartAnimator;

    // 评论Tip
    private TextView commentsTipsText;
    // 发布者昵称
    private TextView identityText;
    // 评论数量
    private TextView commentsCountText;
    // 查看全部评论
    private TextView commentsAllText;
    // 发布者头像
    private CircleImageView logoImage;
    // 短视频发布者信息，区分用户还是官方
    private UserInfo userInfo;

    String keyPrimary = "PLACEHOLDER_ID_1";
    String keySecondary = "PLACEHOLDER_ID_2";
    private String keyPrimaryAlt = "PLACEHOLDER_ID_1";
    private String[] keyList = { "PLACEHOLDER_ID_2", "PLACEHOLDER_ID_3", "PLACEHOLDER_ID_4" };

    // 分享信息
    private String shareTitle;
    private String shareImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set on the window before super.onCreate and setContentView so the surface format is in
        // place before any view is attached.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_fun_details);
        // When no video can be loaded the activity finishes without binding views or building the
        // animator, so those fields stay null; onResume, onPause and onDestroy check for null for
        // this reason.
        if (!loadVideoData(savedInstanceState)) {
            finish();
        } else {
            initViews();
            initHeartAnimator();
        }
    }

    // 获取控件大小，推迟控件赋值
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Screen coordinates are only valid once the window has been laid out and focused; before
        // that getLocationOnScreen would leave zeros.
        if (hasFocus && firstFocus) {
            firstFocus = false;
            heartText.getLocationOnScreen(heartLocation);
            // The cast requires the heart image's parent to be a RelativeLayout; the margins park
            // it over the heart text, then it is hidden until a like starts the animation.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) heartAnimImage.getLayoutParams();
            lp.leftMargin = heartLocation[0];
            lp.topMargin = heartLocation[1];
            heartAnimImage.setLayoutParams(lp);
            heartAnimImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setStatusBarColor() {
        if (systemBarHelper == null) {
            systemBarHelper = new StatusBarManager(this, 1, 2);
        }
        systemBarHelper.setInsetsListener(new StatusBarManager.InsetsListener() {
            @Override
            public void onInsetsChanged(Rect rect) {
                // Pads the title container by the top inset, so the title bar sits below the
                // status bar instead of under it.
                findViewById(R.id.fl_title).setPadding(0, rect.top, 0, 0);
            }
        });
        systemBarHelper.setColor(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoLayout != null) videoLayout.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoLayout != null) videoLayout.pause();
    }

    @Override
    protected void onDestroy() {
        // Orientation events are stopped before the player is destroyed, so no rotation callback
        // arrives during teardown.
        if (orientationListener != null) orientationListener.disable();
        if (videoLayout != null) videoLayout.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key that loadVideoData reads, so after recreation the whole ComicVideo is
        // restored from the bundle without relying on the intent.
        outState.putSerializable("intent_recreation_id", video);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_acg_info_shared:// 视频分享
            ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
            // recreationId is set from video.id in initViews, and clicks only reach here after
            // initViews has registered this listener.
            shareInfo.url = "http://api.example:8000/acg/front/recreation/getRecreationDetail?id=" + recreationId;
            shareInfo.title = "我在掌上ACG找到了一个很棒的视频";
            shareInfo.text = shareTitle;
            shareInfo.imageUrl = RestDataSource.buildUrl(shareImage);
            ShareDialog dialog = new ShareDialog(VideoFullPlayActivity.this, 3);
            dialog.setShareInfo(shareInfo).show();
            break;
        case R.id.img_acg_details_back: // 返回
            finish();
            break;
        case R.id.img_acg_fun_video_play: // 播放按钮
            // Poster and play button are hidden only after playback is asked to start, revealing
            // the player underneath.
            videoLayout.startPlay();
            posterImage.setVisibility(View.GONE);
            playImage.setVisibility(View.GONE);
            break;
        case R.id.tv_fun_details_content_more:
        case R.id.tv_fun_details_content:
            Log.i("acg_debug", "onClick tv_fun_details_content_more ");
            // Two-state toggle: 1 means collapsed to two lines, 2 means unlimited lines; either
            // the arrow image or the text itself flips it, e.g. 1 → tap → 2 with the up arrow
            // shown.
            if (expandState == 2) {
                contentMoreImage.setImageResource(R.drawable.icon_gray_down);
                contentText.setMaxLines(2);
                contentText.requestLayout();
                expandState = 1;
            } else if (expandState == 1) {
                contentMoreImage.setImageResource(R.drawable.icon_gray_up);
                contentText.setMaxLines(Integer.MAX_VALUE);
                contentText.requestLayout();
                expandState = 2;
            }
            break;
        case R.id.tv_acg_fun_heart: // 喜欢
            // The counter changes locally before the request is sent; e.g. from 2346, a tap sets
            // it to 2347 and sends type 1, and a second tap restores 2346 and sends type 0.
            if (liked) {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_acg_info_heart_un);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                heartText.setCompoundDrawables(drawable, null, null, null);
                likeCount -= 1;
                heartText.setText(String.format(peopleNumFormat, likeCount));
                liked = false;
                sendLikeState(0);
            } else {
                // Cancelling first lets a quick second like restart the flight from the start; the
                // cancel hides the image, and start shows it again.
                if (heartAnimator != null) heartAnimator.cancel();
                // 获取这个TextView的绝对位置，就是调用这个函数之前，有传递的值为零
                heartText.getLocationOnScreen(heartLocation);
                heartAnimator.start();
                Drawable drawable = getResources().getDrawable(R.drawable.icon_acg_info_heart);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                heartText.setCompoundDrawables(drawable, null, null, null);
                likeCount += 1;
                heartText.setText(String.format(peopleNumFormat, likeCount));
                liked = true;
                sendLikeState(1);
            }
            break;
        case R.id.rl_acg_official: // 进入用户主页
            Intent intent;
            // A ComicVideo carries no publisher, so userInfo stays null and a tap does nothing.
            if (userInfo == null) {
                break;
            }
            // userType 1 marks an official account and opens the info page with the user as the
            // "vip_user" extra; any other value opens the ordinary user home page.
            if (1 == userInfo.userType) {// 官方
                intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("vip_user", userInfo);
            } else {// 用户
                intent = UserHomePageActivity.createIntent(VideoFullPlayActivity.this, userInfo);
            }
            startActivity(intent);
            break;
        case R.id.tv_acg_comments_count: // 评论
        case R.id.tv_acg_comments_all: // 查看全部评论
            // The comments screen receives the video id with the controller name "recreation", the
            // same id used for likes and sharing.
            intent = new Intent(this, AcgDetailsCommentsActivity.class);
            intent.putExtra("intent_comic_id", recreationId);
            intent.putExtra("intent_controller", "recreation");
            startActivity(intent);
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Log.i("acg_debug", "---------funDetailsActivity onConfigurationChanged ");
        // Only landscape and portrait are handled; any other orientation value leaves the current
        // full-screen state as it is.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏 
            setFullScreen(true);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏 
            setFullScreen(false);
        }
    }

    @Override
    public void onRotated(int rotation) {
    }

    /**
     * 加载视频数据
     * 
     * @param savedInstanceState
     *            状态保存Bundle
     * @return 无法加载视频数据时，返回false
     */
    private boolean loadVideoData(Bundle savedInstanceState) {
        // A fresh start reads the intent extra; a recreated activity reads the same key from the
        // saved bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            video = (ComicVideo) getIntent().getSerializableExtra("intent_recreation_id");
        } else {
            video = (ComicVideo) savedInstanceState.getSerializable("intent_recreation_id");
        }
        // A missing extra, or a bundle without it, gives null and makes onCreate finish.
        return video != null;
    }

    /**
     * 初始化界面
     */
    private void initViews() {

        scrollView = (OverScrollView) findViewById(R.id.sv_acg_details);

        commentsList = (RecyclerView) findViewById(R.id.rv_home_acg_comments);
        titleText = (TextView) findViewById(R.id.tv_fun_details_title);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_fun_details_title);
        contentText = (TextView) findViewById(R.id.tv_fun_details_content);
        commentText = (TextView) findViewById(R.id.tv_acg_com);

        identityText = (TextView) ViewUtils.findView(this, R.id.tv_acg_identity);
        commentsCountText = (TextView) ViewUtils.findView(this, R.id.tv_acg_comments_count);
        commentsTipsText = (TextView) ViewUtils.findView(this, R.id.tv_acg_comments_tips);
        commentsAllText = (TextView) ViewUtils.findView(this, R.id.tv_acg_comments_all);
        logoImage = (CircleImageView) ViewUtils.findView(this, R.id.riv_com_logo);

        contentMoreImage = (ImageView) findViewById(R.id.tv_fun_details_content_more);
        heartText = (TextView) findViewById(R.id.tv_acg_fun_heart);
        barrageCountText = (TextView) findViewById(R.id.tv_acg_info_barrage_count);
        heartAnimImage = (ImageView) findViewById(R.id.img_acg_fun_heart_anim);
        videoLayout = (LetvVideoLayout) ViewUtils.findView(this, R.id.layout_letv_video);
        posterImage = (ImageView) ViewUtils.findView(this, R.id.img_acg_fun_video_poster);
        playImage = (ImageView) ViewUtils.findView(this, R.id.img_acg_fun_video_play);
        findViewById(R.id.img_default_loading).setVisibility(View.GONE);

        TextView titleview = (TextView) ViewUtils.findView(this, R.id.tv_title);
        titleview.setText(video.name);

        // When the player's control layer asks to leave full screen, the activity closes instead
        // of showing a smaller player.
        videoLayout.setVideoController(new VideoControlLayer.FullScreenController() {

            @Override
            public void requestFullScreen(boolean isFullScreen) {
                if (!isFullScreen) {
                    finish();
                }
            }
        });

        // Loaded once here; peopleNumFormat is passed to String.format with the int like count on
        // each like or unlike, so it must accept one integer argument.
        peopleNumFormat = getResources().getString(R.string.acg_fun_people_num_str);
        barrageCountFormat = getResources().getString(R.string.home_fun_barrage_count_str);
        commentCountFormat = getResources().getString(R.string.acg_fun_comment_count_str);
        // 评论列表
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        commentsAdapter = new CommentsAdapter(this);
        commentsList.setLayoutManager(fullyLinearLayoutManager);
        commentsList.setAdapter(commentsAdapter);

        // The listener is enabled only when the device can report orientation; onDestroy disables
        // it in either case because the null check alone guards it.
        orientationListener = new OrientationListener(this);
        orientationListener.setListener(this);
        if (orientationListener.canDetectOrientation()) {
            orientationListener.enable();
        }

        findViewById(R.id.tv_acg_comments_count).setOnClickListener(this);

        findViewById(R.id.img_acg_details_back).setOnClickListener(this);
        findViewById(R.id.tv_acg_comments_all).setOnClickListener(this);
        findViewById(R.id.rl_acg_official).setOnClickListener(this);
        findViewById(R.id.tv_acg_info_shared).setOnClickListener(this);
        contentMoreImage.setOnClickListener(this);
        heartText.setOnClickListener(this);
        contentText.setOnClickListener(this);
        playImage.setOnClickListener(this);
        commentsCountText.setOnClickListener(this);

        // The player gets the video's id and path here, but playback starts only when the play
        // button is tapped.
        videoLayout.setVideoInfo(video.id, video.path);
        // The likes, comments and share link use the video's own id, and the share shows its name
        // and poster.
        recreationId = video.id;
        shareTitle = video.name;
        shareImage = video.pic;

        // Requested last, after all views and listeners exist, so the orientation change that
        // follows finds titleLayout and videoLayout ready for setFullScreen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 设置成横屏
    }

    /**
     * 初始化 创建属性动画
     */
    private void initHeartAnimator() {
        // Drives a single fraction from 0 to 1 over 800 ms; every visual property of the floating
        // heart is derived from it in the update listener.
        heartAnimator = ValueAnimator.ofFloat(0, 1);
        heartAnimator.setDuration(800);
        // 100 dp converted to pixels sets how far the heart drifts right and rises, so the path is
        // the same physical size on every screen density.
        final int offset = DensityUtils.dip2px(this, 100);// 将dip或dp值转换为px值，
                                                     // 是为了保证尺寸大小不变
        heartAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                Log.i("acg_debug", "mHeartAddAnim onAnimationUpdate " + heartLocation[0] + " " + fraction);
                // The 0.4 power makes the rise fast early and slow late; e.g. at fraction 0.5 the
                // heart has moved half the offset right but about 0.76 of it upward.
                float progress = (float) Math.pow(fraction, 0.4);
                heartAnimImage.setX(heartLocation[0] + fraction * offset);
                heartAnimImage.setY(heartLocation[1] - progress * offset);
                // Scale grows linearly from 0.8 at the start to 2.8 at the end.
                heartAnimImage.setScaleX(fraction * 2 + 0.8f);
                heartAnimImage.setScaleY(fraction * 2 + 0.8f);
                // Alpha falls linearly from 1.4 at fraction 0 to 0.2 at fraction 1, e.g. 0.8 at
                // the midpoint; the image is then hidden by onAnimationEnd.
                heartAnimImage.setAlpha((1f - fraction) * 1.2f + 0.2f);

            }
        });
        heartAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Shown only while running; both the end and cancel callbacks hide it again, so an
                // interrupted flight leaves no heart on screen.
                heartAnimImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                heartAnimImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                heartAnimImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * 设置全屏
     * 
     * @param request
     *            true 表示希望进入全屏模式 false 希望退出全屏模式
     */
    private void setFullScreen(boolean request) {
        // The title bar is hidden in full screen and shown again on exit, and in both cases the
        // player is told the new state.
        if (request) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            titleLayout.setVisibility(View.GONE);
        } else {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // The flag is removed from the window attributes and then cleared through clearFlags,
            // leaving FLAG_FULLSCREEN off either way.
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            titleLayout.setVisibility(View.VISIBLE);
        }
        videoLayout.setFullScreen(request);
    }

    private void sendLikeState(int likeState) {
        // Builds a body such as {"id": recreationId, "type": 1} for a like or type 0 for an
        // unlike; the counter on screen was already changed and neither callback below updates it.
        String json = RequestData.create().put("id", recreationId).put("type", likeState).getJson();
        RestDataSource.getInstance().supportRecreation(json, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                // A non-null body has its return code passed to CodeProcess.process with this
                // activity as context; a null body is ignored.
                if (response.body() != null && !CodeProcess.process(VideoFullPlayActivity.this, response.body().returnCode)) {
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
            }
        });
    }
}
