/*
 * Shows the full detail page of one dynamic post. onCreate reads the post id and builds the views,
 * then loadDetails fetches the post. bindDetails fills the header, picks one media layout
 * (multi-picture grid, four-picture grid, single horizontal or vertical picture, voice clip or
 * long picture) and shows any linked comic entry. Below the header, a TabLayout switches between a
 * comments fragment and a likes fragment, and the load-more footer is forwarded to whichever tab
 * is shown. The fragments report new totals through onCountChanged, which updates the tab titles
 * and the shared details model, and exitPage hands those totals back to the caller; liking,
 * commenting and deleting go through RestDataSource callbacks.
 */
package cn.garteno.acg.dynamic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.ResponseBody;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.GsonHolder;
import cn.garteno.acg.base.util.PrefsUtils;
import cn.garteno.acg.base.common.widget.SingleOperationPopup;
import cn.garteno.acg.common.file.ImageFitter;
import cn.garteno.acg.common.file.SdcardManager;
import cn.garteno.acg.common.dialog.CommentDialog;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.common.widget.FloatScrollView;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.common.widget.RoundedImageView;
import cn.garteno.acg.core.entities.TrendComic;
import cn.garteno.acg.core.entities.Trends;
import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.dynamic.adapter.GridImageAdapter;
import cn.garteno.acg.dynamic.audio.VoicePlayer;
import cn.garteno.acg.dynamic.callback.CountListener;
import cn.garteno.acg.dynamic.entities.DyDetailsModel;
import cn.garteno.acg.dynamic.entities.DynamicType;
import cn.garteno.acg.dynamic.widget.NoScrollGridView;
import cn.garteno.acg.friends.activity.UserHomePageActivity;
import cn.garteno.acg.home.activity.AcgDetailsActivity;
import cn.garteno.acg.home.weight.NoDataLayout;
import cn.garteno.toolkit.largeimage.LoadFinishedListener;
import cn.garteno.toolkit.largeimage.LongImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 动态详情界面
 **/
public class DynamicDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, FloatScrollView.OnScrollListener, CountListener, LoadFinishedListener {

    /**
     * Set to this activity in initViews; used by callbacks and dialogs that need a Context.
     */
    private Context context;
    /**
     * Post id shown on this page; -1 after restoreDynamicId means none was passed and the activity
     * finishes.
     */
    private int dynamicId;
    /**
     * Index 0 is the comments tab and index 1 the likes tab; the current count is appended after
     * the trailing spaces.
     */
    private String[] tabTitles = {"评论  ", "点赞  "};

    /**
     * Indexed by tab position, so index 0 must stay the comments fragment and index 1 the likes
     * fragment.
     */
    private Fragment[] fragments;
    private DynamicCommentsFragment replyFragment;
    private DynamicZanFragment zanFragment;

    /**
     * lastTab always holds the tab shown after the latest selection; load-more and tab switching
     * both rely on it.
     */
    private int currentTab, lastTab;
    private NewUIRefreshLayout refreshLayout;
    private RelativeLayout titleLayout, bottomLayout;
    private LinearLayout containerLayout, topContainer, tabContainerOne, floatTabContainer;
    private TextView dividerLine;
    private RelativeLayout floatWindow;

    /**
     * Reused buffer that getLocationOnScreen fills with x at index 0 and y at index 1.
     */
    private int[] location = new int[2];

    /**
     * Scroll offset at which the tab strip starts floating; 0 means not yet measured, and it is
     * measured lazily in onScrollChanged.
     */
    private int stickyTop = 0;
    private FloatScrollView scrollView;
    private TabLayout tabLayout;

    private DyDetailsModel details;
    private TabLayout.Tab replyTab, zanTab;
    private ViewStub noDataStub;
    private NoDataLayout noDataLayout;
    private LoadingDialog loadingDialog;
    private ImageView backButton;
    private TextView titleText;//标题栏标题

    // shareicon
    private ImageView shareButton;
    private SingleOperationPopup sharePopup;
    /**
     * Set each time the share popup opens, and read later by its operation listener to choose
     * delete or report.
     */
    private boolean isOwner;

    //dy item
    private TextView replyText;//评
    private TextView zanNumText;//赞
    private TextView zanPressedText;
    private ImageView zanNumImage;
    private ImageView zanImage;
    private RelativeLayout zanLayout;
    private int dynamicType;
    /**
     * Filled from a string array resource in loadDetails; a user's identity value is a 1-based
     * index into it.
     */
    private String[] identities = {};
    private CircleImageView userAvatar;//用户头像
    private TextView userNameText;//用户昵称
    private TextView dynamicTimeText;//动态发表时间
    private TextView userNicknameText;//身份
    private TextView dynamicTypeText;//动态类型
    private TextView contentText;//动态内容
    private TextView voiceLengthText;

