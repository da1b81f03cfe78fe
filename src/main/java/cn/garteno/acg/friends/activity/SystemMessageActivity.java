/*
 * Shows the system-message list, filled ten rows at a time from the server. initView sets up the
 * RecyclerView, the no-data stub and the refresh layout, whose refresh and load-more gestures both
 * call loadMessages. The request callback stops the running spinner, then either shows the no-data
 * view or writes the reversed batch into the adapter. A refresh replaces all rows and a load-more
 * appends them. The shared page field carries the server's paging state between calls, picks the
 * next page index and turns load-more off on the last page.
 */
package cn.garteno.acg.friends.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.friends.adapter.MessageTimeAdapter;
import cn.garteno.acg.friends.entitys.SysMsgInfo;
import cn.garteno.acg.friends.entitys.SysMsgModel;
import cn.garteno.acg.home.weight.NoDataLayout;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 系统消息Activity
 */
public class SystemMessageActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private MessageTimeAdapter adapter;
    private ViewStub noDataStub;
    /**
     * Stays null until the first showNoData call inflates the stub. A ViewStub leaves its parent
     * once inflated, so later calls must reuse this cached view.
     */
    private NoDataLayout noDataLayout;
    private NewUIRefreshLayout refreshLayout;
    /**
     * Paging state from the last reply that carried one; null until then. Load-more reads
     * currentPage from it, and its isLast flag switches the load-more end state.
     */
    private Page page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_system_message);
        initView();
    }

    private void initView() {
        setTitleText(getResources().getString(R.string.system_message));
        //RecycleView
        recyclerView = (RecyclerView) findViewById(R.id.recy_system_message);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MessageTimeAdapter(this);
        recyclerView.setAdapter(adapter);
        //NoDataView
        noDataStub = (ViewStub) findViewById(R.id.vs_no_data_layout);
        //refreshLayout
        refreshLayout = (NewUIRefreshLayout) findViewById(R.id.refresh_sys_message);
        // Enables the load-more gesture that reaches onLoadMore and asks for the next page.
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout refreshLayout) {
                loadMessages(false);
            }

            @Override
            public void onLoadMore(NewUIRefreshLayout refreshLayout) {
                loadMessages(true);
            }
        });
        // The listener above is the only caller of loadMessages, so the list is first filled when
        // this refresh reaches onRefresh.
        refreshLayout.autoRefresh();
    }

    /**
     * 显示无数据布局
     */
    public void showNoData(int id) {
        if (noDataLayout == null) {
            noDataLayout = (NoDataLayout) noDataStub.inflate();
        }
        noDataLayout.setTextContent(id);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏无数据布局
     */
    public void hideNoData() {
        // If the stub was never inflated, nothing is on screen and there is nothing to hide.
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    private void loadMessages(final boolean isLoadMore) {
        int pageIndex = 1;
        // Load-more asks for the page after the stored one and writes that number back once rows
        // for it arrive. For example, currentPage 2 requests page 3. A refresh always asks for
        // page 1.
        if (isLoadMore && page != null) {
            pageIndex = page.currentPage + 1;
        }
        // Final copy of the page index for the callback, since pageIndex is reassigned above and
        // cannot be captured.
        final int requestedPage = pageIndex;
        RequestData requestData = RequestData.create();
        requestData.put("currentPage", pageIndex);
        requestData.put("pageSize", 10);
        String jsonData = requestData.getJson();
        //网络请求
        RestDataSource.getInstance().fetchSysMsg(jsonData, new retrofit2.Callback<SysMsgInfo>() {
            @Override
            public void onResponse(Call<SysMsgInfo> call, Response<SysMsgInfo> response) {
                // One callback serves both gestures, so the active spinner decides which finish
                // call closes it.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // Three rejections in order: no body, a code refused by CodeProcess, or a code
                // other than 1. All show the same no-data text and leave existing rows in the
                // adapter.
                if (response.body()==null) {
                    showNoData(R.string.sys_msg_no_data_str);
                }
                else if (!CodeProcess.process(SystemMessageActivity.this, response.body().returnCode)) {
                    showNoData(R.string.sys_msg_no_data_str);
                }
                else if (1 != response.body().returnCode) {
                    showNoData(R.string.sys_msg_no_data_str);
                }
                else {
                    if (response.body().messages!=null) {
                        List<SysMsgModel> list = response.body().messages;
                        if (list.size()!=0) {
                            // Reverses the batch in place before display. For example, a reply [a,
                            // b, c] is shown as c, b, a, and a load-more appends its own reversed
                            // batch below the current rows.
                            Collections.reverse(list);
                            hideNoData();
                            if (!isLoadMore) {
                                if (adapter.getDataCount()>0) {
                                    // A refresh first clears every row and then inserts at 0, so
                                    // repeated refreshes replace the list instead of stacking
                                    // copies.
                                    adapter.removeItems(0, adapter.getDataCount());
                                    adapter.addItems(list, 0);
                                } else {
                                    adapter.addItems(list, 0);
                                }
                            } else {
                                adapter.addItems(list, adapter.getDataCount());
                            }
                            if (isLoadMore && page != null) {
                                page.currentPage = requestedPage;
                            }
                            //设置是否是尾页
                            if (response.body().page!=null) {
                                page = response.body().page;
                                if (page.isLast == 1) {
                                    refreshLayout.setLoadMoreLast(true);
                                } else {
                                    refreshLayout.setLoadMoreLast(false);
                                }
                            }
                        } else if (!isLoadMore) {
                            if (adapter.getDataCount()>0) {
                                adapter.removeItems(0, adapter.getDataCount());
                            }
                            showNoData(R.string.sys_msg_no_data_str);
                        }
                    } else {
                        showNoData(R.string.sys_msg_no_data_str);
                    }
                }
            }

            @Override
            public void onFailure(Call<SysMsgInfo> call, Throwable t) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                // A failed request shows the request-error text over the list without removing the
                // rows already loaded.
                showNoData(R.string.request_error);
            }
        });
    }
}
