/*
 * Fills a comment row from a Comment: the author's avatar, nickname, relative time and text. It
 * then sets the name color and the avatar badge from the author's user type. bind casts the model
 * to Comment and reads comment.userInfo for the avatar, name and type, so every comment passed in
 * needs its userInfo set.
 */
package cn.garteno.acg.dynamic.holder;

import android.view.View;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.core.entities.Comment;

import com.squareup.picasso.Picasso;

public class CommentViewHolder extends ClickableViewHolder {
    CircleImageView headImage;
    TextView nameText;
    TextView timeText;
    TextView contentText;

    public CommentViewHolder(View view, OnItemClickListener mListener) {
        super(view, mListener);
        headImage = (CircleImageView) view.findViewById(R.id.img_dy_discuss_head);
        nameText = (TextView) view.findViewById(R.id.tv_dy_discuss_name);
        timeText = (TextView) view.findViewById(R.id.tv_dy_discuss_time);
        contentText = (TextView) view.findViewById(R.id.tv_dy_discuss_content);
    }

    @Override
    public void bind(ViewModel model, int position) {
        final Comment comment = (Comment) model;
        // Unlike BigVViewHolder, this avatar load gives Picasso no placeholder or error drawable,
        // and it does not check for an empty path.
        Picasso.with(headImage.getContext())
                .load(RestDataSource.buildUrl(comment.userInfo.avatar))
                .into(headImage);
        nameText.setText(comment.userInfo.nickname);
        // ctime is shown only after it passes through CommonUtils.formatTimeAgo, never as the raw
        // value.
        timeText.setText(CommonUtils.formatTimeAgo(comment.ctime));
        contentText.setText(comment.content);
        // Types 3 and 2 get the highlighted name color plus a blue or yellow badge. Every other
        // type resets the name color and clears the badge.
        if (comment.userInfo.userType == 3) {
            nameText.setTextColor(nameText.getContext().getResources().getColor(R.color.bigv_name));
            headImage.setImgResouse(R.drawable.blue_v);
        } else if (comment.userInfo.userType == 2) {
            nameText.setTextColor(nameText.getContext().getResources().getColor(R.color.bigv_name));
            headImage.setImgResouse(R.drawable.yellow_v);
        } else {
            // Holders are recycled, so the fallback branch must reset both the color and the
            // badge. Without it, a row reused from a type 2 or type 3 author would keep the
            // highlighted name and badge.
            nameText.setTextColor(nameText.getContext().getResources().getColor(R.color.dy_nick_name));
            headImage.setImgResouse(-1);
        }
    }
}
