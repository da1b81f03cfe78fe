/*
 * A ListView that can hold the touch stream against its parent. After setBottomFlag(true), every
 * intercept check asks the parent not to intercept. onTouchEvent clears the flag and hands
 * interception back when the finger moves down while the list sits at its top.
 */
package cn.garteno.acg.home.citylist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class CityListView extends ListView {
	public CityListView(Context context) {
		super(context);
	}

	public CityListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CityListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	int downY; // 按下时的Y值
	boolean bottomFlag; // 是否到了底部的标志

	/**
	 * bottomFlag 为 true 时禁止父控件拦截触摸事件
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (bottomFlag) {
			this.getParent().requestDisallowInterceptTouchEvent(true);
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int y = (int) ev.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y is compared with the down position, so a positive difference means the
			// finger moved down. The list counts as at its top when the first item is visible with
			// its top at 0 or within 8 px of the top padding. For example, padding 10 and top 15
			// differ by 5, which qualifies.
			if (y - downY > 0) {
				View view = getChildAt(0);
				if (view != null) {
					if (getFirstVisiblePosition() == 0 && view.getTop() == 0) {
						// 允许父控件拦截
						bottomFlag = false;
						this.getParent().requestDisallowInterceptTouchEvent(
								false);
					}
					int pos = view.getTop();
					int padding = getPaddingTop();
					if (getFirstVisiblePosition() == 0
							&& Math.abs(pos - padding) <= 8) {
						bottomFlag = false;
						this.getParent().requestDisallowInterceptTouchEvent(
								false);

					}
				}
			}

			break;
		case MotionEvent.ACTION_UP:
			break;
		}

		return super.onTouchEvent(ev);

	}

	public void setBottomFlag(boolean bool) {
		bottomFlag = bool;
	}

}
