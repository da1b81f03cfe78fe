/*
 * Shows a details screen for the user whose UserInfo arrives in the Intent under "vip_user", but
 * only that object's userId is used; every displayed field comes from the fetchOtherUser response.
 * initViews binds the views and sets up the title bar, then loadUserDetail sends the request. Its
 * callback fills the nickname, sex, birthday, identity, number, avatar and constellation when the
 * server returns code 1 with a user. setConstellationBackground places a constellation icon to the
 * left of its text.
 */
package cn.garteno.acg.friends.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.account.entities.UserPack;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.ConstellationIcons;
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
 * 详情
 */
public class YellowvDetailsActivity extends BaseActivity implements
        View.OnClickListener {
    private Context context;
    private TextView titleText, nicknameText, sexText, birthdayText, constellationText, identityText, acgNumberText;
    private ImageButton backButton;
    private ImageView rightImage;
    private UserInfo userInfo;
    private CircleImageView avatarView;
    /**
     * Maps numeric sex, constellation and identity codes to display strings; it is created before
     * the request so the callback can use it.
     */
    private UserLabels formatter;

    @Override
    protected void setStatusBarColor() {
        // Tints the status bar with the details title colour.
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.bulev_detail_title_color));
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_yellow_bigv_details);
        initViews();
    }

    private void initViews() {
        context = this;
        // The Intent must carry this extra, because loadUserDetail reads its userId without a null
        // check.
        userInfo = (UserInfo) getIntent().getSerializableExtra("vip_user");
        formatter = new UserLabels(context);
        titleText = (TextView) findViewById(R.id.tv_dy_title_txt);
        backButton = (ImageButton) findViewById(R.id.btn_dy_title_back);
        rightImage = (ImageView) findViewById(R.id.iv_dy_title_right);

        nicknameText = (TextView) findViewById(R.id.tv_yellowbigv_details_nickname);
        sexText = (TextView) findViewById(R.id.tv_yellowbigv_details_sex);
        birthdayText = (TextView) findViewById(R.id.tv_yellowbigv_details_birthday);
        constellationText = (TextView) findViewById(R.id.tv_yellowbigv_details_constellation);
        identityText = (TextView) findViewById(R.id.tv_yellowbigv_details_identity);
        acgNumberText = (TextView) findViewById(R.id.tv_yellowbigv_details_acgnum);
        avatarView = (CircleImageView) findViewById(R.id.civ_yellow_photo);

        titleText.setText(R.string.tv_details);
        backButton.setImageResource(R.drawable.left_back);
        backButton.setOnClickListener(this);
        // The right title icon is hidden, and only the back button gets a click listener.
        rightImage.setVisibility(View.GONE);

        loadUserDetail();
    }

    private void loadUserDetail() {
        String json = RequestData.create().put("userId", userInfo.userId).getJson();
        RestDataSource.getInstance().fetchOtherUser(json, new Callback<UserPack>() {
            @Override
            public void onResponse(Call<UserPack> call, Response<UserPack> response) {
                UserPack userpack = response.body();
                // Nothing changes for a null body, a code rejected by CodeProcess, code 2, or any
                // code other than 1.
                if (userpack != null && CodeProcess.process(context, userpack.returnCode)) {
                    switch (userpack.returnCode) {
                        case 1:
                            if (userpack.user != null) {
                                nicknameText.setText(userpack.user.nickname);
                                sexText.setText(formatter.getSex(userpack.user.sex));
                                birthdayText.setText(CommonUtils.formatDate(userpack.user.birthday));
                                identityText.setText(formatter.getUserIdentity(userpack.user.identity));
                                // Concatenating with an empty string makes a String, so setText
                                // shows the number instead of reading it as a resource id.
                                acgNumberText.setText(userpack.user.acgNo + "");
                                // If the avatar fails to load, Picasso shows the default header
                                // image instead.
                                Picasso.with(context).load(RestDataSource.buildUrl(userpack.user.avatar))
                                        .error(R.drawable.default_header)
                                        .into(avatarView);

                                constellationText.setText(formatter.getConstellation(userpack.user.constellation));
                                setConstellationBackground(userpack.user.constellation);
                            }
                            break;
                        case 2:
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call<UserPack> call, Throwable t) {
                // Failures are only logged; the views keep their layout text.
                Log.i("kzhu", "RestDataSource login onFailure " + t.getMessage());
            }
        });
    }

    /**
     * Codes -1 and 0 add no icon. Any other key indexes ConstellationIcons.icons directly, so it
     * must lie within that array's bounds; for example, key 3 sets icons[3] as the left drawable.
     */
    private void setConstellationBackground(int key) {
        if (-1 != key && 0 != key) {
            Drawable drawable = this.getResources().getDrawable(ConstellationIcons.icons[key]);
            if (drawable != null) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; without this the icon would have empty bounds and would
                // not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                constellationText.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dy_title_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the user reference before the activity is torn down; the pending request callback
        // does not read it.
        userInfo = null;
        super.onDestroy();
    }

}
