/*
 * Shows the user's coin total followed by a paged list of coin records, fetched ten at a time
 * through RestDataSource.fetchGoldInfo. loadData requests the current page behind a loading dialog
 * and refills the list from index 0. The load-more listener increments page.currentPage and calls
 * loadMoreData, which appends only the detail records. Each accepted response replaces page with
 * the server's page object and uses its isLast flag to stop further loading. A failed load-more
 * decrements currentPage so the next attempt asks for the same page.
 */
package cn.garteno.acg.me.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.home.activity.DividerItemDecoration;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.me.adapter.GoldAdapter;
import cn.garteno.acg.me.entity.GoldInfo;
import cn.garteno.acg.me.entity.GoldInfoModel;
import cn.garteno.toolkit.statusbar.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoldActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private NewUIRefreshLayout refreshLayout;
    private GoldAdapter adapter;
    /**
     * Paging state; it starts with currentPage 1 and is replaced by the server's page object after
     * each successful response.
     */
    private Page page;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_my_gold);

        initViews();
        loadData();
    }

    private void initViews() {
        setTitle(R.string.my_gold_coin);
        loadingDialog = new LoadingDialog(this);

        recyclerView = (RecyclerView) findViewById(R.id.recy_gold);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));

        refreshLayout = (NewUIRefreshLayout) ViewUtils.findView(this, R.id.refresh);
        // Only loading more is enabled; pull-to-refresh is off, and the onRefresh callback does
        // nothing.
        refreshLayout.setLoadMore(true);
        refreshLayout.setRefresh(false);

        adapter = new GoldAdapter(this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(NewUIRefreshLayout refreshLayout) {
                // Incremented before the request so loadMoreData sends the next page number, for
                // example 2 after 1; the failure paths undo it.
                page.currentPage++;
                loadMoreData();
            }
        });

        // page is created at the end of initViews, and onCreate calls loadData only after
        // initViews, so loadData finds a page with currentPage 1.
        page = new Page();
        page.currentPage = 1;
    }

    private void loadData() {
        loadingDialog.show();
        String json = RequestData.create()
                .put("currentPage", page.currentPage)
                .put("pageSize", 10)
                .getJson();
        RestDataSource.getInstance().fetchGoldInfo(json, new Callback<GoldInfoModel>() {
            @Override
            public void onResponse(Call<GoldInfoModel> call, Response<GoldInfoModel> response) {
                loadingDialog.dismiss();
                GoldInfoModel data = RestDataSource.getBody(response);
                // A null body or a rejected code dismisses the dialog and leaves the list
                // untouched; only code 1 updates the paging and the list.
                if (data != null && CodeProcess.process(GoldActivity.this, data.returnCode)) {
                    if (1 == data.returnCode) {
                        page = data.page;
                        // An isLast value of 1 marks the final page, telling the layout that no
                        // more pages follow.
                        refreshLayout.setLoadMoreLast(page.isLast == 1);
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                        } else {
                            refreshLayout.finishRefreshLoadMore();
                        }
                        showGoldInfo(data.acgCoinInfo, false);
                    }
                }
            }

            @Override
            public void onFailure(Call<GoldInfoModel> call, Throwable t) {
                loadingDialog.dismiss();
                CommonUtils.showToast(GoldActivity.this, getResources().getString(R.string.request_error));
                // On failure the list still gets a single empty header item through
                // showGoldInfo(null, false).
                showGoldInfo(null, false);
            }
        });
    }

    private void loadMoreData() {
        String json = RequestData.create()
                .put("currentPage", page.currentPage)
                .put("pageSize", 10)
                .getJson();
        RestDataSource.getInstance().fetchGoldInfo(json, new Callback<GoldInfoModel>() {
            @Override
            public void onResponse(Call<GoldInfoModel> call, Response<GoldInfoModel> response) {
                loadingDialog.dismiss();
                GoldInfoModel data = RestDataSource.getBody(response);
                if (data != null && CodeProcess.process(GoldActivity.this, data.returnCode)) {
                    if (1 == data.returnCode) {
                        page = data.page;
                        refreshLayout.setLoadMoreLast(page.isLast == 1);
                        // If a refresh is in progress, the response replaces the list with a new
                        // header and records; otherwise the records are appended after the
                        // existing items.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefresh();
                            showGoldInfo(data.acgCoinInfo, false);
                        } else {
                            refreshLayout.finishRefreshLoadMore();
                            showGoldInfo(data.acgCoinInfo, true);
                        }
                        return;
                    }
                }
                // Reached for a null body, a rejected code, or any code other than 1. It rolls
                // back the increment, so a failed request for page 3 leaves currentPage at 2 and a
                // retry asks for page 3 again.
                page.currentPage--;
                refreshLayout.finishRefreshLoadMore();
            }

            @Override
            public void onFailure(Call<GoldInfoModel> call, Throwable t) {
                loadingDialog.dismiss();
                CommonUtils.showToast(GoldActivity.this, getResources().getString(R.string.request_error));
                page.currentPage--;
                refreshLayout.finishRefreshLoadMore();
            }
        });
    }

    /**
     * Builds a list whose first item is a header GoldInfo carrying only totalAcgCoin, followed by
     * the detail records; with null info the header is an empty GoldInfo.
     */
    private void showGoldInfo(GoldInfo info, boolean isLoadMore) {
        // the list mixes the total header with the coin detail items
        List goldInfos = new ArrayList<>();
        if (info == null) {
            goldInfos.add(new GoldInfo());
        } else {
            GoldInfo head = new GoldInfo();
            head.totalAcgCoin = info.totalAcgCoin;
            goldInfos.add(head);
            goldInfos.addAll(info.acgCoinDetails);
        }

        // Load-more appends only info.acgCoinDetails after the adapter's last item and skips the
        // header built above, so the total appears once, at the top.
        if (isLoadMore) {
            adapter.addItems(info.acgCoinDetails, adapter.getItemCount());
        } else {
            adapter.addItems(goldInfos, 0);
        }
    }
}
