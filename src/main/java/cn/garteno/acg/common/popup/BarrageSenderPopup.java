package cn.garteno.acg.common.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.garteno.acg.R;

/**
 * The full-screen player's barrage input: a bar at the bottom of the screen with a text field and
 * a send button. Send hands the text to the listener, clears the field and closes the bar.
 */
public class BarrageSenderPopup {

    private OnSendListener listener;

    public interface OnSendListener {
        void onSend(String msg);
    }

    public void setOnSendListener(OnSendListener listener) {
        this.listener = listener;
    }

    /** Builds the bar and shows it at the bottom of the anchor's window. */
    public PopupWindow buildPopup(Context context, View anchor) {
        View content = LayoutInflater.from(context).inflate(R.layout.popup_barrage_sender, null);
        final EditText input = (EditText) content.findViewById(R.id.edit_popup_barrage);
        final PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        content.findViewById(R.id.tv_popup_barrage_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSend(input.getText().toString());
                }
                input.setText("");
                popup.dismiss();
            }
        });
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return popup;
    }
}
