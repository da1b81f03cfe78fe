package cn.garteno.acg.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.garteno.acg.R;

/**
 * Input bar at the bottom of the screen with a send button; the typed text goes to the listener.
 */
public class CommentDialog {
    private String hint;
    private CommentSubmitListener listener;

    public interface CommentSubmitListener {
        void onSubmit(String text);
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setOnSubmitListener(CommentSubmitListener listener) {
        this.listener = listener;
    }

    public void setCommentSubmitListener(CommentSubmitListener listener) {
        setOnSubmitListener(listener);
    }

    /** Shows the bar over the bottom of the anchor's window. */
    public void show(Context context, View anchor) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_comment);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        final EditText input = (EditText) dialog.findViewById(R.id.et_comment_input);
        if (hint != null) input.setHint(hint);
        TextView send = (TextView) dialog.findViewById(R.id.tv_comment_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) listener.onSubmit(input.getText().toString().trim());
            }
        });
        dialog.show();
    }
}