    private NoScrollGridView picGrid;//图片多于1张时候

    private NoScrollGridView picGridFourPics;//四图

    private GridImageAdapter picAdapter;

    private ImageView horImage;//图片只有1张时候，横图
    private ImageView verImage;//图片只有1张时候，竖图
    //语音
    private ImageView voiceAnimImage;
    private RelativeLayout voiceLayout;
    private ProgressBar voiceLoading;
    /**
     * Two thirds of the screen width, used as the width of the four-picture grid.
     */
    private int picSize;
    /**
     * Half and quarter of the screen width, used to size the voice bubble in bindDetails.
     */
    private int halfWidth = 0;
    private int quarterWidth = 0;
    private LongImageView longImage;
    private ProgressBar longImageLoading;
    private RelativeLayout relativeLayout;

    private RoundedImageView relativeCover;
    private TextView relativeNameText;
    private TextView relativeTimeText;
    private TextView relativeWantText;
    private TextView relativeAddressText;


    /**
     * Becomes true once a fragment reports a count different from the model; exitPage returns the
     * totals only in that case.
     */
    private boolean countChanged = false;

    /**
     * One-shot request from the launching intent to scroll to the comment tabs once the window
     * first gains focus.
     */
    private boolean scrollToComment = false;
    /**
     * Set by resolveItemType; a long picture suppresses the automatic scroll to comments.
     */
    private boolean isLongImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before the id check, but views and the request are built only when an
        // id exists, so a missing id finishes without any network call.
        setContentView(R.layout.ac_dy_deails);
        boolean checked = restoreDynamicId(savedInstanceState);
        if (!checked) {
            finish();
        } else {
            initViews();
            loadDetails();
        }

    }

    /**
     * Returns true when a post id was found. After recreation the id comes from the key "ID"
     * written by onSaveInstanceState; on first launch it comes from the intent, along with the
     * scroll-to-comments flag. The scroll flag is read only on first launch, so after recreation
     * it keeps its default false.
     */
    private boolean restoreDynamicId(Bundle savedInstanceState) {

        boolean result = false;
        if (savedInstanceState != null) {
            dynamicId = savedInstanceState.getInt("ID", -1);
        } else {
            dynamicId = getIntent().getIntExtra("action_intent", -1);
            scrollToComment = getIntent().getBooleanExtra("action_is_smoothto", false);
        }
        if (dynamicId != -1) {
            result = true;
        }
        return result;
    }

    /**
     * Looks up and wires every view, creates both list fragments with the post id as arguments,
     * attaches the comments fragment, and hooks the scroll and load-more listeners. It runs before
     * loadDetails, so listeners that read details must handle it still being null.
     */
    private void initViews() {
        context = DynamicDetailsActivity.this;
        loadingDialog = new LoadingDialog(this);
        picSize = ImageFitter.getTwoThirdsWidth(context);
        titleText = (TextView) findViewById(R.id.tv_dy_details_title);
        titleText.setText(this.getResources().getString(R.string.dy_title_details));
        backButton = (ImageView) findViewById(R.id.img_details_title_back);
        backButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.img_dy_details_share);
        shareButton.setImageResource(R.drawable.dy_share);
        shareButton.setOnClickListener(this);

        scrollView = (FloatScrollView) findViewById(R.id.fs_dy_details);
        topContainer = (LinearLayout) findViewById(R.id.ll_top_container);
        tabContainerOne = (LinearLayout) findViewById(R.id.ll_dy_details_tab_container_1);
        floatTabContainer = (LinearLayout) findViewById(R.id.ll_dy_details_tab);
        floatWindow = (RelativeLayout) findViewById(R.id.re_details_float_window);
        titleLayout = (RelativeLayout) findViewById(R.id.dy_details_title);
        containerLayout = (LinearLayout) findViewById(R.id.ll_dy_details_container);
        bottomLayout = (RelativeLayout) findViewById(R.id.re_dy_details_1);
        replyText = (TextView) findViewById(R.id.tv_dy_details_reply);//评
        zanNumText = (TextView) findViewById(R.id.tv_dy_details_zan_n);//未点赞
        zanPressedText = (TextView) findViewById(R.id.tv_dy_details_zan_p);//已点赞
        zanImage = (ImageView) findViewById(R.id.img_dy_details_select_zan);
        zanNumImage = (ImageView) findViewById(R.id.img_dy_details_select_zan_n);
        dividerLine = (TextView) findViewById(R.id.tv_dy_details_line2);
        zanLayout = (RelativeLayout) findViewById(R.id.re_detail_zan);
        zanLayout.setOnClickListener(this);

        relativeCover = (RoundedImageView) findViewById(R.id.img_dy_details_relative);//相关信息
        relativeNameText = (TextView) findViewById(R.id.tv_dy_details_relative_name);//相关信息
        relativeTimeText = (TextView) findViewById(R.id.tv_dy_details_relative_time);//相关信息
        relativeWantText = (TextView) findViewById(R.id.tv_dy_details_relative_want);//相关信息
        relativeAddressText = (TextView) findViewById(R.id.tv_dy_details_relative_address);//相关信息

        noDataStub = (ViewStub) findViewById(R.id.vs_no_data);
        // The stub is inflated at once, so a loading text shows until bindDetails hides the layout
        // or a failed request swaps in the error text.
        noDataLayout = (NoDataLayout) noDataStub.inflate();
        CommonUtils.setNoDataText(noDataLayout, R.string.dy_details_zan_loading);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        replyTab = tabLayout.newTab().setText(tabTitles[0]);
        zanTab = tabLayout.newTab().setText(tabTitles[1]);
        tabLayout.addTab(replyTab);
        tabLayout.addTab(zanTab);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Fragments are swapped only when the tab really changes; lastTab is updated
                // afterwards in every case so the next selection is compared against the tab now
                // shown.
                currentTab = tab.getPosition();
                if (lastTab != currentTab) {

                    // The footer is set to its final state when the fragment about to be shown has
                    // no more pages, so load-more matches the list that becomes visible rather
                    // than the one being hidden.
                    if (replyFragment == fragments[currentTab]) {
                        if (replyFragment.hasMore) {
                            refreshLayout.setLoadMoreLast(false);
                        } else {
                            refreshLayout.setLoadMoreLast(true);
                        }
                    } else {
                        if (zanFragment.hasMore) {
                            refreshLayout.setLoadMoreLast(false);
                        } else {
                            refreshLayout.setLoadMoreLast(true);
                        }
                    }

                    // The previous fragment is hidden rather than removed, so its loaded list
                    // survives; the new one is added to the container only the first time it is
                    // selected.
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.hide(fragments[lastTab]);

                    if (!fragments[currentTab].isAdded()) {
                        transaction.add(R.id.fl_detail_container, fragments[currentTab]);
                    }

                    transaction.show(fragments[currentTab]).commit();
                }
                lastTab = currentTab;

            }
        });

        replyFragment = new DynamicCommentsFragment();
        // Each fragment gets its own type code, 273 for comments and 272 for likes; onCountChanged
        // tells the reports apart by these codes, so both places must use the same values.
        replyFragment.setCountListener(273, this);
        zanFragment = new DynamicZanFragment();
        zanFragment.setCountListener(272, this);

        // Both fragments share one argument bundle holding the post id they load for.
        Bundle data = new Bundle();
        data.putInt("intent_dynamic_id", dynamicId);
        replyFragment.setArguments(data);
        zanFragment.setArguments(data);

        fragments = new Fragment[]{replyFragment, zanFragment};

        // After recreation the fragment manager already holds fragments restored into the detail
        // container. They are removed in the same transaction that adds the fresh comments
        // fragment, so the container ends up with one comments fragment instead of a restored copy
        // beneath a new one.
        FragmentTransaction initialTransaction = getSupportFragmentManager().beginTransaction();
        List<Fragment> restoredFragments = getSupportFragmentManager().getFragments();
        if (restoredFragments != null) {
            for (Fragment restored : restoredFragments) {
                if (restored != null && restored.getId() == R.id.fl_detail_container) {
                    initialTransaction.remove(restored);
                }
            }
        }
        initialTransaction.add(R.id.fl_detail_container, fragments[0]).show(fragments[0]).commit();

        scrollView.setOnScrollListener(this);

        // Tapping the comment entry opens a CommentDialog anchored to the bottom bar; its
        // submitted text goes to submitComment, and the soft keyboard is toggled after a delay.
        replyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CommentDialog dialog = new CommentDialog();
                dialog.show(context, bottomLayout);
                dialog.setCommentSubmitListener(new CommentDialog.CommentSubmitListener() {
                    @Override
                    public void onSubmit(String text) {
                        submitComment(text);
                    }
                });
                CommonUtils.toggleSoftInputDelayed(context);
            }
        });

        // The free height below the header is measured once and cached in preferences; a stored 0
        // means it has not been measured yet. Each part is measured with UNSPECIFIED specs, so its
        // natural height is used. For example, a 1920 screen with a 150 title, a 900 container, a
        // 75 status bar and a 150 bottom bar gives 1920-150-900-75-150 = 645.
        int stickHeight = PrefsUtils.getDynamicDetailHeight(this);
        if (stickHeight == 0) {
            int screenHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            containerLayout.measure(w, h);
            int containerHeight = containerLayout.getMeasuredHeight();
            titleLayout.measure(w, h);
            int titleHeight = titleLayout.getMeasuredHeight();
            bottomLayout.measure(w, h);
            int bottomHeight = bottomLayout.getMeasuredHeight();
            stickHeight = screenHeight - titleHeight - containerHeight - getStatusBarHeight(this) - bottomHeight;

            PrefsUtils.saveDynamicDetailHeight(this, stickHeight);
        }

        // The voice bubble is at least a quarter of the screen wide, and bindDetails adds up to
        // half the screen more according to clip length.
        int screenWidth = ImageFitter.getScreenWidth(this);
        halfWidth = screenWidth / 2;
        quarterWidth = screenWidth / 4;


        userAvatar = (CircleImageView) findViewById(R.id.img_dy_item_userImg);//用户头像
        userNameText = (TextView) findViewById(R.id.tv_gy_item_userName);//用户昵称
        dynamicTimeText = (TextView) findViewById(R.id.tv_gy_item_dynamicTime);//动态发表时间
        userNicknameText = (TextView) findViewById(R.id.tv_gy_item_userNickname);//身份
        dynamicTypeText = (TextView) findViewById(R.id.tv_gy_item_dynamicType);//动态类型
        contentText = (TextView) findViewById(R.id.tv_gy_item_content);//动态内容

        picGrid = (NoScrollGridView) findViewById(R.id.gv_dy_details);//图片多于1张时候

        picGridFourPics = (NoScrollGridView) findViewById(R.id.gv_dy_details_4_pic);//四图

        horImage = (ImageView) findViewById(R.id.img_dy_item_hor);//图片只有1张时候，横图
        verImage = (ImageView) findViewById(R.id.img_dy_item_ver);//图片只有1张时候，竖图
        longImage = (LongImageView) findViewById(R.id.img_dy_item_ver_long);
        longImageLoading = (ProgressBar) findViewById(R.id.dy_details_loading);

        relativeLayout = (RelativeLayout) findViewById(R.id.re_dy_details_relative);//相关信息

        voiceLayout = (RelativeLayout) findViewById(R.id.re_dy_details_voice);//语音
        voiceAnimImage = (ImageView) findViewById(R.id.img_dy_details_voice_aniamtion);//语音
        voiceLoading = (ProgressBar) findViewById(R.id.pb_dy_details_voice_loading);//语音
        voiceLengthText = (TextView) findViewById(R.id.tv_dy_details_voice_length);

        refreshLayout = (NewUIRefreshLayout) findViewById(R.id.dy_details_refresh);

        // The voice layout is wired to this activity here, but onClick has no case for it;
        // bindDetails replaces this with a playback listener for voice posts.
        userAvatar.setOnClickListener(this);//用户头像
        picGrid.setOnItemClickListener(this);//图片多于1张时候
        picGridFourPics.setOnItemClickListener(this);//四图
        horImage.setOnClickListener(new FirstImageClickListener());//图片只有1张时候，横图
        verImage.setOnClickListener(new FirstImageClickListener());//图片只有1张时候，竖图
        relativeLayout.setOnClickListener(this);//相关信息
        voiceLayout.setOnClickListener(this);//语音
        longImage.setLoadFinishedListener(this);
        // The post type label stays hidden on the detail page.
        dynamicTypeText.setVisibility(View.GONE);

        longImage.setOnClickListener(new FirstImageClickListener());

        // Pull-to-refresh is off and only load-more is active, so onRefresh is left empty.
        refreshLayout.setRefresh(false);
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout uiRefreshLayout) {

            }


            @Override
            public void onLoadMore(NewUIRefreshLayout uiRefreshLayout) {
                // lastTab always names the tab on screen, so it picks the fragment whose next page
                // is loaded; each fragment is passed the refresh layout.
                if (fragments[lastTab] == replyFragment) {
                    replyFragment.loadMore(refreshLayout);
                } else if (fragments[lastTab] == zanFragment) {
                    zanFragment.loadMore(refreshLayout);
                }
            }
        });

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A second tap within the fast double-click window does nothing.
        if (CommonUtils.isFastDoubleClick()) {
        } else {
            // Taps before the details arrive are ignored. Otherwise the full picture list and the
            // tapped grid position open the big-image viewer, with a custom enter animation and no
            // exit animation.
            if (details != null) {
                Intent intent = new Intent(context, ShowBigImageActivity.class);
                intent.putExtra("image_urls", (Serializable) details.trend.picInfos);
                intent.putExtra("image_index", position);
                startActivity(intent);

                overridePendingTransition(R.anim.center_in_translate, 0);
            }
        }
    }

    private void loadDetails() {
        loadingDialog.show();
        // identities is loaded before the request so it is ready when bindDetails maps the
        // author's identity.
        identities = this.getResources().getStringArray(R.array.array_user_ident);
        Map<String, Object> params = new HashMap<>();
        // The request body is the JSON form of this map, holding only the post id.
        params.put("id", dynamicId);
        RestDataSource.getInstance().fetchDyDetails(GsonHolder.getInstance().toJson(params),new Callback<DyDetailsModel>() {
            @Override
            public void onResponse(Call<DyDetailsModel> call, Response<DyDetailsModel> response) {
                loadingDialog.dismiss();
                // A response with no body only closes the dialog and leaves the loading text on
                // screen.
                if (response.body() != null) {
                    details = response.body();
                    // resolveItemType must run before bindDetails, because bindDetails switches on
                    // the dynamicType it sets.
                    resolveItemType();
                    bindDetails();
                }
            }

            @Override
            public void onFailure(Call<DyDetailsModel> call, Throwable t) {
                loadingDialog.dismiss();
                // A failure replaces the loading text with the error text; no retry is made.
                CommonUtils.setNoDataText(noDataLayout, R.string.request_error);
            }
        });
    }

    /**
     * Takes the layout type from DynamicType and promotes a single vertical picture to the
     * long-picture layout when its height is above 6000. For example, a vertical picture of height
     * 8000 becomes TYPE_LONGIMAGEVIEW, while one of 3000 stays TYPE_VERVIEW.
     */
    private void resolveItemType() {

        if (details != null) {
            Trends item = details.trend;
            dynamicType = DynamicType.getItemType(item);
            if (dynamicType == DynamicType.TYPE_VERVIEW) {
                if (item.picInfos.get(0).high > 6000) {
                    isLongImage = true;
                    dynamicType = DynamicType.TYPE_LONGIMAGEVIEW;
                }
            }
        }
    }

    /**
     * Fills the header from the loaded model. Only the media view chosen by dynamicType is made
     * visible here, and the like state and linked comic block are set from the same model.
     */
    private void bindDetails() {

        if (details == null) {
            CommonUtils.setNoDataText(noDataLayout, R.string.request_error);
        } else {
            CommonUtils.hideNoDataLayout(noDataLayout);

            final Trends trend = details.trend;

            if (!TextUtils.isEmpty(trend.avatar)) {
                Picasso.with(this).load(RestDataSource.buildUrl(trend.avatar))
                        .placeholder(R.drawable.default_header)
                        .error(R.drawable.default_header).into(userAvatar);
            }
            userAvatar.setIdentity(trend.userType);

            // The counts are appended after the titles' trailing spaces, so a comment count of 12
            // gives "评论  12".
            replyTab.setText(tabTitles[0] + trend.commentCount);
            zanTab.setText(tabTitles[1] + trend.supportCount);

            userNameText.setText(trend.nickname);
            dynamicTimeText.setText(CommonUtils.formatTimeAgo(trend.ctime));
            if (identities != null)
                userNicknameText.setText(identities[trend.identity - 1]);
            contentText.setText(trend.content);

            switch (dynamicType) {
                case DynamicType.TYPE_GRIDVIEW://多图

                    picGrid.setVisibility(View.VISIBLE);
                    picAdapter = new GridImageAdapter(this, trend.picInfos);
                    picGrid.setAdapter(picAdapter);
                    break;
                case DynamicType.TYPE_HORVIEW://横图
                    horImage.setVisibility(View.VISIBLE);
                    Picasso.with(this).load(RestDataSource.buildUrl(trend.picInfos.get(0).compressPath)).into(horImage);
                    break;
                case DynamicType.TYPE_VERVIEW://竖图
                    verImage.setVisibility(View.VISIBLE);
                    Picasso.with(this).load(RestDataSource.buildUrl(trend.picInfos.get(0).compressPath)).into(verImage);
                    break;
                case DynamicType.TYPE_VOICE://语音
                    voiceLayout.setVisibility(View.VISIBLE);
                    voiceLengthText.setText(String.valueOf(trend.voice.time));
                    // Width grows linearly with clip length over 120: on a 1080-wide screen (half
                    // 540, quarter 270), a 60 clip gives 270 + 60/120 × 540 = 540, and a 120 clip
                    // gives 810.
                    int tempWidth = quarterWidth + (int) (((double) trend.voice.time) / 120d * ((double) halfWidth));
                    ImageFitter.setViewWidth(voiceLayout, tempWidth);
                    // This listener replaces the one set in initViews; each tap binds VoicePlayer
                    // to this clip's URL, animation view and spinner, then plays or downloads it.
                    voiceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            VoicePlayer.getInstance().bind(RestDataSource.buildUrl(trend.voice.path), voiceAnimImage, voiceLoading).playOrDownload();
                        }
                    });
                    break;
                case DynamicType.TYPE_4_GRIDVIEW://四图

                    picGridFourPics.setVisibility(View.VISIBLE);

                    ImageFitter.setViewWidth(picGridFourPics, picSize);

                    picAdapter = new GridImageAdapter(this, trend.picInfos);
                    picGridFourPics.setAdapter(picAdapter);
                    break;
                case DynamicType.TYPE_LONGIMAGEVIEW://长图
                    longImage.setVisibility(View.VISIBLE);
                    // A local copy is looked for under the images directory, named after the last
                    // path segment of the full-size URL; for example, a URL ending in "/pic.jpg"
                    // is looked up as pic.jpg there.
                    String url = RestDataSource.buildUrl(trend.picInfos.get(0).path);
                    String filename = SdcardManager.getInstance().getImagesPath() + url.substring(url.lastIndexOf("/") + 1);
                    int longImageHeight = trend.picInfos.get(0).high;
                    File longImagefile = new File(filename);
                    // A local copy is shown at once. Otherwise the compressed version fills
                    // verImage as a preview while the full file downloads.
                    if (longImagefile.exists()) {
                        longImage.setVisibility(View.VISIBLE);
                        longImage.setImage(filename);
                    } else {
                        verImage.setVisibility(View.VISIBLE);
                        Picasso.with(this).load(RestDataSource.buildUrl(trend.picInfos.get(0).compressPath)).error(R.drawable.pic_error).placeholder(R.drawable.pic_error).into(verImage);
                        downloadLongImage(url);
                    }
                    break;
            }

            // isSupport 1 shows the liked text and icon and hides the unliked pair, and any other
            // value does the opposite; the like button in onClick reads which pair is visible to
            // choose its action.
            if (1 == trend.isSupport) {
                zanPressedText.setVisibility(View.VISIBLE);
                zanImage.setVisibility(View.VISIBLE);
                zanNumText.setVisibility(View.GONE);
                zanNumImage.setVisibility(View.GONE);
            } else {
                zanPressedText.setVisibility(View.GONE);
                zanImage.setVisibility(View.GONE);
                zanNumText.setVisibility(View.VISIBLE);
                zanNumImage.setVisibility(View.VISIBLE);
            }

            TrendComic itemRelativeInfo = details.trendComic;
            // A linked comic id of 0 hides the related-info block.
            if (itemRelativeInfo.id == 0) {
                relativeLayout.setVisibility(View.GONE);
            } else {
                relativeNameText.setText(itemRelativeInfo.name);
                // Shows the label, two spaces, then the begin and end dates joined by " ~ ".
                relativeTimeText.setText(this.getResources().getString(R.string.dy_relative_time) + "  " + CommonUtils.formatDate(itemRelativeInfo.beginTime) + " ~ " + CommonUtils.formatDate(itemRelativeInfo.endTime));
                relativeWantText.setText(CommonUtils.formatCountString(this.getResources().getString(R.string.dy_relative_want), itemRelativeInfo.supportCount));
                relativeAddressText.setText(this.getResources().getString(R.string.dy_relative_address) + "  " + itemRelativeInfo.address);
                Picasso.with(this)
                        .load(RestDataSource.buildUrl(itemRelativeInfo.coverPic))
                        .placeholder(R.drawable.ic_launcher)
                        .into(relativeCover);
            }
        }
    }


    /**
     * Fetches the full-size long picture as raw bytes and writes it under the images directory; on
     * success the preview in verImage is hidden and longImage shows the saved file. The spinner is
     * hidden on both outcomes, and a failure only shows a toast, leaving the compressed preview in
     * place.
     */
    private void downloadLongImage(final String url) {
        longImageLoading.setVisibility(View.VISIBLE);
        RestDataSource.getInstance().fetchRaw(url, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                longImageLoading.setVisibility(View.GONE);
                if (response.body() != null && response.body().byteStream() != null) {
                    String filepath = SdcardManager.getInstance().getImagesPath();
                    File file = CommonUtils.downloadFile(filepath, url, response.body().byteStream());
                    // If no file could be written, the compressed preview stays.
                    if (file != null) {
                        verImage.setVisibility(View.GONE);
                        longImage.setVisibility(View.VISIBLE);
                        longImage.setImage(file.getAbsolutePath());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                longImageLoading.setVisibility(View.GONE);
                CommonUtils.showToast(DynamicDetailsActivity.this, "图片过大加载失败");
            }
        });
    }

    private void submitComment(String content) {

        // Empty text is rejected with a toast before any request is sent.
        if (TextUtils.isEmpty(content)) {
            CommonUtils.showToast(this, "请输入评论内容");
            return;
        }
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("id", dynamicId);
        params.put("content", content);
        // atUserId is fixed at 0 for comments sent from this page.
        params.put("atUserId", 0);
        RestDataSource.getInstance().commentTrend(GsonHolder.getInstance().toJson(params), new retrofit2.Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                loadingDialog.dismiss();
                // CodeProcess.process sees every return code first; only when it returns true is
                // the code compared with 1.
                if (response.body() != null && CodeProcess.process(context, response.body().returnCode)) {
                    if (1 == response.body().returnCode) {
                        CommonUtils.showToast(context, "评论成功");
                        // After a successful comment, the footer is reopened and the comments list
                        // reloaded from page 1, so the new comment appears.
                        refreshLayout.setLoadMoreLast(false);
                        replyFragment.loadComments(1, false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * On success, the model's isSupport is set to type, so exitPage returns the new like state,
     * and the like icons switch with an animation.
     */
    private void submitZan(final int type) {//0：取消赞，1：赞
        loadingDialog.show();
        Map<String, Object> params = new HashMap<>();
        params.put("id", dynamicId);
        params.put("type", type);
        RestDataSource.getInstance().supportTrend(GsonHolder.getInstance().toJson(params), new retrofit2.Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                loadingDialog.dismiss();
                if (response.body() != null && CodeProcess.process(context, response.body().returnCode)) {

                    if (response.body().returnCode == 1) {
                        if (details != null)
                            details.trend.isSupport = type;
                        if (type == 1) {//赞
                            zanPressedText.setVisibility(View.VISIBLE);
                            zanImage.setVisibility(View.VISIBLE);
                            zanNumText.setVisibility(View.GONE);
                            zanNumImage.setVisibility(View.GONE);
                            zanImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dy_dianzan_anim));
                        } else {
                            zanPressedText.setVisibility(View.GONE);
                            zanImage.setVisibility(View.GONE);
                            zanNumText.setVisibility(View.VISIBLE);
                            zanNumImage.setVisibility(View.VISIBLE);
                            zanNumImage.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dy_dianzan_anim));
                        }
                    }

                    // The likes list is refreshed whenever CodeProcess accepts the reply. If the
                    // likes fragment was never attached, selecting its tab attaches it through the
                    // tab listener; otherwise its first page is reloaded.
                    if (!zanFragment.isAdded()) {
                        zanTab.select();
                    } else {
                        zanFragment.loadFirstPage();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                loadingDialog.dismiss();
                CommonUtils.showToast(context, getString(R.string.request_error));
            }
        });
    }

    /**
     * Handles the back button, share menu, linked comic, like button and avatar; the voice bubble
     * is handled by its own listener from bindDetails.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.img_details_title_back:
                exitPage();
                break;
            case R.id.img_dy_details_share:
                // The popup is created once and reused, but its text and listener are reset on
                // each opening, because ownership depends on the loaded details and the logged-in
                // user.
                if (sharePopup == null) {
                    sharePopup = new SingleOperationPopup(this);
                }
                sharePopup.show(v);
                User user = AppPreferences.getUser(this.context);
                // The user counts as owner only when the logged-in user id equals the author id;
                // with no user or no details, the report option is shown.
                if (user != null && details != null && details.trend.userId == user.userId) {
                    isOwner = true;
                    sharePopup.getOperationView().setText("删除");
                } else {
                    isOwner = false;
                    sharePopup.getOperationView().setText("举报");
                }
                sharePopup.setListener(new SingleOperationPopup.OnOperationClickListener() {
                    @Override
                    public void onOperation(View view) {
                        sharePopup.dismiss();
                        if (isOwner) {
                            new AlertDialog.Builder(context).setTitle("确实删除该条动态吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                    deleteDynamic();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).create().show();
                        } else {
                            Intent intent = new Intent(context, ReportActivity.class);
                            // The report screen gets action 2, and it gets the author id only when
                            // that id is known and non-zero.
                            intent.putExtra("intent_action", 2);
                            if (details != null && details.trend.userId != 0) {
                                intent.putExtra("intent_targetuserid", details.trend.userId);
                            }
                            startActivity(intent);

                        }

                    }
                });
                break;
            case R.id.re_dy_details_relative:
                if (details != null) {
                    intent = new Intent(this, AcgDetailsActivity.class);
                    intent.putExtra("intent_comic_id", details.trendComic.id);
                    startActivity(intent);
                }
                break;
            case R.id.re_detail_zan:
                // The action follows the visible state: if the unliked pair is showing, a like (1)
                // is sent, otherwise an unlike (0).
                if (zanNumText.getVisibility() == View.VISIBLE) {
                    submitZan(1);
                } else {
                    submitZan(0);
                }

                break;
            case R.id.img_dy_item_userImg:
                if (this.details != null) {
                    // Copies the author's fields from the post into a UserInfo for the home page
                    // screen.
                    UserInfo userInfo = new UserInfo();
                    userInfo.avatar = this.details.trend.avatar;
                    userInfo.identity = this.details.trend.identity;
                    userInfo.nickname = this.details.trend.nickname;
                    userInfo.userId = this.details.trend.userId;
                    userInfo.userType = this.details.trend.userType;
                    startActivity(UserHomePageActivity.createIntent(this, userInfo));
                }
                break;
        }
    }

    /**
     * Required by LoadFinishedListener; longImage reports its size here, and the method leaves it
     * unused.
     */
    @Override
    public void onLoadFinished(int width, int height) {
    }

    /**
     * Reached from the delete confirmation dialog. An id of 0 sends nothing. On return code 1 the
     * activity finishes with RESULT_OK and "trend_complete" set to true, so the caller learns the
     * post is gone.
     */
    protected void deleteDynamic() {
        if (dynamicId != 0) {
            this.loadingDialog.show();
            String paras = RequestData.create().put("id", this.dynamicId).getJson();
            RestDataSource.getInstance().deleteTrend(paras, new Callback<ResponeData>() {
                @Override
                public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                    loadingDialog.dismiss();
                    if (response.body() != null && CodeProcess.process(context, response.body().returnCode)) {

                        if (1 == response.body().returnCode) {
                            CommonUtils.showToast(context, "删除动态成功");
                            setResult(Activity.RESULT_OK, new Intent().putExtra("trend_complete", true));
                            finish();
                        } else {
                            CommonUtils.showToast(context, "删除动态失败");
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponeData> call, Throwable t) {
                    loadingDialog.dismiss();
                    CommonUtils.showToast(context, "删除评论失败");
                }
            });
        }
    }

    @Override
    public void onCountChanged(int type, int count) {
        if (details != null) {
            if (type == 273) {
                if (details.trend.commentCount != count) {
                    countChanged = true;
                    details.trend.commentCount = count;

                    replyTab.setText(tabTitles[0] + count);
                }
            } else if (type == 272) {
                if (details.trend.supportCount != count) {
                    countChanged = true;
                    details.trend.supportCount = count;
                    zanTab.setText(tabTitles[1] + count);
                }
            }

        }
    }

    /**
     * Shared by the horizontal, vertical and long single-picture views; it always opens the
     * big-image viewer at index 0 with the full picture list.
     */
    class FirstImageClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (CommonUtils.isFastDoubleClick()) {
            } else {
                if (details != null) {
                    Intent intent = new Intent(context, ShowBigImageActivity.class);
                    intent.putExtra("image_urls", (Serializable) details.trend.picInfos);
                    intent.putExtra("image_index", 0);
                    startActivity(intent);

                    overridePendingTransition(R.anim.center_in_translate, 0);
                }
            }
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The scroll to the comment tabs happens at most once, because the flag is cleared
            // first. The target is the strip's screen y plus the refresh header height; for
            // example, a y of 900 with a 120 header scrolls to 1020.
            if (scrollToComment && !isLongImage) {
                scrollToComment = false;
                floatWindow.getLocationOnScreen(location);
                int y = (int) (location[1] + this.refreshLayout.getHeaderHeight());
                Log.d("DynamicDetailsActivity", "onWindowFocusChanged: y" + y);
                scrollView.smoothScrollTo(0, y);
            }
            // When the comments fragment has set loadEnabled, the flag is cleared and page 1 is
            // reloaded, so each time the flag is set, one reload follows on the next focus gain.
            if (replyFragment != null && replyFragment.loadEnabled) {
                replyFragment.loadEnabled = false;
                replyFragment.loadComments(1, false);
            }


        }
    }

    @Override
    public void onScrollChanged(int ScrollY) {
        if (stickyTop == 0) {
            stickyTop = topContainer.getBottom();
        }
        if (ScrollY >= stickyTop) {
            if (tabContainerOne == floatWindow.getParent()) {
                tabContainerOne.removeView(floatWindow);
                floatTabContainer.addView(floatWindow);
                dividerLine.setVisibility(View.VISIBLE);
            }
        } else {
            if (floatTabContainer == floatWindow.getParent()) {
                floatTabContainer.removeView(floatWindow);
                tabContainerOne.addView(floatWindow);
                dividerLine.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the status bar height resource id through reflection on the internal dimen class, then
     * converts that id to pixels; any exception along the way leaves the result at -1.
     */
    public int getStatusBarHeight(Context context) {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The id is saved only when non-zero; restoreDynamicId reads it with -1 as the default, so
        // a missing key finishes the activity after recreation.
        if (dynamicId != 0) {
            outState.putInt("ID", dynamicId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


    @Override
    public void onBackPressed() {
        // System back goes through exitPage, so changed counts are returned exactly as with the
        // title back button.
        exitPage();
    }

    private void exitPage() {
        // The counts and the like state the page ends with are returned only when a fragment
        // reported a new count. Otherwise the activity finishes with no result set.
        if (countChanged) {
            Intent data = new Intent();
            data.putExtra("action_intent_changed", true);
            // details is non-null here, because countChanged is set only inside the null check in
            // onCountChanged.
            data.putExtra("action_intent_discuss", details.trend.commentCount);
            data.putExtra("action_intent_zan", details.trend.supportCount);
            data.putExtra("action_intent_support", details.trend.isSupport);
            setResult(Activity.RESULT_OK, data);
            finish();
        } else {
            finish();
        }
    }
}
