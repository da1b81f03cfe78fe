/*
 * Collects a contact string and a feedback message, and keeps the send button disabled until the
 * message length is in range. Both fields are posted as JSON through RestDataSource. The activity
 * is the text watcher for both inputs, so every edit reruns the length check, and it is also the
 * send button's click listener. A title-bar action opens the feedback history screen. A non-null
 * reply with returnCode 1 that CodeProcess accepts closes the screen, and other outcomes show a
 * retry toast.
 */
package cn.garteno.acg.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.find.entities.TitleBarInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackActivity extends BaseActivity implements TextWatcher, View.OnClickListener {
    private final String TAG = FeedbackActivity.class.getSimpleName();
    private EditText phoneEditText;
    private EditText contentEditText;
    private Button sendButton;

    /**
     * Held so the anonymous TitleBarInterface callback can start the history screen, since inside
     * that callback this refers to the callback object.
     */
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_feedback);
        context = this;

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only the after-change hook does work, and it fires for edits in either field because the
     * same watcher instance is attached to both.
     */
    @Override
    public void afterTextChanged(Editable s) {
        updateSendState();
    }

    private void initViews(){
        setTitle(R.string.feedback_text);
        setConfirmButton(R.string.feedback_recorder, new TitleBarInterface() {
            @Override
            public void callbackFunc() {
                FeedbackRecorderActivity.start(context);
            }
        });

        sendButton = (Button) findViewById(R.id.send_feedback);
        phoneEditText = (EditText) findViewById(R.id.phone_number);
        contentEditText = (EditText) findViewById(R.id.feedback_content);
        phoneEditText.addTextChangedListener(this);
        contentEditText.addTextChangedListener(this);

        sendButton.setOnClickListener(this);

        // Starts disabled because no text change has fired yet, so updateSendState has not run;
        // the grey background matches the disabled state.
        sendButton.setEnabled(false);
        sendButton.setBackgroundColor(getResources().getColor(R.color.button_unclick_bg));
    }

    private void updateSendState(){
        String phone = phoneEditText.getText().toString();
        String content = contentEditText.getText().toString();
        // Only the message length is checked, with bounds of 1 to 249 characters; an empty field
        // or a 250-character message leaves the button grey until the length is back in range.
        if (content.length() > 0 && content.length() < 250){
            sendButton.setEnabled(true);
            sendButton.setBackgroundColor(getResources().getColor(R.color.tv_highlight_color));
        }else{
            sendButton.setEnabled(false);
            sendButton.setBackgroundColor(getResources().getColor(R.color.button_unclick_bg));
        }

    }

    public static void start(Context context){
        Intent intent = new Intent();
        intent.setClass(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send_feedback :
                // Both fields are read at click time, so the values sent are whatever is shown
                // when the button is pressed.
                submitFeedback(phoneEditText.getText().toString(), contentEditText.getText().toString());
                break;
        }
    }

    /**
     * The phone value goes out under the key contact. A network failure, a null body, or an
     * accepted code other than 1 all show the same retry toast, while a code that
     * CodeProcess.process rejects shows nothing from this method.
     */
    public void submitFeedback(String phone, String content){
        String json = RequestData.create()
                .put("contact", phone)
                .put("content", content)
                .getJson();

        RestDataSource.getInstance().submitFeedback(json, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                ResponeData body = RestDataSource.getBody(response);

                if (null != body){
                    if (CodeProcess.process(FeedbackActivity.this, body.returnCode)){
                        // The screen closes only on code 1, so the typed text stays in place for
                        // another attempt after a failure.
                        if (body.returnCode == 1){
                            CommonUtils.showToast(FeedbackActivity.this, "反馈成功");
                            finish();
                       }else{
                           CommonUtils.showToast(FeedbackActivity.this, "反馈失败，稍后重试!");
                       }
                    }
                }else{
                    CommonUtils.showToast(FeedbackActivity.this, "反馈失败，稍后重试!");
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                CommonUtils.showToast(FeedbackActivity.this, "反馈失败，稍后重试!");
            }
        });
    }
}
