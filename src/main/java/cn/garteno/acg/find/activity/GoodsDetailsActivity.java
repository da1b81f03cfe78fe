/*
 * Shows one product by id: its picture banner, price, shop, first review and three tabbed detail
 * panes, and lets the user favorite it, pick a spec, add it to the cart or share it. Setup starts
 * in initData, which wires views and calls initTabs, which builds the tab fragments and ends by
 * requesting the product; loadFavoriteState runs after that. Each Retrofit callback writes the
 * shared fields, such as skuGoodsId, shopId, favoriteState and skuContext, that later clicks read.
 * bindGoods handles the product response, starts the first-comment request and recomputes the
 * scroll threshold. That threshold decides when the tab bar moves from the scrolling content into
 * the fixed header.
 */
package cn.garteno.acg.find.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseMvpActivity;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.TabLayoutUtils;
import cn.garteno.acg.base.common.widget.ClickCallbacks;
import cn.garteno.acg.base.common.widget.GoodsSpecPopup;
import cn.garteno.acg.common.convenientbanner.ConvenientBanner;
import cn.garteno.acg.common.convenientbanner.holder.BannerHolder;
import cn.garteno.acg.common.convenientbanner.holder.BannerHolderCreator;
import cn.garteno.acg.common.file.DensityUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.common.widget.ObservableScrollView;
import cn.garteno.acg.core.entities.GoodsSku;
import cn.garteno.acg.core.entities.Shop;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.find.callback.OnItemSelectListener;
import cn.garteno.acg.find.entities.FavoriteBean;
import cn.garteno.acg.find.entities.GoodsModel;
import cn.garteno.acg.find.entities.GoodsSkuContext;
import cn.garteno.acg.find.fragment.GoodsAttentionFragment;
import cn.garteno.acg.find.fragment.GoodsGraphicsAndTextFragment;
import cn.garteno.acg.find.fragment.GoodsSpecFragment;
import cn.garteno.acg.find.widget.ShoppingCardAnimationLayout;
import cn.garteno.acg.home.activity.ShareDialog;
import cn.garteno.acg.home.entities.CommentAdapterData;
import cn.garteno.acg.home.entities.CommentsPack;
import cn.garteno.acg.home.presenter.AcgDetailPresenter;
import cn.garteno.acg.home.view.AcgDetailView;
import cn.garteno.toolkit.immersive.StatusBarManager;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 宝贝详情
 *
 */
public class GoodsDetailsActivity extends BaseMvpActivity<AcgDetailPresenter> implements View.OnClickListener, AcgDetailView {

    private RelativeLayout mainLayout;

    private FrameLayout titleLayout;

    private ImageView backButton;

    private ImageView shareButton;

    private ImageView cardButton;

    //上下可滑动的TabLayout
    private LinearLayout tabContainer;

    //固定的TabLayout
    private LinearLayout staticTabContainer;

    private ConvenientBanner picBanner;

    private View maskView;

    private ImageView loadingImage;

    private TextView priceText;
    private TextView originalPriceText;

    private CircleImageView shopLogo;

    private TextView shopNameText;

    private TextView favoriteText;

    private TabLayout tabLayout;

    private ObservableScrollView scrollView;

    /**
     * Scroll offset in pixels at which the title bar pins and the tabs move to the fixed
     * container; set on first window focus and again in computeTabTop after data binds.
     */
    private int tabLayoutTop;

    private TextView titleText;

    private CircleImageView commentPoster;

    private TextView commentName;

    private TextView commentTime;

    private TextView commentContent;

    private TextView commentTips;

    /**
     * Built lazily on the first spec request and then reused, so its constructor's showType is
     * only the first caller's.
     */
    private GoodsSpecPopup specPopup;

    private ShoppingCardAnimationLayout cardAnimationLayout;

    private FragmentManager fragmentManager = null;

    /**
     * Holds the same three objects as detailFragments, index for index, typed as Fragment for
     * transactions; tab tags 0 to 2 index into both lists.
     */
    private List<Fragment> contentFragments;

    private List<OnItemSelectListener> detailFragments;

    /**
     * Tracks which container currently holds tabLayout so the scroll listener re-parents it only
     * when the state flips, not on every scroll event.
     */
    boolean titleBarPinned;

    /**
     * Makes the measurement in onWindowFocusChanged run once, on the first gain of focus.
     */
    private boolean firstFocus = true;

