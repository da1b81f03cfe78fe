/*
 * Lets the user send a friend request with an editable greeting to the person passed in as a
 * UserInfo. The UserInfo travels under the "user_info" key both in the intent from createIntent
 * and in the saved state, and checkArguments reads it from whichever is present. Tapping the
 * complete view posts the request through RestDataSource. A success code then registers the
 * contact with the Hyphenate chat SDK on a worker thread, while an already-friends code sets
 * addedFriend. Back, from the title image or the system key, goes through finishWithResult, which
 * reports RESULT_OK only when addedFriend is set.
 */
package cn.garteno.acg.friends.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.account.activity.LoginActivity;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;

import com.hyphenate.chat.EMClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 加为好友验证信息界面
 */
public class AddConfirmActivity extends BaseActivity {
    private TextView titleText;
    private ImageView backImage;
    private EditText contentEdit;
    private TextView completeText;
    /**
     * Person the request goes to; its userId is sent to the server and, as text, to the chat SDK.
     */
    private UserInfo userInfo;
    private LoadingDialog loadingDialog;
    /**
     * Set only when the server says the two are already friends; finishWithResult reads it to
     * decide the result.
     */
    private boolean addedFriend = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_confirm_add_info);
        initViews();
    }


    /**
     * Builds the launching intent; the extra key must match the one checkArguments and
     * onSaveInstanceState use.
     */
    public static Intent createIntent(Context context, UserInfo userInfo) {
        Intent intent = new Intent(context, AddConfirmActivity.class);
        intent.putExtra("user_info", userInfo);
        return intent;
    }

    @Override
    protected boolean checkArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            userInfo = (UserInfo) intent.getSerializableExtra("user_info");
        } else {
            userInfo = (UserInfo) savedInstanceState.getSerializable("user_info");
        }
        return userInfo != null;

    }
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Keeps the recipient across recreation so checkArguments can restore it from the bundle.
        savedInstanceState.putSerializable("user_info", userInfo);
    }
    private void initViews(){
        User user = AppPreferences.getUser(this);
        // With no logged-in user, the login screen is opened and this screen is closed, so every
        // view and listener below is left unset.
        if (user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
         titleText = (TextView)findViewById(R.id.tv_title);
        titleText.setText(R.string.add_friend_confirm);
        loadingDialog = new LoadingDialog(this);

        backImage = (ImageView) findViewById(R.id.img_title_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
        contentEdit = (EditText) findViewById(R.id.et_confirm_content);
        // Prefills the greeting with a fixed prefix from resources followed by the current user's
        // nickname.
        contentEdit.setText(getResources().getString(R.string.add_friend_confirm_im)+user.nickname);
        Editable editable = contentEdit.getText();
        Spannable spanText = (Spannable) editable;
        // Moves the cursor to the end of the prefilled text so typing continues after the
        // nickname.
        Selection.setSelection(spanText, editable.length());
        completeText = (TextView) findViewById(R.id.tv_date_picker_complete);
        completeText.setVisibility(View.VISIBLE);
        completeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFriendRequest();

            }
        });
    }



    private void sendFriendRequest(){
        loadingDialog.show();
        // Surrounding spaces are trimmed; the same trimmed text goes to the server and becomes the
        // SDK request reason.
        final String content = contentEdit.getText().toString().trim();
     String json = RequestData.create()
        .put("userId", userInfo.userId)
                .put("content",content).getJson();
        RestDataSource.getInstance().applyFriend(json, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
               // The dialog is dismissed before any check, so it closes even when the body is
               // missing or the code is rejected.
               if(loadingDialog!=null){loadingDialog.dismiss();}
                if(response.body()==null)return ;
                // CodeProcess gets the return code first; when it returns false nothing else
                // happens here.
                boolean ok = CodeProcess.process(AddConfirmActivity.this, response.body().returnCode);
                if(!ok){return;}
                // Already friends: only a toast and the flag. The screen stays open until the user
                // goes back, and then finishWithResult reports it.
                if(180201==response.body().returnCode){
                    CommonUtils.showToast(AddConfirmActivity.this, getResources().getString(R.string.acg_also_is_friend));
                    addedFriend = true;
                }else
                if(1==response.body().returnCode){
                    // The SDK call runs on a worker thread. The toast and finish go back through
                    // runOnUiThread. If the call throws, a failure message is shown and the screen
                    // stays open.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                             // The id is passed as text and the trimmed greeting as the request
                             // reason.
                             EMClient.getInstance().contactManager().addContact(userInfo.userId + "", content);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonUtils.showToast(AddConfirmActivity.this, getResources().getString(R.string.apply_friends_request_success));
                                        finish();
                                    }
                                });

                            } catch (Exception e) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonUtils.showToast(AddConfirmActivity.this, getResources().getString(R.string.apply_friends_request_fail));
                                    }
                                });
                            }
                        }
                    }).start();
                }else{
                    // Any other code that CodeProcess accepted is reported as a failed request.
                    CommonUtils.showToast(AddConfirmActivity.this, getResources().getString(R.string.apply_friends_request_fail));
                }


            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                // A transport failure only closes the dialog; no message is shown and the screen
                // stays as it was.
                if(loadingDialog!=null){loadingDialog.dismiss();}
            }
        });

    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * With no flag set, finish runs without setResult, so the caller receives the default
     * cancelled result. The success path for code 1 finishes directly and also sets no result.
     */
    private void finishWithResult(){
        if(addedFriend){
            setResult(Activity.RESULT_OK, new Intent().putExtra("result_action", true));
            finish();
        }else {
            finish();
        }
    }
}
