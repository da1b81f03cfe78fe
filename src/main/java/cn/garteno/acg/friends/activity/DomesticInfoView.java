/*
 * Builds a profile panel for another user. Construction only stores the Context; setUserInfo
 * inflates the layout into this LinearLayout, binds its child views and then requests that user's
 * full record from RestDataSource. The avatar, name, sex, birthday, constellation, identity and
 * number views are filled only inside the asynchronous callback, and only when the response
 * carries return code 1 and a user. UserLabels turns the numeric sex, constellation and identity
 * codes into display text.
 */
package cn.garteno.acg.friends.activity;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.account.entities.UserPack;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.image.AvatarLoader;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.friends.util.UserLabels;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 朋友圈 个人信息
 */

public class DomesticInfoView extends LinearLayout {

    /**
     * Set by setUserInfo; only its userId is read, to build the request.
     */
    private UserInfo userInfo;
    private TextView nameText, sexText, birthdayText, constellationText, identityText, acgNumberText;
    private UserLabels formatter;
    private CircleImageView avatarView;
    private RelativeLayout titleBgLayout;
    private AvatarLoader bgImageLoader;
    private Context context;

    /**
     * Nothing is inflated here, so the child views stay null until setUserInfo runs.
     */
    public DomesticInfoView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Attaches the layout's views as children of this view, which bindViews then searches.
     */
    private void inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.ac_domestic_info,
                this);
    }

    private void bindViews() {
        titleBgLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rl_title_bg);
        avatarView = (CircleImageView) ViewUtils.findView(this, R.id.civ_user_avatar);
        nameText = (TextView) ViewUtils.findView(this, R.id.tv_user_name);
        sexText = (TextView) ViewUtils.findView(this, R.id.tv_domestic_sex);
        birthdayText = (TextView) ViewUtils.findView(this, R.id.tv_domestic_birthday);
        constellationText = (TextView) ViewUtils.findView(this, R.id.tv_domestic_constellation);
        identityText = (TextView) ViewUtils.findView(this, R.id.tv_domestic_identify);
        acgNumberText = (TextView) ViewUtils.findView(this, R.id.tv_domestic_acg_number);
        bgImageLoader = new AvatarLoader();
        formatter = new UserLabels(context);
    }

    /**
     * Order matters: the layout must be inflated before bindViews looks up children, and the
     * fields must be bound before getCasUser, whose callback writes into them.
     */
    public void setUserInfo(UserInfo user) {
        userInfo = user;
        inflateLayout();
        bindViews();
        getCasUser();
    }

    private void getCasUser() {
        // With a null user no request is sent, and the panel keeps the layout's default content.
        if (null != userInfo) {
            String json = RequestData.create().put("userId", userInfo.userId).getJson();
            RestDataSource.getInstance().fetchOtherUser(json, new Callback<UserPack>() {
                @Override
                public void onResponse(Call<UserPack> call, Response<UserPack> response) {
                    UserPack userpack = response.body();
                    // A missing body leaves every view unchanged.
                    if (userpack == null) {
                        return;
                    }
                    // The switch runs only when CodeProcess accepts the code; code 2, and any
                    // value other than 1, changes nothing.
                    if (CodeProcess.process(context, userpack.returnCode)) {
                        switch (userpack.returnCode) {
                            case 1:
                                // 获取成功
                                if (userpack.user != null) {
                                    // With an empty avatar path the circle view keeps its layout
                                    // image, and only the header background gets the built-in
                                    // fallback picture.
                                    if (!TextUtils.isEmpty(userpack.user.avatar)) {
                                        Picasso.with(context).load(RestDataSource.buildUrl(userpack.user.avatar)).into(avatarView);
                                        bgImageLoader.loadBackground(titleBgLayout, RestDataSource.buildUrl(userpack.user.avatar));
                                    } else {
                                        bgImageLoader.loadBackgroundRes(titleBgLayout, R.drawable.pic_error_comic_her);
                                    }
                                    nameText.setText(userpack.user.nickname);
                                    sexText.setText(formatter.getSex(userpack.user.sex));
                                    birthdayText.setText(CommonUtils.formatDate(userpack.user.birthday));

                                    constellationText.setText(formatter.getConstellation(userpack.user.constellation));

                                    CommonUtils.setTextDrawable(context, userpack.user.constellation, constellationText);

                                    identityText.setText(formatter.getUserIdentity(userpack.user.identity));
                                    // Converted to a String so setText shows the number itself; an
                                    // int passed directly would be read as a string resource id.
                                    acgNumberText.setText(String.valueOf(userpack.user.acgNo));
                                }
                                break;
                            case 2:
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserPack> call, Throwable t) {
                    // A failed call is only logged; the views keep their layout defaults.
                    Log.i("kzhu", "RestDataSource login onFailure " + t.getMessage());
                }
            });
        }
    }

}
