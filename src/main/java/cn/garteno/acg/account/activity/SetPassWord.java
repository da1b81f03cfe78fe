/*
 * Lets the user enter a new password and submit it for the account whose user name arrives in the
 * launching intent under "userName". The title bar's right text acts as the submit button, the
 * back icon closes the screen, and a checkbox toggles whether the password is shown. Submission
 * posts the user name and password to changePassword and closes the screen when the server returns
 * code 1.
 */
package cn.garteno.acg.account.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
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
 * 设置密码界面
 * 
 */
public class SetPassWord extends BaseActivity implements OnClickListener {

	private Context appContext;
	private ImageView backButton;// 返回按钮
	private TextView titleText;// 标题
	private TextView rightTitleText;// 右标题按钮
	private CleanableEditText passwordEdit;// 输入设置的密码
	private CheckBox pwdSwitch;// 密码切换按钮

	@Override
	protected void setStatusBarColor() {
		super.setStatusBarColor();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_setting_pwd);
		initViews();
	}

	/**
	 * 视图初始化
	 */
	private void initViews() {
		// Set to this activity for use by toasts and CodeProcess in the network callbacks.
		appContext = SetPassWord.this;
		backButton = (ImageView) findViewById(R.id.iv_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		rightTitleText = (TextView) findViewById(R.id.tv_title_right);
		passwordEdit = (CleanableEditText) findViewById(R.id.et_setting_pwd);
		pwdSwitch = (CheckBox) findViewById(R.id.cb_pwd_switch);
		/** 右标题按钮可见 */
		rightTitleText.setVisibility(View.VISIBLE);
		titleText.setText(R.string.set_password);
		backButton.setImageResource(R.drawable.left_back);
		backButton.setOnClickListener(this);
		rightTitleText.setOnClickListener(this);
		pwdSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// As on the register screen, the cursor is moved to the end after each input type
				// change so it stays after the last character.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 点击返回按钮
		case R.id.iv_back:
			this.finish();
			break;

		// 点击完成按钮
		case R.id.tv_title_right:
			submitPassword();
			break;
		default:
			break;
		}
	}

	/**
	 * 密码设定完成
	 */
	private void submitPassword() {
		// Null when the launching intent lacks the extra; the value goes to RequestData unchecked.
		String username = getIntent().getStringExtra("userName");
		// No length or content check is made on the password here; whatever the field holds,
		// including empty text, is sent.
		String postjson= RequestData.create()
				.put("userName", username)
				.put("password",
						passwordEdit.getText().toString()).getJson();
        RestDataSource.getInstance().changePassword(postjson, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, final Response<ResponeData> response) {
                ResponeData responeData = response.body();
                // A null body is ignored; otherwise CodeProcess.process decides whether to go on,
                // and return code 1 closes the screen while other codes are only logged.
                if (responeData != null && CodeProcess.process(SetPassWord.this.appContext, responeData.returnCode)) {
                    switch (responeData.returnCode) {
                        case 1:
                            finish();
                            break;
                        default:
                            Log.e("AcgApp", "unknow code " + responeData.returnCode);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                // Unlike the register screen, a failure also shows the throwable's message to the
                // user as a toast.
                Log.i("acgdebug", "RestDataSource getauthcode json "+t.getMessage());
                CommonUtils.showToast(appContext, t.getMessage());
            }
        });
	}
	
}
