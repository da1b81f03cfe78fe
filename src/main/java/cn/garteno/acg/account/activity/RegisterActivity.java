/*
 * Runs the phone-number sign-up screen: the user enters a phone number, a password and an SMS
 * code, can request that code, and moves on once the server accepts all three. The activity itself
 * is the single TextWatcher for the three fields, re-checking them after every edit to enable or
 * grey out the next button, and the single OnClickListener that routes taps by view id. Requesting
 * a code sends the number to the server and, on return code 1, starts a 60-second countdown that
 * locks the code button. Registration sends the three values and, on return code 1, hands them as
 * a CheckRegisterInfo extra to PerfectInfoActivity and closes this screen.
 */
package cn.garteno.acg.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.account.entities.CheckRegisterInfo;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.AppLog;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CleanableEditText;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.me.activity.GoldHelpActivity;

import com.umeng.socialize.utils.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements
        TextWatcher, OnClickListener {

    /**
     * Set to this activity in initViews and used for toasts and CodeProcess calls made from the
     * network callbacks.
     */
    private Context appContext;
    private ImageView backButton;// 返回按钮
    private CleanableEditText phoneEdit;// 输入手机号
    private CleanableEditText passwordEdit;// 输入设置的密码

    private TextView authCodeButton;// 获取验证码按钮
    private EditText authCodeEdit;// 输入验证码

    private Button nextButton;// 下一步按钮
    private CheckBox pwdSwitch;// 密码切换按钮
    private CheckBox agreementCheck;// 协议切换按钮
    private TextView agreementText;// acg协议
    /**
     * Created once in initViews and reused for every code request; cancelled in onDestroy.
     */
    private AuthCodeTimer authCodeTimer;// 获取验证码 按钮计时器

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_register);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so onTick and onFinish no longer write to the code
        // button once the activity is destroyed.
        if (authCodeTimer != null) {
            authCodeTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 视图初始化
     */
    private void initViews() {
        appContext = RegisterActivity.this;
        backButton = (ImageView) findViewById(R.id.iv_back);
        phoneEdit = (CleanableEditText) findViewById(R.id.cet_phone_number);
        passwordEdit = (CleanableEditText) findViewById(R.id.cet_set_password);
        authCodeButton = (TextView) findViewById(R.id.tv_get_auth_code);
        authCodeEdit = (EditText) findViewById(R.id.et_auth_code);

        nextButton = (Button) findViewById(R.id.btn_next);
        pwdSwitch = (CheckBox) findViewById(R.id.cb_pwd_switch);
        agreementCheck = (CheckBox) findViewById(R.id.cb_agreement);
        agreementText = (TextView) findViewById(R.id.tv_content_agreement);

        // Counts down 60000 ms in 1000 ms steps, so the code button stays locked for about one
        // minute after a successful request.
        authCodeTimer = new AuthCodeTimer(60 * 1000, 1000);
        // The activity watches the password, phone and code fields alike, so an edit in any of
        // them re-runs the check in afterTextChanged.
        passwordEdit.addTextChangedListener(this);

        // 添加点击事件
        agreementText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        authCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        phoneEdit.addTextChangedListener(this);
        authCodeEdit.addTextChangedListener(this);
        pwdSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Both branches move the cursor to the end of the text after the input type
                // changes, so the caret stays after the last character when visibility is toggled.
                if (isChecked) {
                    // 如果选中，显示密码
                    passwordEdit.setInputType(
                            InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etable = passwordEdit.getEditableText();
                    Selection.setSelection(etable, etable.length());
                } else {
                    // 否则隐藏密码
                    passwordEdit.setInputType(
                            InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = passwordEdit.getEditableText();
                    Selection.setSelection(etable, etable.length());
                }
            }
        });
    }

    /**
     * 判断输入是否合法
     */
    public boolean isInputValid() {
        String phoneNumber = phoneEdit.getText().toString(); // 手机号
        String password = passwordEdit.getText().toString(); // 密码
        String authCode = authCodeEdit.getText().toString(); // 验证码
        // Only lengths are checked, not content: a phone of 11 letters, password "abcdef" and code
        // "1" pass, while any 5-character password fails. The phone rule is at least 11, whereas
        // the code request needs exactly 11 digits.
        if (phoneNumber.length() >= 11 && password.length() >= 6
                && authCode.length() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; only the four views given this listener in initViews reach a
        // case.
        switch (v.getId()) {

            case R.id.tv_get_auth_code:// 获取短信验证码
                // Requires exactly eleven digits and nothing else, e.g. "12345678901" passes, but
                // a ten-digit value or one containing a space shows the toast and sends nothing.
                if (CommonUtils.matchesRegex("^[\\d]{11}$",
                        phoneEdit.getText().toString())) {
                    requestAuthCode();
                } else {
                    CommonUtils.showToast(appContext, "请输入正确的手机号码!");
                }
                break;

            case R.id.iv_back:// 返回按钮
                this.finish();
                break;

            case R.id.btn_next:// 下一步按钮
                onNextClicked();
                break;
            case R.id.tv_content_agreement:
                // Opens the agreement screen, passing 1 to GoldHelpActivity.createIntent.
                startActivity(GoldHelpActivity.createIntent(this, 1));
                break;
            default:
                break;
        }
    }

    /**
     * 点击下一步
     */
    private void onNextClicked() {
        // The agreement box gates the request here; field validity is enforced only through the
        // next button's enabled state set in afterTextChanged.
        if (agreementCheck.isChecked()) {
           doRegister();
        } else {
            // 请阅读并同意ACG服务协议
            CommonUtils
                    .showToast(appContext, "请阅读并同意ACG服务协议");
        }
    }


    private void doRegister() {
        // Snapshot of the entered values, final so the callback can put it into the next screen's
        // intent; it is Serializable for that extra.
        final CheckRegisterInfo checkInfo = new CheckRegisterInfo();
        checkInfo.userName = phoneEdit.getText().toString();
        checkInfo.password = passwordEdit.getText().toString();
        checkInfo.authCode = authCodeEdit.getText().toString();

        // The JSON body reads the same three fields again rather than the snapshot; both reads
        // happen in this one synchronous method, so they hold the same text.
        String postjson =RequestData.create()
                .put("userName", phoneEdit.getText().toString())
                .put("password", passwordEdit.getText().toString())
                .put("authCode", authCodeEdit.getText().toString()).getJson();
        RestDataSource.getInstance().checkRegister(postjson, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, final Response<ResponeData> response) {
                ResponeData responeData = response.body();
                // A null body ends handling silently; otherwise CodeProcess.process decides from
                // returnCode whether to go on, and only then is the code matched.
                if (responeData != null&& CodeProcess.process(RegisterActivity.this.appContext, responeData.returnCode)) {
                    switch (responeData.returnCode) {
                        // Return code 1 carries the snapshot under the key "registerinfo" to
                        // PerfectInfoActivity and finishes this screen, so going back does not
                        // return to it.
                        case 1:
                            Intent intent = new Intent();
                            intent.putExtra("registerinfo", checkInfo);
                            intent.setClass(appContext, PerfectInfoActivity.class);
                            startActivity(intent);
                            finish();
                            break;
                        default:
                            // Codes that CodeProcess lets through but that are not 1 are only
                            // logged.
                            Log.e("AcgApp", "unknow code " + responeData.returnCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                // Network or conversion failures are logged at debug level; the user sees no
                // message.
                AppLog.logDebug("checkRegister", t.getMessage());
            }
        });
    }

    private void requestAuthCode() {
        // The number is read at request time; later edits to the field do not change what was
        // sent.
        final String mobileNumber = phoneEdit.getText().toString(); // 当前手机号
        String json = RequestData.create()
                .put("userName", mobileNumber).getJson();
        RestDataSource.getInstance().getRegisterAuthCode(json,new Callback<ResponeData>(){
            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                Log.e("acgdebug", "getAuthCodeonFailure"+t.getMessage());
            }

            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                ResponeData responeData = response.body();
                // No body means no countdown, so the code button stays clickable and the user can
                // ask again.
                if (responeData == null) {
                    return;
                }
                Log.e("acgdebug", "getAuthCodeonResponse"+responeData.returnMsg);
                Log.e("acgdebug", "getAuthCodeonResponse"+responeData.returnCode);
                // The countdown starts only when CodeProcess accepts the code and it equals 1; any
                // other result leaves the button usable.
                if (CodeProcess.process(RegisterActivity.this.appContext, responeData.returnCode)
                        && responeData.returnCode == 1) {
                    authCodeTimer.start();
                }
            }
        });
    }

    /**
     * Left empty; only afterTextChanged is used from the TextWatcher contract.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Recomputes validity from all three fields whichever one changed: with 11 phone
        // characters and a code typed, the password reaching 6 characters enables the button with
        // the highlight background, and deleting back to 5 disables it again.
        if (isInputValid()) {
            nextButton.setEnabled(true);
            nextButton.setBackgroundResource(R.color.tv_highlight_color);
        } else {
            nextButton.setEnabled(false);
            nextButton.setBackgroundResource(R.color.button_unclick_bg);
        }
    }

    /**
     * 获取验证码计时器
     *
     */
    class AuthCodeTimer extends CountDownTimer {

        /**
         * Both values are in milliseconds; initViews passes 60000 in total and 1000 per tick.
         */
        public AuthCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the retry label and re-enables taps, undoing the lock set in onTick.
            authCodeButton.setText(R.string.get_authcode_again);
            authCodeButton.setClickable(true);

        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 45300 ms left shows "45s后重试"; making the
            // button unclickable on each tick keeps a second request from starting during the
            // countdown.
            authCodeButton.setClickable(false);
            authCodeButton.setText(millisUntilFinished / 1000 + "s后重试");
        }
    }
}
