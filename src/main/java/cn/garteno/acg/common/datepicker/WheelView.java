/*
 * A vertical picker wheel that draws text from a BaseWheelTextAdapter and turns drags into
 * whole-row steps of the current item. setCurrentItem changes the index, wrapping or rejecting
 * out-of-range values by the cyclic flag and notifying change listeners. Each drag is bracketed by
 * scroll-started and scroll-finished callbacks. The current row is drawn black at the centre
 * between two lines, with its neighbours in gray.
 */
package cn.garteno.acg.common.datepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.garteno.acg.common.datepicker.adapter.BaseWheelTextAdapter;

/**
 * A vertical picker wheel: shows visibleItems rows of its adapter's text around the current item;
 * dragging moves the current item one row per row height.
 */
public class WheelView extends View {
    private BaseWheelTextAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private final List<WheelChangeListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 36 dp in pixels. It sets the measured height and how far a drag must travel per step.
     */
    private final int rowHeight;
    private float lastY;
    /**
     * Drag not yet turned into steps. A positive value means the finger moved down.
     */
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        rowHeight = (int) (36 * density);
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setViewAdapter(BaseWheelTextAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public BaseWheelTextAdapter getViewAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index (wrapped when cyclic, ignored when out of range otherwise) and tells the changing listeners. */
    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) return;
        if (index < 0 || index >= count) {
            if (!cyclic) return;
            // Wraps into range: with 12 items, -1 gives 11 and 12 gives 0.
            index = ((index % count) + count) % count;
        }
        // The same index causes no listener calls and no redraw.
        if (index == currentItem) return;
        int old = currentItem;
        currentItem = index;
        // Iterates a copy so a listener may add listeners during the callback.
        for (WheelChangeListener l : new ArrayList<>(changingListeners)) l.onChanged(this, old, index);
        invalidate();
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for visibleItems rows (5 × 36 dp by default), but resolveSize lets an exact or
        // smaller parent size win.
        int height = resolveSize(rowHeight * visibleItems, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without an adapter, touches go unhandled and no scroll callbacks fire.
        if (adapter == null) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                // Each full row of drag moves one item, and down means the previous item. With 108
                // px rows, a 250 px drag down steps back twice and keeps 34 px. At a non-cyclic
                // end the step is ignored, but the offset is still used up.
                while (Math.abs(dragOffset) >= rowHeight) {
                    int step = dragOffset > 0 ? -1 : 1;
                    dragOffset += step * rowHeight;
                    setCurrentItem(currentItem + step);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Leftover drag under one row is dropped; there is no fling or snap.
                dragOffset = 0;
                for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(this);
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) return;
        // The row pitch comes from the real height, so it can differ from rowHeight when the
        // parent sets the size.
        int rowH = getHeight() / Math.max(1, visibleItems);
        int centerY = getHeight() / 2;
        // With 5 visible items this runs i = -2..2, with i = 0 as the centre row.
        for (int i = -visibleItems / 2; i <= visibleItems / 2; i++) {
            int index = currentItem + i;
            if (cyclic) index = ((index % count) + count) % count;
            else if (index < 0 || index >= count) continue;
            CharSequence text = adapter.getItemText(index);
            if (text == null) continue;
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Subtracting half of ascent plus descent centres the text vertically on the row's
            // middle.
            float y = centerY + i * rowH - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(text.toString(), getWidth() / 2f, y, paint);
        }
        paint.setColor(Color.LTGRAY);
        // The lines sit half a row above and below the middle, bounding the centre row.
        canvas.drawLine(0, centerY - rowH / 2f, getWidth(), centerY - rowH / 2f, paint);
        canvas.drawLine(0, centerY + rowH / 2f, getWidth(), centerY + rowH / 2f, paint);
    }
}
