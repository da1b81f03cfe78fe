/*
 * Hosts the product order list as five tabs in a ViewPager bound to a TabLayout. The first four
 * tabs are OrderListFragment instances made with the codes 0, 1, 3 and 4, and the fifth is a
 * RefundListFragment. Titles and fragments are matched by position, so both lists must keep the
 * same order and length.
 */
package cn.garteno.acg.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.home.adapter.HomePagerAdapter;
import cn.garteno.acg.me.fragment.OrderListFragment;
import cn.garteno.acg.me.fragment.RefundListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * @类描述： 我的订单 (商品)
 */
public class GoodsOrderActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_order);

        initViews();
    }

    private void initViews() {
        setTitle(R.string.goods_order_str);
        CharSequence[] ticksTitles = new CharSequence[]{getResources().getString(R.string.order_all_tab),
                getResources().getString(R.string.order_just_pay_tab),
                getResources().getString(R.string.order_just_receiver),
                getResources().getString(R.string.order_just_comments),
                getResources().getString(R.string.order_refund)};

        // The argument to newInstance is not the tab index: the third and fourth tabs pass 3 and
        // 4, and no tab passes 2.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(OrderListFragment.newInstance(0));
        fragments.add(OrderListFragment.newInstance(1));
        fragments.add(OrderListFragment.newInstance(3));
        fragments.add(OrderListFragment.newInstance(4));
        fragments.add(new RefundListFragment());

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager_find);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout_find);
        tabLayout.setVerticalFadingEdgeEnabled(true);

        viewPager.setAdapter(new HomePagerAdapter(getSupportFragmentManager(), viewPager, fragments, ticksTitles));
        // A limit of 1 keeps only the pages next to the visible one alive, so pages further away
        // may be torn down when swiped away.
        viewPager.setOffscreenPageLimit(1);
        // Runs after setAdapter so the tabs are built from the titles the adapter holds.
        tabLayout.setupWithViewPager(viewPager);
    }

    public static void start(Context context){
        Intent intent = new Intent();
        intent.setClass(context, GoodsOrderActivity.class);
        context.startActivity(intent);
    }
}
