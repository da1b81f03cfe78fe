/*
 * Draws a divider from the theme's android:listDivider drawable after each attached child of a
 * RecyclerView, either below rows or to the right of columns. getItemOffsets reserves exactly the
 * drawable's intrinsic height or width after every item, and onDraw paints the drawable into that
 * gap. Both must therefore agree on orientation and on which intrinsic dimension is used.
 */
package cn.garteno.acg.home.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {



    public static final int HORIZONTAL_LIST = LinearLayoutManager.HORIZONTAL;

    public static final int VERTICAL_LIST = LinearLayoutManager.VERTICAL;

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private Drawable divider;

    /**
     * Holds only HORIZONTAL_LIST or VERTICAL_LIST, because setOrientation rejects anything else;
     * onDraw treats every non-vertical value as horizontal.
     */
    private int orientation;

    /** A divider between the rows of a vertical list. */
    public DividerItemDecoration(Context context) {
        this(context, VERTICAL_LIST);
    }

    /**
     * 创建一个DividerItemDecoration.
     * @param context 上下文
     * @param orientation 布局的方式，参数为LinearLayoutManager.HORIZONTAL或LinearLayoutManager.VERTICAL.
     */
    public DividerItemDecoration(Context context, int orientation) {
        // Resolves android:listDivider against the context's theme; the TypedArray is recycled
        // once the drawable has been taken from index 0.
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
        setOrientation(orientation);
    }

    /**
     * 设置布局对齐方式
     * @param orientation 布局的方式，参数为LinearLayoutManager.HORIZONTAL或LinearLayoutManager.VERTICAL.
     */
    public void setOrientation(int orientation) {
        // Validation runs from the constructor as well, so an unknown orientation fails at
        // construction rather than at draw time.
        if( orientation != HORIZONTAL_LIST && orientation != VERTICAL_LIST ) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent) {
        Log.v("recyclerview - itemdecoration", "onDraw()");

        if (orientation == VERTICAL_LIST) {
            drawVertical(canvas, parent);
        } else {
            drawHorizontal(canvas, parent);
        }

    }

    public void drawVertical(Canvas c, RecyclerView recView){
        // The divider spans the list's inner width, from the left padding to the width minus the
        // right padding, and starts just under each child's bottom margin; e.g. child bottom 200,
        // bottom margin 8 and intrinsic height 2 give top 208 and bottom 210.
        int left = recView.getPaddingLeft();
        int right = recView.getWidth() - recView.getPaddingRight();

        int childCount = recView.getChildCount();
        for (int i=0; i<childCount; i++){
                View child = recView.getChildAt(i);
                RecyclerView dummy = new RecyclerView(recView.getContext());
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();

                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + divider.getIntrinsicHeight();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);

        }
    }

    public void drawHorizontal(Canvas c, RecyclerView recView){
        // Mirror of drawVertical: it takes the full padded height, sits just right of each child's
        // right margin, and is as wide as the drawable's intrinsic width.
        int top = recView.getPaddingTop();
        int bottom = recView.getHeight() - recView.getPaddingBottom();

        int childCount = recView.getChildCount();
        for (int i=0; i<childCount; i++){
                View child = recView.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)child.getLayoutParams();
                int left = child.getRight() + params.rightMargin;
                int right = left + divider.getIntrinsicWidth();

                divider.setBounds(left, top, right, bottom);
                divider.draw(c);

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        // Space is added only on the trailing side, bottom for vertical and right for horizontal,
        // matching where the draw methods paint; the last item gets this gap too.
        if (orientation == VERTICAL_LIST){
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
