/*
 * ListView measured with an AT_MOST height bound near the largest size a MeasureSpec allows, so it
 * grows to the combined height of its rows instead of a fixed viewport.
 */
package cn.garteno.acg.dynamic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class NoScrollListView extends ListView {

  public NoScrollListView(Context context) {
    this(context, null);
  }

  public NoScrollListView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public NoScrollListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // Integer.MAX_VALUE >> 2 keeps the size inside the bits a MeasureSpec reserves for size.
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);

  }

}
