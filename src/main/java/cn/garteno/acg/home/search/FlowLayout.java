/*
 * Lays children out one after another along a line, in rows when orientation is 0 and in columns
 * for any other value, and starts a new line when a child asks for one or would run past the
 * available length. onMeasure does all the placement work: it measures each child, works out its
 * position and stores it in the child's LayoutParams, and onLayout only reads those stored
 * positions back, so layout depends on a measure pass having run first. The gap after a child
 * comes from its own LayoutParams when set, else from the layout-wide values. With debug drawing
 * on, drawChild paints spacing arrows and new-line marks over each child.
 */
package cn.garteno.acg.home.search;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;

public class FlowLayout extends ViewGroup {

    // orientation attribute value for children laid out in rows
    private static final int HORIZONTAL = 0;

    /**
     * Default gaps in pixels after a child, used for any child whose LayoutParams leave the
     * matching spacing unset.
     */
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    /**
     * Zero lays children in rows; any other value read from XML takes the column branches below.
     */
    private int orientation = HORIZONTAL;
    private boolean debugDraw = false;

    public FlowLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room left inside the padding; in UNSPECIFIED mode the spec size sets no limit, which is
        // why the wrap test ignores it in that mode.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        // size and mode along the direction in which children are lined up
        int sizeLength;
        int modeLength;
        if (orientation == HORIZONTAL) {
            sizeLength = sizeWidth;
            modeLength = modeWidth;
        } else {
            sizeLength = sizeHeight;
            modeLength = modeHeight;
        }

