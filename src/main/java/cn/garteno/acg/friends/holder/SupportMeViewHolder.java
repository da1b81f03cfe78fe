/*
 * Fills one "liked my post" row from a SupportInfo: the liker's avatar, identity, name and like
 * date, a fixed localized message, and a card for the liked post with its author's avatar,
 * identity, name and text. The reply button is hidden once in the constructor, and bind never
 * shows it again. Tapping the post card opens DynamicDetailsActivity with the post id of the item
 * bound last, so bind must run before the card is tapped.
 */
package cn.garteno.acg.friends.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.dynamic.activity.DynamicDetailsActivity;
import cn.garteno.acg.friends.entitys.SupportInfo;

import com.squareup.picasso.Picasso;

public class SupportMeViewHolder extends ClickableViewHolder {

    private Context context;
    /**
     * Set by bind and read by the post card listener; null until the first bind.
     */
    private SupportInfo supportInfo;

    CircleImageView avatarView;
    TextView nameView;
    TextView timeView;
    TextView contentView;

    private RelativeLayout trendsInfoLayout;
    CircleImageView replyAvatarView;
    TextView replyNameView;
    TextView replyContentView;
    TextView replyButton;

    public SupportMeViewHolder(View itemView, OnItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
        context = itemView.getContext();
        avatarView = (CircleImageView)itemView.findViewById(R.id.img_friend_head);
        nameView = (TextView)itemView.findViewById(R.id.tv_friend_name);
        timeView = (TextView)itemView.findViewById(R.id.tv_friend_time);
        contentView = (TextView)itemView.findViewById(R.id.tv_friend_content);

        replyAvatarView = (CircleImageView)itemView.findViewById(R.id.img_friend_reply_head);
        replyNameView = (TextView)itemView.findViewById(R.id.tv_friend_reply_name);
        replyContentView = (TextView)itemView.findViewById(R.id.tv_friend_reply_content);
        replyButton = (TextView)itemView.findViewById(R.id.tv_friend_reply);
        // Hidden here only, so the button stays hidden for every item bound to this holder.
        replyButton.setVisibility(View.GONE);
        trendsInfoLayout = (RelativeLayout)itemView.findViewById(R.id.re_friend_reply_trends_info);
        trendsInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, DynamicDetailsActivity.class);
                // Only the post id is sent, under the same action_intent key the comment rows use.
                it.putExtra("action_intent",supportInfo.trendsInfo.id);
                context.startActivity(it);
            }
        });
    }

    @Override
    public void bind(ViewModel item, int position) {
        supportInfo = (SupportInfo)item;

        // The avatar path goes straight through buildUrl into Picasso, without the empty check or
        // default_header fallback that the comment and friend rows use.
        Picasso.with(context)
                .load(RestDataSource.buildUrl(supportInfo.userInfo.avatar))
                .into(avatarView);
        // The liker's raw userType is passed to the avatar view's setIdentity.
        avatarView.setIdentity(supportInfo.userInfo.userType);
        nameView.setText(supportInfo.userInfo.nickname);
        // The like time goes through formatDate, while the comment rows use formatDateTime.
        timeView.setText(CommonUtils.formatDate(supportInfo.supportTime));

        // Every like row shows the same resource string, and nothing from the item is put into it.
        contentView.setText(context.getResources().getString(R.string.someone_zan_dynamic));

        // The post author's avatar and identity are loaded the same way as the liker's, from
        // trendsInfo.userInfo.
        Picasso.with(context)
                .load(RestDataSource.buildUrl(supportInfo.trendsInfo.userInfo.avatar))
                .into(replyAvatarView);
        replyAvatarView.setIdentity(supportInfo.trendsInfo.userInfo.userType);
        replyNameView.setText(supportInfo.trendsInfo.userInfo.nickname);
        replyContentView.setText(supportInfo.trendsInfo.content);
    }
}
