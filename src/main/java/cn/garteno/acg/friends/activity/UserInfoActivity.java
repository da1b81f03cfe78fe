/*
 * Shows another user's profile screen from a UserInfo passed in the launching Intent under the key
 * "vip_user". The nickname, avatar, header background and identity are filled at once from that
 * object. A fetchOtherUser request fills the remaining fields once the server answers with code 1.
 * The chat button opens AddConfirmActivity for the user unless its label reads 聊天, and the back
 * button closes the screen.
 */
package cn.garteno.acg.friends.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.account.entities.UserPack;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.toolkit.statusbar.StatusBarCompat;
import cn.garteno.acg.common.image.AvatarLoader;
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
 * 朋友圈个人信息界面
 */

public class UserInfoActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Holds this activity; it is set at the start of initViews and used by the image loader, the
     * labels and the request callback.
     */
    Context context;
    private UserInfo userInfo;
    private TextView titleText;
    private ImageButton backButton;
    private ImageView rightImage;
    private CircleImageView avatarView;
    private TextView nameText, sexText, birthdayText, constellationText, identityText;
    private Button chatButton;
    private LayoutInflater inflater;
    private RelativeLayout titleBar;
    private RelativeLayout bgLayout;
    private AvatarLoader bgImageLoader;

    /**
     * The title bar is looked up with findViewById, so it is found only after setContentView has
     * run.
     */
    @Override
    protected void setStatusBarColor() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        titleBar.setBackgroundResource(R.color.transparent_color);
        StatusBarCompat.setTranslucentForView(this, 0, titleBar);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ac_user_info);
        initViews();
    }

    /**
     * Requires the Intent to carry a UserInfo under "vip_user", because its nickname, avatar and
     * identity are read without a null check.
     */
    private void initViews() {
        context = this;
        userInfo = (UserInfo) getIntent().getSerializableExtra("vip_user");
        inflater = LayoutInflater.from(context);

        titleText = (TextView) findViewById(R.id.tv_dy_title_txt);
        backButton = (ImageButton) findViewById(R.id.btn_dy_title_back);

        rightImage = (ImageView) findViewById(R.id.iv_dy_title_right);
        avatarView = (CircleImageView) findViewById(R.id.civ_user_photo);
        nameText = (TextView) findViewById(R.id.tv_user_name);
        sexText = (TextView) findViewById(R.id.tv_user_sex);
        birthdayText = (TextView) findViewById(R.id.tv_user_birthday);
        constellationText = (TextView) findViewById(R.id.tv_user_constellation);
        identityText = (TextView) findViewById(R.id.tv_user_identity);
        chatButton = (Button) findViewById(R.id.bn_chat);
        bgLayout = (RelativeLayout) findViewById(R.id.rl_user_bg);

        titleText.setText(userInfo.nickname);
        // The default header image shows while the avatar loads; the same avatar URL is also used
        // for the header background below.
        Picasso.with(context).load(RestDataSource.buildUrl(userInfo.avatar))
                .placeholder(getResources().getDrawable(R.drawable.default_header)).into(avatarView);
        bgImageLoader = new AvatarLoader();
        bgImageLoader.loadBackground(bgLayout, RestDataSource.buildUrl(userInfo.avatar));
        identityText.setText(new UserLabels(context).getUserIdentity(userInfo.identity));
        nameText.setText(userInfo.nickname);
        // Sex, birthday and constellation are not in UserInfo: they come with the user's full record.
        RestDataSource.getInstance().fetchOtherUser(RequestData.create().put("userId", userInfo.userId).getJson(), new Callback<UserPack>() {
            @Override
            public void onResponse(Call<UserPack> call, Response<UserPack> response) {
                UserPack userpack = response.body();
                // The checks short-circuit in order. returnCode is read only for a non-null body,
                // and the user fields only when CodeProcess accepts the code, the code is 1 and a
                // user is present. In any other case the three fields keep their layout text.
                if (userpack != null && CodeProcess.process(context, userpack.returnCode) && userpack.returnCode == 1 && userpack.user != null) {
                    UserLabels formatter = new UserLabels(context);
                    sexText.setText(formatter.getSex(userpack.user.sex));
                    birthdayText.setText(CommonUtils.formatDate(userpack.user.birthday));
                    constellationText.setText(formatter.getConstellation(userpack.user.constellation));
                    CommonUtils.setTextDrawable(context, userpack.user.constellation, constellationText);
                }
            }

            @Override
            public void onFailure(Call<UserPack> call, Throwable t) {
            }
        });

        rightImage.setVisibility(View.VISIBLE);
        // The nickname is still written into the title, but the title stays hidden; only the right
        // image is shown in the bar.
        titleText.setVisibility(View.INVISIBLE);
        titleText.setTextColor(getResources().getColor(R.color.white));

        chatButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rightImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other registered view, including the right image, fall to the default
        // branch and do nothing.
        switch (v.getId()) {
            case R.id.bn_chat:
                // A click opens the friend request screen for this user only when the button label
                // is not "聊天"; with that label it does nothing here.
                if (!"聊天".equals(chatButton.getText())) {
                    startActivity(AddConfirmActivity.createIntent(context, userInfo));
                }
                break;
            case R.id.btn_dy_title_back:
                finish();
                break;
            default:
                break;
        }
    }
}
