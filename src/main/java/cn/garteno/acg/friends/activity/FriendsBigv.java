/*
 * Shows a verified user's profile page for the UserInfo passed in as an extra: it fills the header
 * from that user, loads the user's first page of trends into a RecyclerView, and restyles the
 * title bar as the header scrolls away. initViews wires the views and listeners and then starts
 * loadTrends. onWindowFocusChanged records the header and title bar bottoms once layout exists,
 * and the scroll listener compares the scroll offset with their difference to flip scrollState and
 * call updateTitleStyle. Clicks go through onClick to go back, open the more popup, start the
 * add-friend flow, or open a details page chosen by userType.
 */
package cn.garteno.acg.friends.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.toolkit.statusbar.StatusBarCompat;
import cn.garteno.acg.common.image.AvatarLoader;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.common.widget.ObservableScrollView;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.dynamic.adapter.TrendsAdapter;
import cn.garteno.acg.dynamic.entities.TrendsModel;
import cn.garteno.acg.friends.util.UserLabels;
import cn.garteno.acg.friends.weight.AnchoredPopup;
import cn.garteno.acg.home.weight.NoDataLayout;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @ClassName FriendsBigv
 * @Description 黄v蓝v
 */

public class FriendsBigv extends BaseActivity implements  View.OnClickListener{

    /**
     * Set to this in initViews and used by the listeners and network callbacks, which cannot use
     * this directly.
     */
    private Context context;
    private ObservableScrollView scrollView;
    /**
     * Refers to the same view as titleBarText, since both look up tv_dy_title_txt.
     */
    private TextView titleText;
    private ImageButton backButton;
    private CircleImageView avatarView;
    private TextView titleBarText;
    private TextView nameView;
    private TextView identityView;
    private TextView detailsView;
    private TextView addFriendButton;
    private RecyclerView infoList;
    /**
     * titleBar is assigned in setStatusBarColor, not in initViews; updateTitleStyle and
     * onWindowFocusChanged both read it.
     */
    private RelativeLayout titleBg,titleBar;
    /**
     * 0 while the header is still below the title bar, 1 once it has scrolled past; starts at 0 by
     * field default, matching the style setStatusBarColor applies.
     */
    private int scrollState;


    private TrendsModel trendsModel;
    /**
     * Bottom edges in pixels, both 0 until the first window focus; the style switches at bgBottom
     * - titleBarBottom.
     */
    private int bgBottom;
    private int titleBarBottom;

    private AvatarLoader blurHelper;
    private ViewStub noDataStub;
    private NoDataLayout noDataLayout;

    private TrendsAdapter infoAdapter;

    /**
     * Required: read from the "vip_user" extra and dereferenced throughout with no null check, so
     * the caller must always supply it.
     */
    private UserInfo user;

    /**
     * True until the first focus gain, so the two bottoms are measured only once.
     */
    private boolean firstFocus=true;
    private ImageView moreButton;
    private LayoutInflater inflater;
    private AnchoredPopup popupWindow;

    @Override
    protected void setStatusBarColor() {
        // Looks up the title bar itself and makes it transparent before the status bar is applied
        // to it.
        titleBar= (RelativeLayout) findViewById(R.id.rl_title_bar);
        titleBar.setBackgroundResource(R.color.transparent_color);
        StatusBarCompat.applyStatusBar(this, 0,titleBar);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bigv_yellow);

