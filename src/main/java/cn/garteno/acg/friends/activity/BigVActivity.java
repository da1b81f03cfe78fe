/*
 * Lists big-V accounts in scrollable tabs, with one BigVFragment per title in the bigv_tab_str
 * array, and opens SearchBigVActivity from the search text. initTabs builds the fragments and adds
 * one tab per title. It then hands both lists to TabPagerAdapter and links the TabLayout to the
 * ViewPager.
 */
package cn.garteno.acg.friends.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.friends.adapter.TabPagerAdapter;
import cn.garteno.acg.friends.fragment.BigVFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 大V界面
 */
public class BigVActivity extends BaseActivity {
    private Context context;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TextView searchText;
    /**
     * Filled by initTabs in the same order as titles, so position i in the pager matches tab i.
     */
    private ArrayList<Fragment> fragments = null;
    private TabPagerAdapter pagerAdapter;
    private List<String> titles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fg_friend_bigv);
        setTitleRes(R.string.discover_superstar_str);
        initViews();
    }


    private void initViews() {
        context = this;
        searchText = (TextView) findViewById(R.id.tv_vip_search);
        tabLayout = (TabLayout) findViewById(R.id.tl_title);
        viewPager = (ViewPager) findViewById(R.id.vp_friends_bigv);
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(context, SearchBigVActivity.class));
            }
        });
        initTabs();
    }

    private void initTabs() {
        fragments = new ArrayList<>();
        String[] tabs = getResources().getStringArray(R.array.bigv_tab_str);
        titles = Arrays.asList(tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The first tab gets argument 0 and each later tab its index plus one, so argument 1 is
        // never used: with three titles the fragments get 0, 2 and 3.
        for (int i = 0; i < tabs.length; i++) {
            if (i == 0) {
                fragments.add(BigVFragment.newInstance(i));
            } else {
                fragments.add(BigVFragment.newInstance(i + 1));
            }
            tabLayout.addTab(tabLayout.newTab().setText(tabs[i]));
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // The tabs added in the loop are replaced by ones built from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);

    }


}
