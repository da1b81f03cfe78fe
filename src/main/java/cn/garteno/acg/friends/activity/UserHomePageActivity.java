/*
 * Profile page for another user. createIntent passes a UserInfo and a from-friend-list flag, and
 * checkArguments reads both back from the intent or from saved state. initData then asks the
 * server for friend, shield and official flags. A userType 1 user gets a static info view; any
 * other user gets a trends list whose row 0 is a header, with later rows loaded page by page. The
 * flags isFriend, isDynamic, isOfficial and isFriendIntent drive the add/chat button, the more
 * menu and the prompt to remove a friend. Shield, unshield and delete each post a request and
 * update that state only when returnCode is 1. Results from the add-friend and chat screens come
 * back under request codes 272 and 273.
 */
package cn.garteno.acg.friends.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.account.activity.LoginActivity;
import cn.garteno.acg.account.entities.UserPack;
import cn.garteno.acg.base.activity.BaseMvpActivity;
import cn.garteno.acg.base.common.widget.FriendsPopup;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.entities.Trends;
import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.dynamic.activity.DynamicDetailsActivity;
import cn.garteno.acg.dynamic.entities.TrendsModel;
import cn.garteno.acg.friends.adapter.TrendsAdapter;
import cn.garteno.acg.friends.chat.activity.ChatActivity;
import cn.garteno.acg.friends.chat.db.ChatHistoryRemover;
import cn.garteno.acg.friends.entitys.VipInfo;
import cn.garteno.acg.friends.presenter.FriendsBase;
import cn.garteno.acg.friends.view.FriendsCallback;
import cn.garteno.acg.home.entities.AcgNoData;
import cn.garteno.toolkit.immersive.StatusBarManager;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.hyphenate.chat.EMClient;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 用户主页Activity
 */
public class UserHomePageActivity extends BaseMvpActivity<FriendsBase> implements View.OnClickListener, OnItemClickListener, FriendsCallback{
    private RecyclerView trendsList;
    private ImageButton backButton;
    private ImageView rightImage;
    private TextView addFriendButton;
    private LinearLayout domesticInfoContainer;
    private ScrollView scrollContainer;
    private RelativeLayout titleBar;
    private NewUIRefreshLayout refreshLayout;
    private FriendsPopup moreMenu;
    private LinearLayoutManager layoutManager;
    private TrendsAdapter trendsAdapter;
    private UserInfo userInfo;
    /**
     * Starts false and is only ever set to true, either by the user-info reply or by a 272 result.
     * Chooses between the chat and add-friend actions.
     */
    private boolean isFriend; // 是否是好友
    /**
     * Comes from the intent or saved state. It makes the more menu treat the user as a friend and
     * allows the removal prompt.
     */
    private boolean isFriendIntent = false; // 是否从好友列表进入
    /**
     * True when this user's trends are shielded. It is kept across recreation, set by the
     * user-info reply, and flipped by shieldTrends and unshieldTrends.
     */
    private boolean isDynamic = false; // 是否屏蔽动态
    private User currentUser; //当前用户
    private LoadingDialog loadingDialog;
    /**
     * Paging state from the last trends reply that carried one; null until then. Load-more reads
     * currentPage from it.
     */
    private Page trendsPage;
    /**
     * Removes the local chat history with this user once the friend is deleted.
     */
    private ChatHistoryRemover friendDao = new ChatHistoryRemover();
    // 官方
    private boolean isOfficial = false;

    public static Intent createIntent(Context ctx,UserInfo userInfo){
        return createIntent(ctx,userInfo,false);
    }

