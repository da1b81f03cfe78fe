/*
 * Binds a VipInfo item into a row with the avatar, user-type badge, nickname and identity label.
 * The constructor looks up the views and reads the identity name array once, so bind only uses
 * fields that are already resolved. bind casts its model to VipInfo, so the adapter must pass this
 * holder only that type.
 */
package cn.garteno.acg.dynamic.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.friends.entitys.VipInfo;

import com.squareup.picasso.Picasso;

public class BigVViewHolder extends ClickableViewHolder {
    private CircleImageView avatar;//头像
    private TextView nickname;//昵称
    private TextView introduction;//简介
    private TextView identityText;//身份
    private TextView addFriendText;//加好友按钮
    private String[] identityNames;

    public BigVViewHolder(View view, OnItemClickListener mListener) {
        super(view, mListener);
        avatar = (CircleImageView) view.findViewById(R.id.img_bigstar_header);
        nickname = (TextView) view.findViewById(R.id.tv_bigv_name);
        introduction = (TextView) view.findViewById(R.id.tv_bigv_introduction);
        identityText = (TextView) view.findViewById(R.id.tv_friend_identity);
        addFriendText = (TextView) view.findViewById(R.id.tv_bigv_add_friend);
        // The identity labels come from a string array resource that is read once per holder. bind
        // indexes into it by the item's identity value.
        identityNames = view.getContext().getResources().getStringArray(R.array.array_user_ident);
    }

    @Override
    public void bind(ViewModel viewModel, int position) {
        VipInfo data = (VipInfo) viewModel;
        // A null or empty avatar path skips the network load and shows the default header at once.
        // Otherwise Picasso shows that same drawable while loading and on error.
        if (!TextUtils.isEmpty(data.avatar)) {
            Picasso.with(avatar.getContext())
                    .load(RestDataSource.buildUrl(data.avatar))
                    .placeholder(R.drawable.default_header)
                    .error(R.drawable.default_header)
                    .into(avatar);
        } else {
            avatar.setImageResource(R.drawable.default_header);
        }
        //设置用户类型
        avatar.setIdentity(data.userType);
        //设置用户昵称
        nickname.setText(data.nickname);
        //设置身份
        identityText.setText(identityNames[data.identity - 1]);
    }
}
