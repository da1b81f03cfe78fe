/*
 * Shows the users who liked a post as rows with an avatar and a nickname, in a BaseAdapter list.
 * Rows are inflated once and reused through a ViewHolder tag. Avatars are loaded from server URLs
 * with Picasso. addUsers appends to the same list given to the constructor, so later batches of
 * users extend the list the caller passed in.
 */
package cn.garteno.acg.dynamic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.core.entities.UserInfo;

import com.squareup.picasso.Picasso;

import java.util.List;

public class LikeUserAdapter extends BaseAdapter {

    private List<UserInfo> users;

    private Context context;

    private LayoutInflater inflater;

    public LikeUserAdapter(Context context, List<UserInfo> users) {
        this.inflater = LayoutInflater.from(context);
        this.users = users;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.fg_dy_details_zan_item, parent, false);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.img_dy_discuss_head);
            holder.nickname = (TextView) convertView.findViewById(R.id.tv_dy_discuss_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each bind sets the avatar, nickname, identity and text color, so a recycled row keeps
        // nothing visible from its previous user.
        Picasso.with(context)
                .load(RestDataSource.buildUrl(users.get(position).avatar))
                .into(holder.avatar);
        holder.nickname.setText(users.get(position).nickname);

        // userType 2 or 3 gets the bigv_name color and any other value gets dy_nick_name. Both
        // branches pass the same value to setIdentity. Example: 3 gives bigv_name, and 1 gives
        // dy_nick_name.
        int userType = users.get(position).userType;

        if (userType == 2
                || userType == 3) {
            holder.avatar.setIdentity(userType);
            holder.nickname.setTextColor(context.getResources().getColor(R.color.bigv_name));
        } else {
            holder.avatar.setIdentity(userType);
            holder.nickname.setTextColor(context.getResources().getColor(R.color.dy_nick_name));
        }

        return convertView;
    }

    private class ViewHolder {
        CircleImageView avatar;
        TextView nickname;
    }

    /**
     * Refreshes the whole list after appending.
     */
    public void addUsers(List<UserInfo> users) {
        this.users.addAll(users);
        notifyDataSetChanged();
    }

}
