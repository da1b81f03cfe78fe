/*
 * Builds its children in code: a full-size ViewPager with a row of dot ImageViews over its bottom
 * edge. setPages installs an adapter that takes a fresh holder per page and reports taps by
 * position. setPageIndicator builds one dot per item, and a page-change listener repaints the
 * dots. Auto-turning is a Runnable that advances the pager and reposts itself while the turning
 * flag stays set.
 */
package cn.garteno.acg.common.convenientbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.garteno.acg.common.convenientbanner.holder.BannerHolder;
import cn.garteno.acg.common.convenientbanner.holder.BannerHolderCreator;
import cn.garteno.acg.common.convenientbanner.listener.BannerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner: pages made by a BannerHolderCreator in a ViewPager, a row of indicator dots, taps
 * reported by page index, and turning to the next page (then back to the first) at an interval.
 */
public class ConvenientBanner<T> extends RelativeLayout {

    public enum PageIndicatorAlign {ALIGN_PARENT_RIGHT}

    private final ViewPager viewPager;
    private final LinearLayout indicatorRow;
    private final List<ImageView> dots = new ArrayList<>();
    /**
     * This is the list given to setPages itself, not a copy; the pager, dots and turn task all
     * read it.
     */
    private List<T> data = new ArrayList<>();
    private int[] indicatorIds;
    private BannerItemClickListener itemClickListener;
    private boolean turning;
    private long interval;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // Turning needs at least two pages. The modulo wraps the last page to the first: with
            // 3 pages, page 2 goes to 0.
            if (turning && data.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % data.size());
                postDelayed(this, interval);
            }
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorRow = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        // A 10 dp margin, converted to pixels.
        int margin = (int) (10 * getResources().getDisplayMetrics().density);
        lp.setMargins(margin, margin, margin, margin);
        addView(indicatorRow, lp);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    public ConvenientBanner<T> setPages(final BannerHolderCreator creator, List<T> pages) {
        // Null becomes an empty list.
        data = pages == null ? new ArrayList<T>() : pages;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(ViewGroup container, final int position) {
                // Each page gets a new holder. The cast assumes the creator returns
                // BannerHolder<T>.
                BannerHolder<T> holder = (BannerHolder<T>) creator.createHolder();
                View view = holder.createView(getContext());
                holder.updateUI(getContext(), position, data.get(position));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at tap time, so one set after setPages still gets
                        // taps.
                        if (itemClickListener != null) itemClickListener.onItemClick(position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // instantiateItem returned the view itself, so this removes it, and
                // isViewFromObject compares by identity.
                container.removeView((View) object);
            }
        });
        // If indicator ids were given earlier, the dots are rebuilt for the new list.
        if (indicatorIds != null) setPageIndicator(indicatorIds);
        return this;
    }

    /** ids[0]: a dot of another page, ids[1]: the dot of the page shown. */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorIds = ids;
        indicatorRow.removeAllViews();
        dots.clear();
        // The dot count follows the current data. Called before setPages, this builds no dots, and
        // setPages rebuilds them later.
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            dots.add(dot);
            indicatorRow.addView(dot);
        }
        updateDots(viewPager.getCurrentItem());
        return this;
    }

    public ConvenientBanner<T> setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) indicatorRow.getLayoutParams();
        // Adds ALIGN_PARENT_RIGHT to the row's bottom rule, the enum's only value.
        lp.addRule(ALIGN_PARENT_RIGHT);
        indicatorRow.setLayoutParams(lp);
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(BannerItemClickListener listener) {
        itemClickListener = listener;
        return this;
    }

    public ConvenientBanner<T> startTurning(long interval) {
        // Clears any pending task so only one is queued. The first turn comes one interval after
        // the call.
        stopTurning();
        this.interval = interval;
        turning = true;
        postDelayed(turnTask, interval);
        return this;
    }

    public void stopTurning() {
        turning = false;
        // Clearing the flag also stops a task that is already running from posting again.
        removeCallbacks(turnTask);
    }

    public boolean isTurning() {
        return turning;
    }

    private void updateDots(int current) {
        if (indicatorIds == null) return;
        for (int i = 0; i < dots.size(); i++) {
            // Uses ids[1] for the current page and ids[0] for every other.
            dots.get(i).setImageResource(indicatorIds[i == current ? 1 : 0]);
        }
    }
}
