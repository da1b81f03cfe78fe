/*
 * Runs a one-to-one chat screen over the Hyphenate chat SDK. onCreateView reads the peer id from
 * the arguments and gets or creates that conversation. refresh marks all its messages read and
 * copies them into the shared messages list. Sending, deleting and forwarding to the same peer all
 * end in refresh, so the list stays in step with the SDK. Location picking and the long-press menu
 * report back through onActivityResult, told apart by request code, with menuMessage holding the
 * message the menu was opened for. MessageAdapter renders the list, and a tap opens an image or a
 * map location.
 */
package cn.garteno.acg.friends.chat.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.hyphenate.util.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.garteno.acg.R;
import cn.garteno.acg.friends.chat.activity.AMapViewLocationActivity;
import cn.garteno.acg.friends.chat.activity.ContextMenuActivity;
import cn.garteno.acg.friends.chat.activity.EaseShowBigImageActivity;
import cn.garteno.acg.friends.chat.db.ChatHistoryRemover;
import cn.garteno.acg.friends.chat.entities.FriendInfo;

/**
 * One-to-one chat with the user in the argument "userId": the conversation's messages (read on
 * opening), sending text and a location picked on the map; a picture opens full screen, a location
 * on the map; a long press opens the context menu (copy, delete, forward to a friend).
 */
public class FriendChatFragment extends Fragment {

    /**
     * Request codes let onActivityResult tell the map picker's result from the context menu's.
     */
    private static final int REQUEST_LOCATION = 1;
    private static final int REQUEST_CONTEXT_MENU = 2;

