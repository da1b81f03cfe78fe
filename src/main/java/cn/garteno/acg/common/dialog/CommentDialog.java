package cn.garteno.acg.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.garteno.acg.R;

/**
 * A one-line input at the bottom of the screen for a comment or barrage; send hands the text to
 * the submit listener and closes.
 */
public class CommentDialog {

    private String hint;
    private CommentSubmitListener submitListener;
    private Dialog dialog;

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setOnSubmitListener(CommentSubmitListener listener) {
        this.submitListener = listener;
    }

    public void setCommentSubmitListener(CommentSubmitListener listener) {
        setOnSubmitListener(listener);
    }

    /** The anchor is the view that asked for the input; the input always opens at the bottom. */
    public void show(Context context, View anchor) {
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_comment_input);
        final EditText input = (EditText) dialog.findViewById(R.id.et_comment_input);
        input.setHint(hint);
        TextView send = (TextView) dialog.findViewById(R.id.tv_comment_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = input.getText().toString();
                if (content.trim().length() == 0) {
                    return;
                }
                dialog.dismiss();
                if (submitListener != null) {
                    submitListener.onSubmit(content);
                }
            }
        });
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface CommentSubmitListener {
        void onSubmit(String content);
    }
}
