/*
 * Fills a VipInfo card: AvatarLoader loads the avatar URL into the title layout, and the holder
 * also sets the avatar, the nickname and an identity line. bind works out the avatar URL once and
 * gives it to both loaders. The numeric identity becomes a label through UserLabels and is placed
 * into a localized format string. The details button opens a screen picked by userType, using the
 * vipInfo from the last bind, and passes the whole VipInfo under vip_user.
 */
package cn.garteno.acg.friends.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.image.AvatarLoader;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.friends.activity.BlueVDetailsActivity;
import cn.garteno.acg.friends.activity.UserInfoActivity;
import cn.garteno.acg.friends.activity.YellowvDetailsActivity;
import cn.garteno.acg.friends.util.UserLabels;
import cn.garteno.acg.friends.entitys.VipInfo;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.Picasso;

public class VipViewHolder extends ClickableViewHolder implements View.OnClickListener {
    private TextView detailsButton;
    private RelativeLayout detailsLayout;
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView identityView;
    /**
     * One loader for each holder, created in initViews and reused by every bind.
     */
    private AvatarLoader avatarLoader;
    /**
     * Set by bind and read by onClick when the button is tapped.
     */
    private VipInfo vipInfo;

    public VipViewHolder(View view, OnItemClickListener itemClickListener) {
        super(view, itemClickListener);
        initViews(view);
    }

    private void initViews(View view) {
        avatarLoader = new AvatarLoader();

        detailsButton = (TextView) ViewUtils.findView(view, R.id.tv_user_details);

        detailsLayout = (RelativeLayout) ViewUtils.findView(view, R.id.rl_title_bg);

        nameView = (TextView) ViewUtils.findView(view, R.id.tv_user_name);
        identityView = (TextView) ViewUtils.findView(view, R.id.tv_user_identity);
        avatarView = (CircleImageView) ViewUtils.findView(view,R.id.civ_user_avatar);
    }

    @Override
    public void bind(ViewModel item, int position) {
        vipInfo = (VipInfo) item;

        Context context = itemView.getContext();
        // An empty or null avatar leaves the URL null. A value starting with "http:" is used as it
        // is, and anything else goes through RestDataSource.buildUrl. A value starting with
        // "https:" does not match that test, so it is also passed to buildUrl.
        String avatarUrl = null;
        if (!TextUtils.isEmpty(vipInfo.avatar)) {
            if (vipInfo.avatar.startsWith("http:")) {
                avatarUrl = vipInfo.avatar;
            } else {
                avatarUrl = RestDataSource.buildUrl(vipInfo.avatar);
            }
        }

        // This call sits outside the empty check below, so AvatarLoader also receives a null URL.
        avatarLoader.load(detailsLayout,avatarUrl);
        avatarView.setIdentity(vipInfo.userType);
        // A null URL sets default_header with no request, and a failed load falls back to it
        // through error().
        if (!TextUtils.isEmpty(avatarUrl)) {
            Picasso.with(context)
                    .load(avatarUrl)
                    .error(R.drawable.default_header)
                    .into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.default_header);
        }

        nameView.setText(vipInfo.nickname);

        String str = itemView.getResources().getString(R.string.acg_approve_str);
        // A new UserLabels is built on every bind, so its cached label array is read from
        // resources again each time.
        UserLabels ul = new UserLabels(itemView.getContext());
        // An identity of 0 or less gives the fallback label, and any other value n gives array
        // entry n - 1.
        String identity = ul.getUserIdentity(vipInfo.identity);

        // String.format puts the identity label into the acg_approve_str resource.
        identityView.setText(String.format(str,identity));

        // Registered again on each bind; onClick reads vipInfo when tapped rather than keeping the
        // item.
        detailsButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Only the details button is handled, and clicks from any other view do nothing.
        switch (v.getId()){
            case R.id.tv_user_details://大V详情页，普通人的信息页,详情按钮
                Context context = v.getContext();
                Intent intent = new Intent();
                // userType 2 and 3 each have their own details screen. Every other value, 0
                // included, falls back to the ordinary user's info page.
                if(vipInfo.userType==2){
                    intent.setClass(context, YellowvDetailsActivity.class);
                }else if(vipInfo.userType == 3){
                    intent.setClass(context, BlueVDetailsActivity.class);
                }else{
                    intent.setClass(context, UserInfoActivity.class);
                }
                // The whole VipInfo goes to whichever screen was picked, under vip_user.
                intent.putExtra("vip_user",vipInfo);
                context.startActivity(intent);
                break;
        }
    }
}
