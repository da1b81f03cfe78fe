/*
 * Shows the Messages tab: three unread counters fetched from the server and the local chat
 * conversations, newest first. List and counters are rebuilt in onResume and again in
 * onHiddenChanged when the tab is shown. MainActivity switches tabs by hiding and showing
 * fragments, which does not call onResume. Tapping a conversation opens ChatActivity with its
 * conversation id, and the header rows open the search, comment, like, system message and new
 * friend screens.
 */
package cn.garteno.acg.friends.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import cn.garteno.acg.R;
import cn.garteno.acg.core.entities.MessagesCount;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.friends.activity.ChatReplyActivity;
import cn.garteno.acg.friends.activity.SearchFriendActivity;
import cn.garteno.acg.friends.activity.SystemMessageActivity;
import cn.garteno.acg.friends.chat.activity.ChatActivity;
import cn.garteno.acg.friends.chat.activity.NewFriendsMsgActivity;
import cn.garteno.acg.friends.chat.adapter.ChatHistoryAdapter;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Messages tab: comments, likes, system messages and friend applications with their unread
 * counts (message/getMessagesCount), then the chat conversations, newest first; above them the
 * search of the friends one chats with. Reloaded each time it is shown.
 */
public class ConversationFragment extends Fragment implements View.OnClickListener {

    /**
     * Holds the sorted conversations; item clicks look their position up through it.
     */
    private ChatHistoryAdapter adapter;
    private TextView commentCount;
    private TextView zanCount;
    private TextView systemCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_conversation, container, false);
        view.findViewById(R.id.tv_friend_search).setOnClickListener(this);
        view.findViewById(R.id.rl_msg_comments).setOnClickListener(this);
        view.findViewById(R.id.rl_msg_zan).setOnClickListener(this);
        view.findViewById(R.id.rl_msg_system).setOnClickListener(this);
        view.findViewById(R.id.rl_msg_new_friend).setOnClickListener(this);
        commentCount = (TextView) view.findViewById(R.id.tv_unread_comments);
        zanCount = (TextView) view.findViewById(R.id.tv_unread_zan);
        systemCount = (TextView) view.findViewById(R.id.tv_unread_system);
        ListView listView = (ListView) view.findViewById(R.id.lv_conversations);
        // Starts empty; onResume fills it before the list is first seen.
        adapter = new ChatHistoryAdapter(getActivity(), new ArrayList<EMConversation>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                startActivity(ChatActivity.createIntent(getActivity(), adapter.getConversation(position).conversationId()));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is rebuilt from the chat SDK and the counters are fetched again on each resume.
        adapter.setConversations(loadConversations());
        loadCounts();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a tab that becomes visible reloads; hiding it does no work.
        if (!hidden) {
            adapter.setConversations(loadConversations());
            loadCounts();
        }
    }

    /** The conversations that hold messages, the one with the newest message first. */
    public List<EMConversation> loadConversations() {
        List<EMConversation> list = new ArrayList<>();
        for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
            // Conversations with no messages are left out; the sort below reads each remaining
            // one's last message.
            if (conversation.getAllMsgCount() != 0) {
                list.add(conversation);
            }
        }
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation c1, EMConversation c2) {
                // c2 is compared before c1 to give descending time. For c1 at 100 and c2 at 200,
                // the result is positive, so c1 sorts after c2. Long.compare avoids the overflow
                // that subtracting two longs into an int could cause.
                return Long.compare(c2.getLastMessage().getMsgTime(), c1.getLastMessage().getMsgTime());
            }
        });
        return list;
    }

    private void loadCounts() {
        RestDataSource.getInstance().fetchMessagesCount(new Callback<MessagesCount>() {
            @Override
            public void onResponse(Call<MessagesCount> call, Response<MessagesCount> response) {
                MessagesCount counts = response.body();
                // isAdded guards against a reply that arrives after the fragment left its
                // activity. A failed call or a code other than 1 leaves the counters as they were.
                if (counts != null && counts.returnCode == 1 && isAdded()) {
                    showCount(commentCount, counts.unreadCommentCount);
                    showCount(zanCount, counts.unreadSupportCount);
                    showCount(systemCount, counts.unreadSystemMessageCount);
                }
            }

            @Override
            public void onFailure(Call<MessagesCount> call, Throwable t) {
            }
        });
    }

    private static void showCount(TextView view, int count) {
        view.setText(String.valueOf(count));
        // A count of zero hides the badge. INVISIBLE keeps its space in the layout, so the row
        // does not shift.
        view.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each header row id starts its own screen. Ids not listed here do nothing.
        switch (v.getId()) {
            case R.id.tv_friend_search:
                startActivity(new Intent(getActivity(), SearchFriendActivity.class).putExtra("INTENT_ACTION", 272));
                break;
            case R.id.rl_msg_comments:
                ChatReplyActivity.open(getActivity(), 272);
                break;
            case R.id.rl_msg_zan:
                ChatReplyActivity.open(getActivity(), 273);
                break;
            case R.id.rl_msg_system:
                startActivity(new Intent(getActivity(), SystemMessageActivity.class));
                break;
            case R.id.rl_msg_new_friend:
                startActivity(new Intent(getActivity(), NewFriendsMsgActivity.class));
                break;
        }
    }
}
