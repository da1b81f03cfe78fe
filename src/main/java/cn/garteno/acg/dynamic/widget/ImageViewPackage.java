/*
 * ViewPager that catches any exception thrown while dispatching or handling a touch event. It
 * prints the stack trace and returns false, reporting the event as not consumed, instead of
 * letting the exception propagate.
 */
package cn.garteno.acg.dynamic.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ImageViewPackage extends ViewPager {
	public ImageViewPackage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		try {
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			  return super.onTouchEvent(ev);
			} catch (Exception e) {
			  e.printStackTrace();
			}
			return false;
	}
}
