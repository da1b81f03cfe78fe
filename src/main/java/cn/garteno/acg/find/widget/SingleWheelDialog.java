/*
 * Shows a bottom-anchored, full-width dialog with one wheel that lists the order-cancel reasons
 * from a string array resource. On confirm it dismisses itself and passes the selected string to
 * its SelectListener. The wheel and the button exist only after onCreate, so setConfirmText works
 * only once the dialog has been created or shown.
 */
package cn.garteno.acg.find.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import cn.garteno.acg.R;
import cn.garteno.acg.common.datepicker.WheelChangeListener;
import cn.garteno.acg.common.datepicker.WheelView;
import cn.garteno.acg.common.datepicker.adapter.ArrayWheelAdapter;

public class SingleWheelDialog extends Dialog implements
        View.OnClickListener, WheelChangeListener {
    private Context context;
    /**
     * Called on confirm without a null check, so a listener must be supplied.
     */
    private SelectListener listener;
    private WheelView wheel;
    private Button confirmButton;

    public SingleWheelDialog(Context context, SelectListener listener) {
        super(context, R.style.shareDialogTheme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_wheel_layout);
        initViews();
        getWindow().setGravity(Gravity.BOTTOM);
    }

    private void initViews() {
        // Replaces the empty default array; until onCreate runs, items has no entries.
        items = context.getResources().getStringArray(R.array.arr_order_cancel_reason);
        confirmButton = (Button) findViewById(R.id.address_complete_id);
        wheel = (WheelView) findViewById(R.id.choose_wheel);
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, items));
        // 设置可见条目数量
        wheel.setVisibleItems(visibleItems);
        confirmButton.setOnClickListener(this);
    }

    public void setConfirmText(int resId) {
        // Needs confirmButton, which is assigned only in onCreate.
        confirmButton.setText(resId);
    }

    private final int visibleItems = 7;
    private String[] items = new String[0];

    @Override
    public void show() {
        super.show();
        adjustDialogWidth();
    }

    private void adjustDialogWidth() {
        // The cast requires the dialog to have been built with an Activity context.
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = display.getWidth();// 设置宽度
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_complete_id:
                dismiss();
                String selectedItem;
                try {
                    // If the wheel position falls outside the array, the first reason is reported
                    // instead.
                    selectedItem = items[wheel.getCurrentItem()];
                } catch (IndexOutOfBoundsException e) {
                    selectedItem = items[0];
                }
                listener.onSelected(selectedItem);
                break;
            default:
                break;
        }
    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {

    }

    public interface SelectListener {
        void onSelected(String selectedItem);
    }
}
