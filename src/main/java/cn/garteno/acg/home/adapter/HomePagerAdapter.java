/*
 * Serves a fixed list of fragments as ViewPager pages. Each fragment is added to the
 * FragmentManager without a container, and its root view is then placed into the pager by hand.
 * The constructor attaches the adapter to the given pager as both adapter and page-change
 * listener, so creating it wires up paging. Pages are identified by the fragment's view. On each
 * page change it pauses the previously shown fragment, resumes the new one and forwards the event
 * to an optional PageChangeListener.
 */
package cn.garteno.acg.home.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HomePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    private int currentPosition = 0;// 当前显示的position
    /**
     * Indexed by position in getPageTitle, so it needs at least as many entries as there are
     * fragments.
     */
    private CharSequence[] titles = null;
    private PageChangeListener pageChangeListener;
    private ViewPager viewPager;

    public HomePagerAdapter(FragmentManager fm, ViewPager viewPager, List<Fragment> fms,
                            CharSequence[] titles) {
        fragments = fms;
        fragmentManager = fm;
        this.titles = titles;
        this.viewPager = viewPager;
        this.viewPager.setAdapter(this);
        this.viewPager.addOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the fragment stays added, so a later instantiateItem skips
        // the transaction and just reattaches the view.
        container.removeView(fragments.get(position).getView());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);

        if (!fragment.isAdded()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // The fragment is added without a container and tagged with its simple class name.
            ft.add(fragment, fragment.getClass().getSimpleName());
            ft.commit();
            // Runs the commit immediately so the fragment's view exists before getView is used
            // below.
            fragmentManager.executePendingTransactions();
        }
        if (fragment.getView().getParent() == null) {
            Log.i("devtag", "devtag instantiateItem  getparent == null " + position);
            container.addView(fragment.getView()); // 为viewpager增加布局
        }
        return fragment.getView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset,
                    positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // currentPosition starts at 0. Swiping from page 0 to page 2 pauses fragment 0, resumes
        // fragment 2 if it is added, then records 2.
        fragments.get(currentPosition).onPause(); // 调用切换前Fragment的onPause()
        if (fragments.get(position).isAdded()) {
            fragments.get(position).onResume(); // 调用切换后Fragment的onResume()
        }

        currentPosition = position;
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * No-op base whose methods subclasses override to receive only the paging events they need.
     */
    static class PageChangeListener {

        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }

    }

}
