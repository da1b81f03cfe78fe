/*
 * Finishes a phone registration by collecting an avatar and a nickname. The username, password and
 * authCode come from the "registerinfo" intent extra. The avatar goes through the image selector
 * (request 1), then the system crop (request 5), then saveHeadImage, which writes head.png and
 * sets hasHeadImage. submitRegister then uploads that file and the JSON fields. On success it
 * leaves the username in AcgApp.deviceId so LoginActivity can pre-fill it.
 */
package cn.garteno.acg.account.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import cn.garteno.acg.R;
import cn.garteno.acg.account.entities.CheckRegisterInfo;
import cn.garteno.acg.app.AcgApp;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.AppLog;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.file.SdcardManager;
import cn.garteno.acg.dynamic.activity.DyImageSelectorActivity;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PerfectInfoActivity extends BaseActivity implements View.OnClickListener{

	private Context context;
	private ImageView backView;
	private CircleImageView headImageView;
	private EditText nickNameEdit;
	private Button registerButton;
	private ArrayList<String> selectedImages;
	private File headFile = null;
	/**
	 * Set only by saveHeadImage. It gates submitRegister, so the user cannot register without a
	 * saved avatar.
	 */
	private boolean hasHeadImage;
	
	@Override
	protected void setStatusBarColor() {
		super.setStatusBarColor();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_perfect_info);
		
		initViews();
	}
	
	private void initViews(){
		
		context = this;
		backView = (ImageView)findViewById(R.id.iv_back);
		headImageView = (CircleImageView)findViewById(R.id.civ_add_head_img);
		nickNameEdit = (EditText)findViewById(R.id.et_nick_name);
		registerButton = (Button)findViewById(R.id.btn_over_register);
		backView.setOnClickListener(this);
		headImageView.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		
		nickNameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				updateSubmitButton();
			}
		});
	
	}
	
	/**
	 * The submit button is enabled only while the nickname is non-empty according to
	 * CommonUtils.isEmptyOrNullText.
	 */
	private void updateSubmitButton(){
		String nickName = nickNameEdit.getText().toString();
		if (!CommonUtils.isEmptyOrNullText(nickName)){
			registerButton.setEnabled(true);
			registerButton.setBackgroundColor(getResources().getColor(R.color.tv_highlight_color));
		}else{
			registerButton.setEnabled(false);
			registerButton.setBackgroundColor(getResources().getColor(R.color.button_unclick_bg));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.iv_back:
			finish();
			break;
		case R.id.civ_add_head_img:
			openImageSelector();
			break;
		case R.id.btn_over_register:
			submitRegister();
			break;
		}
	}
	
	/**
	 * The uploaded file is the same head.png path that saveHeadImage writes to, which is why
	 * hasHeadImage must be checked first. The nickname is read at submit time.
	 */
	private void submitRegister(){
		CheckRegisterInfo obj = (CheckRegisterInfo) getIntent().getSerializableExtra("registerinfo");
		if (!hasHeadImage){
			CommonUtils.showToast(this, "请先上传一张头像");
		}else{
			String imagePath = SdcardManager.getInstance().getImagesPath() + "head.png";
			headFile = new File(imagePath);
			//build parts
			Map<String, RequestBody> params = new HashMap<String, RequestBody>();
			RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), headFile);
			params.put(CommonUtils.getFileFormDataHeader(headFile), requestFile);
			final String username = obj.userName;
			String jsonData = RequestData.create().put("userName", obj.userName)
					              .put("password",obj.password)
					              .put("authCode", obj.authCode)
					              .put("nickname", nickNameEdit.getText().toString()).getJson();
			
			RestDataSource.getInstance().registerUser(jsonData, new Callback<ResponeData>() {
				@Override
				public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
					
					ResponeData responseData = response.body();
					if (responseData == null){
						AppLog.logError("register", "http " + response.code());
						return;
					}
					if (!CodeProcess.process(context, responseData.returnCode)){
						return;
					}
					
					if(1 == responseData.returnCode){
					    // Handing the username to AcgApp lets LoginActivity.onResume fill in the
					    // account field once after this screen closes.
					    AcgApp.getInstance().deviceId = username;
						finish();
					}else{
						Log.e("AcgApp","unknow code " + responseData.returnCode);
					}
				}
				@Override
				public void onFailure(Call<ResponeData> call, Throwable t) {
					AppLog.logError("register", t.getMessage());
					CommonUtils.showToast(context, t.getMessage());
				} 
			}, params);
			
		}
	}

	/**
	 * Passes the previous selection back as "default_list" so the selector can show it. The result
	 * arrives in onActivityResult under request code 1.
	 */
	public void openImageSelector(){
    	Intent intent = new Intent(this, DyImageSelectorActivity.class);
		intent.putExtra("show_camera", true);
		intent.putExtra("select_count_mode", 0);
		// 默认选择
		if (selectedImages != null && selectedImages.size()>0) {
			intent.putExtra("default_list", selectedImages);
		}
		startActivityForResult(intent,1);
    }
	
	/**
	 * Requests a square crop with 1:1 aspect at 300 by 300 pixels. "return-data" set to true makes
	 * the cropped bitmap come back in the result extras under "data", which case 5 reads. An empty
	 * path or a missing file starts nothing.
	 */
	private void cropImage(String pathName){
	    if(!TextUtils.isEmpty(pathName)){
	    	File picture = new File(pathName);
	    	if (picture.exists()){
				Intent intent = new Intent();
				intent.setAction("com.android.camera.action.CROP");
				intent.setDataAndType(Uri.fromFile(picture), "image/*");
	
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				// outputX,outputY 是剪裁图片的宽高·正方形
				intent.putExtra("outputX", 300);
				intent.putExtra("outputY", 300);
				intent.putExtra("return-data", true);
		
				startActivityForResult(intent, 5);
	    	}
	    }
	}
	
	private void saveHeadImage(Bitmap head){
		String path = SdcardManager.getInstance().getImagesPath();
		String fileName = path + "head.png";
		File file = new File(fileName);
		try {
			FileOutputStream fOut = new FileOutputStream(file);
			// PNG is lossless, so the quality value 95 has no effect on the output.
			head.compress(Bitmap.CompressFormat.PNG, 95, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On a write error the flag is cleared and the avatar view keeps its old image, so
			// submitRegister will ask for an avatar again.
			hasHeadImage = false;
			return;
		}
		
		hasHeadImage = true;
		headImageView.setImageBitmap(head);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled selector or crop returns no data and is ignored. This screen does not call
		// super.
		if (data==null){
			return;
		}
		
		switch(requestCode){
		case 1:
			selectedImages = data.getStringArrayListExtra("select_result");
			// Only the first selected image is cropped.
			cropImage(selectedImages.get(0));
			break;
		case 5:
			Bundle extras = data.getExtras();
			 if (extras != null) {
	                Bitmap head = extras.getParcelable("data");
	                saveHeadImage(head);
			 }
			 break;
		}
		
	}

}
