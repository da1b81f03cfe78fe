/*
 * Binds FriendInfo rows into an alphabetical friend list. Each row shows an avatar, a nickname and
 * an identity badge, and the first row of each initial also shows a letter header. A section is
 * the char code of the first character of initial. bindView shows the header only when
 * getPositionForSection of the row's section returns that same row.
 */
package cn.garteno.acg.friends.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.friends.chat.entities.FriendInfo;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ChatFriendAdapter extends BaseListAdapter<FriendInfo> implements SectionIndexer {

    private Context mContext;

    public ChatFriendAdapter(Context context, List<FriendInfo> data) {
        super(context, data);
        this.mContext = context;
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_chat_friends;
    }

    @Override
    public View bindView(int position, View view, ViewHolder holder) {
        TextView tv_title = holder.findView(R.id.tv_title);
        CircleImageView img_chat_head = holder.findView(R.id.img_chat_head);
        TextView tv_friend_chat_name = holder.findView(R.id.tv_friend_chat_name);
        FriendInfo friendInfo = items.get(position);
        String avatar=friendInfo.avatar;
        // An empty avatar skips the network load; otherwise Picasso loads the built URL and shows
        // the default image on error.
        if(!TextUtils.isEmpty(avatar)) {
            Picasso.with(mContext).load(RestDataSource.buildUrl(avatar)).error(R.drawable.default_header).into(img_chat_head);
        }else{
            img_chat_head.setImageResource(R.drawable.default_header);
        }
        tv_friend_chat_name.setText(friendInfo.nickname);
        int userType = friendInfo.userType;
        img_chat_head.setIdentity(userType);

        // Example with initials "A","A","B": row 1 has section 65, whose first row is 0, so its
        // header is hidden, while rows 0 and 2 show theirs.
        int section = getSectionForPosition(position);
        if(position == getPositionForSection(section)){
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(friendInfo.initial);
        }else{
            tv_title.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from the top and matches case-sensitively; it returns -1 when no row starts with
        // that char.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = items.get(i).initial;
            char firstChar = sortStr.charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return items.get(position).initial.charAt(0);
    }

    public void setFriends(List<FriendInfo> friendInfos) {
        // The old list is cleared before the field is pointed at the new one, so the list held
        // before ends up empty.
        this.items.clear();
        this.items = friendInfos;
        notifyDataSetChanged();
    }
}
