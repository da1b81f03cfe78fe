/*
 * A ViewPager whose page scrolls always last 500 ms and whose swiping can be switched off. Both
 * constructors use reflection to swap the pager's internal scroller for FixedSpeedScroller. Every
 * scroll the pager starts, from a swipe settling or from setCurrentItem, then goes through its
 * startScroll overrides. After setScrollable(false), the touch methods return false, which leaves
 * gestures to other views.
 */
package cn.garteno.acg.home.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class BaseViewPager extends ViewPager {

    private boolean scrollable = true;

    public BaseViewPager(Context context){
        super(context);
        setViewPagerScrollSpeed(this);
    }

    public BaseViewPager(Context context,AttributeSet attrs) {
        super(context,attrs);
        setViewPagerScrollSpeed(this);
    }


    public void setScrollable(boolean scrollable){
        this.scrollable = scrollable;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        // When swiping is disabled, returning false without calling super keeps the pager from
        // claiming the gesture, so children and parents still receive it.
        if (this.scrollable)
            return super.onInterceptTouchEvent(arg0);
        else
            return false;
    }
    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        if (this.scrollable)
            return super.onTouchEvent(arg0);
        else
            return false;
    }



    /**
     * 设置scroller变换器
     * @param viewPager
     */
    private void setViewPagerScrollSpeed(ViewPager viewPager) {
        Field mScroller = null;
        try {
            // The field is looked up on ViewPager.class because getDeclaredField does not search
            // superclasses of the runtime subclass. If the field is missing or cannot be set, the
            // exception is swallowed and the default scroller stays in place.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedSpeedScroller scroller
                    = new FixedSpeedScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }

    }

    /**
     * 控制viewpager切换速度
     */
    public static class FixedSpeedScroller extends Scroller
    {

        private int mDuration = 500;

        public FixedSpeedScroller(Context context)
        {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration)
        {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy)
        {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

    }


}
