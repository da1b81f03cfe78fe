/*
 * Shows friend requests with a badge, a name, a message and an agree button; tapping the button
 * marks the request as agreed. Agreed requests are kept in a set owned by the adapter, and each
 * bind reads that set, so recycled rows show the right state. Each holder records the button's
 * original background, text and colors when it is created, so a row reused for an unagreed request
 * can go back to its layout defaults.
 */
package cn.garteno.acg.friends.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.friends.entitys.NewFriend;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NewFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private List<NewFriend> friends;
    /**
     * Lookups use HashSet hashing, so membership depends on how NewFriend defines equality and its
     * hash code.
     */
    private Set<NewFriend> agreedFriends = new HashSet<>();

    public NewFriendAdapter(Context context, List<NewFriend> friends) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.friends = friends;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (view == null) {
            view = inflater.inflate(R.layout.new_friend_item, parent, false);
        }
        NewFriendViewHolder holder = new NewFriendViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // friends is not null-checked, so the constructor needs a real list.
        return friends.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final NewFriend newFriend = friends.get(position);
        // "1" and "2" pick the badge drawable. Any other value, including null, clears the badge
        // a recycled row may still show.
        if ("1".equals(newFriend.getType_v())) {
            ((NewFriendViewHolder) holder).avatarView.setImgResouse(R.drawable.yellow_v);
        } else if ("2".equals(newFriend.getType_v())) {
            ((NewFriendViewHolder) holder).avatarView.setImgResouse(R.drawable.blue_v);
        } else {
            ((NewFriendViewHolder) holder).avatarView.setImgResouse(-1);
        }
        ((NewFriendViewHolder) holder).nameView.setText(newFriend.getName());
        ((NewFriendViewHolder) holder).messageView.setText(newFriend.getMessage());
        // Both branches set all three button properties, because a recycled holder may still carry
        // the other state.
        if (agreedFriends.contains(newFriend)) {
            ((NewFriendViewHolder) holder).agreeButton.setBackgroundColor(context.getResources().getColor(R.color.white));
            ((NewFriendViewHolder) holder).agreeButton.setText(R.string.already_add_str);
            ((NewFriendViewHolder) holder).agreeButton.setTextColor(context.getResources().getColor(R.color.text_tint_color));
        } else {
            ((NewFriendViewHolder) holder).agreeButton.setBackgroundDrawable(((NewFriendViewHolder) holder).agreeBackground);
            ((NewFriendViewHolder) holder).agreeButton.setText(((NewFriendViewHolder) holder).agreeText);
            ((NewFriendViewHolder) holder).agreeButton.setTextColor(((NewFriendViewHolder) holder).agreeTextColors);
        }

        ((NewFriendViewHolder) holder).agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records the agreement, then updates this holder directly without a notify call.
                // The listener captures the request bound now and is replaced on the next bind.
                agreedFriends.add(newFriend);
                ((NewFriendViewHolder) holder).agreeButton.setBackgroundColor(context.getResources().getColor(R.color.white));
                ((NewFriendViewHolder) holder).agreeButton.setText(R.string.already_add_str);
                ((NewFriendViewHolder) holder).agreeButton.setTextColor(context.getResources().getColor(R.color.text_tint_color));
            }
        });
    }

    class NewFriendViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView messageView;
        TextView agreeButton;
        Drawable agreeBackground;
        CharSequence agreeText;
        ColorStateList agreeTextColors;

        public NewFriendViewHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.civ_new_friend);
            nameView = (TextView) itemView.findViewById(R.id.tv_new_friend_name);
            messageView = (TextView) itemView.findViewById(R.id.tv_new_friend_verification_msg);
            agreeButton = (TextView) itemView.findViewById(R.id.tv_agree_apply);
            // These values are read before any bind changes the button, so they are the layout's
            // own.
            agreeBackground = agreeButton.getBackground();
            agreeText = agreeButton.getText();
            agreeTextColors = agreeButton.getTextColors();
        }
    }

}