    /**
     * The peer's chat id. It also serves as the conversation id and as the recipient of every
     * message sent here.
     */
    private String userId;
    private EMConversation conversation;
    /**
     * The one list that the adapter, the click handlers and refresh all use, so list positions
     * index straight into it.
     */
    private final List<EMMessage> messages = new ArrayList<>();
    private MessageAdapter adapter;
    private EditText input;
    /**
     * Set on long press and read when the context menu returns. It is not cleared after use.
     */
    private EMMessage menuMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_friend_chat, container, false);
        // The fragment needs arguments with "userId"; later steps use it as the conversation id.
        userId = getArguments().getString("userId");
        ((TextView) view.findViewById(R.id.tv_title)).setText(friendName());
        view.findViewById(R.id.img_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        input = (EditText) view.findViewById(R.id.et_chat_input);
        view.findViewById(R.id.tv_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed, so text made only of spaces is not sent and the field keeps
                // it.
                String text = input.getText().toString().trim();
                if (!TextUtils.isEmpty(text)) {
                    send(EMMessage.createTxtSendMessage(text, userId));
                    input.setText("");
                }
            }
        });
        view.findViewById(R.id.tv_chat_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), AMapViewLocationActivity.class), REQUEST_LOCATION);
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.lv_chat_messages);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                open(messages.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                // The pressed message is stored before the menu starts, because the menu's result
                // arrives later in onActivityResult.
                menuMessage = messages.get(position);
                startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class)
                        .putExtra("message", menuMessage).putExtra("ischatroom", false), REQUEST_CONTEXT_MENU);
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        // With true as the last argument the conversation is created if it does not exist, so
        // refresh always has one. This comes after the adapter is set, because refresh notifies
        // it.
        conversation = EMClient.getInstance().chatManager().getConversation(userId, EMConversation.EMConversationType.Chat, true);
        refresh();
        return view;
    }

    /** The friend's nickname from the local friend store, else the chat id. */
    private String friendName() {
        // The first friend whose numeric userId, as text, equals the chat id and who has a
        // non-empty nickname wins. For example, friend 42 matches chat id "42". An empty nickname
        // falls through to the chat id.
        for (FriendInfo friend : new ChatHistoryRemover().getFriendInfos()) {
            if (String.valueOf(friend.userId).equals(userId) && !TextUtils.isEmpty(friend.nickname)) {
                return friend.nickname;
            }
        }
        return userId;
    }

    private void refresh() {
        // Opening or updating the chat marks everything read before the messages are copied.
        conversation.markAllMessagesAsRead();
        // The list is replaced as a whole rather than appended to, so deletions and new sends both
        // show.
        messages.clear();
        messages.addAll(conversation.getAllMessages());
        adapter.notifyDataSetChanged();
    }

    private void send(EMMessage message) {
        EMClient.getInstance().chatManager().sendMessage(message);
        // Re-reading the conversation after sending puts the outgoing message in the list.
        refresh();
    }

    private void open(EMMessage message) {
        if (message.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody body = (EMImageMessageBody) message.getBody();
            Intent intent = new Intent(getActivity(), EaseShowBigImageActivity.class);
            // An image already on the device opens from its file URI. Otherwise both the remote
            // and the local path go to the viewer.
            File local = new File(body.getLocalUrl());
            if (local.exists()) {
                intent.putExtra("uri", Uri.fromFile(local));
            } else {
                intent.putExtra("remotepath", body.getRemoteUrl());
                intent.putExtra("localUrl", body.getLocalUrl());
            }
            startActivity(intent);
        } else if (message.getType() == EMMessage.Type.LOCATION) {
            EMLocationMessageBody body = (EMLocationMessageBody) message.getBody();
            startActivity(AMapViewLocationActivity.createIntent(getActivity(), new double[]{body.getLatitude(), body.getLongitude()}));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a confirmed pick with data is sent. A missing coordinate extra becomes 0.
        if (requestCode == REQUEST_LOCATION && resultCode == Activity.RESULT_OK && data != null) {
            send(EMMessage.createLocationSendMessage(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0),
                    data.getStringExtra("address"), userId));
        } else if (requestCode == REQUEST_CONTEXT_MENU && menuMessage != null) {
            switch (resultCode) {
                case 1: // copy
                    // Copying applies only to text messages; other types leave the clipboard
                    // unchanged.
                    if (menuMessage.getType() == EMMessage.Type.TXT) {
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText(null, ((EMTextMessageBody) menuMessage.getBody()).getMessage()));
                    }
                    break;
                case 2: // delete
                    // The message is removed from the SDK conversation by id, then the list is
                    // rebuilt from it.
                    conversation.removeMessage(menuMessage.getMsgId());
                    refresh();
                    break;
                case 3: // forward
                    forward(menuMessage);
                    break;
            }
        }
    }

    /** Sends a copy of a text or location message to a friend picked from the local friend store. */
    private void forward(final EMMessage message) {
        final List<FriendInfo> friends = new ChatHistoryRemover().getFriendInfos();
        // names runs parallel to friends, so the dialog's index which picks the same friend.
        String[] names = new String[friends.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = friends.get(i).nickname;
        }
        new AlertDialog.Builder(getActivity()).setTitle(R.string.forward_to).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String to = String.valueOf(friends.get(which).userId);
                // copy stays null for any type without a branch below, and then nothing is sent.
                EMMessage copy = null;
                if (message.getType() == EMMessage.Type.TXT) {
                    copy = EMMessage.createTxtSendMessage(((EMTextMessageBody) message.getBody()).getMessage(), to);
                } else if (message.getType() == EMMessage.Type.LOCATION) {
                    EMLocationMessageBody body = (EMLocationMessageBody) message.getBody();
                    copy = EMMessage.createLocationSendMessage(body.getLatitude(), body.getLongitude(), body.getAddress(), to);
                } else if (message.getType() == EMMessage.Type.IMAGE) {
                    copy = EMMessage.createImageSendMessage(((EMImageMessageBody) message.getBody()).getLocalUrl(), false, to);
                }
                if (copy != null) {
                    EMClient.getInstance().chatManager().sendMessage(copy);
                    // The list is refreshed only when the forward went to this chat's own peer,
                    // since only then does the shown conversation gain a message.
                    if (to.equals(userId)) refresh();
                }
            }
        }).show();
    }

    /**
     * Public so the title's back button can call it; it just finishes the host activity.
     */
    public void onBackPressed() {
        getActivity().finish();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids because the list is rebuilt wholesale on each refresh.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused, so every field below is set again on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_chat_message, parent, false);
            }
            EMMessage message = messages.get(position);
            ((TextView) convertView.findViewById(R.id.tv_chat_msg_time)).setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
            TextView content = (TextView) convertView.findViewById(R.id.tv_chat_msg_content);
            String address = message.getType() == EMMessage.Type.LOCATION ? ((EMLocationMessageBody) message.getBody()).getAddress() : null;
            // A location with an address shows that address, and anything else shows the SDK's
            // digest of the message. The gravity is reset on every bind as well: right for sent
            // messages, left for received ones.
            content.setText(!TextUtils.isEmpty(address) ? address : EaseCommonUtils.getMessageDigest(message, getActivity()));
            ((LinearLayout.LayoutParams) content.getLayoutParams()).gravity =
                    message.direct() == EMMessage.Direct.SEND ? Gravity.RIGHT : Gravity.LEFT;
            return convertView;
        }
    }
}
