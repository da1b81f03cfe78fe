/*
 * Shows the detail page of a big-V user: nickname, identity label, ACG number and avatar.
 * initViews reads the UserInfo passed under "vip_user" and binds the views and the back button.
 * loadUserDetails then asks the server for that user's full record by userId and fills the views
 * when it arrives. The status bar is tinted with the detail title colour through StatusBarCompat.
 */
package cn.garteno.acg.friends.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.account.entities.UserPack;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.toolkit.statusbar.StatusBarCompat;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.friends.util.UserLabels;

import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 大V详情界面
 */
public class BlueVDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Taken from the intent only, with no saved-state path, so it is read again from the intent on
     * recreation.
     */
    private UserInfo userInfo;
    private CircleImageView avatarImage;
    private TextView identityText;//身份
    private TextView acgNumText;//ACG号
    private TextView nicknameText;//昵称
    Context context;
    private ImageButton backButton;
    private ImageView rightImage;
    private TextView titleText;
    /**
     * Turns the identity value from the server into display text; built with this activity as
     * context.
     */
    private UserLabels identityFormatter;

    @Override
    protected void setStatusBarColor() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bulev_detail_title_color));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bluev_details);
        initViews();
    }


    private void initViews() {
        context = this;
        Intent intent = getIntent();
        // Only userId from this object is used; the displayed fields all come from the server
        // reply.
        userInfo = (UserInfo) intent.getSerializableExtra("vip_user");
        identityFormatter = new UserLabels(context);
        titleText = (TextView) findViewById(R.id.tv_dy_title_txt);
        backButton = (ImageButton) findViewById(R.id.btn_dy_title_back);
        rightImage = (ImageView) findViewById(R.id.iv_dy_title_right);
        avatarImage = (CircleImageView) findViewById(R.id.civ_blue_photo);
        identityText = (TextView) findViewById(R.id.tv_bluev_details_identity);
        acgNumText = (TextView) findViewById(R.id.tv_bluev_details_acgnum);
        nicknameText = (TextView) findViewById(R.id.tv_bluev_details_nickname);
        titleText.setText(R.string.tv_details);


        //设置返回键图标
        backButton.setImageResource(R.drawable.left_back);
        // The right-side title image is hidden, leaving back as the only clickable title control.
        rightImage.setVisibility(View.GONE);
        backButton.setOnClickListener(this);


        loadUserDetails();
    }

    private void loadUserDetails(){
        String json = RequestData.create()
                .put("userId", userInfo.userId)
                .getJson();
        RestDataSource.getInstance().fetchOtherUser(json,new Callback<UserPack>() {

            @Override
            public void onResponse(Call<UserPack> call, Response<UserPack> response) {
                // A missing body leaves the views unchanged, and so does a code rejected by
                // CodeProcess.
                UserPack userPack = response.body();
                if (userPack == null) return;
                boolean ok = CodeProcess.process(context, userPack.returnCode);
                if(!ok){return;}
                if(userPack.returnCode== 1) {
                    // Views are filled only for code 1 with a non-null user. acgNo is passed
                    // through String.valueOf so it is shown as text.
                    if (userPack.user!=null){
                        nicknameText.setText(userPack.user.nickname);
                        identityText.setText(identityFormatter.getUserIdentity(userPack.user.identity));
                        acgNumText.setText(String.valueOf(userPack.user.acgNo));
                        // Picasso loads the avatar from the address RestDataSource builds from the
                        // avatar path; if loading fails, default_header is shown.
                        Picasso.with(context).load(RestDataSource.buildUrl(userPack.user.avatar))
                                .error(R.drawable.default_header)
                                .into(avatarImage);
                    }
                }else
                if(userPack.returnCode== 2){

                }
            }
            @Override
            public void onFailure(Call<UserPack> call, Throwable t) {
                // A failed request is only logged; the views keep their layout defaults.
                Log.i("devtag","RestDataSource login onFailure "+t.getMessage());
            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dy_title_back:
                finish();
                break;
        }
    }
}