    /**
     * The extras keys match the ones checkArguments and onSaveInstanceState use, so a fresh start
     * and a restore read the same fields.
     */
    public static Intent createIntent(Context ctx, UserInfo userInfo, boolean isFriendData) {
        Intent intent = new Intent(ctx, UserHomePageActivity.class);
        intent.putExtra("vip_user",userInfo);
        intent.putExtra("is_friend",isFriendData);
        return intent;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 添加好友
            case R.id.tv_user_home_page_add_friend:
                // A user who is not logged in is sent to login and no friend action is taken.
                if (currentUser==null) {
                    startActivity(new Intent(this,LoginActivity.class));
                    return;
                }
                if (isFriend) { // 聊天
                    Intent intent = ChatActivity.createIntent(this,String.valueOf(userInfo.userId));
                    // Code 273 lets onActivityResult close this page if the friend was deleted
                    // from the chat screen.
                    startActivityForResult(intent,273);
                } else {
                    // Code 272 reports whether the friend was added, so the button can switch to
                    // chat.
                    startActivityForResult(AddConfirmActivity.createIntent(this,userInfo),272);
                }
                break;
            // 返回
            case R.id.imgbtn_title_back:
                finish();
                break;
            // 更多
            case R.id.img_title_right:
                showMoreMenu(view);
                break;
        }
    }

    /**
     * 处理回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive without an Intent are ignored for both request codes.
        if (data != null) {
            switch (requestCode) {
                case 272: // 如果用户成功添加好友，则变成聊天按钮
                    // This local shadows the field, so the field is set through this.isFriend
                    // below.
                    boolean isFriend = data.getBooleanExtra("result_action",false);
                    if (isFriend) {
                        this.isFriend = true;
                        addFriendButton.setText(R.string.chat_with_friends_str);
                        // Makes the more menu reachable now that the user is a friend.
                        rightImage.setVisibility(View.VISIBLE);
                    }
                    break;
                case 273: // 如果在聊天界面删除好友了则当前Activity也应该退出
                    boolean isFriendFinished = data.getBooleanExtra("intent_result_code",false);
                    if (isFriendFinished) {
                        finish();
                    }
                    break;
            }
        }
    }

    /**
     * 返回presenter类
     */
    @Override
    protected Class<FriendsBase> getPresenterClass() {
        return FriendsBase.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_user_home_page;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("vip_user",userInfo);
        outState.putBoolean("is_friend", isFriendIntent);
        // The is_dynamic flag is only restored from saved state; a fresh start relies on the
        // user-info reply to set it.
        outState.putBoolean("is_dynamic", isDynamic);//保存是否屏蔽状态
    }

    @Override
    protected boolean checkArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            userInfo = (UserInfo) intent.getSerializableExtra("vip_user");
            isFriendIntent = intent.getBooleanExtra("is_friend", false);
        }
        else{
            userInfo = (UserInfo) savedInstanceState.getSerializable("vip_user");
            isFriendIntent = savedInstanceState.getBoolean("is_friend", false);
            isDynamic = savedInstanceState.getBoolean("is_dynamic", false);
        }
        // Returns false only when neither the intent nor the saved state held a UserInfo.
        return (userInfo != null);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadingDialog = new LoadingDialog(this);

        trendsList = ViewUtils.findView(this, R.id.rv_bigv_infomation);
        backButton = ViewUtils.findView(this, R.id.imgbtn_title_back);
        rightImage = ViewUtils.findView(this, R.id.img_title_right);
        addFriendButton = ViewUtils.findView(this, R.id.tv_user_home_page_add_friend);
        domesticInfoContainer = ViewUtils.findView(this, R.id.ll_domestic_info_container);
        scrollContainer = ViewUtils.findView(this, R.id.scroll_add_container);
        titleBar = ViewUtils.findView(this, R.id.rl_title_bar);
        refreshLayout = (NewUIRefreshLayout) findViewById(R.id.user_refresh);
        // Pull-to-refresh is off and onRefresh is empty, so this layout only drives trend
        // load-more.
        refreshLayout.setRefresh(false);
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout refreshLayout) {

            }

            @Override
            public void onLoadMore(NewUIRefreshLayout refreshLayout) {
                loadTrends(true);
            }
        });

        backButton.setOnClickListener(this);
        rightImage.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        // 网络请求 - 标记自己是否是好友
        loadUserInfo(userInfo.userId);

        // Official (type 1) users get the static info view with load-more off; trendsAdapter is
        // not created on this path.
        if (1 == userInfo.userType){
            trendsList.setVisibility(View.GONE);
            refreshLayout.setLoadMore(false);
            scrollContainer.setVisibility(View.VISIBLE);
            DomesticInfoView domesticInfoView = new DomesticInfoView(this);
            domesticInfoView.setUserInfo(userInfo);
            domesticInfoContainer.addView(domesticInfoView);
        }
        else {
            layoutManager = new LinearLayoutManager(this);
            trendsList.setLayoutManager(layoutManager);
            trendsAdapter = new TrendsAdapter(this);
            trendsList.setAdapter(trendsAdapter);
            trendsAdapter.setListener(this);
            final VipInfo vipInfo = new VipInfo();
            vipInfo.userId = userInfo.userId;
            vipInfo.avatar = userInfo.avatar;
            vipInfo.nickname = userInfo.nickname;
            vipInfo.userType = userInfo.userType;
            vipInfo.identity = userInfo.identity;
            // The user header is bound at position 0. Every reload keeps index 0 and rewrites rows
            // from 1 on.
            trendsAdapter.bind(vipInfo, 0);

            loadTrends(false);
        }

        // Read after loadUserInfo has started. Retrofit delivers the reply on the main thread
        // after initData returns, so the reply code sees this value.
        currentUser = AppPreferences.getUser(this);
        // When viewing one's own profile, both the more button and the add/chat button are hidden.
        if (currentUser!=null && currentUser.userId==userInfo.userId) {
            rightImage.setVisibility(View.GONE); // 自己看自己“举报、拉黑”隐藏
            addFriendButton.setVisibility(View.GONE);
        }

        if (userInfo.userType == 1 && !isFriendIntent) {
            rightImage.setVisibility(View.GONE); // 官方用户且不是从好友列表进入时隐藏更多按钮
        }
    }

    /**
     * 网络请求 - 标记自己是否是好友
     */
    private void loadUserInfo(int userId) {
        loadingDialog.show();
        RequestData requestData = RequestData.create();
        requestData.put("userId", userId);
        String jsonData = requestData.getJson();
        //网络请求
        RestDataSource.getInstance().fetchOtherUser(jsonData, new retrofit2.Callback<UserPack>() {
            @Override
            public void onResponse(Call<UserPack> call, Response<UserPack> response) {
                // Dismissed before any checks, so the loading dialog closes on every reply.
                if (loadingDialog!=null) loadingDialog.dismiss();
                if (response.body()!=null && response.body().user!=null) {
                    if (CodeProcess.process(UserHomePageActivity.this, response.body().returnCode)) {
                        // 是否被屏蔽
                        if (1==response.body().user.isShield) {
                            isDynamic = true; //为true是表示为屏蔽状态
                        }
                        // 是否是好友
                        if (1==response.body().user.isFriend) isFriend = true;
                        // 是否是官方
                        if (1==response.body().user.userType) isOfficial = true;
                        // Any non-friend reply reaches showDeleteFriendDialog. That dialog only
                        // appears when the page came from the friend list and is not the user's
                        // own.
                        if (isFriend) {
                            addFriendButton.setText(R.string.chat_with_friends_str);
                        }
                        else { // 从好友列表进入但已不是好友时, 弹出提示框
                            addFriendButton.setText(R.string.add_friend_str);
                            showDeleteFriendDialog();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UserPack> call, Throwable t) {
                if (loadingDialog!=null) loadingDialog.dismiss();
            }
        });
    }

    /**
     * 提示框
     */
    private void showDeleteFriendDialog() {
        // Needs a logged-in viewer other than this user, and an entry from the friend list.
        if (currentUser != null && currentUser.userId != userInfo.userId) {
            if (isFriendIntent) {
                new AlertDialog.Builder(this).setTitle("提示")
                        .setMessage("对方可能把你从好友列表中删除，是否要把ta从好友列表移除？")
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteFriend();
                            }
                        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        }
    }

    /**
     * 状态栏处理
     */
    @Override
    protected void initTintManager() {
        if (tintManager == null) {
            tintManager = new StatusBarManager(this, 1, 2);
        }
        // 能否进入沉浸模式
        tintManager.setFitsSystemWindows(false);
        tintManager.setInsetsListener(new StatusBarManager.InsetsListener() {
            @Override
            public void onInsetsChanged(Rect systemInsets) {
                // Pads the title by the status-bar inset so it sits below the bar while the page
                // draws underneath it.
                findViewById(R.id.fl_title).setPadding(0, systemInsets.top, 0, 0);
            }
        });
        tintManager.setColor(0);
    }

    private void loadTrends(final boolean isLoadMore) {
        // A refresh requests page 1. Load-more requests the stored page plus one and writes that
        // number back once the reply succeeds. For example, page 3 becomes 4.
        int currentPage = 0;
        // A load-more before any page has arrived keeps currentPage at 0 and sends page 0.
        if (isLoadMore) {
            if (trendsPage!=null) {
                currentPage = trendsPage.currentPage + 1;
            }
        } else {
            currentPage = 1;
        }

        RequestData requestData = RequestData.create();
        requestData.put("userId", userInfo.userId);
        requestData.put("currentPage", currentPage);
        requestData.put("pageSize", 10);
        String jsonData = requestData.getJson();
        final int requestedPage = currentPage;

        RestDataSource.getInstance().fetchVipTrends(jsonData, new retrofit2.Callback<TrendsModel>() {
            @Override
            public void onResponse(Call<TrendsModel> call, final Response<TrendsModel> response) {
                // Only load-more runs through this layout, so no refresh spinner needs closing.
                refreshLayout.finishLoadMore();
                TrendsModel trendsModel = response.body();
                if (trendsModel != null && CodeProcess.process(UserHomePageActivity.this, trendsModel.returnCode)) {
                    if (1 == trendsModel.returnCode) {
                        // The page index is written back before the rows are checked, so an empty
                        // load-more still advances it.
                        if (isLoadMore && trendsPage != null) {
                            trendsPage.currentPage = requestedPage;
                        }
                        if (trendsModel.trends != null && trendsModel.trends.size() != 0) {
                            trendsList.setVisibility(View.VISIBLE);
                            if (isLoadMore) {
                                trendsAdapter.addItems(trendsModel.trends, trendsAdapter.getDataCount());
                            } else {
                                // The header keeps the count at 1 or more. With 11 rows,
                                // removeItems(1, 10) drops every trend, and the new batch goes in
                                // at position 1.
                                if (trendsAdapter.getDataCount()>0) {
                                    trendsAdapter.removeItems(1, trendsAdapter.getDataCount()-1);
                                    trendsAdapter.addItems(trendsModel.trends, 1);
                                }
                            }
                        } else if (!isLoadMore) {
                            // With no trends on a reload, a placeholder row replaces all trend
                            // rows at position 1, so the header stays at 0.
                            AcgNoData acgNoData = new AcgNoData();
                            acgNoData.resId = R.string.trends_no_data_str;
                            if (trendsAdapter.getDataCount() > 0) {
                                trendsAdapter.removeItems(1, trendsAdapter.getDataCount() - 1);
                            }
                            trendsAdapter.bind(acgNoData, 1);
                        }
                        // 是否是尾页
                        if (trendsModel.page != null) {
                            // Replaced only when the reply carries a page, and isLast 1 ends
                            // load-more.
                            trendsPage = trendsModel.page;
                            if (trendsPage.isLast == 1) {
                                refreshLayout.setLoadMoreLast(true);
                            } else {
                                refreshLayout.setLoadMoreLast(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<TrendsModel> call, Throwable t) {
                refreshLayout.finishLoadMore();
                // A failed request shows the throwable's message as a toast.
                CommonUtils.showToast(UserHomePageActivity.this, t.getMessage());
            }
        });
    }

    /**
     * 查看更多
     */
    private void showMoreMenu(View view) {
        //创建查看更多弹窗
        if (moreMenu == null) {
            // Entry from the friend list builds the menu as for a friend, whatever isFriend says.
            // The popup is built once and only rebuilt by the shield calls.
            if (isFriendIntent) {
                moreMenu = new FriendsPopup(this, true, isDynamic);
            } else {
                moreMenu = new FriendsPopup(this, isFriend, isDynamic);
            }
        }
        // For official users, the trends toggle and its divider are hidden each time the menu
        // opens.
        if (isOfficial) {
            moreMenu.getDynamicView().setVisibility(View.GONE);
            moreMenu.getDividerView().setVisibility(View.GONE);
        }
        moreMenu.show(view);
        // The listeners are set again on every open. They use the moreMenu field, so a rebuilt
        // popup still gets them on its next show.
        moreMenu.setDynamicClickListener(new View.OnClickListener() { // 动态
            @Override
            public void onClick(View view) {
                moreMenu.dismiss();
                if (isDynamic) { // 屏蔽动态 取消屏蔽
                    unshieldTrends();
                }
                else {
                    // 未屏蔽动态 屏蔽动态
                    shieldTrends();
                }
            }
        });
        moreMenu.setDeleteClickListener(new View.OnClickListener() { // 删除好友
            @Override
            public void onClick(View view) {
                moreMenu.dismiss();
                new AlertDialog.Builder(UserHomePageActivity.this).setTitle(getResources().getString(R.string.delete_friend_for_ack))
                        .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteFriend();
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
    }

    /**
     * 取消屏蔽动态
     */
    private void unshieldTrends() {
        if (loadingDialog==null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        RequestData requestData = RequestData.create();
        requestData.put("userId", userInfo.userId);
        String jsonData = requestData.getJson();

        RestDataSource.getInstance().deleteShield(jsonData, new retrofit2.Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                if (loadingDialog!=null) loadingDialog.dismiss();
                if (response.body()!=null) {
                    if (CodeProcess.process(UserHomePageActivity.this, response.body().returnCode)) {
                        if (1==response.body().returnCode) {
                            // The popup is rebuilt so its next show reflects the unshielded state,
                            // and trends reload from page 1.
                            moreMenu = new FriendsPopup(UserHomePageActivity.this, isFriend, false);
                            isDynamic = false;
                            loadTrends(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                if (loadingDialog!=null) loadingDialog.dismiss();
            }
        });
    }

    /**
     * 网络请求(屏蔽动态)
     */
    private void shieldTrends() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        RequestData requestData = RequestData.create();
        requestData.put("userId", userInfo.userId);
        String jsonData = requestData.getJson();

        RestDataSource.getInstance().addShield(jsonData, new retrofit2.Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                if (loadingDialog != null) loadingDialog.dismiss();
                if (response.body() != null) {
                    if (CodeProcess.process(UserHomePageActivity.this, response.body().returnCode)) {
                        if (1 == response.body().returnCode) {
                            // The popup is rebuilt with the shielded state, and trends reload from
                            // page 1.
                            moreMenu = new FriendsPopup(UserHomePageActivity.this, isFriend, true);
                            isDynamic = true; //设置为屏蔽状态
                            loadTrends(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                if (loadingDialog != null) loadingDialog.dismiss();
            }
        });
    }

    /**
     * 删除好友
     */
    private void deleteFriend(){
        if (loadingDialog==null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        RequestData requestData = RequestData.create();
        requestData.put("userId",userInfo.userId);
        String jsonData = requestData.getJson();
        //网络请求
        RestDataSource.getInstance().deleteFriend(jsonData, new retrofit2.Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                if (loadingDialog!=null) loadingDialog.dismiss();
                if (response.body()!=null) {
                    if (CodeProcess.process(UserHomePageActivity.this, response.body().returnCode)) {
                        if (1==response.body().returnCode) {
                            CommonUtils.showToast(UserHomePageActivity.this, getResources().getString(R.string.delete_success));
                            // On success, removes the local history and the chat conversation,
                            // broadcasts action_friend_delete for other screens, then closes this
                            // page.
                            friendDao.delete(String.valueOf(userInfo.userId));
                            EMClient.getInstance().chatManager().deleteConversation(String.valueOf(userInfo.userId), true);
                            sendBroadcast(new Intent().setAction("action_friend_delete"));
                            finish();
                        } else {
                            // A reply that passes CodeProcess but is not 1 shows the delete-failed
                            // toast and leaves the page open.
                            CommonUtils.showToast(UserHomePageActivity.this, getResources().getString(R.string.Delete_failed));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                if (loadingDialog!=null) loadingDialog.dismiss();
                CommonUtils.showToast(UserHomePageActivity.this,getResources().getString(R.string.request_error));
            }
        });
    }

    /**
     * 条目监听事件
     */
    @Override
    public void onItemClick(View view, int position) {
        // Position 0 is the user header, so tapping it opens nothing.
        if (position != 0) {
            Trends trends = (Trends) trendsAdapter.getItems().get(position);
            if (trends != null) {
                Intent intent = new Intent(this, DynamicDetailsActivity.class);
                // The trend id is passed under action_intent to the detail screen.
                intent.putExtra("action_intent", trends.id);
                startActivity(intent);
            }
        }
    }
}
