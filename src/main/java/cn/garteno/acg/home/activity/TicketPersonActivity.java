/*
 * Lists the users who bought tickets for one comic exhibition, read from the launch intent or the
 * saved bundle. onCreate finishes the activity when the id is missing, and otherwise sets up the
 * list and requests the first page of 10 users. A null, empty or failed response inflates the
 * no-data layout instead. Tapping a row opens UserInfoActivity for userType 1 and the user's home
 * page for any other type.
 */
package cn.garteno.acg.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import cn.garteno.acg.R;
import cn.garteno.acg.account.entities.UserInfoModel;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.home.activity.DividerItemDecoration;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.friends.activity.UserHomePageActivity;
import cn.garteno.acg.friends.activity.UserInfoActivity;
import cn.garteno.acg.friends.entitys.VipInfo;
import cn.garteno.acg.home.adapter.PersonTicketAdapter;
import cn.garteno.acg.home.weight.NoDataLayout;
import cn.garteno.toolkit.statusbar.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TicketPersonActivity extends BaseActivity {
    private ViewStub emptyViewStub;//无数据
    private NoDataLayout noDataLayout;//无数据布局
    private RecyclerView recyclerView;//数据显示列表
    private PersonTicketAdapter personAdapter;//人员适配器
    /**
     * Incremented before each request, so the first request asks for page 1.
     */
    private int pageIndex = 0;//当前页码
    private int comicId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_home_ticket_person);
        boolean hasExtras = readComicId(savedInstanceState);
        if (!hasExtras) {
            this.finish();
        } else {
            initRecyclerView();
            loadUserList();
        }
    }

    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
    }

    //初始化数据信息列表
    private void initRecyclerView() {
        setPageTitle(R.string.home_ticket_person);//购票人员
        emptyViewStub = (ViewStub) ViewUtils.findView(this, R.id.viewstub_no_data);//无数据
        recyclerView = (RecyclerView) findViewById(R.id.recy_home_ticket);//数据列表显示
        recyclerView.addItemDecoration(new DividerItemDecoration(this));//分割线
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        personAdapter = new PersonTicketAdapter(this);//设置数据适配器
        personAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The cast expects every adapter item to be a VipInfo.
                VipInfo vip = (VipInfo) personAdapter.getItems().get(position);
                Intent intent;
                if (1 == vip.userType) {
                    intent = new Intent(TicketPersonActivity.this, UserInfoActivity.class);
                    intent.putExtra("vip_user", vip);
                } else {
                    intent = UserHomePageActivity.createIntent(TicketPersonActivity.this, vip);
                }
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(personAdapter);
    }

    //展示信息列表
    private void loadUserList() {
        String params = RequestData.create().put("id", comicId)
                .put("currentPage", ++pageIndex).put("pageSize", 10).getJson();
        RestDataSource.getInstance().fetchBuyTicketUsers(params, new Callback<UserInfoModel>() {
            @Override
            public void onResponse(Call<UserInfoModel> call, Response<UserInfoModel> response) {
                UserInfoModel infoModel = response.body();
                // Null body, null list and empty list are all handled the same way: the no-data
                // layout is shown.
                if (null == infoModel) {
                    showNoData();
                    return;
                }
                if (null == infoModel.userInfos) {
                    showNoData();
                    return;
                }
                if (infoModel.userInfos.size() == 0) {
                    showNoData();
                    return;
                }
                recyclerView.setVisibility(View.VISIBLE);
                // The total from page.count is put on the first entry's ticketCount field; the
                // list is known to be non-empty at this point.
                infoModel.userInfos.get(0).ticketCount = infoModel.page.count;//获取总的购票数
                // Adds the items at position 0 of the adapter.
                personAdapter.addItems(infoModel.userInfos, 0);
            }

            @Override
            public void onFailure(Call<UserInfoModel> call, Throwable t) {
                showNoData();
            }
        });
    }

    //显示无数据布局
    private void showNoData() {
        // inflate replaces the stub with the NoDataLayout in the view tree, and type 1 selects
        // which no-data variant it shows.
        noDataLayout = (NoDataLayout) emptyViewStub.inflate();
        noDataLayout.setType(1);
    }

    //读取漫展id
    private boolean readComicId(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            comicId = intent.getIntExtra("intent_comic_id", -1);
        } else {
            // When the bundle lacks the key, it falls back to the launch intent's extra, and only
            // then to -1.
            comicId = savedInstanceState.getInt("intent_comic_id", getIntent().getIntExtra("intent_comic_id", -1));
        }
        return comicId != -1;
    }
}
