/*
 * Shows the friend applications waiting for the current user, fetched from the server into a
 * RecyclerView list. On creation it builds the views, resets the unread counter to zero and then
 * requests the list while a loading dialog is shown. A missing body, a code rejected by
 * CodeProcess or a network failure shows an error message in a no-data layout that is inflated
 * from a ViewStub on first use. An empty list shows a no-new-friend message. The add button opens
 * SearchNewFriend.
 */
package cn.garteno.acg.friends.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.home.activity.DividerItemDecoration;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.friends.chat.adapter.ChatFriendAdapter;
import cn.garteno.acg.friends.chat.helper.ChatUnreadCounter;
import cn.garteno.acg.friends.chat.entities.FriendApplyInfo;
import cn.garteno.acg.friends.chat.entities.NewFriendModel;
import cn.garteno.acg.home.weight.NoDataLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * activity of new friends's message
 */
public class NewFriendsMsgActivity extends BaseActivity implements View.OnClickListener {

    private TextView addFriendButton;
    private RecyclerView recyclerView;
    private ViewStub noDataStub;
    /**
     * Stays null until the first response arrives. After that it is reused, because a ViewStub can
     * be inflated only once and a second inflate would throw.
     */
    private NoDataLayout noDataLayout;

    private LoadingDialog loadingDialog;

    private ChatFriendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chat_new_friend);
        initViews();
        loadNewFriends();
    }

    private void initViews() {
        setTitle(getResources().getString(R.string.new_friend));
        loadingDialog = new LoadingDialog(this);
        addFriendButton = (TextView) findViewById(R.id.tv_chat_add_friend);
        recyclerView = (RecyclerView) findViewById(R.id.recy_new_friend);

        addFriendButton.setVisibility(View.VISIBLE);
        addFriendButton.setOnClickListener(this);

        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ChatFriendAdapter(this);
        recyclerView.setAdapter(adapter);

        noDataStub = (ViewStub) findViewById(R.id.vs_no_data);

        // Opening this screen clears the unread count, so the pending applications count as seen.
        new ChatUnreadCounter(this).setUnreadCount(0);
    }

    private void loadNewFriends() {
    	// Both callbacks dismiss this dialog, whichever way the request ends.
    	loadingDialog.show();
        RestDataSource.getInstance().fetchNewFriends(new Callback<NewFriendModel>() {
            @Override
            public void onResponse(Call<NewFriendModel> call, Response<NewFriendModel> response) {
            	loadingDialog.dismiss();
                NewFriendModel model = response.body();
                // The stub is inflated on every response, including successful ones, so
                // noDataLayout is set before showFriendApplys uses it.
                if (noDataLayout == null) {
                    noDataLayout = (NoDataLayout) noDataStub.inflate();
                }
                if (model == null) {
                    CommonUtils.setNoDataText(noDataLayout, R.string.request_error);
                } else if (!CodeProcess.process(NewFriendsMsgActivity.this, model.returnCode)) {
                    CommonUtils.setNoDataText(noDataLayout, R.string.request_error);
                } else if (1 == model.returnCode) {
                    showFriendApplys(model.friendApplys);
                }
            }

            @Override
            public void onFailure(Call<NewFriendModel> call, Throwable t) {
            	loadingDialog.dismiss();
                if (noDataLayout == null) {
                    noDataLayout = (NoDataLayout) noDataStub.inflate();
                }
                CommonUtils.setNoDataText(noDataLayout, R.string.request_error);
            }
        });
    }

    /**
     * This depends on noDataLayout having already been inflated by the response callback. An empty
     * list keeps that layout visible with the no_new_friend text.
     */
    private void showFriendApplys(List<FriendApplyInfo> friendApplies) {
        if (CommonUtils.sizeOf(friendApplies) == 0) {
            CommonUtils.setNoDataText(noDataLayout, R.string.no_new_friend);
        } else {
            CommonUtils.hideNoDataLayout(noDataLayout);
            adapter.addItems(friendApplies, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Only addFriendButton registers this listener, so every click opens the search screen.
        startActivity(new Intent(this, SearchNewFriend.class));
    }
}
