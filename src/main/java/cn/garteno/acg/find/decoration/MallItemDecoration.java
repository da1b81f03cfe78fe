/*
 * Draws a gray band of fixed height below every RecyclerView item. getItemOffsets reserves
 * dividerHeight pixels under each item, and onDraw paints a rectangle into that space across the
 * parent's width minus its horizontal padding. The height is converted once from dp in the
 * constructor and read by both methods, so the gap and the painted band always match in size.
 */
package cn.garteno.acg.find.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import cn.garteno.acg.R;
import cn.garteno.acg.common.file.DensityUtils;

/**
 * 商品间距设置装饰,RecyclerView默认没有间距，类似ListView设置divider，
 * 因此，定义一个与ListView-divider类似的装饰。
 */
public class MallItemDecoration extends RecyclerView.ItemDecoration {
    private Paint dividerPaint;//画笔（绘制divider）
    private int dividerHeight;//divider的高度

    /**
     * @param context 上下文
     * @param height  divider的高度（dp）
     */
    public MallItemDecoration(Context context, int height) {
        dividerHeight = DensityUtils.dip2px(context, height);
        int color = context.getResources().getColor(R.color.gray_border_color);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(color);
    }

    /**
     * 设置每条item的图像占用空间（矩形）
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
        //在每一条item底部留出 divider 的高度
        outRect.set(0, 0, 0, dividerHeight);
    }

    /**
     * 画divider（类似ListView）
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //当前可见子项个数
        int childCount = parent.getChildCount();
        //左右间距
        int left = parent.getPaddingLeft();
        // The band spans only the area between the parent's left and right padding, not the full
        // view width.
        int right = parent.getWidth() - parent.getPaddingRight();

        // Only the children currently attached to the parent are walked, so bands are painted just
        // for laid-out items; with no children nothing is drawn.
        for (int i = 0; i < childCount; i++) {
            //获得每个item（View）
            View v = parent.getChildAt(i);
            //获得布局参数
            RecyclerView.LayoutParams rLayoutParam = (RecyclerView.LayoutParams) v.getLayoutParams();
            //divider从每条item的底部开始
            int top = v.getBottom() + rLayoutParam.bottomMargin + Math.round(ViewCompat.getTranslationY(v));
            // Example: bottom 400, bottomMargin 8, rounded ViewCompat.getTranslationY term 0, dividerHeight 2 gives a
            // band from 408 to 410.
            int bottom = top + dividerHeight;
            //画divider(上左右下)
            c.drawRect(left, top, right, bottom, dividerPaint);
            // Logs each band's top edge on every draw pass.
            Log.i("Decoration", "FindMallItemDecoration top " + i + " " + top);
        }
        Log.i("Decoration", "FindMallItemDecoration left " + left + " right " + right);
    }
}
