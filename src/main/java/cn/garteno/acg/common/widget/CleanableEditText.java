/*
 * Keeps a clear icon in the right compound-drawable slot only while the field holds text,
 * refreshing it after every edit. A touch released over that icon's area empties the field.
 */
package cn.garteno.acg.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import cn.garteno.acg.R;

/**
 * An EditText that shows a clear button at its right end while it has text; a tap on it empties the
 * field.
 */
public class CleanableEditText extends EditText {

    private Drawable clearIcon;

    public CleanableEditText(Context context) {
        super(context);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CleanableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearIcon = getResources().getDrawable(R.drawable.ic_edit_clear);
        // Bounds must be set by hand because setCompoundDrawables draws with the drawable's
        // current bounds.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
        // Runs once at construction, so text already applied by the super constructor shows the
        // icon at once.
        updateClearIcon();
    }

    private void updateClearIcon() {
        Drawable[] d = getCompoundDrawables();
        // The left, top and bottom drawables are carried over; only the right slot (index 2) is
        // switched.
        setCompoundDrawables(d[0], d[1], length() > 0 ? clearIcon : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit zone starts at the icon's left edge and includes the right padding: on a 300px
        // field with 10px padding and a 40px icon, an up event at x >= 250 clears.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()) {
            // setText("") fires afterTextChanged, which removes the icon again; returning true
            // skips EditText's own handling of this touch.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
