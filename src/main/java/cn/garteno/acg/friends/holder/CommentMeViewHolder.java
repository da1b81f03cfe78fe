/*
 * Fills one "comment on me" row from a CommentMeInfo: the commenter's avatar, name and time, a
 * coloured "reply @name: text" line, the earlier comment being answered, and a card for the post.
 * The constructor finds the views once, caches the localized reply word and the current user, and
 * sets two click listeners. Both listeners read the commentItem field that bind sets, so each tap
 * acts on the item bound last and bind must run before any tap. The reply button opens
 * ReplyContentActivity. The post card opens DynamicDetailsActivity.
 */
package cn.garteno.acg.friends.holder;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.dynamic.activity.DynamicDetailsActivity;
import cn.garteno.acg.friends.activity.ReplyContentActivity;
import cn.garteno.acg.friends.entitys.CommentMeInfo;

import com.squareup.picasso.Picasso;

public class CommentMeViewHolder extends ClickableViewHolder{
    private Context context;
    private String replyText;

    CircleImageView avatarView;
    TextView nameView;
    TextView timeView;
    TextView contentView;
    TextView replyAtContentView;
    private ImageView msgFlagView;

    private RelativeLayout trendsInfoLayout;
    CircleImageView replyAvatarView;
    TextView replyNameView;
    TextView replyContentView;
    TextView replyButton;

    /**
     * Replaced on every bind call and null until the first one.
     */
    private CommentMeInfo commentItem;
    private User currentUser;

