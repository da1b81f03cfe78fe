/*
 * Draws a vertical column of index letters and turns a finger's vertical position into a selected
 * letter. Each letter gets an equal slot (view height divided by letter count), is centred
 * horizontally, and takes the selected colour when chosen. dispatchTouchEvent maps y to a slot. On
 * each change of slot it reports the letter to the listener, shows it in the attached TextView and
 * redraws. Lifting or cancelling clears the selection and hides that TextView. When the height is
 * not exact, measureHeight sizes it from the available height and a letter count clamped to at
 * least 10.
 */
package cn.garteno.acg.friends.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.file.DensityUtils;

/**
 * 侧边按钮栏
 */
public class SideBar extends View {
    // 点击的回调接口
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    // 侧边栏显示的文字
    public String[] letters = { "#"};
    // 设置文字列的个数
    public int letterCount = 27;
    // 默认文字列表个数
    private final int defaultLetterCount = 10;
    // 更多文字列表个数
    private final int moreLetterCount = 15;
    // 选中的项目
    private int selectedIndex = -1;
    // 绘笔
    private Paint paint = null;
    // 显示选中文字的TextView
    private TextView letterView;
    //列表文字高度
    private int letterHeight = 0;
    //列表内的item均匀高度
    private int itemHeight = 0;
    //文字距离上边距的高度
    private float baselineOffset = 0;
    //侧边字母栏默认颜色
    private int normalColor = 0;
    //侧边字母栏选中项的文字颜色
    private int selectedColor = 0;

    public SideBar(Context context) {
        super(context);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Relayout is requested because the measured height depends on the letter count, then a redraw
     * is posted. The array must not be empty, since onDraw divides the height by its length.
     */
    public void setSideBarLetter(String[] letterList) {
        letters = letterList;
        this.requestLayout();
        postInvalidate();
    }

    /**
     * 为SideBar设置TextView
     */
    public void setTextView(TextView mTextDialog) {
        // Optional: when set, it shows the touched letter and is made invisible on release or
        // cancel.
        this.letterView = mTextDialog;
    }


    /**
     * 初始化
     */
    private void init(Context context) {
        selectedColor = Color.parseColor("#3399ff");
        normalColor = Color.parseColor("#007aff");

        paint = new Paint();
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAntiAlias(true);
        //sidebar列表的文字大小，固定为10
        paint.setTextSize(DensityUtils.dp2px(context, 10f));

        paint.setFakeBoldText(true);
        paint.setColor(normalColor);

        // Measured once, with the 10dp text size, as bottom plus height of the bounds of "M". Both
        // measuring and drawing use this value.
        letterHeight = measureTextHeight("M", paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();
        final int width = getWidth() ;
        //均匀步长
        final int itemHeight = height / letters.length ;
        // The slot height used here is the local one: e.g. 540px and 27 letters give 20px slots.
        // The itemHeight field set during measuring is not used.
        for (int i = 0; i < letters.length; i++) {
            if(i == selectedIndex) {
                //点击项目字体颜色
                paint.setColor(selectedColor);
            } else {
                paint.setColor(normalColor);
            }
            // x centres the text: half the width (integer-halved) minus half its measured width. y
            // adds letterHeight and baselineOffset to the slot top. baselineOffset is set only in
            // measureHeight and stays 0 while the height spec is EXACTLY.
            final float xPos=width / 2 - paint.measureText(letters[i]) / 2;
            //计算y轴坐标：高度+基线偏移
            final float yPos=itemHeight * i + letterHeight + baselineOffset;
            //相对于绘制区域原点
            canvas.drawText(letters[i],xPos,yPos,paint);
        }
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec) {
        int mh = measureHeight(heightMeasureSpec);
        int mw = measureWidth( widthMeasureSpec);
        setMeasuredDimension(mw, mh);
    }

    /**
     * 测量高度
     *
     * @param heightMeasureSpec 高度测量详情
     * @return 测量后得到的高度值
     */
    private int measureHeight(int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int result = MeasureSpec.getSize(heightMeasureSpec);
        // An exact spec is returned as given and leaves itemHeight and baselineOffset unchanged.
        if (mode != MeasureSpec.EXACTLY) {
            //计算均匀步长
            itemHeight = computeItemHeight(result);
            baselineOffset = itemHeight / 2;
            // Gives each letter its text height plus one gap. E.g. 27 letters, 600px available,
            // letterHeight 14: gap = (600/27 - 14) >> 1 = (22 - 14) >> 1 = 4, so desired = 18 * 27
            // = 486 plus padding. AT_MOST then takes the smaller of that and 600.
            int desired = (letterHeight + itemHeight) * letters.length + getPaddingTop() + getPaddingBottom();
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(desired, result);
            } else {
                result = desired;
            }
        }
        return result;
    }

    /**
     * 测量宽度
     *
     * @param widthMeasureSpec 宽度测量详情
     * @return 测量后得到的宽度值
     */
    private int measureWidth( int widthMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int result = MeasureSpec.getSize(widthMeasureSpec);
        // A non-exact width is one "A" wide, capped by the AT_MOST size.
        if (mode != MeasureSpec.EXACTLY) {
            int textWidth = measureTextWidth("A", paint);
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(textWidth, result);
            } else {
                result = textWidth;
            }
        }
        return result;
    }

