/*
 * Signs a user in either with an 11-digit phone account and password or through WEIXIN, QQ or SINA
 * authorization via the Umeng share SDK. Third-party sign-in runs as a chain: doOauth authorizes,
 * oauthListener requests the profile, platformInfoListener fills thirdUserInfo, and
 * loadAvatarThenLogin downloads the avatar before thirdPartyLogin asks the server whether the
 * account exists. An unknown account is registered by registerThirdParty and uploadAndLogin. Every
 * successful path ends in loginEaseMob plus loadUserInfo, which saves the user, broadcasts the
 * login state and closes the screen.
 */
package cn.garteno.acg.account.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import cn.garteno.acg.R;
import cn.garteno.acg.account.entities.QuickRespone;
import cn.garteno.acg.account.entities.UserEaseInfo;
import cn.garteno.acg.account.entities.UserInfoThrid;
import cn.garteno.acg.account.entities.UserPack;
import cn.garteno.acg.app.AcgApp;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.AppLog;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.toolkit.statusbar.StatusBarCompat;
import cn.garteno.acg.common.file.ImageDownloader;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CleanableEditText;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.friends.chat.ChatManager;
import cn.garteno.acg.friends.chat.group.ChatGroupHelper;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements TextWatcher,View.OnClickListener{
	
	private Context context;
	
	private ImageView backView;
	
	private TextView titleView;
	
	private Button loginButton;
	
	private TextView registerView;
	
	private TextView forgetPwdView;
	
	private TextView weixinLoginView;
	
	private TextView qqLoginView;
	
	private TextView weiboLoginView;
	
	private CleanableEditText accountEdit;
	
	private CleanableEditText passwordEdit;
	
	//umeng api
	UserInfoThrid thirdUserInfo = new UserInfoThrid();
	public UMShareAPI shareApi;
	private SHARE_MEDIA shareMedia;
	/**
	 * Handles the first Umeng step, authorization. When a non-null result map arrives, both
	 * branches request the platform profile through platformInfoListener. A null map is reported
	 * to the user as a cancellation.
	 */
	private UMAuthListener oauthListener = new UMAuthListener() {
    @Override
    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
    }
    @Override
    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
    	AppLog.logInfo("kzhu", String.valueOf(map));
        if (map != null){
            if (share_media == SHARE_MEDIA.SINA && map.get("uid") != null){
            	shareApi.getPlatformInfo(LoginActivity.this, share_media, platformInfoListener);
            }else{
            	shareApi.getPlatformInfo(LoginActivity.this, share_media, platformInfoListener);
            }
            
         }else{
            Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
         }
    }
    @Override
    public void onCancel(SHARE_MEDIA share_media, int i) {
        Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
    }
	};
	/**
	 * Copies the platform profile into thirdUserInfo and starts the avatar download. WEIXIN and QQ
	 * read flat map keys. SINA parses a JSON string under "result", where a parse error shows an
	 * authorization-failure toast. A WEIXIN or QQ result without "openid" stops the flow silently.
	 */
	private UMAuthListener platformInfoListener = new UMAuthListener() {
	    @Override
	    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
	        Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
	    }
	    @Override
	    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
	    	AppLog.logInfo("kzhu", String.valueOf(map));
	    	//weixin login
	    	if (SHARE_MEDIA.WEIXIN == share_media){
		        if (map != null && map.get("openid")!=null) {
					thirdUserInfo.openId = map.get("openid");
					thirdUserInfo.nickname = map.get("nickname");
					thirdUserInfo.posterUrl = map.get("headimgurl");
					// loginType encodes the platform as 1 for WEIXIN, 3 for QQ and 2 for SINA.
					// loadAvatarThenLogin sends the same values as "type", and registerThirdParty
					// sends this field.
					thirdUserInfo.loginType = 1;
					loadAvatarThenLogin(share_media);
		        }
	    	}else if(SHARE_MEDIA.QQ == share_media){
	    		if (map != null && map.get("openid")!=null) {
					thirdUserInfo.openId = map.get("openid");
					thirdUserInfo.nickname = map.get("screen_name");
					thirdUserInfo.posterUrl = map.get("profile_image_url");
					thirdUserInfo.loginType = 3;
					loadAvatarThenLogin(share_media);
		        }
	    	}else if (SHARE_MEDIA.SINA == share_media && map != null) {
	    		String result = map.get("result");
				try {
					JSONObject jsonobj = new JSONObject(result);
					// The SINA id is read as an int and turned into a string. A missing or
					// non-numeric id throws JSONException and ends up in the catch below.
					thirdUserInfo.openId = String.valueOf(jsonobj.getInt("id"));
					thirdUserInfo.nickname = jsonobj.getString("screen_name");
					thirdUserInfo.posterUrl = jsonobj.getString("profile_image_url");
					thirdUserInfo.loginType = 2;
					loadAvatarThenLogin(share_media);
				} catch (JSONException e) {
					Log.e("AcgApp", "sina info parse error " + e.getMessage());
					Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
				}
	    	}
	    }
	    @Override
	    public void onCancel(SHARE_MEDIA share_media, int i) {
	        Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
	    }
	};
	
	@Override
	protected void setStatusBarColor() {
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.login_bg));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		shareApi = UMShareAPI.get(LoginActivity.this);
		initViews();
		
	}
	
	public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// deviceId is set by PerfectInfoActivity to the phone number that was just registered. It
		// pre-fills the account field and is cleared so the value is used only once.
		String deviceId = AcgApp.getInstance().deviceId;
		if (deviceId != null && deviceId.length()>0){
			accountEdit.setText(deviceId);
			AcgApp.getInstance().deviceId =null;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Forwards the result to the Umeng SDK. Without this call the authorization listeners
	    // would not receive their callbacks after the platform screen returns.
	    shareApi.onActivityResult(requestCode, resultCode, data) ;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContextUtil.getContext();
	}
	
	private void initViews(){
		context = this;
		backView = (ImageView)findViewById(R.id.iv_back);
		titleView = (TextView)findViewById(R.id.tv_title);
		loginButton = (Button)findViewById(R.id.btn_login);
		registerView = (TextView)findViewById(R.id.tv_register);
		forgetPwdView = (TextView)findViewById(R.id.tv_forget_pwd);
		weixinLoginView = (TextView)findViewById(R.id.tv_weixin_login);
		qqLoginView = (TextView)findViewById(R.id.tv_qq_login);
		weiboLoginView = (TextView)findViewById(R.id.tv_weibo_login);
		titleView.setText(R.string.login_str);
		accountEdit = (CleanableEditText)findViewById(R.id.cet_account);
		passwordEdit = (CleanableEditText)findViewById(R.id.cet_password);
		
		accountEdit.addTextChangedListener(this);
		passwordEdit.addTextChangedListener(this);
		backView.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		forgetPwdView.setOnClickListener(this);
		registerView.setOnClickListener(this);
		weixinLoginView.setOnClickListener(this);
		qqLoginView.setOnClickListener(this);
		weiboLoginView.setOnClickListener(this);
	}
	
	/**
	 * Called after every edit of either field. The button is enabled and highlighted only while
	 * isInputValid holds.
	 */
	private void updateLoginButton(){
		if(isInputValid()){
			loginButton.setEnabled(true);
			loginButton.setBackgroundColor(getResources().getColor(R.color.tv_highlight_color));
		}else{
			loginButton.setEnabled(false);
			loginButton.setBackgroundColor(getResources().getColor(R.color.button_unclick_bg));
		}
	}
	
	/**
	 * This is only a length check, for example an 11-character account and a 6-character password
	 * such as "abc123". The exact 11-digit rule is applied later in onClick, so a 12-digit account
	 * enables the button but is then rejected with a toast.
	 */
	public boolean isInputValid(){
		String phoneNum = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		if(phoneNum.length()>=11 && password.length()>=6){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	@Override
	public void afterTextChanged(Editable s) {
		updateLoginButton();
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	
	@Override
	public void onClick(View v) {
		// The Intent is created up front and only used by the forgot-password and register cases.
		Intent intent = new Intent();
		// Rapid repeated taps are dropped before dispatch, which keeps the same request or screen
		// from being started twice.
		if (CommonUtils.isFastDoubleClick()){
			return;
		}
		switch (v.getId()){
		case R.id.btn_login://login
			// The account must be exactly 11 digits. A non-empty password is enough here because
			// the button state already requires at least 6 characters.
			boolean isValid = CommonUtils.matchesRegex("^[\\d]{11}$", accountEdit.getText().toString());
			boolean isEmpty = CommonUtils.isEmpty(passwordEdit.getText().toString());
			if (!isValid){
				CommonUtils.showToast(context, "请输入正确的手机号码");
			}else if(isEmpty){
				CommonUtils.showToast(context, "密码不能为空");
			}else{
				passwordLogin();
			}
			break;
		case R.id.tv_forget_pwd:
			intent.setClass(context, ForgetPassWord.class);
			startActivity(intent);
			break;
		case R.id.tv_register:
			intent.setClass(context, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_weixin_login:
			shareMedia = SHARE_MEDIA.WEIXIN;
			doOauth(shareMedia);
			break;
		case R.id.tv_qq_login:
			shareMedia = SHARE_MEDIA.QQ;
			doOauth(shareMedia);
			break;
		case R.id.tv_weibo_login:
			shareMedia = SHARE_MEDIA.SINA;
			doOauth(shareMedia);
			break;
		case R.id.iv_back:
			finish();
			break;
		}
	}
	
	//umeng login method
	private void doOauth(SHARE_MEDIA mediaFlag){
		shareApi.doOauthVerify(LoginActivity.this, mediaFlag,oauthListener);
	}
	
	/**
	 * Avatar download always happens before the server call. registerThirdParty later uploads the
	 * file at ImageDownloader.tempImagePath. The request JSON carries only openId and the platform
	 * type, and any other media value sends nothing.
	 */
	private void loadAvatarThenLogin(final SHARE_MEDIA shareMedia){
		Log.d("bindingInfo", "xxxx"+thirdUserInfo.toString());
		ImageDownloader.downloadImage(thirdUserInfo.posterUrl, new ImageDownloader.DownloadCallback() {
			@Override
			public void onFinished() {
				if (SHARE_MEDIA.WEIXIN == shareMedia){
					String authCode = RequestData.create().put("openId", thirdUserInfo.openId)
							.put("type",1).getJson();
					thirdPartyLogin(authCode);
				}else if(SHARE_MEDIA.QQ == shareMedia){
					String authCode = RequestData.create().put("openId", thirdUserInfo.openId)
							.put("type",3).getJson();
					thirdPartyLogin(authCode);
				}else if(SHARE_MEDIA.SINA == shareMedia){
					String authCode = RequestData.create().put("openId", thirdUserInfo.openId)
							.put("type",2).getJson();
					thirdPartyLogin(authCode);
				}
			}
		});
	}
	/**
	 * Asks the server whether this openId is known. With returnCode 1, flag 1 means an existing
	 * account, which goes straight to chat login and profile load. Flag 0 means a new account,
	 * which is registered first. A null body shows the HTTP message. When CodeProcess.process
	 * returns false, the callback stops there.
	 */
	private void thirdPartyLogin(String json){
		RestDataSource.getInstance().quickLogin(json, new Callback<QuickRespone>() {
			@Override
			public void onResponse(Call<QuickRespone> call,
						Response<QuickRespone> response) {
				QuickRespone respone = response.body();
				if (respone == null){
					CommonUtils.showToast(context, response.message());
					return;
				}
				Log.i("xuhs","RestDataSource login onResponse " + respone.returnMsg + " " + respone.returnCode);
				if (!CodeProcess.process(context, respone.returnCode)){
					return;
				}
				
				if(1 == respone.returnCode){
					if (1 == respone.flag) {
						loginEaseMob(respone.easemobUsername, respone.easemobPassword);
						loadUserInfo();
					} else if(0 == respone.flag){
						registerThirdParty();
					}
				}else{
					Log.e("AcgApp","unknow code " + respone.returnCode);
				}
			}

			@Override
			public void onFailure(Call<QuickRespone> call, Throwable t) {
				Log.e("AcgApp", "third login onFailure " + t.getMessage());
				CommonUtils.showToast(context, t.getMessage());
			}
		});
	}
	
	/**
	 * Builds the registration request from thirdUserInfo plus the downloaded avatar as a multipart
	 * part. If no avatar file exists, an empty file is created so the part can still be built. A
	 * failure to create it is only printed, and the upload proceeds anyway.
	 */
	private void registerThirdParty(){
		Map<String,RequestBody> params = new HashMap<String, RequestBody>();
		File headFile = new File(ImageDownloader.tempImagePath);
		String json = RequestData.create()
				.put("openId", thirdUserInfo.openId)
				.put("type",thirdUserInfo.loginType)
				.put("nickname", thirdUserInfo.nickname).getJson();
		
		if (!headFile.exists()){
			try {
				headFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), headFile);
		params.put(CommonUtils.getFileFormDataHeader(headFile), requestFile);
		uploadAndLogin(params,json);
		
	}
	
	/**
	 * Sends the registration. On returnCode 1 it signs in exactly like an existing account. A
	 * network failure is only logged, so the user sees no message.
	 */
	private void uploadAndLogin(Map<String,RequestBody> params,String json){
		RestDataSource.getInstance().quickLoginRegister(json,params,new Callback<UserEaseInfo>() {
			@Override
			public void onResponse(Call<UserEaseInfo> call, Response<UserEaseInfo> response) {
				UserEaseInfo responseData = response.body();
				if (responseData == null){
					CommonUtils.showToast(context, response.message());
					return;
				}
				if (!CodeProcess.process(context, responseData.returnCode)){
					return;
				}
				if(1 == responseData.returnCode){
					loginEaseMob(responseData.easemobUsername, responseData.easemobPassword);
					loadUserInfo();
				}else{
					Log.e("AcgApp","unknow code " + responseData.returnCode);
				}
			}
			@Override
			public void onFailure(Call<UserEaseInfo> call, Throwable t) {
				Log.e("xuhs", "getAuthCodeonFailure" + t.getMessage());
			}
		});
		
	}
	
	/**
	 * Fetches the signed-in user with a null userId. It only finishes the screen when returnCode
	 * is 1 and a user object is present: the user is stored in preferences and the
	 * "action_login_state" broadcast is sent with true.
	 */
	private void loadUserInfo(){
		String json = RequestData.create().put("userId", null).getJson();
		RestDataSource.getInstance().fetchUser(json,new Callback<UserPack>() {
			@Override
			public void onResponse(Call<UserPack> call, Response<UserPack> response) {
				UserPack respone = response.body();
				if (respone == null){
					Log.i("kzhu","RestDataSource user info error " + response.code());
					return;
				}
				if (!CodeProcess.process(context, respone.returnCode)){
					return;
				}
				if(1 == respone.returnCode){
					if (respone.user != null) {
						AppPreferences.saveUser(context,respone.user);
						Intent intent = new Intent("action_login_state");
						intent.putExtra("login_state_is_login", true);
						sendBroadcast(intent);
						finish();
					}
				}else if(2 == respone.returnCode){
					
				}
			}
			@Override
			public void onFailure(Call<UserPack> call, Throwable t) {
				Log.i("kzhu","RestDataSource login onFailure " + t.getMessage());
			}
		});
	}
	
	/**
	 * Sends the raw account and password as JSON. On returnCode 1 it starts the chat login and the
	 * profile fetch back to back without waiting for either, so the screen may close before the
	 * chat login completes.
	 */
	private void passwordLogin(){
		String account = accountEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String json = RequestData.create().put("userName", account).put("password",password).getJson();
		Log.i("kzhu","RestDataSource login account " + account);
		RestDataSource.getInstance().login(json,new Callback<UserEaseInfo>() {
			@Override
			public void onResponse(Call<UserEaseInfo> call, Response<UserEaseInfo> response) {
				UserEaseInfo respone = response.body();
				if (respone == null){
					CommonUtils.showToast(context, response.message());
					return;
				}
				Log.i("kzhu","RestDataSource login onResponse " + respone.returnMsg + " " + respone.returnCode);
				if (!CodeProcess.process(context, respone.returnCode)){
					return;
				}
				
				if(1 == respone.returnCode){
					//login huanxin
					loginEaseMob(respone.easemobUsername, respone.easemobPassword);
					//loadUserInfo
					loadUserInfo();
				}else{
					Log.e("AcgApp","unknow code " + respone.returnCode);
				}
			}
			
			@Override
			public void onFailure(Call<UserEaseInfo> call, Throwable t) {
				Log.i("kzhu","RestDataSource login onFailure " + t.getMessage());
				CommonUtils.showToast(context, t.getMessage());
			}
		});
	}
	//huanXin method  
	private void loginEaseMob(String easemobUsername,String easemobPassword){
		// Skipped when either credential is empty, and the normal login still completes. Cached
		// groups are cleared and the username is set before the login call. Groups and
		// conversations are loaded only after the chat server reports success.
		if(!TextUtils.isEmpty(easemobUsername)&&!TextUtils.isEmpty(easemobPassword)){
			ChatGroupHelper.getInstance().clearGroups();
			ChatManager.getInstance().setUsername(easemobUsername);
			EMClient.getInstance().login(easemobUsername, easemobPassword, new EMCallBack() {
				@Override
				public void onSuccess() {
					EMClient.getInstance().groupManager().loadAllGroups();
					EMClient.getInstance().chatManager().loadAllConversations();
					Log.d("main", "登录聊天服务器成功！");
				}
				@Override
				public void onProgress(int progress, String status) {
					Log.d("main", "登录聊天服务器失败！");
				}
				@Override
				public void onError(int code, String message) {
				}
			});
		}
	}
}
