/*
 * Focuses an EditText and forces the soft keyboard open after a fixed 500 ms delay, posting the
 * work through a Handler so the caller returns at once.
 */
package cn.garteno.acg.home.activity;

import android.content.Context;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

public class KeyboardHelper extends PopupWindow {

	/***
	 * 延迟500毫秒后显示输入法
	 * 
	 * @param context
	 *            上下文
	 * @param editText
	 *            输入框
	 */
	public static void showKeyboardDelayed(final Context context, final EditText editText) {
		// The Handler is bound to the calling thread's Looper, so this must be called from a
		// thread that has one, normally the main thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);

			}
		}, 500);
	}
}
