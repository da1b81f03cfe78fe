/*
 * Lists new-friend entries in a RecyclerView and lets the user go back or open
 * SearchFriendActivity. The entries are six NewFriend objects built locally in initData, all with
 * the same name and message and with type_v values "1", "0", "2", "1", "2", "0". initData then
 * calls initViews, so the adapter receives the already filled list.
 */
package cn.garteno.acg.friends.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.home.activity.DividerItemDecoration;
import cn.garteno.acg.friends.adapter.NewFriendAdapter;
import cn.garteno.acg.friends.entitys.NewFriend;

import java.util.ArrayList;
import java.util.List;

public class NewFriendsActivity extends BaseActivity implements View.OnClickListener{
    private ImageView backButton;//返回按钮
    private TextView titleView,addFriendView;
    private RecyclerView friendList;
    private NewFriendAdapter friendAdapter;
    /**
     * Created in the instance initializer, before onCreate, so initData can add to it.
     */
    private List<NewFriend> friendsList;
    private Context context;//上下文

    {
        friendsList=new ArrayList<>();
    }

    @Override
    protected void setStatusBarColor() {
        // Keeps the base class status bar handling unchanged.
        super.setStatusBarColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_new_friend);
        initData();
    }

    private void initData() {
        // friend is reassigned to a new object before each entry, so the list holds six distinct
        // objects.
        NewFriend friend=new NewFriend();
        friend.setMessage("爱好者");
        friend.setName("悟空");
        friend.setType_v("1");
        friendsList.add(friend);
        friend=new NewFriend();
        friend.setMessage("爱好者");
        friend.setName("悟空");
        friend.setType_v("0");
        friendsList.add(friend);
        friend=new NewFriend();
        friend.setMessage("爱好者");
        friend.setName("悟空");
        friend.setType_v("2");
        friendsList.add(friend);
        friend=new NewFriend();
        friend.setMessage("爱好者");
        friend.setName("悟空");
        friend.setType_v("1");
        friendsList.add(friend);
        friend=new NewFriend();
        friend.setMessage("爱好者");
        friend.setName("悟空");
        friend.setType_v("2");
        friendsList.add(friend);
        friend=new NewFriend();
        friend.setMessage("爱好者");
        friend.setName("悟空");
        friend.setType_v("0");
        friendsList.add(friend);
        // Called last so the adapter is built with all six entries already in the list.
        initViews();
    }

    private void initViews() {
        context=this;
        backButton= (ImageView) findViewById(R.id.iv_back);
        titleView= (TextView) findViewById(R.id.tv_new_friend);
        addFriendView= (TextView) findViewById(R.id.tv_add_friend);
        friendList= (RecyclerView) findViewById(R.id.rv_new_friend_add);
        friendList.setLayoutManager(new LinearLayoutManager(context));
        // Draws a divider between rows.
        friendList.addItemDecoration(new DividerItemDecoration(context));
        friendAdapter=new NewFriendAdapter(context,friendsList);
        friendList.setAdapter(friendAdapter);
        backButton.setOnClickListener(this);
        addFriendView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent=new Intent();
        // Only the back and add-friend views are registered here, so those are the only ids
        // handled.
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add_friend:
                intent.setClass(context,SearchFriendActivity.class);
                startActivity(intent);
                break;
        }
    }
}
