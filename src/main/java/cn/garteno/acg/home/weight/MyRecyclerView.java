/*
 * A RecyclerView that takes a touch gesture from its children once the finger has moved vertically
 * farther than the system touch slop from where it went down.
 */
package cn.garteno.acg.home.weight;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class MyRecyclerView extends RecyclerView {
    public MyRecyclerView(Context context) {
        super(context);
        // In the layout editor the slop is not read and stays 0.
        if (!isInEditMode()) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        super.attachLayoutAnimationParameters(child, params, index, count);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) ev.getRawX();
                downRawY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical distance counts. Example: with a slop of 16, a 20 px vertical move
                // intercepts, and a 10 px move is left to the children.
                int diff = Math.abs((int) ev.getRawY() - downRawY);
                if (diff > touchSlop) {
                    // Returning true sends ACTION_CANCEL to the child that had the gesture, and
                    // this list receives the rest of it.
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private int downRawX;
    private int downRawY;
    /**
     * Scaled system touch slop, 0 in the layout editor.
     */
    private int touchSlop;

}