    private int statusBarTop;

    /**
     * Sent to the server as skuId and matched against GoodsSku.skuId; -1 means no id was supplied
     * and checkArguments rejects it.
     */
    private int goodsId = -1;
    /**
     * goodsId field of the matched SKU, used as the target for comments; stays 0 until bindGoods
     * finds a match.
     */
    private int skuGoodsId;

    /**
     * Stays -1 until a response with a shop arrives; a shop click before then passes -1 as is.
     */
    private int shopId = -1;

    /**
     * 1 means favorited; any other value is treated as not favorited, including the default 0 when
     * the status request fails.
     */
    private int favoriteState;

    /**
     * Null until bindGoods runs; built from every SKU of the product, not just the matched one.
     */
    private GoodsSkuContext skuContext;

    /**
     * Uses the same extra key that checkArguments reads and onSaveInstanceState writes.
     */
    public static Intent createIntent(Context context, int goodsId) {
        Intent intent = new Intent(context, GoodsDetailsActivity.class);
        intent.putExtra("intent_goods_id",goodsId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Swapping in an empty view detaches the inflated hierarchy before the superclass teardown
        // runs.
        setContentView(new View(this));
        super.onDestroy();
    }

    /**
     * 生命周期，界面显示后调用本方法；主要用于一些获得UI right相关属性的操作。
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measuring waits for focus because screen positions are only valid after the first layout
        // pass.
        if (firstFocus && hasFocus) {
            firstFocus = false;
            int[] elementTop = new int[2];

            tabLayout.getLocationOnScreen(elementTop);

            tabLayoutTop = elementTop[1];

            // Subtracts 40dp, the same offset computeTabTop uses, so the threshold is reached 40dp
            // before the tabs reach that screen position.
            tabLayoutTop -= DensityUtils.dipToPx(this, 40.0F);
            Log.i("GoodsDetails", "tabLayoutTop top ------ " + tabLayoutTop);

            cardButton.getLocationOnScreen(elementTop);
            // Passes the cart button's screen position and size to the animation layout.
            cardAnimationLayout.setAfterLocation(elementTop, cardButton.getWidth(), cardButton.getHeight());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("intent_goods_id", this.goodsId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_goods_details_back:

                this.finish();
                break;

            case R.id.img_goods_details_card:

                startActivity(ShoppingCartActivity.createIntent(this));
                break;
            case R.id.tv_favorite:
                // Requests the opposite of the current state: with favoriteState 1 it sends 0, and
                // with 0 or anything else it sends 1; the field changes only after the server
                // confirms.
                if(1 == favoriteState) {
                    toggleFavorite(0);
                } else {
                    toggleFavorite(1);
                }
                break;

            case R.id.tv_goods_comments:
            case R.id.tv_acg_comments_all:
                // Before bindGoods has matched a SKU, skuGoodsId is still 0 and is passed as is.
                startActivity( GoodsCommentsActivity.newIntent(this, skuGoodsId));

                break;

            case R.id.btn_add_shoppingcard:

                // Type 1 is add-to-cart; type 0, used by the spec row and buy-now, is the default
                // display.
                showSpecSelector(1);
                break;

            case R.id.tv_goods_choose_dimensions:
            case R.id.btn_buy_now:

                showSpecSelector(0);
                break;

            case R.id.rl_shop:
                // Before the product has loaded, shopId is still -1 and is passed as is.
                startActivity(GoodsStoreActivity.createIntent(this, shopId));
                break;

            case R.id.img_goods_details_share:
                // The share content is fixed text and an app icon resource; it does not depend on
                // the loaded product.
                ShareDialog.ShareInfo shareInfo = new ShareDialog.ShareInfo();

                shareInfo.url = "http://app.example:8000/resources/front/down.jsp";
                shareInfo.title = "精品二次元 掌上ACG";
                shareInfo.text = "你想要的都在这里";
                shareInfo.shareType = R.mipmap.ic_acg;

                new ShareDialog(this, 3)
                        .setShareInfo(shareInfo)
                        .show();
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
        return R.layout.ac_goods_details;
    }

    @Override
    protected boolean checkArguments(Bundle savedInstanceState) {
        // A recreated activity reads the id from its saved state, where onSaveInstanceState put
        // it, instead of from the launching intent.
        if(savedInstanceState == null) {
            this.goodsId = getIntent().getIntExtra("intent_goods_id", -1);
        } else {
            this.goodsId = savedInstanceState.getInt("intent_goods_id", -1);
        }

        // Returning false reports a missing id to the base class.
        if (this.goodsId == -1) {
            return false;
        }

        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        mainLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rl_goods_details_main);
        titleLayout = (FrameLayout) ViewUtils.findView(this, R.id.fl_title);

        backButton = (ImageView) ViewUtils.findView(this, R.id.img_goods_details_back);
        shareButton = (ImageView) ViewUtils.findView(this, R.id.img_goods_details_share);
        cardButton = (ImageView) ViewUtils.findView(this, R.id.img_goods_details_card);

        cardButton.setVisibility(View.GONE);

        picBanner = (ConvenientBanner) ViewUtils.findView(this, R.id.convenientBanner_goods_pics);

        tabContainer = (LinearLayout) ViewUtils.findView(this, R.id.ll_tablayout_container);
        staticTabContainer = (LinearLayout) ViewUtils.findView(this, R.id.ll_tablayout_container_static);

        maskView = ViewUtils.findView(this, R.id.view_mask);

        //初始不用显示
        loadingImage = (ImageView) ViewUtils.findView(this, R.id.img_goods_details_loading);

        priceText = (TextView) ViewUtils.findView(this, R.id.tv_goods_price);
        shopLogo = (CircleImageView) ViewUtils.findView(this, R.id.riv_shop_logo);
        shopNameText = (TextView) ViewUtils.findView(this, R.id.tv_shop_com_name);
        favoriteText = (TextView) ViewUtils.findView(this, R.id.tv_favorite);
        originalPriceText = (TextView) ViewUtils.findView(this, R.id.tv_goods_last_price);
        scrollView = (ObservableScrollView) ViewUtils.findView(this, R.id.scroll_acg_details);

        titleText = (TextView) ViewUtils.findView(this, R.id.tv_goods_title);

        commentPoster = (CircleImageView) ViewUtils.findView(this, R.id.img_acg_comments_poster);
        commentName = (TextView) ViewUtils.findView(this, R.id.tv_acg_comments_name);
        commentTime = (TextView) ViewUtils.findView(this, R.id.tv_acg_comments_time);
        commentContent = (TextView) ViewUtils.findView(this, R.id.tv_acg_comments_content);
        commentTips = (TextView) ViewUtils.findView(this, R.id.tv_acg_comments_tips);

        cardAnimationLayout = (ShoppingCardAnimationLayout) ViewUtils.findView(this, R.id.layout_shopping_card_animation);
        cardAnimationLayout.setTargetView(findViewById(R.id.cimg_shopping_card_pic));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picBanner.getLayoutParams();
        // Sets the banner height to the screen width, so the banner is square and fills the width.
        params.height = AppPreferences.getScreenSize(this).x;
        picBanner.setLayoutParams(params);

        // Sets strike-through on the old price; ANTI_ALIAS_FLAG is included because setFlags
        // replaces the whole flag set.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG| Paint.ANTI_ALIAS_FLAG);

        loadingImage.setVisibility(View.GONE);

        cardButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        favoriteText.setOnClickListener(this);

        findViewById(R.id.tv_goods_choose_dimensions).setOnClickListener(this);
        findViewById(R.id.btn_buy_now).setOnClickListener(this);
        findViewById(R.id.btn_add_shoppingcard).setOnClickListener(this);
        findViewById(R.id.tv_goods_comments).setOnClickListener(this);
        findViewById(R.id.tv_acg_comments_all).setOnClickListener(this);
        findViewById(R.id.rl_shop).setOnClickListener(this);

        // initTabs must run before any response arrives, because bindGoods uses the fragment lists
        // and tabLayout that it sets up.
        initTabs(savedInstanceState);
        loadFavoriteState();
    }

    @Override
    protected void initTintManager() {
        if (tintManager == null) {
            tintManager = new StatusBarManager(this, 1, 2);
        }


        tintManager.setInsetsListener(new StatusBarManager.InsetsListener() {
            @Override
            public void onInsetsChanged(Rect insets) {
                // statusBarTop keeps the latest top inset, and the title bar is padded by it so
                // its content sits below the status bar.
                statusBarTop = insets.top;

                findViewById(R.id.fl_title).setPadding(0, insets.top, 0, 0);
            }
        });

        tintManager.setColor(0x50000000);
        tintManager.setDrawable(getResources().getDrawable(R.drawable.ic_goods_details_title_bg));
    }

    /*
    * showType:0  默认展示， 1 选择加入购物车
    * */
    private void showSpecSelector(int showType) {
        if (specPopup == null) {
            specPopup = new GoodsSpecPopup(this, maskView,showType);
            specPopup.setCallback(new ClickCallbacks.OnIndexSelectListener() {
                @Override
                public void onSelect(int index) {
                    Log.i("GoodsDetails", "goodsSpecSelectorPopu onDismiss " + index);
                    // Index 1 from the popup starts the fly-to-cart animation; other indices only
                    // log.
                    if (1==index) {
                        cardAnimationLayout.startAnimation();
                    }
                }
            });
        }
        if (titleText != null) {
            // Gives the popup the product title as placeholder text while no SKU is chosen.
            specPopup.showSkuPlaceholder(titleText.getText().toString());
        }
        specPopup.show(mainLayout,showType);
        // The context is set after show; it is null if the product has not loaded yet.
        specPopup.setSkuContext(skuContext);
    }

    private void initTabs(Bundle savedInstanceState) {

        // Tab order is 0 pictures and text, 1 spec parameters, 2 purchase notice, and each tab's
        // tag equals its index in contentFragments.
        final CharSequence tabs[] = new CharSequence[3];
        tabs[0] = getResources().getString(R.string.goods_graphics_and_text_str);
        tabs[1] = getResources().getString(R.string.spec_parameters_str);
        tabs[2] = getResources().getString(R.string.purchase_notice_str);


        tabLayout = (TabLayout) ViewUtils.findView(this, R.id.tabLayout_goods_details);
        tabLayout.setVerticalFadingEdgeEnabled(true);

        TabLayout.Tab tabGraphics =  tabLayout.newTab().setText(tabs[0]);
        tabGraphics.setTag(0);
        tabLayout.addTab(tabGraphics);

        TabLayout.Tab tabSpec =  tabLayout.newTab().setText(tabs[1]);
        tabSpec.setTag(1);
        tabLayout.addTab(tabSpec);

        TabLayout.Tab tabAttention =  tabLayout.newTab().setText(tabs[2]);
        tabAttention.setTag(2);
        tabLayout.addTab(tabAttention);

        TabLayoutUtils.setTabSpacing(tabLayout, 30);
        // The lists must exist before the transaction below or restoreFragments uses them.
        initFragments();

        // Assigned here, before restoreFragments and the tab listener, both of which read it.
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // On a fresh start all three panes are added once, with tags restoreFragments can find,
        // and only pane 0 is left visible, so switching tabs only hides and shows.
        if(null == savedInstanceState) {
            transaction.add(R.id.fl_goods_details_content,  contentFragments.get(0), "goods_tab_0");
            transaction.add(R.id.fl_goods_details_content,  contentFragments.get(1), "goods_tab_1");
            transaction.add(R.id.fl_goods_details_content,  contentFragments.get(2), "goods_tab_2");

            transaction.hide( contentFragments.get(1));
            transaction.hide( contentFragments.get(2));

            transaction.commit();
        } else {
            // After recreation the fragment manager has already re-added the old panes, so they
            // are looked up by tag rather than added again.
            restoreFragments();
        }
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag set in initTabs maps the tab straight to its fragment index.
                int index = (int) tab.getTag();
                FragmentTransaction transaction = fragmentManager.beginTransaction();

                for(int i = 0; i < 3; i++) {
                    transaction.hide( contentFragments.get(i));
                }

                transaction.show( contentFragments.get(index));

                transaction.commit();

                // If the user has scrolled past the threshold, scrolling back to it puts the start
                // of the newly shown pane just below the pinned tabs.
                if (scrollView.getScrollY() > tabLayoutTop) {
                    scrollView.scrollTo(0, tabLayoutTop);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };

        tabLayout.setOnTabSelectedListener(listener);

        scrollView.setScrollViewListener(new ObservableScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY) {

                Log.i("GoodsDetails", "onScrollChanged y " + y);

                // Example: with a threshold of 1080, y = 1100 pins the header once, and scrolling
                // back to y = 1000 unpins it once.
                if (y >= tabLayoutTop) {
                    if (!titleBarPinned ) {
                        titleBarPinned= true;
                        setTitleBarPinned(true);
                    }
                } else {
                    if (titleBarPinned) {
                        titleBarPinned =false;
                        setTitleBarPinned(false);
                    }
                }
            }
        });

