/*
 * Shows the signed-in user's profile page and routes taps on its entries to other screens. Views
 * are bound once in onActivityCreated, and every onResume reloads the stored user from
 * AppPreferences, switching between the logged-out layout and the profile header. The held user
 * field is shared with onClick: while it is null, any tap on a view that uses this fragment as its
 * listener opens LoginActivity instead of its target. Gold sign-in is the only entry that calls
 * the server from here, and it answers with a toast.
 */
package cn.garteno.acg.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.account.activity.LoginActivity;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.ResponeData;

import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MineFragment extends Fragment implements View.OnClickListener {
    private CircleImageView avatarView;//头像
    private TextView nickNameView;//昵称
    private TextView acgIdView;//ACG号
    private RelativeLayout logoutLayout;//未登录布局
    private Button loginButton;//登录按钮
    /**
     * Format string read from resources in initViews; refreshUser fills it with the user's acgNo
     * through String.format.
     */
    private String acgIdFormat;
    /**
     * Last user read from AppPreferences; null means logged out, and onClick checks it before
     * every routed tap.
     */
    private User user;
    private RelativeLayout editDataLayout;
    private RelativeLayout goldLayout;//金币
    private RelativeLayout goodsOrderLayout;//商品订单
    private RelativeLayout ticketLayout;//保卫
    private RelativeLayout ticketOrderLayout;//门票订单
    private RelativeLayout collectionLayout;//收藏
    private RelativeLayout consigneeLayout;//收货地址
    private RelativeLayout settingLayout;//设置

    private ImageView goldSignView;//金币签到

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fg_mine, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are bound here through getView() instead of in onCreateView; this step comes
        // before onResume in the fragment lifecycle, so refreshUser finds every field already set.
        initViews(getView());
    }

    private void initViews(View view) {
        acgIdFormat = getResources().getString(R.string.me_acgid_str);
        logoutLayout = (RelativeLayout) view.findViewById(R.id.rl_logout_layout);
        goldLayout = (RelativeLayout) view.findViewById(R.id.rl_my_gold);
        goodsOrderLayout = (RelativeLayout) view.findViewById(R.id.rl_my_goods_order);
        ticketLayout = (RelativeLayout) view.findViewById(R.id.rl_my_ticket);
        ticketOrderLayout = (RelativeLayout) view.findViewById(R.id.rl_my_ticket_order);
        collectionLayout = (RelativeLayout) view.findViewById(R.id.rl_my_collection);
        consigneeLayout = (RelativeLayout) view.findViewById(R.id.rl_my_consignee);
        settingLayout = (RelativeLayout) view.findViewById(R.id.rl_my_setting);
        editDataLayout = (RelativeLayout) view.findViewById(R.id.rl_edit_data);
        avatarView = (CircleImageView) view.findViewById(R.id.civ_me_photo);
        nickNameView = (TextView) view.findViewById(R.id.tv_me_name);
        acgIdView = (TextView) view.findViewById(R.id.tv_me_acgid);
        loginButton = (Button) view.findViewById(R.id.bn_me_login);
        goldSignView = (ImageView) view.findViewById(R.id.iv_my_gold_sign);
        editDataLayout.setOnClickListener(this);
        goldLayout.setOnClickListener(this);
        goodsOrderLayout.setOnClickListener(this);
        ticketLayout.setOnClickListener(this);
        ticketOrderLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        consigneeLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        goldSignView.setOnClickListener(this);
        // Settings has its own listener, so it opens without the fast double click check and
        // without the login check that onClick applies.
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingActivity.start(getActivity());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A tap that CommonUtils reports as a fast double click is dropped entirely.
        if (!CommonUtils.isFastDoubleClick()) {
            // While logged out, every view wired to this listener leads to LoginActivity, not just
            // the login button.
            if (user == null) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            }
            switch (v.getId()) {
                case R.id.bn_me_login:
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    break;
                case R.id.rl_edit_data:
                    // userType 3 opens EditBlueVDataActivity; any other value opens
                    // EditYellowVDataActivity.
                    startActivity((3 == user.userType ? new Intent(getActivity(), EditBlueVDataActivity.class) :
                            new Intent(getActivity(), EditYellowVDataActivity.class)));
                    break;
                case R.id.rl_my_gold:
                    startActivity(new Intent(getActivity(), GoldActivity.class));
                    break;
                case R.id.iv_my_gold_sign:
                    signInGold();
                    break;
                case R.id.rl_my_goods_order:
                    GoodsOrderActivity.start(getActivity());
                    break;
                case R.id.rl_my_ticket:
                    startActivity(new Intent(getActivity(), TicketVerificateActivity.class));
                    break;
                case R.id.rl_my_ticket_order:
                    startActivity(new Intent(getActivity(), TicketOrderActivity.class));
                    break;
                case R.id.rl_my_consignee:
                    startActivity(ConsigneeListActivity.newIntent(getActivity()));
                    break;
                case R.id.rl_my_collection:
                    startActivity(CollectionActivity.newIntent(getActivity()));
                    break;
            }
        }
    }

    /**
     * Desc: 金币签到
     */
    private void signInGold() {
        RestDataSource.getInstance().signIn(new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                // The reply can arrive after the fragment is detached; getActivity() is then null
                // and the result is ignored, so getResources() is never reached.
                if (getActivity() == null) return;
                // A missing body is ignored; otherwise CodeProcess.process gets the return code
                // and must return true before any toast is shown.
                if (null != response.body()
                        && CodeProcess.process(getActivity(), response.body().returnCode)) {
                    // Only return code 1 shows the success toast; other codes that process accepts
                    // show nothing here.
                    if(1 == response.body().returnCode) {
                        CommonUtils.showToast(getActivity(), getResources().getString(R.string.gold_sign_success));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable throwable) {
                if (getActivity() == null) return;
                CommonUtils.showToast(getActivity(), getResources().getString(R.string.request_error));

            }
        });
    }

    /**
     * 刷新我的界面数据
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so a user stored or cleared while another screen was on top is
        // picked up on return.
        refreshUser();
    }

    // Refresh user data
    private void refreshUser() {
        User dataInfo = AppPreferences.getUser(getContext());
        if (dataInfo == null) {
            user = null;
            // Layouts are only swapped when the logged-out view is not already showing.
            if (logoutLayout.getVisibility() != View.VISIBLE) {
                editDataLayout.setVisibility(View.GONE);
                logoutLayout.setVisibility(View.VISIBLE);
            }

        } else {
            // Reference comparison: the header is rebuilt only when AppPreferences returns a
            // different object from the one held, and the new object then becomes the held user.
            if (dataInfo != user) {
                user = dataInfo;
                editDataLayout.setVisibility(View.VISIBLE);
                logoutLayout.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(user.avatar)) {
                    // The avatar value goes through RestDataSource.buildUrl before loading;
                    // default_header is shown if that load fails.
                    Picasso.with(getActivity()).load(RestDataSource.buildUrl(user.avatar)).error(R.drawable.default_header).into(avatarView);
                } else {
                    // A null or empty avatar loads default_header straight away.
                    Picasso.with(getActivity()).load(R.drawable.default_header).into(avatarView);
                }
                nickNameView.setText(dataInfo.nickname);
                acgIdView.setText(String.format(acgIdFormat, dataInfo.acgNo));
            }
        }
    }
}
