/*
 * Fills a friend row from a FriendInfo by loading the avatar with Picasso and showing the
 * nickname. The constructor finds the views once. bind casts the ViewModel to FriendInfo, so the
 * adapter must pass only FriendInfo items to this holder.
 */
package cn.garteno.acg.friends.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.friends.chat.entities.FriendInfo;

import com.squareup.picasso.Picasso;

public class FriendViewHolder extends ClickableViewHolder{

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView identityView;
    private Context context;

    public FriendViewHolder(View itemView, OnItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
        // Kept for the Picasso.with calls in bind.
        context = itemView.getContext();
        avatarView = (CircleImageView)itemView.findViewById(R.id.civ_friend_photo);
        nameView = (TextView) itemView.findViewById(R.id.tv_friend_name);
        identityView = (TextView) itemView.findViewById(R.id.tv_friend_identity);
    }

    @Override
    public void bind(ViewModel item, int position) {
        FriendInfo friend = (FriendInfo)item;
        // An empty or null avatar path sets default_header directly with no request. Otherwise the
        // path goes through RestDataSource.buildUrl, and default_header shows both while the image
        // loads and after a failed load.
        if (!TextUtils.isEmpty(friend.avatar)) {
            Picasso.with(context)
                    .load(RestDataSource.buildUrl(friend.avatar))
                    .placeholder(R.drawable.default_header)
                    .error(R.drawable.default_header)
                    .into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.default_header);
        }
        // The nickname is set as it stands, so a null value leaves the TextView empty.
        nameView.setText(friend.nickname);
    }
}
