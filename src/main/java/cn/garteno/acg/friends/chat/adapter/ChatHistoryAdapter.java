package cn.garteno.acg.friends.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.common.widget.CircleImageView;

import com.squareup.picasso.Picasso;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.util.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * Lists conversations for the chat history screen. Group, chat room and one-to-one rows each get
 * their name and avatar in a different way.
 */
public class ChatHistoryAdapter extends BaseAdapter {

    private List<EMConversation> conversations;
    private Context context;

    private String easemobiName;

    @Override
    public Object getItem(int position) {
        return getConversation(position);
    }

    public ChatHistoryAdapter(Context context, List<EMConversation> objects) {
        // Read once here, so a later change of the stored name is not picked up by this adapter.
        // Rows whose peer matches it get a fixed avatar and name.
        easemobiName = AppPreferences.getEasemobiName(context);
        this.context = context;
        this.conversations = objects;
    }

    @Override
    public int getCount() {
        // A null list shows as empty rather than throwing.
        return conversations == null ? 0 : conversations.size();
    }

    public EMConversation getConversation(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ease_row_chat_history, parent, false);
        }

        // The holder is kept in the view's tag so recycled rows skip the findViewById lookups.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.ease_chat_name);
            holder.unreadView = (TextView) convertView
                    .findViewById(R.id.unread_msg_number);
            holder.messageView = (TextView) convertView
                    .findViewById(R.id.ease_chat_message);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.ease_chat_time);
            holder.avatarView = (CircleImageView) convertView
                    .findViewById(R.id.avatar);
            holder.stateView = convertView
                    .findViewById(R.id.msg_state);
            holder.mentionedView = (TextView) convertView
                    .findViewById(R.id.mentioned);
            convertView.setTag(holder);
        }

        // get conversation
        EMConversation conversation = getConversation(position);

        String userName = conversation.getUserName();

        // judge if this conversation is a group conversation
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            String conversationName = conversation.getUserName();
            // Only group rows can show the mention marker. The chat room branch hides it so a
            // recycled row does not keep it.
            if (EaseAtMessageHelper.get().hasAtMeMsg(conversationName)) {
                holder.mentionedView.setVisibility(View.VISIBLE);
            } else {
                holder.mentionedView.setVisibility(View.GONE);
            }
            holder.avatarView.setImageResource(R.drawable.ease_group_icon);
            EMGroup group = EMClient.getInstance().groupManager()
                    .getGroup(userName);
            // Falls back to the conversation id when the group is not known locally.
            holder.nameView.setText(group != null ? group.getGroupName()
                    : userName);
        } else if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
            holder.avatarView.setImageResource(R.drawable.ease_group_icon);
            EMChatRoom room = EMClient.getInstance().chatroomManager()
                    .getChatRoom(userName);
            // Same fallback when the room is unknown or its name is empty.
            holder.nameView
                    .setText(room != null && !TextUtils.isEmpty(room.getName()) ? room
                            .getName() : userName);
            holder.mentionedView.setVisibility(View.GONE);
        } else {

            if (userName.equals(easemobiName)) {
                Picasso.with(context)
                        .load(R.drawable.icon_acg_2)
                        .into(holder.avatarView);
                holder.nameView.setText(context.getResources().getString(
                        R.string.acg_spirit_name));

                holder.avatarView.setIdentity(1);
            } else {
                EaseUserUtils.setUserAvatar(context, userName, holder.avatarView);
                EaseUser user = EaseUserUtils.getUserInfo(userName);
                // Identity is set only when local user info exists for this peer.
                if (user != null) {
                    holder.avatarView.setIdentity(user.userType);
                }
                EaseUserUtils.setUserNick(userName, holder.nameView);
            }
        }
        if (conversation.getUnreadMsgCount() > 0) {
            // show unread message count
            holder.unreadView.setText(String.valueOf(conversation
                    .getUnreadMsgCount()));
            holder.unreadView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the badge's space, so the row layout does not shift between rows
            // with and without unread messages.
            holder.unreadView.setVisibility(View.INVISIBLE);
        }

        // Message, time and state views are updated only when the conversation holds at least one
        // message.
        if (conversation.getAllMsgCount() != 0) {
            // show the content of latest message
            EMMessage lastMessage = conversation.getLastMessage();
            String content = EaseCommonUtils.getMessageDigest(lastMessage, context);
            holder.messageView.setText(EaseSmileUtils.getSmiledText(context, content),
                    TextView.BufferType.SPANNABLE);
            holder.timeView.setText(DateUtils.getTimestampString(new Date(
                    lastMessage.getMsgTime())));
            // The failure marker is shown only for a last message this user sent whose delivery
            // failed.
            if (lastMessage.direct() == EMMessage.Direct.SEND
                    && lastMessage.status() == EMMessage.Status.FAIL) {
                holder.stateView.setVisibility(View.VISIBLE);
            } else {
                holder.stateView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private static class ViewHolder {
        /**
         * who you chat with
         */
        TextView nameView;
        /**
         * unread message count
         */
        TextView unreadView;
        /**
         * content of last message
         */
        TextView messageView;
        /**
         * time of last message
         */
        TextView timeView;
        /**
         * avatar
         */
        CircleImageView avatarView;
        /**
         * status of last message
         */
        View stateView;
        /**
         * displayed when somebody @ me.
         */
        TextView mentionedView;
    }

    public void setConversations(List<EMConversation> objects) {
        // The previous list is emptied before the new one is installed, so any other holder of it
        // sees it empty.
        conversations.clear();
        conversations = objects;
        notifyDataSetChanged();
    }
}
