/*
 * Circular view that fills a disc with a color from resources and centers an icon bitmap on it. It
 * then strokes a white arc whose sweep is progress divided by max, times 360 degrees. setMAX
 * supplies the maximum, and setProgress clamps to it and schedules a redraw. The paint, bitmap and
 * color are loaded once in the constructor and reused on every draw.
 */
package cn.garteno.acg.dynamic.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.garteno.acg.R;

public class RoundProgressBar extends View {
  /**
   * Icon drawn at the disc's center. It is decoded from R.drawable.record_voice at construction
   * and can be replaced with setmBitmap.
   */
  private Bitmap bitmap;

  private Paint paint;
  /** 最大进度 **/
  private float max;

  /**
   * 当前进度
   */
  private float progress;
  /** 画笔颜色 */
  private int paintColor;
  /**
   * Stroke width in pixels of the progress arc.
   */
  private int strokeWidth = 5;
  /**
   * Inset in pixels from the view's edges to the arc's bounding box. Set to 30 in the constructor.
   */
  private int radius;

  public Bitmap getmBitmap() {
    return bitmap;
  }

  public void setmBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public float getMAX() {
    return max;
  }

  public void setMAX(float max) {
    this.max = max;
  }

  public int getPaintColor() {
    return paintColor;
  }

  public void setPaintColor(int paintColor) {
    this.paintColor = paintColor;
  }

  public RoundProgressBar(Context context) {
    this(context, null);
  }

  public RoundProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    bitmap = null;
    radius = 30;
    progress = 0;
    initResources();

  }

  /**
   * Creates the shared Paint and reads the icon and fill color. onDraw uses paint and bitmap
   * without null checks, so both must be set here.
   */
  private void initResources() {
    paint = new Paint();
    Resources resources = getContext().getResources();
    bitmap = BitmapFactory.decodeResource(resources, R.drawable.record_voice);
    paintColor = resources.getColor(R.color.dy_record_bg_enable);
  }

  /* 
   * 设置录音时长进度
   */
  public synchronized void setProgress(int progress) {
    // Negative values are ignored, and a value above max is clamped to max (cast to int).
    // postInvalidate lets this be called off the UI thread.
    if (progress >= 0) {
      this.progress = progress > max ? (int) max : progress;
      postInvalidate();
    }
  }

  @Override
  @SuppressLint("DrawAllocation")
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Half the width is used as both center coordinates and as the disc radius. The height is not
    // consulted.
    int cycleArea = getWidth() / 2;

    paint.setAntiAlias(true);

    paint.setColor(paintColor);

    paint.setStyle(Paint.Style.FILL);
    canvas.drawCircle(cycleArea, cycleArea, cycleArea, paint);
    // Subtracting half the bitmap's size places the icon's center on the disc's center.
    int bitmapLeft = cycleArea - (bitmap.getWidth() / 2);
    int bitmapTop = cycleArea - (bitmap.getHeight() / 2);
    canvas.drawBitmap(bitmap, bitmapLeft, bitmapTop, paint);

    paint.setColor(Color.WHITE);
    // Example: a width of 200 gives cycleArea 100. With radius 30, the oval runs from (30,30) to
    // (170,170), a ring 30 px inside the disc's edge.
    int left = cycleArea - (cycleArea - radius);
    int top = cycleArea - (cycleArea - radius);
    int right = left + (cycleArea - radius) * 2;
    int bottom = cycleArea + (cycleArea - radius);
    RectF oval = new RectF(left, top, right, bottom); // 用于定义的圆弧的形状和大小的界限

    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeWidth(strokeWidth);
    // Example: progress 15 of max 60 sweeps 90 degrees. A start angle of 270 begins at the top and
    // draws clockwise.
    float sweepAngle = (progress / max) * 360;
    // 根据进度画圆弧
    canvas.drawArc(oval, 270, sweepAngle, false, paint);
  }
}
