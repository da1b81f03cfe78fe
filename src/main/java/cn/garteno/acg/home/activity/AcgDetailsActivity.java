/*
 * Shows the detail page for one exhibition, identified by an integer id that comes from the
 * launching intent or from saved state. After the views are bound in initData, the presenter loads
 * the model and showModel fills every section: title, price, support count, dates, venue, media
 * counts, news, comments and up to six buyer avatars. Taps route through one onClick switch,
 * mostly to other screens that receive the same id. A scroll listener runs a four-state title bar
 * machine whose thresholds are measured once, on the first window focus. The support toggle
 * updates supported and supportCount locally, and only after the server accepts the change.
 */
package cn.garteno.acg.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseMvpActivity;
import cn.garteno.acg.base.common.widget.AcgCommentsLayout;
import cn.garteno.acg.base.common.widget.AcgOfficialLayout;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.HeartAnimator;
import cn.garteno.acg.base.util.MapNavigator;
import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.common.file.DensityUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.ObservableScrollView;
import cn.garteno.acg.core.entities.RegionDetail;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.friends.activity.UserHomePageActivity;
import cn.garteno.acg.friends.activity.UserInfoActivity;
import cn.garteno.acg.home.adapter.BuyerAdapter;
import cn.garteno.acg.home.entities.ACGModel;
import cn.garteno.acg.home.presenter.AcgDetailPresenter;
import cn.garteno.acg.home.view.AcgDetailView;
import cn.garteno.acg.home.weight.MoveRelativeLayout;
import cn.garteno.acg.support.util.ResultCallback;
import cn.garteno.toolkit.immersive.StatusBarManager;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AcgDetailsActivity extends BaseMvpActivity<AcgDetailPresenter> implements View.OnClickListener, AcgDetailView {

    /**
     * Holds -1 until checkArguments reads a real id; -1 is the "missing" value, so checkArguments
     * rejects it.
     */
    private int comicId = -1;
    private RelativeLayout mainLayout;
    private ImageView loadingImage;
    private ObservableScrollView scrollView;
    private RelativeLayout titleLayout;
    private ImageView backButton;
    private LinearLayout videoPicLayout;
    private ImageView posterImage;
    private TextView infoTitleText, priceText, heartText, buyTicketsButton, staticBuyButton;
    private TextView timeText, addressText, venueText, navigationButton;
    private TextView buyTicketsCountText;
    private RecyclerView buyUsersList;
    /**
     * Null until showModel accepts a response with a nonzero id; click branches that read it test
     * for null first.
     */
    private ACGModel model;
    /**
     * Local mirror of the server's support flag; onClick reads it to choose between support (type
     * 1) and unsupport (type 0).
     */
    private boolean supported;
    private int supportCount;
    private BuyerAdapter buyerAdapter;
    private AcgOfficialLayout aglOfficial;
    private TextView tvVideoCount, tvPhotoCount;
    private ImageView imgVideos, imgPhotos;
    private TextView tvNewsCount;
    private LinearLayout layoutNews;
    private TextView tvNewsTitle, tvNewsTime;
    private ImageView imgNews;
    private TextView titleText;
    private LinearLayout staticBuyLayout;
    /**
     * Pixel positions captured once in onWindowFocusChanged; the scroll listener compares scroll
     * offsets against them.
     */
    private int buyTicketsTop, posterBottom, staticBuyTop;
    private String newsTitle, peopleNumFormat;
    private MoveRelativeLayout layoutMove;
    private AcgCommentsLayout cl_comments;
    /**
     * Ensures the measurements in onWindowFocusChanged run on the first focus gain only, not each
     * time focus returns.
     */
    private boolean firstFocus = true;
    private HeartAnimator layoutHelper;
    /**
     * Title bar state: 0 transparent over the poster, 1 opaque after scrolling past it, 3 with the
     * pinned buy bar shown, 2 opaque after coming back from 3.
     */
    private int titleMode;

    /**
     * Builds the launch intent; "intent_comic_id" is the same key that checkArguments,
     * onSaveInstanceState and every child screen started from here use.
     */
    public static Intent createIntent(Context context, int comicId) {
        Intent i = new Intent(context, AcgDetailsActivity.class);
        i.putExtra("intent_comic_id", comicId);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Swaps the window content for an empty View before the base class tears the activity
        // down.
        setContentView(new View(this));
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // View positions are only valid after layout, which has happened by the time the window
        // first gains focus.
        if (hasFocus && firstFocus) {
            firstFocus = false;
            int[] buyTickets = new int[2];
            // getLocationInWindow fills the array with x and y, so index 1 is the top edge in
            // window coordinates; the array is reused for the second button.
            buyTicketsButton.getLocationInWindow(buyTickets);
            this.buyTicketsTop = buyTickets[1];
            // getBottom is relative to the poster's parent, not the window, and is compared
            // directly with scroll offsets.
            this.posterBottom = posterImage.getBottom();
            staticBuyButton.getLocationInWindow(buyTickets);
            this.staticBuyTop = buyTickets[1];

            Log.i("", "mTvBuyTicketsHeight " + buyTicketsButton + " " + posterBottom + " " + staticBuyTop);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the intent key so checkArguments can read it back when the activity is
        // recreated.
        outState.putInt("intent_comic_id", comicId);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_acg_details_back:
                finish();
                break;
            case R.id.tv_buy_tickets:
            case R.id.tv_acg_details_static_buy:
                intent = new Intent(AcgDetailsActivity.this, SelectOrderingActivity.class);
                intent.putExtra("intent_comic_id", comicId);
                startActivity(intent);
                break;
            case R.id.rl_acg_news:
                intent = new Intent(AcgDetailsActivity.this, AcgDetailsNewsActivity.class);
                intent.putExtra("intent_comic_id", comicId);
                intent.putExtra("intent_comic_news_title", newsTitle);
                startActivity(intent);
                break;
            case R.id.tv_acg_info_profile:
                showProfile();
                break;
            case R.id.rl_acg_details_bg_layout:
                hideProfile();
                break;
            case R.id.tv_acg_info_heart:
                // Sends the opposite of the current state: type 0 removes an existing support,
                // type 1 adds one.
                if (supported) {
                    supportComic(comicId, 0);
                } else {
                    supportComic(comicId, 1);
                }
                break;
            case R.id.rl_acg_ticket_person:
                intent = new Intent(AcgDetailsActivity.this, TicketPersonActivity.class);
                intent.putExtra("intent_comic_id", comicId);
                startActivity(intent);
                break;
            case R.id.aol_acg_official:
                UserInfo info = aglOfficial.getCompanyInfo();
                if (info == null) break;
                // A userType of 1 opens the info screen with the whole UserInfo passed as an
                // extra; every other type opens the user's home page.
                if (1 == info.userType) {
                    intent = new Intent(AcgDetailsActivity.this, UserInfoActivity.class);
                    intent.putExtra("vip_user", info);
                } else {
                    intent = UserHomePageActivity.createIntent(AcgDetailsActivity.this, info);
                }
                startActivity(intent);
                break;
            case R.id.tv_acg_info_navigation:
                if (model == null) break;
                // Requires latitude and longitude to hold numeric strings; Double.parseDouble
                // throws on null or non-numeric text.
                double lat = Double.parseDouble(model.latitude);
                double lng = Double.parseDouble(model.longitude);
                MapNavigator.navigateTo(AcgDetailsActivity.this, model.address, lat, lng);
                break;
            case R.id.tv_acg_info_shared:
                if (model == null) break;
                ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();
                shareInfo.url = "http://www.showcase.example:8000/acg/front/comic/getComicDetail?comicId=" + comicId;
                shareInfo.title = "我在掌上ACG找到了一个很棒的展会";
                shareInfo.text = model.name;
                // The share image is the poster path expanded to a full URL by
                // RestDataSource.buildUrl.
                shareInfo.imageUrl = RestDataSource.buildUrl(model.pic);

                new ShareDialog(AcgDetailsActivity.this, 3)
                        .setShareInfo(shareInfo)
                        .show();
                break;
            case R.id.img_acg_details_videos:
                // Opens the video list only once a model has loaded with at least one video;
                // otherwise a toast is shown instead.
                if (model != null && model.videoCount != 0) {
                    intent = new Intent(AcgDetailsActivity.this, AcgDetailsVideosActivity.class);
                    intent.putExtra("intent_comic_id", comicId);
                    startActivity(intent);
                } else {
                    CommonUtils.showToast(this, "还没有相关的视频展示");
                }
                break;
            case R.id.img_acg_details_photo:
                // Same rule as the video branch, applied to the picture count.
                if (model != null && model.picCount != 0) {
                    intent = new Intent(AcgDetailsActivity.this, ExhibitionPicture.class);
                    intent.putExtra("intent_comic_id", comicId);
                    startActivity(intent);
                } else {
                    CommonUtils.showToast(this, "还没有相关的海报展示");

                }
                break;
            default:
                break;
        }
    }

    @Override
    protected Class getPresenterClass() {
        return AcgDetailPresenter.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_acg_details;
    }

    @Override
    protected boolean checkArguments(Bundle savedInstanceState) {
        // Saved state takes priority over the intent; a missing key in either source yields -1,
        // which makes the method return false.
        if (savedInstanceState == null) {
            comicId = getIntent().getIntExtra("intent_comic_id", -1);
        } else {
            comicId = savedInstanceState.getInt("intent_comic_id", -1);
        }
        return comicId != -1;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mainLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rl_acg_details_main);
        loadingImage = (ImageView) ViewUtils.findView(this, R.id.img_goods_details_loading);
        scrollView = (ObservableScrollView) ViewUtils.findView(this, R.id.scroll_acg_details);
        titleLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rl_acg_details_title);
        backButton = (ImageView) ViewUtils.findView(this, R.id.img_acg_details_back);
        videoPicLayout = (LinearLayout) ViewUtils.findView(this, R.id.ll_video_pic_layout);
        posterImage = (ImageView) ViewUtils.findView(this, R.id.img_acg_details_poster);
        infoTitleText = (TextView) ViewUtils.findView(this, R.id.tv_acg_info_title);
        priceText = (TextView) ViewUtils.findView(this, R.id.tv_acg_info_price);
        heartText = (TextView) ViewUtils.findView(this, R.id.tv_acg_info_heart);
        buyTicketsButton = (TextView) ViewUtils.findView(this, R.id.tv_buy_tickets);
        timeText = (TextView) ViewUtils.findView(this, R.id.tv_acg_info_time);
        addressText = (TextView) ViewUtils.findView(this, R.id.tv_acg_info_address);
        venueText = (TextView) ViewUtils.findView(this, R.id.tv_acg_info_address_);
        buyTicketsCountText = (TextView) ViewUtils.findView(this, R.id.tv_acg_info_buy_tickets);
        buyUsersList = (RecyclerView) ViewUtils.findView(this, R.id.rv_home_acg_buy_tickets);
        aglOfficial = (AcgOfficialLayout) ViewUtils.findView(this, R.id.aol_acg_official);
        tvVideoCount = (TextView) ViewUtils.findView(this, R.id.tv_acg_info_video_);
        tvPhotoCount = (TextView) ViewUtils.findView(this, R.id.tv_acg_info_photo);
        imgVideos = (ImageView) ViewUtils.findView(this, R.id.img_acg_details_videos);
        imgPhotos = (ImageView) ViewUtils.findView(this, R.id.img_acg_details_photo);
        tvNewsCount = (TextView) ViewUtils.findView(this, R.id.tv_acg_news);
        layoutNews = (LinearLayout) ViewUtils.findView(this, R.id.ll_acg_news_relative);
        tvNewsTitle = (TextView) ViewUtils.findView(this, R.id.tv_acg_news_first);
        tvNewsTime = (TextView) ViewUtils.findView(this, R.id.tv_acg_news_time);
        imgNews = (ImageView) findViewById(R.id.img_acg_news);
        titleText = (TextView) ViewUtils.findView(this, R.id.tv_acg_top_title);
        staticBuyLayout = (LinearLayout) ViewUtils.findView(this, R.id.ll_acg_details_static_buy);
        staticBuyButton = (TextView) ViewUtils.findView(this, R.id.tv_acg_details_static_buy);
        navigationButton = (TextView) ViewUtils.findView(this, R.id.tv_acg_info_navigation);
        layoutMove = (MoveRelativeLayout) ViewUtils.findView(this, R.id.rl_acg_details_bg_layout);
        cl_comments = (AcgCommentsLayout) ViewUtils.findView(this, R.id.layout_acg_comments);

        // Must run before loadDetail, because showModel writes the description into
        // tvProfileContent, which this call assigns.
        setupProfilePopup();


        peopleNumFormat = getResources().getString(R.string.acg_details_people_num_str);
        // Attached to the root layout so supportComic can later start the heart animation from
        // heartText.
        layoutHelper = new HeartAnimator(this);
        layoutHelper.attachTo(mainLayout);


        // Six columns match the cap of six avatars that showModel places into this list, so the
        // buyers fill one row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        buyUsersList.setLayoutManager(gridLayoutManager);

        backButton.setOnClickListener(this);
        buyTicketsButton.setOnClickListener(this);
        staticBuyButton.setOnClickListener(this);
        heartText.setOnClickListener(this);
        aglOfficial.setOnClickListener(this);
        imgVideos.setOnClickListener(this);
        imgPhotos.setOnClickListener(this);
        navigationButton.setOnClickListener(this);
        findViewById(R.id.tv_acg_info_profile).setOnClickListener(this);
        findViewById(R.id.rl_acg_news).setOnClickListener(this);
        findViewById(R.id.tv_acg_info_shared).setOnClickListener(this);
        findViewById(R.id.rl_acg_ticket_person).setOnClickListener(this);
        cl_comments.setCustomOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AcgDetailsActivity.this, AcgDetailsCommentsActivity.class);
                intent.putExtra("intent_comic_id", comicId);
                intent.putExtra("intent_controller", "comic");
                startActivity(intent);
            }
        });
        layoutMove.setOnClickListener(this);

        setupScrollListener();

        final AnimationDrawable loadingAnim = (AnimationDrawable) loadingImage.getDrawable();
        // Posting defers start() to a later UI-thread pass, after initData has returned.
        loadingImage.post(new Runnable() {
            @Override
            public void run() {
                loadingAnim.start();
            }
        });
        loadDetail();
    }

    @Override
    protected void initTintManager() {
        // Created lazily, so a manager already set up by the base class is reused.
        if (tintManager == null) {
            tintManager = new StatusBarManager(this, 1, 2);
        }
        tintManager.setEnabled(true);
        tintManager.setInsetsListener(new StatusBarManager.InsetsListener() {
            @Override
            public void onInsetsChanged(Rect mEducePadding) {
                // Pushes the title container down by the status bar's top inset so the title does
                // not sit under the status bar.
                findViewById(R.id.fl_title).setPadding(0, mEducePadding.top, 0, 0);
            }
        });
        // Same translucent colour that updateTitleBar applies in mode 0, the starting mode.
        tintManager.setStatusBarColor(0x50000000);
    }

    private void loadDetail() {
        RequestData.create().put("comicId", comicId).getJson();

        // Either callback hides the loading spinner; only success goes on to showModel, and errors
        // show a toast.
        presenter.loadAcgDetail(comicId, new ResultCallback<ACGModel>() {
            @Override
            public void onSuccess(ACGModel content) {
                loadingImage.setVisibility(View.GONE);
                showModel(content);
            }

            @Override
            public void onError(int code) {
                loadingImage.setVisibility(View.GONE);
                CommonUtils.showToast(AcgDetailsActivity.this, getResources().getString(R.string.request_error));
            }
        });
    }

    /**
     * Sends the id and type to the server; local state changes only when the response body is
     * present and CodeProcess.process accepts its return code.
     */
    private void supportComic(int comicId, final int type) {
        String json = RequestData.create().put("id", comicId).put("type", type).getJson();

        RestDataSource.getInstance().supportComic(json, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                if (response.body() != null && CodeProcess.process(AcgDetailsActivity.this, response.body().returnCode)) {
                    // A return code of 1 means success: type 1 plays the heart animation, shows
                    // the filled icon and adds one to the count, while type 0 shows the empty icon
                    // and subtracts one.
                    if (response.body().returnCode == 1) {
                        supported = true;
                        if (type == 1) {
                            layoutHelper.startFrom(heartText);
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_acg_info_heart);
                            // Setting bounds is required because setCompoundDrawables, unlike the
                            // WithIntrinsicBounds variant, draws nothing for a drawable with empty
                            // bounds.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            heartText.setCompoundDrawables(drawable, null, null, null);
                            supportCount++;
                            heartText.setText(CommonUtils.formatCountString(getResources().getString(R.string.acg_details_people_num_str), supportCount));
                            supported = true;
                        } else {
                            Drawable drawable = getResources().getDrawable(R.drawable.icon_acg_info_heart_un);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            heartText.setCompoundDrawables(drawable, null, null, null);
                            supportCount--;
                            heartText.setText(CommonUtils.formatCountString(getResources().getString(R.string.acg_details_people_num_str), supportCount));
                            supported = false;
                        }
                    } else {
                        // For any other accepted code, supported is set back to its value before
                        // the tap: a failed unsupport (type 0) leaves it true, and a failed
                        // support (type 1) leaves it false.
                        supported = type == 0;
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                // Network failure restores the state from before the tap, using the same rule as
                // the non-success branch.
                supported = type == 0;
            }
        });
    }


    /**
     * Description view inside the slide-in profile panel; assigned by setupProfilePopup and filled
     * by showModel.
     */
    private TextView tvProfileContent;

    private void setupProfilePopup() {
        // The panel is 90% of the stored screen width, or 200dp when no width is stored; for
        // example, a width of 1080 gives 972px.
        final Point screenSize = AppPreferences.getScreenSize(this);
        int viewWidth;
        if (screenSize.x <= 0) {
            viewWidth = DensityUtils.dp2px(this, 200f);
        } else {
            viewWidth = (int) (screenSize.x * 0.9);
        }
        View popupView;
        if (layoutMove.getChildCount() > 0) {
            // Reuses a panel already inside layoutMove rather than inflating a second one.
            popupView = layoutMove.getChildAt(0);
        } else {
            popupView = LayoutInflater.from(this).inflate(R.layout.pop_acg_details_profile, null);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(viewWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // A negative right margin equal to the width places the panel just beyond the right
            // edge, for example -972px for a 972px panel, so it starts fully off screen.
            lp.rightMargin = -viewWidth;
            layoutMove.addView(popupView, lp);
            // Registers the panel as the view that layoutMove's toggle moves.
            layoutMove.setMoveView(popupView);
        }
        tvProfileContent = (TextView) popupView.findViewById(R.id.tv_details_profile_content);
    }


    private void showProfile() {
        layoutMove.toggle();
    }

    private void hideProfile() {
        if (layoutMove.getChildCount() > 0) {
            View layout = layoutMove.getChildAt(0);
            // The whole layoutMove is hidden only in onAnimationEnd, so the panel stays visible
            // until the slide-out animation finishes.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_left_to_right);
            layout.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    layoutMove.setVisibility(View.GONE);
                }
            });
        }
    }

    private void setupScrollListener() {
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Each case checks only the transitions out of the current mode, so one scroll
                // event moves the state at most one step. Example with posterBottom 500,
                // buyTicketsTop 2600 and staticBuyTop 1800 (threshold 800): y=520 gives 0→1, y=810
                // gives 1→3, y=790 gives 3→2, and y=480 gives 2→0.
                switch (titleMode) {
                    case 0:
                        if (y >= posterBottom) {
                            titleMode = 1;
                            updateTitleBar();
                        }
                        break;
                    case 1:
                    case 2:
                        if (y <= posterBottom) {
                            titleMode = 0;
                            updateTitleBar();
                        } else if (y >= buyTicketsTop - staticBuyTop) {
                            titleMode = 3;
                            updateTitleBar();
                        }
                        break;
                    case 3:
                        if (y <= buyTicketsTop - staticBuyTop) {
                            titleMode = 2;
                            updateTitleBar();
                        }
                        break;
                }
            }
        });
    }

    private void updateTitleBar() {
        Log.i("", "changeTitleBg mTitleMode " + titleMode);
        switch (titleMode) {
            case 0:
                // Mode 0 leaves staticBuyLayout alone, since it is only entered from modes 1 and
                // 2, which have already hidden that bar.
                titleLayout.setBackgroundColor(Color.TRANSPARENT);
                tintManager.setStatusBarColor(0x50000000);
                backButton.setImageResource(R.drawable.icon_white_back);
                titleText.setVisibility(View.INVISIBLE);
                titleText.clearAnimation();
                // Shrinks the title to nothing about its centre over 300ms; the INVISIBLE set
                // above applies once the animation is cleared.
                ScaleAnimation animation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setDuration(300);
                titleText.startAnimation(animation);
                break;
            case 1:
                titleLayout.setBackgroundColor(0xF6EFEFEF);
                tintManager.setStatusBarColor(0xFFB2B2B2);
                staticBuyLayout.setVisibility(View.INVISIBLE);
                buyTicketsButton.setVisibility(View.VISIBLE);
                backButton.setImageResource(R.drawable.left_back);
                titleText.setVisibility(View.VISIBLE);
                titleText.clearAnimation();
                // Mirror of the mode 0 animation, growing the title from zero to full size.
                animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setDuration(300);
                titleText.startAnimation(animation);
                break;
            // Same look as mode 1 but without the grow animation, since the title is already
            // showing when coming back from mode 3.
            case 2:
                titleLayout.setBackgroundColor(0xF6EFEFEF);
                tintManager.setStatusBarColor(0xFFB2B2B2);
                staticBuyLayout.setVisibility(View.INVISIBLE);
                buyTicketsButton.setVisibility(View.VISIBLE);
                backButton.setImageResource(R.drawable.left_back);
                titleText.setVisibility(View.VISIBLE);

                break;
            case 3:
                // Mode 3 changes only the two buy controls; the title bar keeps the mode 1 look
                // that was already applied.
                staticBuyLayout.setVisibility(View.VISIBLE);
                buyTicketsButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    protected void showModel(ACGModel content) {
        // A response with id 0 is ignored, leaving model null and every view with its layout
        // defaults.
        if (content.id == 0) {
            return;
        }
        model = content;
        infoTitleText.setText(content.name);
        titleText.setText(content.name);
        if (tvProfileContent != null) {
            tvProfileContent.setText(content.description);
        }
        // minPrice and maxPrice are formatted from cents to yuan and inserted into the price
        // string resource.
        priceText.setText(String.format(getResources().getString(R.string.acg_details_price), CommonUtils.formatCentsToYuan(content.minPrice), CommonUtils.formatCentsToYuan(content.maxPrice)));

        supportCount = content.supportCount;

        // Only switches the heart to its filled state; when isSupport is not 1, the layout's
        // default icon and the current supported value are kept.
        if (model.isSupport == 1) {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_acg_info_heart);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            heartText.setCompoundDrawables(drawable, null, null, null);
            supported = true;
        }
        heartText.setText(CommonUtils.formatCountString(getResources().getString(R.string.acg_details_people_num_str), supportCount));

        timeText.setText(CommonUtils.formatDate(content.beginTime) + " ~ " + CommonUtils.formatDate(content.endTime));

        venueText.setText(content.address);
        // Looks up the region name in the local database by regionId; when there is no row,
        // addressText keeps its previous text.
        List<RegionDetail> resultList = DataLoader.query(RegionDetail.class, "id", new String[]{String.valueOf(content.regionId)});
        if (resultList.size() > 0) {
            addressText.setText(resultList.get(0).name + " " + content.venue);
        }


        buyTicketsCountText.setText(content.buyUserCount + getResources().getString(R.string.home_has_buy_ticket));
        // Only the first sponsor is shown, and it also becomes the target of the official-account
        // tap.
        if (content.sponsors.size() != 0) {
            UserInfo companyInfo = content.sponsors.get(0);
            aglOfficial.setCompanyInfo(companyInfo);
        }
        //视频图片为0处理
        if (content.videoCount == 0 && content.picCount == 0) {
            videoPicLayout.setVisibility(View.GONE);
        } else {
            videoPicLayout.setVisibility(View.VISIBLE);
            tvVideoCount.setText(String.format(getResources().getString(R.string.acg_details_vodeo_count), content.videoCount));

            tvPhotoCount.setText(String.format(getResources().getString(R.string.acg_details_pic_count), content.picCount));

            Picasso.with(this).load(RestDataSource.buildUrl(content.firstVideoPic))
                    .placeholder(R.drawable.pic_error_comic_her)
                    .error(R.drawable.pic_error_comic_her)
                    .into(imgVideos);

            Picasso.with(this).load(RestDataSource.buildUrl(content.firstPic))
                    .placeholder(R.drawable.pic_error_comic_square)
                    .error(R.drawable.pic_error_comic_square)
                    .into(imgPhotos);
        }


        //海报跳过内存缓存，每次重新获取
        Picasso.with(this)
                .load(RestDataSource.buildUrl(content.pic))
                .placeholder(R.drawable.pic_error_comic_her)
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .error(R.drawable.pic_error_comic_her)
                .into(posterImage);

        tvNewsCount.setText(String.format(getResources().getString(R.string.acg_details_relative_news), content.newsCount));
        // The comic name, not a news headline, is what the news screen receives as its title
        // extra.
        newsTitle = content.name;
        if (content.newsCount == 0) {
            layoutNews.setVisibility(View.GONE);
        } else {
            //只显示第一条
            Log.i("SelectOrdering", "news first " + content.firstNews.name);
            // Relies on firstNews being present whenever newsCount is nonzero.
            tvNewsTitle.setText(content.firstNews.name);
            tvNewsTime.setText(CommonUtils.formatDate(content.firstNews.ctime));

            Picasso.with(this).load(RestDataSource.buildUrl(content.firstNews.pic))
                    .placeholder(R.drawable.pic_error_comic_her)
                    .error(R.drawable.pic_error_comic_her)
                    .into(imgNews);
        }
        //评论初始化
        cl_comments.setData(content.commentCount, content.comments);


        String[] userPics = content.buyUserPics;
        // When there are no buyer pictures, no adapter is set on the list.
        if (userPics.length == 0) {
            return;
        }
        List<String> pics = new ArrayList<>();
        for (String url : userPics) {
            // Copies at most six URLs in their original order; for example, nine pictures yield
            // the first six.
            if (pics.size() == 6) {
                break;
            }
            pics.add(url);
        }

        buyerAdapter = new BuyerAdapter(this, pics);
        buyUsersList.setAdapter(buyerAdapter);


    }
}
