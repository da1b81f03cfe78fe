/*
 * A vertical index bar of 28 labels (热门, # and A–Z), each given an equal slice of the view's
 * height. dispatchTouchEvent maps the touch Y to a slice, records it as selectedIndex and reports
 * the label to the listener when it changes. onDraw paints the labels, highlights that index and
 * tints the bar while it is touched. Lifting the finger clears the selection.
 */
package cn.garteno.acg.home.citylist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.garteno.acg.common.file.DensityUtils;

public class MyLetterListView extends View {
	OnTouchingLetterChangedListener listener;
	String[] letters = { "热门", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z" };
	/**
	 * -1 means nothing is selected; ACTION_UP resets to it, so the next press always reports.
	 */
	int selectedIndex = -1;
	Paint paint = new Paint(); // 笔触
	boolean touched = false; // 触摸到列表

	public MyLetterListView(Context context) {
		super(context);
		this.context = context;
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public MyLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
	}

	private final int defaultSize = 8;
	private Context context;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (touched) {
			canvas.drawColor(0x40000000);
		}

		int height = getHeight();
		int width = getWidth();
		// Uses integer division: with a height of 560, each slot is 20 px, and label i's baseline
		// sits at its slot's bottom, so A (index 2) is drawn at y 60.
		int letterHeight = height / letters.length;
		int textSize = DensityUtils.dip2px( context, defaultSize);//得到实际像素值
		for (int i = 0; i < letters.length; i++) {
			paint.setTextSize(textSize); // 字体大小
			paint.setColor(Color.BLACK); // 字体颜色
			paint.setTypeface(Typeface.DEFAULT_BOLD); // 字体加粗
			paint.setAntiAlias(true); // 抗锯齿
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff")); // 字体选择色
				paint.setFakeBoldText(true); // 加粗选择项
			}

			float x = width / 2 - paint.measureText(letters[i]) / 2;
			float y = letterHeight * i + letterHeight;

			canvas.drawText(letters[i], x, y, paint);
			// reset clears the highlight colour and fake bold before the next label.
			paint.reset();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldSelectedIndex = selectedIndex;
		final OnTouchingLetterChangedListener listener = this.listener;
		// Uses the same slicing as onDraw: with height 560, y 65 gives 65 / 560 * 28 = 3.25,
		// truncated to 3, which is B. Indexes outside 0..27, from dragging past either end, are
		// ignored below.
		final int selectedIndex = (int) (y / getHeight() * letters.length);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touched = true;
			// Only a change of slot reports; without a listener, nothing is recorded.
			if (oldSelectedIndex != selectedIndex && listener != null) {
				if (selectedIndex >= 0 && selectedIndex < letters.length) {
					listener.onLetterChanged(letters[selectedIndex]);
					this.selectedIndex = selectedIndex;
					invalidate();
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (oldSelectedIndex != selectedIndex && listener != null) {
				if (selectedIndex >= 0 && selectedIndex < letters.length) {
					listener.onLetterChanged(letters[selectedIndex]);
					this.selectedIndex = selectedIndex;
					invalidate();
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			touched = false;
			this.selectedIndex = -1;
			invalidate();
			break;
		}
		// Returning true without calling super consumes every event, so this view's own dispatch
		// never reaches onTouchEvent.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public void setOnTouchingLetterChangedListener(
			OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public interface OnTouchingLetterChangedListener {
		public void onLetterChanged(String s);
	}
}