        // The product request is sent only after the fragments and listeners exist.
        loadGoodsDetail();
    }

    private void initFragments() {

        GoodsGraphicsAndTextFragment graphicsAndTextFragment = GoodsGraphicsAndTextFragment.newInstance();
        GoodsSpecFragment goodsSpecFragment = GoodsSpecFragment.newInstance();
        GoodsAttentionFragment goodsAttentionFragment = GoodsAttentionFragment.newInstance();

        // Both lists are filled in the same order, so index i names the same object in each.
        detailFragments = new ArrayList<OnItemSelectListener>(3);

        detailFragments.add(graphicsAndTextFragment);
        detailFragments.add(goodsSpecFragment);
        detailFragments.add(goodsAttentionFragment);

        contentFragments = new ArrayList<Fragment>(3);

        contentFragments.add(graphicsAndTextFragment);
        contentFragments.add(goodsSpecFragment);
        contentFragments.add(goodsAttentionFragment);
    }

    private void restoreFragments() {
        for (int i = 0; i < 3; i++) {
            Fragment fragment = fragmentManager.findFragmentByTag("goods_tab_" + i);
            if (fragment != null) {
                // Replaces the fresh instances from initFragments with the restored ones in both
                // lists; a tag that is not found keeps the fresh instance.
                contentFragments.set(i, fragment);
                detailFragments.set(i, (OnItemSelectListener) fragment);
            }
        }
    }

    private void setTitleBarPinned(boolean pinned) {
        if (pinned) {
            // Pinned uses dark icons on a white bar; unpinned uses light icons on the background
            // drawable.
            backButton.setImageResource(R.drawable.left_back);
            shareButton.setImageResource(R.drawable.ic_goods_share_black);
            cardButton.setImageResource(R.drawable.ic_shopping_card_small_black);
            titleLayout.setBackgroundResource(R.color.white);

            // The tab bar must be removed from its current parent before addView, because a view
            // that still has a parent cannot be added to another.
            tabContainer.removeAllViews();
            staticTabContainer.addView(tabLayout);

        } else {
            backButton.setImageResource(R.drawable.icon_white_back);
            shareButton.setImageResource(R.drawable.ic_goods_share);
            cardButton.setImageResource(R.drawable.ic_shopping_card_small);
            titleLayout.setBackgroundResource(R.drawable.ic_goods_details_title_bg);

            staticTabContainer.removeAllViews();
            tabContainer.addView(tabLayout);
        }
    }

    private void initBanner(List<String> picList) {

        // The creator makes a new BannerImageHolder for each page, and picList supplies one string
        // for each page.
        picBanner.setPages(new BannerHolderCreator() {

            @Override
            public Object createHolder() {
                return newHolder();
            }

            public BannerImageHolder newHolder() {
                return new  BannerImageHolder();
            }
        }, picList).setPageIndicator(new int[]{
                R.drawable.acg_banner_indicator_circular_default,
                R.drawable.acg_banner_indicator_circular_checked
        }).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT);


    }

    private void updateFavoriteIcon(int state) {
        Drawable dr;
        // Only state 1 shows the filled heart; any other value shows the outline.
        if (state == 1) {
            dr = getResources().getDrawable(R.drawable.icon_acg_info_heart);

            // Bounds are set first because setCompoundDrawables draws with the drawable's own
            // bounds; without them the icon would have no size.
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            favoriteText.setCompoundDrawables(null, dr, null, null);
        } else {
            dr = getResources().getDrawable(R.drawable.icon_acg_info_heart_un);
            dr.setBounds(0, 0, dr.getMinimumWidth(), dr.getMinimumHeight());
            favoriteText.setCompoundDrawables(null, dr, null, null);
        }
    }

    private void loadGoodsDetail() {
        // goodsId is sent under the key skuId, so the response can contain several SKUs and
        // findSkuByGoodsId later picks the one asked for.
        String jsonString = RequestData.create().put("skuId", goodsId).getJson();
        //执行接口

        RestDataSource.getInstance().fetchGoods(jsonString, new Callback<GoodsModel>() {
            @Override
            public void onResponse(Call<GoodsModel> call, Response<GoodsModel> response) {
                GoodsModel goods = RestDataSource.getBody(response);

                if (goods != null) {
                    bindGoods(goods);
                } else {
                    // A null body, such as an error response, shows a toast and leaves the page
                    // unfilled.
                    CommonUtils.showToast(GoodsDetailsActivity.this, "getGoods接口返回错误");
                }
            }

            @Override
            public void onFailure(Call<GoodsModel> call, Throwable t) {
                CommonUtils.showToast(GoodsDetailsActivity.this, "网络异常，请稍后重试");
            }
        });
    }

    private void loadFavoriteState() {
        String jsonString = RequestData.create()
                .put("type", 5)
                .put("targetId", goodsId)
                .getJson();
        //执行接口
        RestDataSource.getInstance().fetchIsFavorite(jsonString, new Callback<FavoriteBean>() {
            @Override
            public void onResponse(Call<FavoriteBean> call, Response<FavoriteBean> response) {
                FavoriteBean keyWordsBean = RestDataSource.getBody(response);

                if (keyWordsBean != null) {

                    // This is the only place favoriteState is set from the server; if the request
                    // fails, it stays 0 and the first click requests 1.
                    int favorite = keyWordsBean.isFavorite;

                    updateFavoriteIcon(favorite);

                    favoriteState = favorite;
                }
            }

            @Override
            public void onFailure(Call<FavoriteBean> call, Throwable t) {

            }
        });
    }

    /**
     * favoriteType is final because the anonymous callback reads it after the request completes.
     */
    private void toggleFavorite(final int favoriteType) {
        String jsonString = RequestData.create()
                .put("type", 5)
                .put("targetId", goodsId)
                .put("favoriteType", favoriteType)
                .getJson();
        //执行接口
        RestDataSource.getInstance().favoriteItem(jsonString, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                ResponeData body = RestDataSource.getBody(response);
                if (body!=null) {
                    // When CodeProcess.process returns false, the callback stops before any state
                    // change.
                    if (!CodeProcess.process(GoodsDetailsActivity.this, body.returnCode)) {
                        return;
                    }
                    // Only return code 1 updates the icon and favoriteState; any other code or a
                    // null body leaves both unchanged.
                    if (1 == body.returnCode) {
                        updateFavoriteIcon(favoriteType);
                        favoriteState = favoriteType;
                    } else {
                        //没有修改成功
                    }
                }else {
                    //获取失败
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                //获取失败
            }
        });
    }

    /**
     * Requests page 1 with page size 1, only the newest comment, for skuGoodsId, so it must run
     * after bindGoods has set that id.
     */
    private void loadFirstComment() {
        String jsonString = RequestData.create()
                .put("type", 5)
                .put("commentType", 1)
                .put("targetId", skuGoodsId)
                .put("currentPage", 1)
                .put("pageSize", 1)
                .getJson();

        //执行接口
        RestDataSource.getInstance().fetchGenericComments(jsonString, new Callback<CommentsPack>() {
            @Override
            public void onResponse(Call<CommentsPack> call, Response<CommentsPack> response) {
                CommentsPack body = RestDataSource.getBody(response);
                if (body != null) {
                    // When CodeProcess.process returns false, the callback returns before the tips
                    // view is changed.
                    if (!CodeProcess.process(GoodsDetailsActivity.this, body.returnCode)) {
                        return;
                    }
                    List<CommentAdapterData> list = body.comments;
                    // Only exactly one comment fills the preview; an empty list, a null list or a
                    // null body falls through to show the tips view.
                    if (1 == CommonUtils.sizeOf(list)) {
                        commentTips.setVisibility(View.GONE);

                        CommentAdapterData comment = list.get(0);

                        UserInfo userInfo = comment.userInfo;

                        // A comment without user info still shows its time and text, and the name
                        // and avatar views keep their old contents.
                        if (userInfo != null) {
                            commentName.setText(userInfo.nickname);
                            commentPoster.setIdentity(userInfo.userType);
                            Picasso.with(commentPoster.getContext())
                                    .load(RestDataSource.buildUrl(userInfo.avatar))
                                    .into(commentPoster);
                        }
                        commentTime.setText(CommonUtils.formatTimeAgo(comment.ctime));
                        commentContent.setText(comment.content);

                        return;
                    }
                }
                commentTips.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<CommentsPack> call, Throwable t) {
            }
        });
    }

    private void bindGoods(GoodsModel goodsModel) {
        // Responses can arrive after the activity has started finishing; binding then is skipped.
        if (this == null || isFinishing()) {
            return;
        }

        // Without a matching SKU the title, prices, banner and comment stay empty, while the shop,
        // skuContext and tab panes are still filled.
        GoodsSku skuGoods = findSkuByGoodsId(goodsModel.goodsSkus);

        if (skuGoods != null) {
            skuGoodsId = skuGoods.goodsId;
            titleText.setText(skuGoods.name);
            priceText.setText("￥" + CommonUtils.formatCentsToYuan(skuGoods.price));
            originalPriceText.setText("￥" + CommonUtils.formatCentsToYuan(skuGoods.originalPrice));

            // pics holds a JSON string array, which is parsed into one banner page per entry.
            initBanner(CommonUtils.parseJsonStringArray(skuGoods.pics));

            //load first comment
            loadFirstComment();
        }

        Shop shop = goodsModel.shop;
        if (shop != null) {
            if (!CommonUtils.isEmpty(shop.avatar)) {
                Picasso.with(this)
                        .load(RestDataSource.buildUrl(shop.avatar))
                        .into(shopLogo);
            }

            if (!CommonUtils.isEmpty(shop.name)) {
                shopNameText.setText(shop.name);
            }
            shopId = shop.id;
        }

        skuContext = new GoodsSkuContext(goodsModel.goodsSkus);

        // The three panes get their parts in tab order: index 0 pictures, 1 properties, 2
        // description.
        if (detailFragments.size() == 3) {

            if (goodsModel.goods == null) {
                // A missing goods object returns here, so computeTabTop does not run for that
                // response.
                return;
            }
            detailFragments.get(0).onItemSelected(goodsModel.goods.pics);
            detailFragments.get(1).onItemSelected(goodsModel.goods.propertys);
            detailFragments.get(2).onItemSelected(goodsModel.goods.description);
        }

        // Binding changes the content height above the tabs, so the threshold from first focus is
        // measured again.
        computeTabTop();
    }

    private void computeTabTop() {
        if (tabLayout != null) {
            int[] elementTop = new int[2];

            // While pinned, the tabs sit in the static container, so the scrolling container
            // marks their place. The current scroll is added back to get the scroll threshold.
            View anchor = titleBarPinned ? tabContainer : tabLayout;
            anchor.getLocationOnScreen(elementTop);

            // Example: tabs at screen y 900 while scrolled 300 give 1200; if dipToPx(40) returns
            // 120, the threshold is 1080.
            tabLayoutTop = elementTop[1] + scrollView.getScrollY();

            tabLayoutTop -= DensityUtils.dipToPx(this, 40.0F);
            Log.i("GoodsDetails", "tabLayoutTop top ------ " + tabLayoutTop);
        }
    }

    /**
     * Returns the first SKU whose skuId equals goodsId; a null list or no match returns null.
     */
    private GoodsSku findSkuByGoodsId(List<GoodsSku> skus) {
        if (skus != null) {
            for (int i = 0, size = skus.size(); i < size; i++) {
                GoodsSku goods = skus.get(i);

                if (this.goodsId == goods.skuId) {
                    return goods;
                }
            }
        }

        return null;
    }

    public static class BannerImageHolder implements BannerHolder<String> {
        /**
         * Each holder has one ImageView, created in createView and reused by every later updateUI
         * call.
         */
        private ImageView imageView;


        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            // FIT_XY stretches every picture to fill the square banner, ignoring its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }


        @Override
        public void updateUI(Context context, final int position, String url) {
            // A null entry loads the local placeholder resized to 750 by 280 pixels instead of
            // requesting a URL.
            if (url == null)  {
                Picasso.with(context)
                        .load(R.drawable.pic_error_dy_square)
                        .config(Bitmap.Config.RGB_565)
                        .resize(750, 280)
                        .into(imageView);
            }else {
                // RGB_565 uses two bytes per pixel instead of four and has no alpha; the same
                // drawable serves as both the loading and the error image.
                Picasso.with(context)
                        .load(RestDataSource.buildUrl(url))
                        .config(Bitmap.Config.RGB_565)
                        .placeholder(R.drawable.pic_error_dy_square)
                        .error(R.drawable.pic_error_dy_square)
                        .into(imageView);
            }

        }
    }

}
