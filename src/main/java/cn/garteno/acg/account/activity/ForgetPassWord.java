/*
 * Runs the forgotten-password screen as two server steps. The code button sends the 11-digit phone
 * to getForgetAuthCode, and the next button sends the phone and the typed code to checkAuthCode.
 * Each Retrofit callback acts only when the body exists, CodeProcess.process returns true and
 * returnCode is 1. Then the first starts the 60-second lock on the code button, and the second
 * opens SetPassWord with the phone as the userName extra and closes this screen.
 */
package cn.garteno.acg.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CleanableEditText;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 找回密码: the phone gets an SMS code (casUser/getAuthCodeByForget); once casUser/checkAuthCode
 * accepts it, SetPassWord sets the new password for that phone.
 */
public class ForgetPassWord extends BaseActivity implements View.OnClickListener, TextWatcher {

    private CleanableEditText phoneEdit;
    private EditText authCodeEdit;
    private TextView authCodeButton;
    private Button nextButton;

    /**
     * Runs 60 seconds in 1-second ticks. start() is called only after the server accepts a code
     * request, and onDestroy cancels it.
     */
    private final CountDownTimer authCodeTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            authCodeButton.setClickable(false);
            // Each tick keeps the button unclickable and shows the whole seconds left: 45,300 ms
            // remaining gives 45s后重试.
            authCodeButton.setText(millisUntilFinished / 1000 + "s后重试");
        }

        @Override
        public void onFinish() {
            // When the count ends, the button shows the try-again text and can request a new code.
            authCodeButton.setText(R.string.get_authcode_again);
            authCodeButton.setClickable(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_forget_pwd);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.forget_pwd_title);
        phoneEdit = (CleanableEditText) findViewById(R.id.cet_phone_number);
        authCodeEdit = (EditText) findViewById(R.id.et_auth_code);
        authCodeButton = (TextView) findViewById(R.id.tv_get_auth_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        findViewById(R.id.iv_back).setOnClickListener(this);
        authCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        authCodeEdit.addTextChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        // Cancelling first means no later tick or finish writes to this screen's views.
        authCodeTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_get_auth_code:
                // Only exactly 11 digits pass. Ten digits, letters or a plus sign show the toast
                // and send no request.
                if (CommonUtils.matchesRegex("^[\\d]{11}$", phoneEdit.getText().toString())) {
                    requestAuthCode();
                } else {
                    CommonUtils.showToast(this, "请输入正确的手机号码!");
                }
                break;
            case R.id.btn_next:
                checkAuthCode();
                break;
        }
    }

    private void requestAuthCode() {
        String json = RequestData.create().put("userName", phoneEdit.getText().toString()).getJson();
        RestDataSource.getInstance().getForgetAuthCode(json, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                ResponeData data = response.body();
                // A missing body, as Retrofit gives for a non-2xx reply, does nothing. The timer
                // starts only on returnCode 1 after CodeProcess.process returns true.
                if (data != null && CodeProcess.process(ForgetPassWord.this, data.returnCode) && data.returnCode == 1) {
                    authCodeTimer.start();
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                // A network or conversion failure shows the throwable's message and starts no
                // timer, so the button stays usable.
                CommonUtils.showToast(ForgetPassWord.this, t.getMessage());
            }
        });
    }

    private void checkAuthCode() {
        // The phone is read once and captured, so SetPassWord gets the number that was checked
        // even if the field changes while the call runs.
        final String phone = phoneEdit.getText().toString();
        String json = RequestData.create().put("userName", phone).put("authCode", authCodeEdit.getText().toString()).getJson();
        RestDataSource.getInstance().checkAuthCode(json, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                ResponeData data = response.body();
                if (data != null && CodeProcess.process(ForgetPassWord.this, data.returnCode) && data.returnCode == 1) {
                    startActivity(new Intent(ForgetPassWord.this, SetPassWord.class).putExtra("userName", phone));
                    // Finishing here means going back from SetPassWord does not return to this
                    // step.
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                CommonUtils.showToast(ForgetPassWord.this, t.getMessage());
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields share this watcher. Next is enabled once the phone has at least 11
        // characters and the code is not empty, and its background colour follows the same flag.
        boolean valid = phoneEdit.length() >= 11 && authCodeEdit.length() > 0;
        nextButton.setEnabled(valid);
        nextButton.setBackgroundResource(valid ? R.color.tv_highlight_color : R.color.button_unclick_bg);
    }
}
