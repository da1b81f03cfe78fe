/*
 * Pull-to-refresh container around one scrolling child. A downward drag at the child's top pulls
 * in a header, and an upward drag at its bottom pulls in a footer; releasing past headerHeight
 * starts a refresh or load-more that is reported to a RefreshListener. onInterceptTouchEvent
 * decides when a drag becomes a pull, onTouchEvent moves the child and header or footer, and the
 * release either holds the child or animates it back. The pulling and refreshing flags are shared
 * by touch handling, animator listeners and the public finish methods, and they stay set until a
 * reset animation ends.
 */
package cn.garteno.acg.base.refresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.ViewPropertyAnimatorUpdateListener;
import android.util.AttributeSet;

import cn.garteno.acg.R;
import cn.garteno.acg.common.file.DensityUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;

public class NewUIRefreshLayout extends FrameLayout {

    /**
     * When true, the child stays in place and only the header moves over it; a release then ends
     * the pull without refreshing.
     */
    private boolean overlay;
    private DefaultHeaderView header;
    private DefaultFooterView footer;
    /**
     * Height of both the header and the footer, and also the drag offset that arms a refresh or
     * load-more.
     */
    protected float headerHeight;
    private float waveDp;
    private float headerDp;

    /**
     * Drags are capped at twice this value, which also scales the interpolator input.
     */
    protected float waveHeight;
    private int style;
    private float downY;
    private float downX;

    private View target;
    /**
     * Set once a downward pull is taken over; while it or footerPulling is set, every touch event
     * is intercepted.
     */
    private boolean pulling;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled;
    /**
     * Set from startRefreshing until headerResetListener runs; while it is set, onTouchEvent
     * ignores drags.
     */
    protected boolean refreshing;
    /**
     * A factor of 20 makes the offset reach about half the raw drag after a short drag, so most of
     * the pull feels close to linear.
     */
    private DecelerateInterpolator interpolator;
    private float lastY;
    private boolean attached;
    private boolean footerPulling;
    private boolean footerRefreshing;//加载更多中
    private boolean footerLast;//已到最后一页

    public NewUIRefreshLayout(Context context) {
        this(context, null);
    }