    /**
     * 计算均匀步长
     *
     * @param height 高度
     * @return 每个项目的均匀高度
     */
    private int computeItemHeight(int height) {
        //每一项的高度减去文字高度后取一半
        int lh = letterHeight;
        // Precedence makes this (height / count - lh) >> 1. The shift halves the result, rounding
        // toward negative infinity.
        return height / clampLetterCount(letters.length) - lh >> 1;
    }


    private int measureTextWidth(String text, Paint paint) {
        return (int) paint.measureText(text);
    }

    private int measureTextHeight(String text, Paint paint) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.bottom + rect.height();
    }

    /**
     * 将文字个数调整为参与计算步长的个数
     *
     * @param count 个数
     * @return 不足10取10，不足15取15，否则取原值
     */
    private int clampLetterCount(int count) {
        // E.g. the default single "#" counts as 10, 12 letters count as 15, and 27 stays 27, so
        // short lists keep compact slots.
        if (count < defaultLetterCount) {
            count = defaultLetterCount;
        } else if (count < moreLetterCount) {
            count = moreLetterCount;
        }
        return count;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = selectedIndex;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // The slot comes from the fraction of the height. The int cast truncates toward zero, so y
        // just above the top still maps to 0. y past the bottom gives an index beyond the end,
        // which the range check below rejects.
        int c = (int) (y / getHeight() * letters.length);

        switch (action) {
            // Cancel has no break and falls through to the up case, so both clear the selection,
            // background and letter view.
            case MotionEvent.ACTION_CANCEL:
                Log.i("sidebar", "SideBar dispatchTouchEvent ACTION_CANCEL ");
            case MotionEvent.ACTION_UP:
                setBackgroundResource(android.R.color.transparent);
                selectedIndex = -1;
                invalidate();
                if (letterView != null) {
                    letterView.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                //设置移动触发时的背景色
                setBackgroundResource(R.color.sidebar_bg);
                // Any other action, such as down or move, tints the background. Listener, letter
                // view and highlight change only when the slot differs from the last one and lies
                // within the letters, so moving inside one slot fires nothing.
                if (oldChoose != c && c >= 0 && c < letters.length) {
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letters[c]);
                    }
                    if (letterView != null) {
                        letterView.setText(letters[c]);
                        letterView.setVisibility(View.VISIBLE);
                    }
                    selectedIndex = c;
                    invalidate();
                }
                break;
        }
        // Every event is consumed, so this view receives the rest of the gesture.
        return true;
    }

    public void setOnTouchingLetterChangedListener(
            OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public interface OnTouchingLetterChangedListener {
        /**
         * Receives the text of each newly touched letter.
         */
        public void onTouchingLetterChanged(String s);
    }

}
