/*
 * Renders one comment row. The author's nickname, identity and avatar come from the attached
 * UserInfo, while the relative time and the comment text come from the comment itself. The views
 * are found once in the constructor, and bind fills them each time the row is shown.
 */
package cn.garteno.acg.home.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.home.entities.CommentAdapterData;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.Picasso;

/**
 * @Description: 评论ViewHolder
 */
public class CommentViewHolder extends ClickableViewHolder {
    private CircleImageView avatarView;
    private TextView nameView;
    private TextView timeView;
    private TextView contentView;

    public CommentViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);

        nameView = (TextView) ViewUtils.findView(itemView, R.id.tv_acg_comments_name);
        timeView = (TextView) ViewUtils.findView(itemView, R.id.tv_acg_comments_time);
        contentView = (TextView) ViewUtils.findView(itemView, R.id.tv_acg_comments_content);

        avatarView = (CircleImageView) ViewUtils.findView(itemView, R.id.img_acg_comments_poster);
    }

    @Override
    public void bind(ViewModel item, int position) {
        CommentAdapterData data = (CommentAdapterData) item;
        UserInfo userInfo = data.userInfo;
        // When userInfo is null, the name, identity and avatar views are not touched. The time and
        // content lines are set either way.
        if (userInfo != null) {
            nameView.setText(userInfo.nickname);
            // userType is handed straight to CircleImageView.setIdentity, with no check in this
            // class.
            avatarView.setIdentity(userInfo.userType);
            // The avatar path becomes a full URL through RestDataSource.buildUrl. No placeholder
            // or error drawable is given for this load.
            Picasso
                    .with(avatarView.getContext())
                    .load(RestDataSource.buildUrl(userInfo.avatar))
                    .into(avatarView);
        }
        // ctime is turned into a relative time string by CommonUtils.formatTimeAgo, and content is
        // shown as is.
        timeView.setText(CommonUtils.formatTimeAgo(data.ctime));
        contentView.setText(data.content);
    }

}
