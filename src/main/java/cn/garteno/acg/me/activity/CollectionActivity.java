/*
 * Shows the user's saved items in two tabs, goods and shops, each backed by its own fragment in a
 * pager that the TabLayout drives. The MVP base takes the layout from getLayoutId and the
 * presenter from getPresenterClass. It then calls initData, which sets up the title bar and builds
 * the tabs. initTintManager draws the status bar over a custom title background and pads the title
 * frame by the top inset, so the title sits below the bar.
 */
package cn.garteno.acg.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseMvpActivity;
import cn.garteno.acg.base.common.widget.NoScrollViewPager;
import cn.garteno.acg.base.util.TabLayoutUtils;
import cn.garteno.acg.find.fragment.FindFragment;
import cn.garteno.acg.home.presenter.AcgDetailPresenter;
import cn.garteno.acg.home.view.AcgDetailView;
import cn.garteno.acg.me.fragment.CollectionGoodsFragment;
import cn.garteno.acg.me.fragment.CollectionShopFragment;
import cn.garteno.toolkit.immersive.StatusBarManager;
import cn.garteno.toolkit.statusbar.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
public class CollectionActivity extends BaseMvpActivity<AcgDetailPresenter> implements View.OnClickListener,
        AcgDetailView {
    /**
     * 创建Intent
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, CollectionActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Swaps in an empty view before the base teardown runs, so the inflated layout is detached
        // from the window first.
        setContentView(new View(this));
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected Class getPresenterClass() {
        return AcgDetailPresenter.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_my_collection;
    }

    @Override
    protected boolean checkArguments(Bundle savedInstanceState) {
        // No extras are required, so setup always proceeds.
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        TextView tvTitle = (TextView) ViewUtils.findView(this, R.id.tv_title);
        tvTitle.setText(R.string.my_collect_str);
        ImageView imgTitleBack = (ImageView) ViewUtils.findView(this, R.id.img_title_back);
        // The custom title bar's back arrow closes the screen.
        imgTitleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initTabs();
    }


    @Override
    protected void initTintManager() {
        // The manager is created only once. Later calls reuse it and just reattach the listener,
        // color and drawable.
        if (null == tintManager) {
            tintManager = new StatusBarManager(this, 1, 2);
        }
        tintManager.setInsetsListener(new StatusBarManager.InsetsListener() {
            @Override
            public void onInsetsChanged(Rect rect) {
                // Pushes the title frame down by the top inset the manager reports. For example, a
                // top inset of 72px gives the title 72px of top padding.
                findViewById(R.id.fl_title).setPadding(0, rect.top, 0, 0);
            }
        });
        // 半透明黑色 (0x50000000)
        tintManager.setColor(1342177280);
        tintManager.setDrawable(getResources().getDrawable(R.drawable.ic_goods_details_title_bg));
    }

    /**
     * 初始化Tabs
     */
    private void initTabs() {
        // The array is sized for five titles, but only the first two are set. They line up by
        // index with the two fragments added below.
        CharSequence[] TITLES = new CharSequence[5];
        TITLES[0] = getResources().getString(R.string.collection_goods_str);
        TITLES[1] = getResources().getString(R.string.collection_shopping_str);
        List<Fragment> fragments = new ArrayList<Fragment>();
        CollectionGoodsFragment goodsFragment = new CollectionGoodsFragment();
        CollectionShopFragment shopFragment = new CollectionShopFragment();
        fragments.add(goodsFragment);
        fragments.add(shopFragment);
        NoScrollViewPager viewPager = (NoScrollViewPager) ViewUtils.findView(this, R.id.viewPager_collection);
        TabLayout tabLayout = (TabLayout) ViewUtils.findView(this, R.id.tabLayout_collection);
        tabLayout.setVerticalFadingEdgeEnabled(true);
        // Reuses the pager adapter from FindFragment, given the two fragments and their titles.
        FindFragment.FindPagerAdapter adapter = new FindFragment.FindPagerAdapter(getSupportFragmentManager(),
                fragments, TITLES);
        viewPager.setAdapter(adapter);
        // Creates one tab per adapter page, labelled with the page titles. It needs the adapter
        // set on the line above.
        tabLayout.setupWithViewPager(viewPager);
        // Applies a spacing of 20 between the tabs, after the tabs exist.
        TabLayoutUtils.setTabSpacing(tabLayout, 20);
    }
}
