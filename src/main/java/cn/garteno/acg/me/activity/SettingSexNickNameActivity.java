/*
 * Edits one profile field, chosen by the int extra sexornickname. A value of 1 shows a nickname
 * text box; any other value shows a single-choice sex list built from the arr_sex string array.
 * Selection state lives in two places that must agree: the select flag on each SetSexModel in
 * sexModels, and selectedIndex. Saving sends the new value through RestDataSource.updateUser. On
 * returnCode 1 it also updates the locally stored User, sets RESULT_OK with the new value as an
 * extra, and closes; a network failure toasts the error and closes.
 */
package cn.garteno.acg.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CleanableEditText;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.me.adapter.SexAdapter;
import cn.garteno.acg.me.entity.SetSexModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置性别和昵称的界面，根据Intent传过来的标志进入不同的模式
 */
public class SettingSexNickNameActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backButton;
	private TextView titleView;
	private TextView saveView;
	private CleanableEditText nicknameEdit;
	private RecyclerView sexList;
	private SexAdapter sexAdapter;
	private int mode = 0;//0选择性别，1修改昵称
	/**
	 * Zero-based row of the chosen sex. It stays 0 when no row matches, so saving without a tap
	 * submits the first entry.
	 */
	private int selectedIndex;
	private LoadingDialog loadingDialog;
	private Context context;
	/**
	 * The same model objects are handed to sexAdapter through addItems; the click listener changes
	 * their flags and then refreshes the adapter.
	 */
	private List<ViewModel> sexModels = new ArrayList<>();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_setsex_nickname);
        initViews();
    }
    /**
     * Models are built and the previous choice is marked before the list goes to the adapter, so
     * the first draw already shows the selection.
     */
    private void loadSexList(){
    	String[] sexArray = getResources().getStringArray(R.array.arr_sex);
    	int length = sexArray.length;
    	for(int i = 0; i < length; i++){
    		SetSexModel sexModel = new SetSexModel();
    		sexModel.setSex(sexArray[i]);
    		sexModels.add(sexModel);
    	}
    	selectCurrentSex();
    	sexAdapter.addItems(sexModels, 0);
    }
    /**
     * Matches the userSex extra against the display strings by exact equality, and the first match
     * wins. A null or unmatched extra leaves every row unselected.
     */
    private void selectCurrentSex(){
    	String oldSexString = getIntent().getStringExtra("userSex");
        if (oldSexString != null) {
            int size = sexModels.size();
            for(int i = 0; i < size; i++){
            	SetSexModel m = (SetSexModel)sexModels.get(i);
            	if(m.getSex().equals(oldSexString)){
            		selectedIndex = i;
                	m.setSelect(true);
            		break;
            	}
            }
        }
        
    }
    private void initViews(){
    	this.context = this;
    	loadingDialog = new LoadingDialog(this);
    	// A missing extra defaults to 0, the sex mode.
    	mode = getIntent().getIntExtra("sexornickname", 0);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        saveView = (TextView) findViewById(R.id.tv_title_right);
        nicknameEdit = (CleanableEditText) findViewById(R.id.cet_set_nickname);
        sexList = (RecyclerView) findViewById(R.id.rv_sex);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        sexList.setLayoutManager(layoutManager);
        sexAdapter = new SexAdapter(context);
        sexList.setAdapter(sexAdapter);
        
        backButton.setImageResource(R.drawable.left_back);
     	saveView.setVisibility(View.VISIBLE);
        // The title defaults to sex and is overwritten further down in nickname mode.
        titleView.setText(getResources().getString(R.string.tv_sex));
     	saveView.setText(getResources().getString(R.string.date_picker_save));
        backButton.setOnClickListener(this);
        saveView.setOnClickListener(this);  
        // Keeps a single choice: it clears every flag, sets the tapped row, then refreshes.
        // dataPosition is used directly as the sexModels index.
        sexAdapter.setListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View view, int dataPosition) {
				selectedIndex = dataPosition;
				int size = sexModels.size();
				for(int i = 0; i < size; i++){
					SetSexModel m = (SetSexModel)sexModels.get(i);
					m.setSelect(false);
				}
				SetSexModel m = (SetSexModel)sexModels.get(dataPosition);
				m.setSelect(true);
				sexAdapter.refresh();
			}
		});
        // In nickname mode the sex list is hidden and never loaded, so sexModels stays empty.
        if(mode == 1){
        	nicknameEdit.setVisibility(View.VISIBLE);
            // 如果昵称不存在，不需要显示空字符串
            if (!TextUtils.isEmpty(getIntent().getStringExtra("intent_action_nickname"))) {
                nicknameEdit.setText(getIntent().getStringExtra("intent_action_nickname"));
            }
            titleView.setText(getResources().getString(R.string.tv_nickname));
            sexList.setVisibility(View.GONE);
        }else{
        	loadSexList();
        	saveView.setTextColor(getResources().getColor(R.color.tv_highlight_color));
        	// 选择性别时不显示昵称填写
            nicknameEdit.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:// 返回键
                finish();
                break;
            case R.id.tv_title_right:// 右上角保存
            	// Modes other than 0 and 1 save nothing.
            	if(mode == 1){
	                // The text is trimmed, so whitespace-only input counts as empty and shows a
	                // toast instead of sending a request.
	                String nickname = nicknameEdit.getText().toString().trim();
	                if(!"".equals(nickname)){
	                	submitUserInfo(1, RequestData.create().put("nickname", nickname).getJson());
	                }else{
	                	CommonUtils.showToast(context, getResources().getString(R.string.str_nickname_empty));
	                }
            	}else if(mode == 0){
            		// The server value is one-based: the second list entry (index 1) is sent as
            		// sex 2.
            		submitUserInfo(2, RequestData.create().put("sex", selectedIndex + 1).getJson());
            	}
                break;
        }
    }
    
    /**
     * type tells the callback which field was sent: 1 for nickname, 2 for sex.
     */
    private void submitUserInfo(final int type, String json){
    	loadingDialog.show();
    	RestDataSource.getInstance().updateUser(json, new Callback<ResponeData>() {
			@Override
			public void onResponse(Call<ResponeData> call,
					Response<ResponeData> response) {
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
				ResponeData ret = response.body();
				// Proceeds only with a body, CodeProcess.process returning true, and returnCode 1.
				// Other codes that pass process are only logged, and the screen stays open.
				if(ret != null && CodeProcess.process(context, ret.returnCode)){
					if(1 == ret.returnCode){
						CommonUtils.showToast(context, getResources().getString(R.string.str_amend_success));
						User user = AppPreferences.getUser(context);
					    
						if(1 == type){
							// The stored nickname is read from the edit box again, trimmed the
							// same way as when it was submitted.
							user.nickname = nicknameEdit.getText().toString().trim();
							AppPreferences.saveUser(context, user);
							setResult(RESULT_OK, new Intent()
									.putExtra("setnickname", nicknameEdit.getText().toString().trim()));
						}else if(2 == type){
							// The local copy stores the one-based value, like the server, but the
							// setsex result extra carries the zero-based index. For the second
							// entry that is stored sex 2 but extra 1.
							user.sex = selectedIndex + 1;
							AppPreferences.saveUser(context, user);
							setResult(RESULT_OK, new Intent()
									.putExtra("setsex", selectedIndex));
						}
						
						
						finish();
					}else{
						Log.e("AcgApp", "unknow code " + ret.returnCode);
					}
					
				}
			}
			@Override
			public void onFailure(Call<ResponeData> call, Throwable t) {
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
				CommonUtils.showToast(context, t.getMessage());
				finish();
			}
		});
    }
    
}
