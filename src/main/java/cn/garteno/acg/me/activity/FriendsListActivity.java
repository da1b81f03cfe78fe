/*
 * Lists the user's friends from the local chat store, sorted and indexed by initial letter, and
 * lets the user give a ticket to one of them. The ticket id arrives in the intent from
 * createIntent and is saved in onSaveInstanceState. checkArguments restores the id from whichever
 * source applies before initData builds the list. Tapping a friend asks for confirmation and then
 * posts the ticket id with the friend's userId. A result code of 1 closes the screen.
 */
package cn.garteno.acg.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseMvpActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.friends.adapter.ChatFriendAdapter;
import cn.garteno.acg.friends.chat.db.ChatHistoryRemover;
import cn.garteno.acg.friends.chat.entities.FriendInfo;
import cn.garteno.acg.friends.chat.util.FriendComparator;
import cn.garteno.acg.friends.presenter.FriendsBase;
import cn.garteno.acg.friends.view.FriendsCallback;
import cn.garteno.acg.friends.weight.SideBar;
import cn.garteno.toolkit.immersive.StatusBarManager;
import cn.garteno.toolkit.statusbar.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FriendsListActivity extends BaseMvpActivity<FriendsBase> implements View.OnClickListener, AdapterView.OnItemClickListener, FriendsCallback {

    private ListView listView;
    private ChatFriendAdapter adapter;
    private TextView emptyView;
    private FriendComparator comparator;
    /**
     * Distinct initials of the current friend list, in sorted order; rebuilt from scratch on each
     * refreshList call and passed to the side bar.
     */
    private List<String> initials = new ArrayList<>();

    private SideBar sideBar;

    /**
     * Id of the ticket being given away; -1 means no id was supplied.
     */
    private int ticketId;

    /**
     * The id goes under the same extra key that checkArguments and onSaveInstanceState use, so a
     * fresh launch and a recreated screen read it the same way.
     */
    public static Intent createIntent(Context context, int bundleId) {
        Intent intent = new Intent(context, FriendsListActivity.class);
        intent.putExtra("intent_ticket_id", bundleId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("intent_ticket_id", ticketId);
    }

    @Override
    protected Class<FriendsBase> getPresenterClass() {
        return FriendsBase.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_friends_list;
    }

    @Override
    protected boolean checkArguments(Bundle savedInstanceState) {
        // A saved state takes priority over the intent, so a recreated activity uses the id it
        // saved.
        if (savedInstanceState == null) {
            ticketId = getIntent().getIntExtra("intent_ticket_id", -1);
        } else {
            ticketId = savedInstanceState.getInt("intent_ticket_id", -1);
        }
        // Returning false when no id was found, for example for an intent built without the extra,
        // reports the arguments as invalid to BaseMvpActivity.
        if (ticketId == -1) {
            return false;
        }
        return true;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        listView = (ListView) ViewUtils.findView(this, R.id.lv_friends);
        sideBar = (SideBar) ViewUtils.findView(this, R.id.side_bar_friends);
        emptyView = (TextView) ViewUtils.findView(this, R.id.tv_friends);

        listView.setOnItemClickListener(this);
        comparator = new FriendComparator();

        List<FriendInfo> friends = new ChatHistoryRemover().queryFriends();
        // An empty result skips refreshList, so no adapter is created and the side bar keeps its
        // layout state; the empty view is shown instead below.
        if (friends.size() != 0) {
            refreshList(friends);
        }

        findViewById(R.id.img_back).setOnClickListener(this);
        // 展示EmptyView
        if (friends.size() == 0) showEmptyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:   //返回
                finish();
                break;
        }
    }

    @Override
    protected void initTintManager() {
        if (tintManager == null) {
            tintManager = new StatusBarManager(this, 1, 2);
        }
        tintManager.setInsetsListener(new StatusBarManager.InsetsListener() {
            @Override
            public void onInsetsChanged(Rect insets) {
                // Pads the title bar by the top inset so it sits below the status bar area
                // reported by the manager.
                findViewById(R.id.fl_title).setPadding(0, insets.top, 0, 0);
            }
        });
        // The shift puts 0x50 into the top byte, so the value passed is 0x50000000.
        tintManager.setColor(0x50 << 24);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items come from the adapter, so the position refers to the sorted list that refreshList
        // set.
        final FriendInfo info = (FriendInfo) parent.getItemAtPosition(position);
        final int userId = info.userId;
        CommonUtils.showConfirmCancelDialog(this, "是否要赠票给好友？", new TicketsDetailsActivity.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // userId is captured as a final local, so the dialog callback gives the ticket to
                // the friend who was tapped.
                giveTicket(userId);
            }
        });
    }

    private void showEmptyView() {
        showNoData(R.string.friends_no_data_str);
    }

    //赠票：票的id，用户的id
    private void giveTicket(int userId) {
        String json = RequestData.create()
                .put("id", ticketId)
                .put("userId", userId)
                .getJson();
        RestDataSource.getInstance().giveUserComicTicket(json, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                ResponeData data = RestDataSource.getBody(response);
                if (data != null) {
                    // Success needs a non-null body, acceptance by
                    // CodeProcess.processGiveUserComicTicket, and code 1. An accepted code other
                    // than 1 leaves the screen open with no toast from here.
                    if (CodeProcess.processGiveUserComicTicket(FriendsListActivity.this, data.returnCode)) {
                        if (data.returnCode == 1) {//赠票成功
                            CommonUtils.showToast(FriendsListActivity.this, "赠票成功");
                            finish();
                        }
                    }
                } else {
                    CommonUtils.showToast(FriendsListActivity.this, "网络异常，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                CommonUtils.showToast(FriendsListActivity.this, "网络异常，请稍后再试");
            }
        });
    }

    /**
     * 刷新好友列表
     * 1.重新排序
     * 2.设置字母栏
     * 3.更新列表
     */
    private void refreshList(List<FriendInfo> list) {
        // Clearing first keeps letters from an earlier list out of the side bar.
        initials.clear();
        // The caller's list is sorted in place before the initials are collected. Each letter is
        // then kept once, at its first occurrence, in comparator order; sorted initials A, A, C
        // give the letters A, C.
        Collections.sort(list, comparator);
        for (int i = 0; i < list.size(); i++) {
            FriendInfo friendInfo = list.get(i);
            if (!initials.contains(friendInfo.initial)) {
                initials.add(friendInfo.initial);
            }
        }

        String[] letter = initials.toArray(new String[initials.size()]);
        if (letter.length == 0) {
            sideBar.setVisibility(View.GONE);
        } else {
            sideBar.setVisibility(View.VISIBLE);
            sideBar.setSideBarLetter(letter);
        }

        // The adapter is created on first use and reused afterwards, with setFriends swapping its
        // data.
        if (adapter == null) {
            adapter = new ChatFriendAdapter(this, list);
            listView.setAdapter(adapter);
        } else {
            adapter.setFriends(list);
        }

    }
}
