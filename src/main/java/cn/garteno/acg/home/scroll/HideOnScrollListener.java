package cn.garteno.acg.home.scroll;

import android.support.v7.widget.RecyclerView;

/**
 * Reports hide/show and offset changes depending on the scroll direction
 */
public abstract class HideOnScrollListener extends RecyclerView.OnScrollListener {

    private int totalDy = 0;

    private boolean hidden = false;

    private int childHeight;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Row height is read once, from the first attached child on the first scroll that has one,
        // and is kept after that.
        if (childHeight == 0 && recyclerView.getChildCount() > 0) {
            childHeight = recyclerView.getChildAt(0).getHeight();
        }

        // Net signed distance since the last resetState, not the distance of this scroll step.
        totalDy += dy;

        if (dy > 0) {// 向上滑动
            // Hides once net upward scroll passes childHeight - 20. With 120 px rows that is after
            // 100 px, and onOffsetChanged then gets totalDy - 100, which is negative before that
            // point.
            if (!hidden && totalDy > childHeight - 20) {
                onHide();
                hidden = true;
            }
            onOffsetChanged(totalDy + 20 - childHeight);
        } else if (dy < 0){
            if (hidden && totalDy < childHeight - 20) {
                onShow();
                hidden = false;
            }
            onOffsetChanged(20 - childHeight + totalDy);
        }
    }

    /**
     * Call whenever the list moves without scroll callbacks, so totalDy and hidden match its real
     * position again.
     */
    public void resetState() {
        hidden = false;
        totalDy = 0;
    }

    public abstract void onHide();

    public abstract void onShow();

    public abstract void onOffsetChanged(int totalDy);
}
