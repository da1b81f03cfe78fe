/*
 * Feeds a ListView with comment rows in two layouts. Entries whose view model type is 272 get the
 * full comment layout: avatar, name, relative time and text. Every other entry gets a second
 * layout, and no data is bound to it. getView inflates each layout once and caches its child views
 * in a ViewHolder kept as the view's tag. addComments appends later pages. The list given to the
 * constructor is stored by reference, so appended comments land in the caller's list.
 */
package cn.garteno.acg.dynamic.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.dynamic.entities.CommentInfo;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; getCount then reports 0 and addComments creates a fresh list on first use.
     */
    private List<CommentInfo> comments;
    private LayoutInflater inflater;

    public CommentAdapter(Context context, List<CommentInfo> comments) {
        this.context = context;
        this.comments = comments;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id; BaseAdapter reports ids as not stable by default.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A view model type of 272 maps to view type 0, the full comment layout; any other value
        // maps to type 1, the layout holding tv_dy_details_more.
        return comments.get(position).getViewModelType() == 272 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), so the
        // ListView keeps one recycle pool per layout.
        return 2;
    }

    private View createItemView(int type) {
        if(type == 0) {
            return inflater.inflate(R.layout.fg_dy_details_discuss_item, null);
        } else {
            return inflater.inflate(R.layout.fg_dy_details_discuss_item_more, null);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentInfo info = comments.get(position);
        ViewHolder holder = null;
        // Child views are looked up only when a view is first inflated. The ListView recycles a
        // view only into a row of the same type, so a reused holder has the fields for this row's
        // layout.
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = createItemView(getItemViewType(position));
            if(getItemViewType(position) == 0) {
                holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_dy_discuss_head);
                holder.userName = (TextView) convertView.findViewById(R.id.tv_dy_discuss_name);
                holder.time = (TextView) convertView.findViewById(R.id.tv_dy_discuss_time);
                holder.content = (TextView) convertView.findViewById(R.id.tv_dy_discuss_content);

                convertView.setTag(holder);
            } else {
                // Type 1 rows only look up their text view; getView binds nothing to them, so they
                // show the layout's own text.
                holder.moreText = (TextView) convertView.findViewById(R.id.tv_dy_details_more);

                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        switch (getItemViewType(position)) {
            case 0:
                // 头像
                String url = RestDataSource.buildUrl(info.userInfo.avatar);
                Picasso.with(context).load(url).error(R.drawable.default_header).into(holder.avatar);
                // 姓名
                holder.userName.setText(info.userInfo.nickname);
                holder.time.setText(CommonUtils.formatTimeAgo(info.ctime));
                String atName = info.atNickname;
                String content = info.content;
                // With no @ target the plain content is shown. Otherwise the text becomes "@name:
                // content" and only "@name:" is coloured. Example: atName "Bo" and content "hi"
                // give "@Bo: hi", with the span covering characters 0 to 4, the length of "@Bo:".
                if(TextUtils.isEmpty(atName)) {
                    holder.content.setText(content);
                } else {
                    String at = "@" + atName + ":";
                    SpannableStringBuilder builder = new SpannableStringBuilder(at + " " + content);
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.dy_at_person));
                    // SPAN_EXCLUSIVE_EXCLUSIVE stops the colour from spreading to text inserted at
                    // either edge; the separating space stays uncoloured.
                    builder.setSpan(foregroundColorSpan, 0, at.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.content.setText(builder);
                }
                // userType 3 and 2 share the highlighted name colour but get different badges.
                // Other types use the normal name colour and no badge.
                if(info.userInfo.userType == 3) {
                    holder.userName.setTextColor(context.getResources().getColor(R.color.bigv_name));
                    holder.avatar.setImgResouse(R.drawable.blue_v);
                } else if(info.userInfo.userType == 2){
                    holder.userName.setTextColor(context.getResources().getColor(R.color.bigv_name));
                    holder.avatar.setImgResouse(R.drawable.yellow_v);
                } else {
                    // Every branch sets both the name colour and the badge, so a recycled row
                    // never keeps the previous user's styling.
                    holder.userName.setTextColor(context.getResources().getColor(R.color.dy_nick_name));
                    holder.avatar.setImgResouse(-1);
                }
                break;
            default:
                break;
        }

        return convertView;
    }

    private class ViewHolder {
        CircleImageView avatar;
        TextView userName;
        TextView time;
        TextView content;
        TextView moreText;
    }

    /**
     * 添加评论
     * @param moreList
     */
    public void addComments(List<CommentInfo> moreList) {
        // Creates the list on first use when the adapter was built with null, so the first page
        // can be added later.
        if(comments == null) {
            comments = new ArrayList<CommentInfo>();
        }
        comments.addAll(moreList);
        // Makes the attached list re-query getCount and redraw with the appended rows.
        notifyDataSetChanged();
    }
}
