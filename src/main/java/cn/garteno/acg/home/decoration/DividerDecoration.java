/*
 * Draws a thin divider under list rows. getItemOffsets reserves lineHeight pixels below every item
 * except position 0, and onDraw paints a line in the base_line_color_1 colour along the bottom of
 * each attached child, inset 8 dp from both sides.
 */
package cn.garteno.acg.home.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.garteno.acg.R;
import cn.garteno.acg.common.file.DensityUtils;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private int inset;
    /**
     * In pixels, not dp, so the divider is one physical pixel thick at any density.
     */
    private int lineHeight = 1;
    private Paint paint;

    public DividerDecoration(Context context) {
        inset = DensityUtils.dpToPx(context, 8f);
        int colorId = context.getResources().getColor(R.color.base_line_color_1);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(colorId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawDividers(c, parent);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        if (itemPosition > 0) {
            outRect.set(0, 0, 0, lineHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    private void drawDividers(Canvas c, RecyclerView parent) {
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childView = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) childView
                    .getLayoutParams();
            // Margins are added back so the line spans the item's full slot, then pulled in by the
            // inset; for example, a child from 0 to 720 px with no margins and a 16 px inset draws
            // from 16 to 704.
            int left = childView.getLeft() - params.leftMargin + inset;
            int right = childView.getRight()
                    + params.rightMargin - inset;
            int top = childView.getBottom() + params.bottomMargin;
            int bottom = top + lineHeight;
            c.drawLine(left, top, right, bottom, paint);
        }
    }

}
