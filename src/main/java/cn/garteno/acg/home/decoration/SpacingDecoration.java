/*
 * Gives every item a fixed 4 px gap on its left and right, so neighbours sit 8 px apart; the value
 * is in raw pixels, not scaled by density.
 */
package cn.garteno.acg.home.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int spacing = 4;

    public SpacingDecoration(Context context) {
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        outRect.set(spacing, 0, spacing, 0);
    }

}