    public CommentMeViewHolder(View itemView, OnItemClickListener itemClickListener) {
        super(itemView, itemClickListener);
        context = itemView.getContext();
        replyText = context.getResources().getString(R.string.reply);

        avatarView = (CircleImageView)itemView.findViewById(R.id.img_friend_head);
        nameView = (TextView)itemView.findViewById(R.id.tv_friend_name);
        timeView = (TextView)itemView.findViewById(R.id.tv_friend_time);
        contentView = (TextView)itemView.findViewById(R.id.tv_friend_content);
        replyAtContentView = (TextView)itemView.findViewById(R.id.tv_friend_reply_atuser_content);
        msgFlagView = (ImageView)itemView.findViewById(R.id.img_msg_comment_flag);

        trendsInfoLayout = (RelativeLayout) itemView.findViewById(R.id.re_friend_reply_trends_info);
        replyAvatarView = (CircleImageView)itemView.findViewById(R.id.img_friend_reply_head);
        replyNameView = (TextView)itemView.findViewById(R.id.tv_friend_reply_name);
        replyContentView = (TextView)itemView.findViewById(R.id.tv_friend_reply_content);
        replyButton = (TextView)itemView.findViewById(R.id.tv_friend_reply);
        replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, ReplyContentActivity.class);
                // Sends the whole bound item under the key intent_data, not just an id.
                it.putExtra("intent_data", commentItem);
                context.startActivity(it);
            }
        });
        trendsInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, DynamicDetailsActivity.class);
                // Only the post id is sent, under the key action_intent, the same extra the like
                // rows use for this screen.
                it.putExtra("action_intent",commentItem.trendsInfo.id);
                context.startActivity(it);
            }
        });

        if (currentUser == null){
            // This can still be null, and bind then leaves the reply button's visibility as it
            // was.
            currentUser = AppPreferences.getUser(context);
        }
    }

    @Override
    public void bind(ViewModel item, int position) {
        this.commentItem = (CommentMeInfo)item;

        // An empty or null avatar path shows default_header with no request, and a failed load
        // falls back to the same drawable through error().
        if (!TextUtils.isEmpty(commentItem.commentMe.userInfo.avatar)) {
            Picasso.with(context)
                    .load(RestDataSource.buildUrl(commentItem.commentMe.userInfo.avatar))
                    .error(R.drawable.default_header)
                    .into(avatarView);
        } else {
            avatarView.setImageResource(R.drawable.default_header);
        }

        nameView.setText(commentItem.commentMe.userInfo.nickname);
        // Uses formatDateTime, while the like and system message rows use formatDate.
        timeView.setText(CommonUtils.formatDateTime(commentItem.commentMe.ctime));

        //自己的评论不显示回复按钮
        if (null != currentUser){
            // Both branches set the visibility, so a state from an earlier bind on this holder
            // never carries over.
            if (currentUser.userId == commentItem.commentMe.userInfo.userId){
                replyButton.setVisibility(View.GONE);
            } else {
                replyButton.setVisibility(View.VISIBLE);
            }
        }

        // An empty nickname on myComment picks the first branch, which takes the @name from the
        // post author in trendsInfo instead.
        String replyNickName = commentItem.myComment.userInfo.nickname;
        if (TextUtils.isEmpty(replyNickName)){//回复楼主
            StringBuilder sb = new StringBuilder();
            sb.append(replyText).append("@").append(commentItem.trendsInfo.userInfo.nickname)
                    .append(": ").append(commentItem.commentMe.content);

            String atCompanyName = "@"+commentItem.trendsInfo.userInfo.nickname;

            SpannableStringBuilder style= new SpannableStringBuilder(sb);

            ForegroundColorSpan atColor = new ForegroundColorSpan(context.getResources().getColor(R.color.dy_at_person));
            // The span starts right after the reply word and covers "@" plus the nickname. For
            // example, a 2-character reply word and nickname Ann give the span [2, 6), which
            // colours "@Ann" but not ": ".
            style.setSpan(atColor, replyText.length(), replyText.length() + atCompanyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(style);

        } else { //回复楼下一楼
            StringBuilder sb = new StringBuilder();
            sb.append(replyText).append("@").append(replyNickName)
                    .append(": ").append(commentItem.commentMe.content);

            SpannableStringBuilder style= new SpannableStringBuilder(sb);

            ForegroundColorSpan atColor = new ForegroundColorSpan(context.getResources().getColor(R.color.dy_at_person));
            // This is the same range as the other branch, with the "@" counted as the 1. For a
            // 2-character reply word and nickname Bo it covers [2, 5).
            style.setSpan(atColor, replyText.length(), replyText.length() + 1 + replyNickName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(style);
        }

        // The quoted earlier comment shows only when myComment has content, in the form "nickname
        // reply postAuthor: content". Otherwise the view is set to GONE, so an old quote does not
        // remain on the row.
        if (!TextUtils.isEmpty(commentItem.myComment.content)){
            replyAtContentView.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            sb.append(commentItem.myComment.userInfo.nickname).append(" ").append(replyText).append(" ")
                    .append(commentItem.trendsInfo.userInfo.nickname).append(": ").append(commentItem.myComment.content);
            replyAtContentView.setText(sb.toString());
        } else {
            replyAtContentView.setVisibility(View.GONE);
        }

        // The post card avatar uses the same empty-path and error fallback as the commenter's
        // avatar.
        if (!TextUtils.isEmpty(commentItem.trendsInfo.userInfo.avatar)) {
            Picasso.with(context)
                    .load(RestDataSource.buildUrl(commentItem.trendsInfo.userInfo.avatar))
                    .error(R.drawable.default_header)
                    .into(replyAvatarView);
        } else {
            replyAvatarView.setImageResource(R.drawable.default_header);
        }
        replyNameView.setText(commentItem.trendsInfo.userInfo.nickname);
        replyContentView.setText(commentItem.trendsInfo.content);

        // The post's type picks the small media badge next to the row.
        showMsgFlag(commentItem.trendsInfo.type);
    }

    /**
     * Type 1 shows the picture badge and type 2 the voice badge. Every other value, including 0,
     * hides the badge with GONE. Each case sets the visibility itself, so the badge from a
     * previous item is always replaced.
     */
    private void showMsgFlag(int type) {
        switch (type) {
            case 1: //图片
                msgFlagView.setImageResource(R.drawable.msg_comment_pic);
                msgFlagView.setVisibility(View.VISIBLE);
                break;

            case 2: //语音
                msgFlagView.setImageResource(R.drawable.msg_comment_voice);
                msgFlagView.setVisibility(View.VISIBLE);
                break;

        /*默认不显示*/
            default:
                msgFlagView.setVisibility(View.GONE);
                break;
        }
    }
}