        initViews();
    }

    private void initViews() {
        context=this;
        // Must be a UserInfo; the header setup below reads its fields directly.
        user= (UserInfo) getIntent().getSerializableExtra("vip_user");
        noDataStub= (ViewStub) ViewUtils.findView(this,R.id.viewstub_no_data);
        titleBarText= (TextView) findViewById(R.id.tv_dy_title_txt);
        titleBg= (RelativeLayout)findViewById(R.id.rl_title_bg);
        scrollView= (ObservableScrollView) findViewById(R.id.osv_scrollview);
        titleText= (TextView) findViewById(R.id.tv_dy_title_txt);
        backButton= (ImageButton) findViewById(R.id.btn_dy_title_back);
        moreButton= (ImageView) findViewById(R.id.iv_dy_title_right);
        avatarView = (CircleImageView) findViewById(R.id.civ_bigv_yellow_icon);
        nameView= (TextView) findViewById(R.id.tv_bigv_yellow_name);
        identityView= (TextView) findViewById(R.id.tv_acg_identity);
        detailsView= (TextView) findViewById(R.id.tv_bigv_details);
        addFriendButton= (TextView) findViewById(R.id.tv_user_home_page_add_friend);
        infoList= (RecyclerView) findViewById(R.id.rv_bigv_infomation);
        inflater=LayoutInflater.from(context);
        infoAdapter=new TrendsAdapter(context);
        infoList.setAdapter(infoAdapter);


        //设置头部
        titleBarText.setVisibility(View.GONE);
        // The title text is filled now but stays hidden until scrollState becomes 1.
        titleBarText.setText(user.nickname);
        nameView.setText(user.nickname);
        String userType = getResources().getString(R.string.acg_approve_str);
        // The identity line is the approval prefix string followed by the label UserLabels gives
        // for user.identity.
        userType+=new UserLabels(context).getUserIdentity(user.identity);
        identityView.setText(userType);
        avatarView.setIdentity(user.userType);
        Picasso.with(context).load(RestDataSource.buildUrl(user.avatar)).placeholder(context.getResources().getDrawable(R.drawable.default_header)).into(avatarView);
        blurHelper=new AvatarLoader();
        // Loads the same avatar URL into the header background titleBg.
        blurHelper.load(titleBg,RestDataSource.buildUrl(user.avatar));
        moreButton.setVisibility(View.VISIBLE);
        LinearLayoutManager layoutManager=new LinearLayoutManager(context);
        infoList.setLayoutManager(layoutManager);

        // switch the title bar style once the header has scrolled under it
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int old_x, int old_y) {
                // Two states with one threshold. With bgBottom 600 and titleBarBottom 150 the
                // threshold is 450: y 451 moves state 0 to 1, and y 450 moves 1 back to 0.
                // updateTitleStyle runs only on a change, not on every scroll event. Before the
                // first focus both bottoms are 0, so any positive y switches to 1.
                switch (scrollState){
                    case 0:
                        if(y>bgBottom-titleBarBottom){
                            scrollState = 1;
                            updateTitleStyle();
                        }
                        break;
                    case 1:
                        if(y<=bgBottom-titleBarBottom){
                            scrollState = 0;
                            updateTitleStyle();
                        }
                        break;
                }
            }
        });
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        detailsView.setOnClickListener(this);

        loadTrends();
    }

    private void loadTrends(){
        // Asks only for page 1 with ten items; no later pages are requested here.
        String json = RequestData.create().put("userId", user.userId).put("currentPage", 1).put("pageSize", 10).getJson();
        RestDataSource.getInstance().fetchVipTrends(json, new Callback<TrendsModel>() {
            @Override
            public void onResponse(Call<TrendsModel> call, Response<TrendsModel> response) {
                // A null body leaves the screen unchanged.
                trendsModel = response.body();
                if(trendsModel == null){
                    return;
                }
                // Only returnCode 1 updates the list, and only after CodeProcess.process has
                // accepted the code.
                if(CodeProcess.process(context,trendsModel.returnCode)){
                    if(1 == trendsModel.returnCode){
                        if(trendsModel.trends == null || trendsModel.trends.size()==0){
                            // A ViewStub can be inflated only once; this path runs at most once
                            // because loadTrends is called only from initViews.
                            noDataLayout=(NoDataLayout)noDataStub.inflate();
                            noDataLayout.setTextContent(R.string.trends_no_data_str);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }else {
                            infoList.setVisibility(View.VISIBLE);
                            // The list is made visible and the trends are added at position 0.
                            infoAdapter.addItems(trendsModel.trends, 0);
                        }



                    }
                }
            }

            @Override
            public void onFailure(Call<TrendsModel> call, Throwable t) {
                // Network failures show the throwable's message as a toast.
                CommonUtils.showToast(context,t.getMessage());
            }
        });
    }

    /**
     * Applies one of two title bar looks chosen by scrollState: a transparent bar with the title
     * hidden, or a coloured bar with the title shown and other icon variants.
     */
    private void updateTitleStyle() {
        switch (scrollState) {
            case 0:
                StatusBarCompat.applyStatusBar(this, 0,titleBar);
                backButton.setImageResource(R.drawable.icon_white_back);
                titleBarText.setTextColor(getResources().getColor(R.color.white));
                moreButton.setImageResource(R.drawable.point_three);
                titleBarText.setVisibility(View.GONE);
                break;
            case 1:
                // The scrolled style passes fixed colour values to the status bar helper with the
                // same title bar view.
                StatusBarCompat.applyStatusBar(this, 0xf8f8f8, 255,6250335,titleBar);
                titleBarText.setVisibility(View.VISIBLE);
                titleBarText.setTextColor(getResources().getColor(R.color.navbar_title_color));
                backButton.setImageResource(R.drawable.left_back);
                moreButton.setImageResource(R.drawable.point_three2);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent=new Intent();
        switch (view.getId()){
            case R.id.btn_dy_title_back://返回键
                finish();
                break;
            case R.id.iv_dy_title_right:
                // "2" is not "0", so both popup items are shown.
                showMorePopup(moreButton,"2");
                break;
            case R.id.tv_user_home_page_add_friend://添加好友
               // Runs only while the button text differs from the fixed chat label. It then starts
               // AddFriendsVerify and closes this screen.
               if(!"聊天".equals(addFriendButton.getText())){
                   intent.setClass(context, AddFriendsVerify.class);
                   startActivity(intent);
                   finish();
               }
                break;

            case R.id.tv_bigv_details://个人详情
                // userType 2 opens YellowvDetailsActivity and 3 opens BlueVDetailsActivity; the
                // user is passed on under the same "vip_user" key.
                if(user.userType == 2){
                    intent.setClass(context, YellowvDetailsActivity.class);//个人详情页
                }else if(user.userType==3){
                    intent.setClass(context, BlueVDetailsActivity.class);//个人详情页
                }
                intent.putExtra("vip_user",user);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus gain comes after layout, so getBottom returns real positions here rather
        // than 0.
        if(hasFocus&&firstFocus) {
            firstFocus = false;
            bgBottom = titleBg.getBottom();
            titleBarBottom = titleBar.getBottom();
        }
    }



    /**
     * Builds and shows the popup anchored to view; vis "0" hides the delete item. Both items only
     * dismiss the popup and show a toast.
     */
    private void showMorePopup(View view, String vis) {
        final View contentView=inflater.inflate(R.layout.popup_friends_dy, null);
        final TextView tv_is_dynamic= (TextView) contentView.findViewById(R.id.tv_is_dynamic);
        final TextView tv_delete_friend= (TextView) contentView.findViewById(R.id.tv_delete_friend);
        if("0".equals(vis)){
            tv_delete_friend.setVisibility(View.GONE);
        }
        popupWindow = new AnchoredPopup(context, contentView, view);
        popupWindow.showPopup();
        tv_is_dynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismissPopup();
                CommonUtils.showToast(context,"不看他动态");
            }
        });
        tv_delete_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismissPopup();
                CommonUtils.showToast(context,"删除好友");
            }
        });
    }
}