        // Running state for the line being filled: lineThickness is its thickest child,
        // lineThicknessWithSpacing adds the cross spacing and sets where the next line starts,
        // lineLengthWithSpacing is where the next child starts, and prevLinePosition is where the
        // current line begins across the layout.
        int lineThicknessWithSpacing = 0;
        int lineThickness = 0;
        int lineLengthWithSpacing = 0;
        int prevLinePosition = 0;
        int controlMaxLength = 0;
        int controlMaxThickness = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == GONE) {
                continue;
            }

            LayoutParams params = (LayoutParams) child.getLayoutParams();

            // Each child is measured against the whole layout's spec minus padding, so its size
            // does not depend on how much of the current line is already used.
            child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), params.width),
                getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));

            int childHorizontalSpacing = resolveHorizontalSpacing(params);
            int childVerticalSpacing = resolveVerticalSpacing(params);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int childLength;
            int childThickness;
            int spacingLength;
            int spacingThickness;
            if (orientation == HORIZONTAL) {
                childLength = childWidth;
                childThickness = childHeight;
                spacingLength = childHorizontalSpacing;
                spacingThickness = childVerticalSpacing;
            } else {
                childLength = childHeight;
                childThickness = childWidth;
                spacingLength = childVerticalSpacing;
                spacingThickness = childHorizontalSpacing;
            }

            // lineLength is where this child would end on the current line, and
            // lineLengthWithSpacing adds the gap after it. For rows with 200 px available, spacing
            // 10 and three 80 px children: the first ends at 80 (next starts at 90), the second at
            // 170 (next at 180), and the third would end at 260, which is over 200, so it wraps.
            int lineLength = lineLengthWithSpacing + childLength;
            lineLengthWithSpacing = lineLength + spacingLength;

            // On a break the finished line's thickness plus spacing moves prevLinePosition forward
            // and the line restarts with this child alone; in the example the third child gets
            // lineLength 80 and the next would start at 90. The very first child never moves down,
            // since the line thickness added at that point is still zero.
            if (params.newLine || (modeLength != MeasureSpec.UNSPECIFIED && lineLength > sizeLength)) {
                prevLinePosition += lineThicknessWithSpacing;

                lineThickness = childThickness;
                lineThicknessWithSpacing = childThickness + spacingThickness;
                lineLength = childLength;
                lineLengthWithSpacing = childLength + spacingLength;
            }

            // Thickness is the largest over the line's children so far, kept both with and without
            // spacing.
            lineThicknessWithSpacing = Math.max(lineThicknessWithSpacing, childThickness + spacingThickness);
            lineThickness = Math.max(lineThickness, childThickness);

            int childX;
            int childY;

            // A child starts at its end minus its own length, so in the example the second child
            // sits at paddingLeft + 90. In column mode childHeight equals childLength.
            if (orientation == HORIZONTAL) {
                childX = getPaddingLeft() + lineLength - childLength;
                childY = getPaddingTop() + prevLinePosition;
            } else {
                childX = getPaddingLeft() + prevLinePosition;
                childY = getPaddingTop() + lineLength - childHeight;
            }

            // Stored positions already include padding and are only applied in onLayout.
            params.setPosition(childX, childY);

            // The longest line sets the content length, counted without the gap after its last
            // child; the thickness comes from the last line, also without its trailing spacing.
            controlMaxLength = Math.max(controlMaxLength, lineLength);
            controlMaxThickness = prevLinePosition + lineThickness;
        }

        int finalLength;
        int finalThickness;
        if (orientation == HORIZONTAL) {
            finalLength = getPaddingLeft() + getPaddingRight() + controlMaxLength;
            finalThickness = controlMaxThickness + getPaddingBottom() + getPaddingTop();
        } else {
            finalLength = getPaddingBottom() + getPaddingTop() + controlMaxLength;
            finalThickness = controlMaxThickness + getPaddingLeft() + getPaddingRight();
        }

        // Length and thickness are mapped back to width and height by orientation, and resolveSize
        // fits each to the spec: an exact spec wins, AT_MOST caps the content size, UNSPECIFIED
        // takes it as is.
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(resolveSize(finalLength, widthMeasureSpec), resolveSize(finalThickness, heightMeasureSpec));
        } else {
            setMeasuredDimension(resolveSize(finalThickness, widthMeasureSpec), resolveSize(finalLength, heightMeasureSpec));
        }
    }

    /**
     * A spacing set on the child wins whenever it was given; otherwise the layout-wide value is
     * used.
     */
    private int resolveVerticalSpacing(final LayoutParams params) {
        return params.hasVerticalSpacing() ? params.verticalSpacing : verticalSpacing;
    }

    private int resolveHorizontalSpacing(final LayoutParams params) {
        return params.hasHorizontalSpacing() ? params.horizontalSpacing : horizontalSpacing;
    }

    /**
     * Children get the positions from the last measure pass and their measured sizes; the l, t, r,
     * b arguments are not used.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams childParams = (LayoutParams) child.getLayoutParams();
            child.layout(childParams.positionX, childParams.positionY, childParams.positionX + child.getMeasuredWidth(), childParams.positionY + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Markers are drawn after the child so they appear on top of it.
        boolean more = super.drawChild(canvas, child, drawingTime);
        drawDebugMarkers(canvas, child);
        return more;
    }

    /**
     * Returning false for other params types makes the framework convert them through
     * generateLayoutParams when a child is added.
     */
    @Override
    protected boolean checkLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return p instanceof FlowLayout.LayoutParams;
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return newDefaultLayoutParams();
    }

    /**
     * Children added without params get wrap_content both ways, no spacing override and no forced
     * new line.
     */
    protected LayoutParams newDefaultLayoutParams() {
        return new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    /**
     * Used during XML inflation, so the child's own spacing and new-line attributes are read here.
     */
    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return copyLayoutParams(p);
    }

    /**
     * Conversion keeps only width and height; spacing stays unset and newLine false, so the child
     * uses the layout-wide spacing.
     */
    protected LayoutParams copyLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // recycle runs in finally even if a read throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);

        try {
            // Missing attributes give zero spacing, row orientation and no debug drawing.
            horizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.FlowLayout_flow_horizontal_spacing, 0);
            verticalSpacing = typedArray.getDimensionPixelSize(R.styleable.FlowLayout_flow_vertical_spacing, 0);
            orientation = typedArray.getInteger(R.styleable.FlowLayout_flow_orientation, HORIZONTAL);
            debugDraw = typedArray.getBoolean(R.styleable.FlowLayout_flow_debug_draw, false);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * The values are read on the next measure pass; spacing set on a child still takes precedence.
     */
    public void setSpacing(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * Yellow arrows show spacing set on the child, green arrows the layout-wide spacing used in
     * its place, each drawn from the child's right or bottom edge for the spacing's length with a
     * 4 px head. A red 12 px tick at the leading edge marks a child with newLine set. Both
     * directions are drawn whatever the orientation.
     */
    private void drawDebugMarkers(Canvas canvas, View child) {
        if (debugDraw) {
            Paint debugPaintYellow = createPaint(0xffffff00);
            Paint debugPaintGreen = createPaint(0xff00ff00);
            Paint debugPaintRed = createPaint(0xffff0000);

            LayoutParams params = (LayoutParams) child.getLayoutParams();

            // An unset spacing is -1, so this test fails for it and the layout-wide branch is
            // tried instead.
            if (params.horizontalSpacing > 0) {
                float x = child.getRight();
                float y = child.getTop() + child.getHeight() / 2f;
                canvas.drawLine(x, y, x + params.horizontalSpacing, y, debugPaintYellow);
                canvas.drawLine(x + params.horizontalSpacing - 4, y - 4, x + params.horizontalSpacing, y, debugPaintYellow);
                canvas.drawLine(x + params.horizontalSpacing - 4, y + 4, x + params.horizontalSpacing, y, debugPaintYellow);
            } else if (horizontalSpacing > 0) {
                float x = child.getRight();
                float y = child.getTop() + child.getHeight() / 2f;
                canvas.drawLine(x, y, x + horizontalSpacing, y, debugPaintGreen);
                canvas.drawLine(x + horizontalSpacing - 4, y - 4, x + horizontalSpacing, y, debugPaintGreen);
                canvas.drawLine(x + horizontalSpacing - 4, y + 4, x + horizontalSpacing, y, debugPaintGreen);
            }

            if (params.verticalSpacing > 0) {
                float x = child.getLeft() + child.getWidth() / 2f;
                float y = child.getBottom();
                canvas.drawLine(x, y, x, y + params.verticalSpacing, debugPaintYellow);
                canvas.drawLine(x - 4, y + params.verticalSpacing - 4, x, y + params.verticalSpacing, debugPaintYellow);
                canvas.drawLine(x + 4, y + params.verticalSpacing - 4, x, y + params.verticalSpacing, debugPaintYellow);
            } else if (verticalSpacing > 0) {
                float x = child.getLeft() + child.getWidth() / 2f;
                float y = child.getBottom();
                canvas.drawLine(x, y, x, y + verticalSpacing, debugPaintGreen);
                canvas.drawLine(x - 4, y + verticalSpacing - 4, x, y + verticalSpacing, debugPaintGreen);
                canvas.drawLine(x + 4, y + verticalSpacing - 4, x, y + verticalSpacing, debugPaintGreen);
            }

            if (params.newLine) {
                if (orientation == HORIZONTAL) {
                    float x = child.getLeft();
                    float y = child.getTop() + child.getHeight() / 2f;
                    canvas.drawLine(x, y - 6, x, y + 6, debugPaintRed);
                } else {
                    float x = child.getLeft() + child.getWidth() / 2f;
                    float y = child.getTop();
                    canvas.drawLine(x - 6, y, x + 6, y, debugPaintRed);
                }
            }
        }
    }

    private Paint createPaint(int color) {
        Paint debugPaint = new Paint();
        debugPaint.setAntiAlias(true);
        debugPaint.setColor(color);
        debugPaint.setStrokeWidth(2);
        return debugPaint;
    }

    /**
     * Per-child settings: optional spacing overrides, a flag forcing a new line, and the position
     * onMeasure computes for onLayout.
     */
    public static class LayoutParams extends android.view.ViewGroup.LayoutParams {

        /**
         * Marks a spacing as unset; an attribute that resolves to exactly -1 px is treated the
         * same as a missing one.
         */
        private static int UNSPECIFIED = -1;

        private int horizontalSpacing = UNSPECIFIED;
        private int verticalSpacing = UNSPECIFIED;
        private boolean newLine = false;
        private int positionX;
        private int positionY;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            readAttributes(context, attrs);
        }

        public LayoutParams(android.view.ViewGroup.LayoutParams source) {
            super(source);
        }

        public boolean hasHorizontalSpacing() {
            return horizontalSpacing != UNSPECIFIED;
        }

        public boolean hasVerticalSpacing() {
            return verticalSpacing != UNSPECIFIED;
        }

        /**
         * Written by onMeasure on every pass and read by onLayout.
         */
        public void setPosition(int positionX, int positionY) {
            this.positionX = positionX;
            this.positionY = positionY;
        }

        private void readAttributes(Context context, AttributeSet attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_LayoutParams);

            try {
                // Missing attributes keep the unset marker, so the layout-wide spacing applies.
                horizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_horizontal_spacing, UNSPECIFIED);
                verticalSpacing = typedArray.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_vertical_spacing, UNSPECIFIED);
                newLine = typedArray.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_new_line, false);
            } finally {
                typedArray.recycle();
            }
        }
    }
}
