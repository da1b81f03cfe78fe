/*
 * Forwards every scroll change to an optional listener as just the new vertical offset, after
 * ScrollView has handled the change.
 */
package cn.garteno.acg.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position to a listener.
 */
public class FloatScrollView extends ScrollView {
    private OnScrollListener onScrollListener;

    public FloatScrollView(Context context) {
        super(context);
    }

    public FloatScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, it scrolls like a plain ScrollView.
        if (onScrollListener != null) {
            // Only t, the new top offset in pixels, is passed on; the horizontal and previous
            // offsets are dropped.
            onScrollListener.onScrollChanged(t);
        }
    }

    public interface OnScrollListener {
        void onScrollChanged(int scrollY);
    }
}
