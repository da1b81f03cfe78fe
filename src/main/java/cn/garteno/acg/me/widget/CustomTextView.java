/*
 * A TextView that measures with an effectively unbounded AT_MOST height so it takes the full
 * height of its text, stores that measured height for callers, and reads its parent's vertical
 * padding.
 */
package cn.garteno.acg.me.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * 自定义TextView,
 * 建议用在ScrollView或者ListView中的某一项，
 * 否则它将占满剩余的空间
 */
public class CustomTextView extends TextView {
    private float txtHeight;

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("FloatMath")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 fits the size bits of a MeasureSpec, whose top two bits carry the
        // mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        // Recorded on every measure pass, so getTxtHeight returns 0 until the view has been
        // measured once.
        txtHeight = getMeasuredHeight();
    }

    public float getTxtHeight() {
        return txtHeight;
    }

    /**
     * Both parent helpers cast getParent() to View, so the view must be attached to a View parent;
     * while detached getParent() is null and the call throws.
     */
    public int getParentPaddingTop() {
        View parentView = (View) getParent();
        return parentView.getPaddingTop();
    }

    public int getParentPaddingBotton() {
        View parentView = (View) getParent();
        return parentView.getPaddingBottom();
    }
}
