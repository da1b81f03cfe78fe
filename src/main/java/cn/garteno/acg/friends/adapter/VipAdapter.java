/*
 * Binds VipInfo rows into an alphabetical list with an avatar, a nickname, an identity label, an
 * identity badge and a letter header on the first row of each initial. A section is the
 * upper-cased first char of initial, so "a" and "A" share a section. A row with an empty initial
 * gets section -1; the scan skips such rows and no char value is negative, so
 * getPositionForSection returns -1 and that row's header stays hidden.
 */
package cn.garteno.acg.friends.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.AppLog;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.friends.entitys.VipInfo;
import cn.garteno.acg.friends.util.UserLabels;

import com.squareup.picasso.Picasso;

import java.util.List;

public class VipAdapter extends BaseListAdapter<VipInfo> implements SectionIndexer {

    Context mContext;
    UserLabels identityHelper;
    /**
     * Holds the same list object that is passed to the super constructor, and is read directly in
     * binding and in the section lookups.
     */
    List<VipInfo> vips;

    public VipAdapter(Context context, List<VipInfo> data) {
        super(context, data);
        this.mContext = context;
        this.vips = data;
        // Maps the identity value to the label text shown under the name.
        this.identityHelper = new UserLabels(mContext);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bigv;
    }

    @Override
    public View bindView(final int position, View view, ViewHolder holder) {
        TextView titleView = holder.findView(R.id.tv_title);
        CircleImageView avatarView = holder.findView(R.id.civ_friend_photo);
        TextView nameView = holder.findView(R.id.tv_friend_name);
        TextView identityView = holder.findView(R.id.tv_friend_identity);
        TextView addFriendView = holder.findView(R.id.tv_add_friend);
        VipInfo vi = vips.get(position);
        // The default header image shows until the avatar loads.
        Picasso.with(mContext).load(RestDataSource.buildUrl(vi.avatar))
                .placeholder(mContext.getResources().getDrawable(R.drawable.default_header))
                .into(avatarView);
        nameView.setText(vi.nickname);
        AppLog.logDebug("identity", "identity=" + vi.identity);
        identityView.setText(identityHelper.getUserIdentity(vi.identity));
        int userType = vi.userType;
        avatarView.setIdentity(userType);
        int section = getSectionForPosition(position);
        // Example: initials "b","B","c" give sections 66, 66 and 67, so rows 0 and 2 show the
        // headers "b" and "c" and row 1 hides its own.
        if(position == getPositionForSection(section)){
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(vi.initial);
        }else{
            titleView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // This is a linear scan on every bind, so each row costs O(n). Rows with an empty initial
        // are skipped.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = vips.get(i).initial;
            if(TextUtils.isEmpty(sortStr)){
                continue;
            }
            // Both this and getSectionForPosition compare the upper-cased char.
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return TextUtils.isEmpty(vips.get(position).initial) ? -1 : Character.toUpperCase(vips.get(position).initial.charAt(0));
    }
}
