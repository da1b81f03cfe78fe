/*
 * Filters the user's friends locally as the search text changes and opens a chat with the one
 * tapped. loadFriends fills friends once in onCreate from an "INTENT_ACTION" extra, and each text
 * change runs the FriendFilter from getFilter over that list. FriendFilter matches on nickname or
 * initial, and publishResults replaces the adapter's items, with a toast when nothing matches.
 */
package cn.garteno.acg.friends.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.widget.CleanableEditText;
import cn.garteno.acg.home.activity.DividerItemDecoration;
import cn.garteno.acg.friends.adapter.SearchFriendAdapter;
import cn.garteno.acg.friends.chat.activity.ChatActivity;
import cn.garteno.acg.friends.chat.db.ChatHistoryRemover;
import cn.garteno.acg.friends.chat.ui.ConversationFragment;
import cn.garteno.acg.friends.chat.entities.FriendInfo;

import com.hyphenate.chat.EMConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName SearchFriendActivity
 * @Description 好友搜索
 */

public class SearchFriendActivity extends BaseActivity implements View.OnClickListener, Filterable, OnItemClickListener {

    private CleanableEditText searchEdit;
    private TextView cancelView;
    private RecyclerView resultList;
    private SearchFriendAdapter friendAdapter;
    /**
     * Replaced outright in the 273 branch of loadFriends. The filter is built on the first text
     * change, after onCreate, so it holds the list as loaded.
     */
    private List<FriendInfo> friends;
    /**
     * Created on first use and reused for every later change.
     */
    private FriendFilter friendFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_friend);
        initViews();
        // Runs after the views exist but before any typing can reach the filter.
        loadFriends();
    }

    private void initViews(){
        searchEdit = (CleanableEditText)findViewById(R.id.cet_friend_search);
        cancelView = (TextView)findViewById(R.id.tv_cancel_search);
        resultList = (RecyclerView)findViewById(R.id.rv_friend_search);
        resultList.addItemDecoration(new DividerItemDecoration(this));
        resultList.setLayoutManager(new LinearLayoutManager(this));
        friendAdapter = new SearchFriendAdapter(this);
        friendAdapter.setListener(this);
        resultList.setAdapter(friendAdapter);

        cancelView.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change filters again; Android's Filter runs performFiltering on a worker
                // thread and publishResults on the main thread.
                getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void loadFriends(){
        friends = new ArrayList<FriendInfo>();
        // Defaults to 0. Any value other than 272 or 273 leaves friends empty, so no text ever
        // matches.
        int action = getIntent().getIntExtra("INTENT_ACTION",0);
        if(272 == action){
            // only friends that already have a conversation
            ConversationFragment conversationFragment = new ConversationFragment();
            // Loads the conversation list through a new fragment instance.
            List<EMConversation> conversations = conversationFragment.loadConversations();
            if(conversations!=null && conversations.size()!=0){
                ChatHistoryRemover removeManger = new ChatHistoryRemover();
                List<FriendInfo> allFriends = removeManger.getFriendInfos();
                // Keeps conversation order and takes the first friend whose userId equals the
                // conversation's user name. For conversations "12" and "7" and friends with ids 7
                // and 12, friends becomes [12, 7]; a conversation with no matching friend adds
                // nothing.
                for(int i=0;i<conversations.size();i++){
                    for(int j=0;j<allFriends.size();j++){
                        if(Integer.valueOf(conversations.get(i).getUserName()) == allFriends.get(j).userId){
                            friends.add(allFriends.get(j));
                            break;
                        }
                    }
                }
            }
        } else if (273 == action) {
            ChatHistoryRemover removeManger = new ChatHistoryRemover();
            // Every stored friend is searchable.
            friends = removeManger.getFriendInfos();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel_search:
                finish();
                break;
        }
    }

    @Override
    public Filter getFilter() {
        if(friendFilter==null){
            friendFilter = new FriendFilter(friends);
        }
        return friendFilter;
    }

    @Override
    public void onItemClick(View view, int position) {
        CommonUtils.hideSoftInput(this,view);
        FriendInfo friendInfo=(FriendInfo) friendAdapter.getItems().get(position);
        // Opens the chat keyed by the friend's userId as a string.
        startActivity(ChatActivity.createIntent(this,String.valueOf(friendInfo.userId)));
    }

    class FriendFilter extends Filter {

        private List<FriendInfo> friends;

        public FriendFilter(List<FriendInfo> friends){
            this.friends = friends;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = null;
            // Empty text returns null results, and publishResults then does nothing, so clearing
            // the box leaves the last matches on screen.
            if (!TextUtils.isEmpty(constraint)) {
                List<FriendInfo> filterResults = new ArrayList<FriendInfo>();
                for (int i = 0; i < friends.size(); i++) {

                    FriendInfo info = friends.get(i);
                    // The nickname match is case-sensitive, while the initial match upper-cases
                    // the input: "wu" matches a nickname containing "wu" or an initial starting
                    // with "WU".
                    if (info.nickname.contains(constraint.toString())||info.initial.startsWith(constraint.toString().toUpperCase())) {
                        filterResults.add(info);
                    }
                }
                results = new FilterResults();
                results.values = filterResults;
                results.count = filterResults.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results != null) {
                List<FriendInfo> values = (List<FriendInfo>) results.values;
                // With no matches the previous results are removed and a toast is shown.
                if (values == null || values.size() == 0) {
                    if (friendAdapter.getItemCount() > 0) {
                        friendAdapter.removeItems(0, friendAdapter.getItemCount());
                    }
                    CommonUtils.showToast(SearchFriendActivity.this,"没有搜索到相关内容");
                    return;
                }
                // Clears the old matches and adds the new ones from position 0.
                if (friendAdapter.getItemCount() > 0) {
                    friendAdapter.removeItems(0, friendAdapter.getItemCount());
                }
                friendAdapter.addItems(values,0);
            }
        }
    }
}
