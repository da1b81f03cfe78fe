/*
 * Offers a choice between writing a picture post and a voice post, and forwards the choice to a
 * listener set by the caller. The constructor sets the content view and wires both options to
 * onClick, which calls the matching listener method. Clicks made before a listener is set are
 * ignored, and the dialog does not close itself.
 */
package cn.garteno.acg.dynamic.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.garteno.acg.R;

public class WriteDynamicDialog extends Dialog implements View.OnClickListener {
    private WriteOptionListener optionListener;
    private TextView picView;
    private TextView voiceView;

    public WriteDynamicDialog(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setContentView(R.layout.popup_write_dynamic);
        picView = (TextView) findViewById(R.id.tv_dy_write_pic);
        voiceView = (TextView) findViewById(R.id.tv_dy_write_voice);
        picView.setOnClickListener(this);
        voiceView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dy_write_pic:
                if (optionListener != null)
                    optionListener.onPicSelected();
                break;
            case R.id.tv_dy_write_voice:
                if (optionListener != null)
                    optionListener.onVoiceSelected();
                break;
            default:
                break;
        }
    }

    public void setOptionListener(WriteOptionListener optionListener) {
        this.optionListener = optionListener;
    }

    /**
     * Implemented by the caller to react to the chosen option; each click runs exactly one of
     * these methods.
     */
    public interface WriteOptionListener {
        void onPicSelected();

        void onVoiceSelected();
    }
}