    public NewUIRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewUIRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(context, attrs, defStyle);
    }

    /**
     * Reads the overlay, load-more, header class, footer class and progress style attributes.
     * Style 0 ends with a 70 dp header and 240 dp wave height; any other style gives 100 dp and
     * 180 dp. These become pixels in onAttachedToWindow.
     */
    private void initAttrs(Context context, AttributeSet attrs, int defStyle) {
        if (isInEditMode())
            return;

        if (getChildCount() > 1) {
            throw new RuntimeException("can only have one child widget");
        }
        interpolator = new DecelerateInterpolator(20f);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NewUIRefreshLayout, defStyle, 0);
        overlay = a.getBoolean(R.styleable.NewUIRefreshLayout_overlay, false);
        loadMoreEnabled = a.getBoolean(R.styleable.NewUIRefreshLayout_load_more, false);
        // A named class is built by reflection; if that fails the field stays null and
        // addHeaderView uses the default view.
        String headerClass = a.getString(R.styleable.NewUIRefreshLayout_header_class);
        if (headerClass != null) {
            header = instantiateView(headerClass);
        }

        String footerClass = a.getString(R.styleable.NewUIRefreshLayout_footer_class);
        if (footerClass != null) {
            footer = instantiateView(footerClass);
        }

        style = a.getInt(R.styleable.NewUIRefreshLayout_progress_style, 0);
        if (style == 0) {
            headerDp = 70f;
            waveDp = 140;
            waveDp = 240;
        } else {
            headerDp = 100f;
            waveDp = 180;
        }

        a.recycle();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.i("UIRefreshLayout", "onAttachedToWindow " + getChildCount() + " mAttached " + attached);
        // attached stops the header and footer being added again when the view is detached and
        // reattached.
        if (!attached) {
            attached = true;
            Context ctx = getContext();
            int count = getChildCount();
            // The first child that is neither header nor footer becomes target; every later touch
            // offset and animation moves it.
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (!child.equals(header) && !child.equals(footer)) {
                    target = child;
                    break;
                }
            }
            // The heights must be set before addHeaderView and addFooterView, which size those
            // views to headerHeight.
            this.setHeaderHeight(DensityUtils.dp2px(ctx, headerDp));
            this.setWaveHeight(DensityUtils.dp2px(ctx, waveDp));
            addHeaderView();
            addFooterView();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        Log.i("UIRefreshLayout", "onDetachedFromWindow " + getChildCount() + " " + target);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.i("UIRefreshLayout", "onInterceptTouchEvent MotionEvent " + ev.getAction());
        // Once a pull has begun, the rest of the gesture goes to onTouchEvent.
        if (pulling || footerPulling)
            return true;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // downY set here is the origin that onTouchEvent measures every drag from.
                downX = ev.getX();
                downY = ev.getY();
                lastY = downY;
                break;
            case MotionEvent.ACTION_MOVE:
                float curX = ev.getX();
                float curY = ev.getY();
                float dx = curX - downX;
                float dy = curY - downY;
                // Moves that are mostly horizontal are left to the child.
                if (Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }

                dy = curY - downY;
                Log.i("UIRefreshLayout", "onInterceptTouchEvent dy " + dy);

                // A downward drag while the child is at its top starts a header pull; the event is
                // claimed even when there is no header, but then pulling stays false.
                if (dy > 0 && !canScrollUp() && refreshEnabled) {
                    if (header != null) {
                        target.clearAnimation();
                        pulling = true;
                        header.setVisibility(View.VISIBLE);
                        header.onBegin(NewUIRefreshLayout.this);
                    }
                    return true;
                } else if (dy < 0 && !canScrollDown() && loadMoreEnabled) {
                    if (footer != null) {
                        target.clearAnimation();
                        footerPulling = true;
                        footer.setVisibility(View.VISIBLE);
                        footer.onBegin(NewUIRefreshLayout.this);
                        ViewCompat.setTranslationY(footer, headerHeight);
                    }
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a refresh or load-more is running, drags are not applied.
        if (refreshing || footerRefreshing)
            return super.onTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                lastY = ev.getY();
                float dy = lastY - downY;
                // The cap limits only positive drags; upward drags keep their full negative value.
                dy = Math.min(waveHeight * 2, dy);
                if (dy > 0) {
                    // During a footer pull, a move back below the start point leaves the footer
                    // where it is.
                    if (footerPulling) {

                    } else {
                        dy = Math.max(0, dy);
                        if (target != null) {
                            // E.g. with waveHeight 240 and headerHeight 70, dy 96 gives input 0.2,
                            // interpolation near 1, offsetY about 48 and percent about 0.69; dy
                            // 140 gives offsetY about 70 and percent 1, the release point.
                            float offsetY = interpolator.getInterpolation(dy / waveHeight / 2) * dy / 2;
                            float percent = offsetY / headerHeight;
                            Log.i("UIRefreshLayout", "MotionEvent Move offsetY " + offsetY + " dy " + dy + " fraction " + percent);
                            if (header != null) {
                                header.onPull(this, percent);
                                // The header sits offsetY - headerHeight from its top slot, so its
                                // bottom edge follows the child's top.
                                ViewCompat.setTranslationY(header, offsetY - headerHeight);
                            }
                            if (!overlay) {
                                ViewCompat.setTranslationY(this.target, offsetY);
                            }
                        }
                    }
                } else {
                    // During a header pull, a move above the start point leaves the header where
                    // it is.
                    if (pulling) {

                    } else {
                        if (target != null) {
                            // Same curve applied to the size of the drag, so offsetY and percent
                            // come out negative; e.g. dy -140 gives offsetY -70 and a footer
                            // fraction of 1.
                            float offsetY = interpolator.getInterpolation(-dy / waveHeight / 2) * dy / 2;
                            Log.i("UIRefreshLayout", "onTouchEvent Move dy " + dy + " offsetY " + offsetY);
                            float percent = offsetY / headerHeight;
                            if (footer != null) {
                                footer.onPull(this, -percent);
                                // The footer rises from its hidden offset by the same distance as
                                // the child.
                                ViewCompat.setTranslationY(footer, headerHeight + offsetY);
                            }
                            if (!overlay) {
                                ViewCompat.setTranslationY(this.target, offsetY);
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (target != null) {
                    Log.i("UIRefreshLayout", "onTouchEvent ACTION_UP --- " + pulling);
                    if (header != null && pulling) {
                        if (!overlay) {
                            Log.i("UIRefreshLayout", "onTouchEvent ACTION_UP " + ViewCompat.getTranslationY(target) + " " + headerHeight);
                            // Past the threshold the child animates to headerHeight and the
                            // refresh starts when that animation ends; otherwise it goes back to 0
                            // and headerResetListener clears pulling.
                            if (ViewCompat.getTranslationY(target) >= headerHeight) {
                                animateTranslationY(target, headerHeight, true);
                            } else {
                                resetHeader();
                            }
                        } else {
                            // In overlay mode the child never moved, so the release only ends the
                            // pull.
                            pulling = false;
                        }
                    }

                    if (footer != null && footerPulling) {
                        if (!overlay) {
                            Log.i("UIRefreshLayout", "onTouchEvent ACTION_UP " + ViewCompat.getTranslationY(target) + " " + headerHeight);
                            // footerLast blocks a load-more even past the threshold, so the footer
                            // just resets. Unlike the header, startLoadingMore runs straight away
                            // instead of after the animation.
                            if (ViewCompat.getTranslationY(target) <= -headerHeight&&!footerLast) {
                                animateBackTo(target, -headerHeight);
                                startLoadingMore();
                            } else {
                                resetFooter();
                            }
                        }
                    }
                }
                break;
            default:
                // Other actions, such as ACTION_DOWN, keep the framework's default handling.
                return super.onTouchEvent(ev);
        }
        return true;
    }

    /**
     * Needs a public constructor that takes only a Context; each reflective failure is printed and
     * yields null. The cast is unchecked, so the named class must fit the field the result is
     * assigned to.
     */
    private <T> T instantiateView(String viewClass) {
        // Uses the constructor that takes a Context
        try {
            return (T) Class.forName(viewClass).getConstructor(Context.class).newInstance(getContext());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs 50 ms later and does nothing while a refresh is running. onPull(1f) puts the header in
     * its release state, and startRefreshing is called directly because impact is false.
     */
    public void autoRefresh() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) {
                    if (header != null) {
                        pulling = true;
                        header.setVisibility(View.VISIBLE);
                        header.onBegin(NewUIRefreshLayout.this);
                        header.onPull(NewUIRefreshLayout.this, 1f);
                        if (!overlay) {
                            animateTranslationY(target, headerHeight, false);
                        }
                    }
                    startRefreshing();
                }
            }
        }, 50);
    }

    /**
     * Marks the refresh active, switches the header to its refreshing state and then notifies the
     * listener.
     */
    private void startRefreshing() {
        refreshing = true;
        if (header != null)
            header.onRefreshing(NewUIRefreshLayout.this);
        if (listener != null) {
            listener.onRefresh(NewUIRefreshLayout.this);
        }
    }

    /*开始加载更多*/
    private void startLoadingMore() {
        footerRefreshing = true;
        if (footer != null)
            footer.onRefreshing(NewUIRefreshLayout.this);
        if (listener != null) {
            listener.onLoadMore(NewUIRefreshLayout.this);
        }
    }

    public void setRefresh(boolean enabled) {
        this.refreshEnabled = enabled;
    }

    /***
     * 设置是否需要上拉加载更多
     *
     * @param enabled
     */
    public void setLoadMore(boolean enabled) {
        this.loadMoreEnabled = enabled;
    }

    public void setIsOverLay(boolean overLay) {
        this.overlay = overLay;
    }

    /**
     * Animates v to translation h over 350 ms. With impact, headerRefreshListener starts the
     * refresh when the animation ends; otherwise the listener is cleared so an earlier one on the
     * view's animator does not fire. headerReleaseListener keeps the header attached to the child
     * on every frame.
     */
    public void animateTranslationY(View v, final float h, boolean impact) {
        Log.i("UIRefreshLayout", "createAnimatorTranslationY h " + h);
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(v);
        animator.setDuration(350);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.translationY(h);
        animator.start();
        if (impact) {
            animator.setListener(headerRefreshListener);
        } else {
            animator.setListener((ViewPropertyAnimatorListener) null);
        }
        animator.setUpdateListener(headerReleaseListener);
    }

    /**
     * Holds the child at h during a load-more while footerReleaseListener moves the footer with
     * it; there is no end listener because the caller has already started the load.
     */
    public void animateBackTo(View v,float h)
    {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(v);
        animator.setDuration(350);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.translationY(h);
        animator.start();
        animator.setListener((ViewPropertyAnimatorListener) null);
        animator.setUpdateListener(footerReleaseListener);
    }
    /**
     * Before API 14, a list counts as scrolled when its first visible item is past position 0 or
     * its first child's top is above the top padding; an empty list counts as at its top. Later
     * versions ask the view directly.
     */
    public boolean canScrollUp() {
        boolean canScrollUp = false;
        if (target != null) {
            if (Build.VERSION.SDK_INT < 14) {
                if (target instanceof AbsListView) {
                    final AbsListView absListView = (AbsListView) target;
                    canScrollUp = absListView.getChildCount() > 0
                            && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                            .getTop() < absListView.getPaddingTop());
                } else {
                    canScrollUp = ViewCompat.canScrollVertically(target, -1) || target.getScrollY() > 0;
                }
            } else {
                canScrollUp = ViewCompat.canScrollVertically(target, -1);
            }
        }

        return canScrollUp;
    }

    /***
     * 是否可以继续往下滑动
     *
     * @return
     */
    public boolean canScrollDown() {
        // Before API 14, a list is at its end only when the last adapter item is visible and its
        // bottom fits within the measured height; an empty list counts as at its end, so a
        // load-more can start on it.
        boolean canScrollDown = false;
        if (target != null) {
            if (Build.VERSION.SDK_INT < 14) {
                if (target instanceof AbsListView) {
                    final AbsListView absListView = (AbsListView) target;
                    if (absListView.getChildCount() > 0) {
                        int lastChildBottom = absListView.getChildAt(absListView
                                .getChildCount() - 1).getBottom();
                        canScrollDown = !(absListView.getLastVisiblePosition() == absListView
                                .getAdapter().getCount() - 1
                                && lastChildBottom <= absListView.getMeasuredHeight());
                    }
                } else {
                    canScrollDown = ViewCompat.canScrollVertically(target, 1) || target.getScrollY() > 0;
                }
            } else {
                canScrollDown = ViewCompat.canScrollVertically(target, 1);
            }
        }

        return canScrollDown;
    }

    /**
     * Attached only when animateTranslationY gets impact true; the end of the animation to
     * headerHeight starts the refresh.
     */
    private ViewPropertyAnimatorListener headerRefreshListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            startRefreshing();
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    };

    /**
     * E.g. with the child at 35 and headerHeight 70, the header is placed at -35 and reports
     * fraction 0.5; as the child returns to 0, the header slides back out of view.
     */
    private ViewPropertyAnimatorUpdateListener headerReleaseListener = new ViewPropertyAnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(View view) {
            if (header != null) {
                float y = ViewCompat.getTranslationY(view);
                float de = y / headerHeight;
                ViewCompat.setTranslationY(header, y - headerHeight);
                header.onRelease(NewUIRefreshLayout.this, de);
            }
        }
    };

    /**
     * Footer mirror: with the child at -35, the footer is placed 35 below its slot and reports
     * fraction 0.5.
     */
    private ViewPropertyAnimatorUpdateListener footerReleaseListener=new ViewPropertyAnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(View view) {
            if (header != null) {
                float y = ViewCompat.getTranslationY(view);
                float de = -y / headerHeight;
                ViewCompat.setTranslationY(footer, y + headerHeight);
                footer.onRelease(NewUIRefreshLayout.this, de);
            }
        }
    };

    /**
     * Completes the header and calls onFinish before clearing pulling and refreshing, so drags
     * stay ignored until the child is back at 0.
     */
    private ViewPropertyAnimatorListener headerResetListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            if (header != null)
                header.onComlete(NewUIRefreshLayout.this);
            if (listener != null) {
                listener.onFinish();
            }
            pulling = false;
            refreshing = false;
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    };

    /**
     * Footer counterpart; onFinish is reported for both refresh and load-more.
     */
    private ViewPropertyAnimatorListener footerResetListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationStart(View view) {

        }

        @Override
        public void onAnimationEnd(View view) {
            if (footer != null)
                footer.onComplete(NewUIRefreshLayout.this);
            if (listener != null) {
                listener.onFinish();
            }
            footerPulling = false;
            footerRefreshing = false;
        }

        @Override
        public void onAnimationCancel(View view) {

        }
    };

    /***
     * 重置
     */
    private void resetHeader() {
        // Animates the child back to translation 0 over 350 ms; the completion work waits for
        // headerResetListener, so the flags stay set for the whole animation.
        if (target != null) {
            ViewPropertyAnimatorCompat animator = ViewCompat.animate(target);
            animator.setDuration(350);
            animator.y(ViewCompat.getTranslationY(target));
            animator.translationY(0f);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
            animator.setListener(headerResetListener);
            animator.setUpdateListener(headerReleaseListener);
        }
    }

    public void finishRefresh() {
        // post queues the reset on the view's thread, so callers can finish from a listener
        // callback or from another thread.
        post(new Runnable() {
            @Override
            public void run() {
                resetHeader();
            }
        });
    }

    private void resetFooter() {
        if (target != null) {
            ViewPropertyAnimatorCompat animator = ViewCompat.animate(target);
            animator.setDuration(350);
            animator.y(ViewCompat.getTranslationY(target));
            animator.translationY(0f);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
            animator.setListener(footerResetListener);
            animator.setUpdateListener(footerReleaseListener);
        }
    }

    public void finishLoadMore(){
        post(new Runnable() {
            @Override
            public void run() {
                resetFooter();
            }
        });
    }

    /**
     * 停止加载
     *
     * @return 停止加载更多时为 true，否则为 false
     */
    public boolean stopLoading() {
        // Returns true only when a load-more was ended; ending a refresh, or having nothing
        // running, returns false. A running refresh takes priority when both are set.
        if (refreshing)
            finishRefresh();
        else if (footerRefreshing) {
            finishLoadMore();
            return true;
        }
        return false;
    }

    private void addHeaderView() {
        // Falls back to the default header when none was configured or reflection failed. The
        // header starts GONE, and the intercept logic makes it visible when a pull starts.
        if (header == null) {
            header = new DefaultHeaderView(getContext());
        }

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) headerHeight);
        lp.gravity = Gravity.TOP;
        header.setLayoutParams(lp);
        header.setVisibility(View.GONE);
        addView(header);
    }

    private void addFooterView() {
        if (footer == null) {
            footer = new DefaultFooterView(getContext());
        }

        // The footer also uses headerHeight, which both the footer release threshold and its
        // hidden offset rely on.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, (int) headerHeight);
        lp.gravity = Gravity.BOTTOM;
        footer.setLayoutParams(lp);
        footer.setVisibility(View.GONE);
        addView(footer);
    }

    public void setWaveHeight(float height) {
        Log.i("UIRefreshLayout", "UIRefreshLayout setWaveHeight waveHeight " + height);
        this.waveHeight = height;
    }

    public void setHeaderHeight(float height) {
        Log.i("UIRefreshLayout", "UIRefreshLayout setHeaderHeight headHeight " + height);
        this.headerHeight = height;
    }

    public float getHeaderHeight() {
        return headerHeight;
    }

    private RefreshListener listener;

    /**
     * Only one listener is kept; a later call replaces it.
     */
    public void setMaterialRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }
    /**
     * footerLast is checked on release, so no load-more starts until it is cleared.
     */
    public void setLoadMoreLast(boolean lastPage)
    {
        // When no footer class attribute is given, the footer is null before the first attach, and
        // only the footer.setLast call is dropped; footerLast is still kept.
        this.footerLast = lastPage;
        if(footer!=null){
            footer.setLast(lastPage);
        }
    }
    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * The names the callers use for finishRefresh and finishLoadMore. finishRefreshing ends
     * whichever of the two is running, as GoodsListFragment calls it after both.
     */
    public void finishRefreshing() {
        // Ends the load-more only when it runs alone; in every other case, including when nothing
        // is running, the header is reset.
        if (footerRefreshing && !refreshing)
            finishLoadMore();
        else
            finishRefresh();
    }

    /**
     * finishRefreshLoadMore, completeLoadMore and loadMoreComplete each just call finishLoadMore.
     */
    public void finishRefreshLoadMore() {
        finishLoadMore();
    }

    public void completeLoadMore() {
        finishLoadMore();
    }

    public void loadMoreComplete() {
        finishLoadMore();
    }

    /** Ends a load-more that reached the last page. */
    public void finishLoadMoreLast() {
        // finishLoadMore only posts the reset, so the last-page flag is already set when the
        // footer completes; the next footer pull shows the last-page caption and cannot start a
        // load-more.
        finishLoadMore();
        setLoadMoreLast(true);
    }
}
