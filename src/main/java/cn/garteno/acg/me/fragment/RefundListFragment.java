/*
 * Lists refund records ten per page with pull-to-refresh and load-more, in the same layout as the
 * order list. loadRefunds always fetches page 1 and replaces the rows, and loadMoreRefunds fetches
 * the page after the stored Page and appends to them. The Page from the latest successful
 * non-empty reply is the state both share, and load-more stays idle until it exists. On a refresh,
 * empty, rejected and missing replies show the refund no-data text, while transport failures show
 * the request-error text.
 */
package cn.garteno.acg.me.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.home.weight.NoDataLayout;
import cn.garteno.acg.me.adapter.AllOrderAdapter;
import cn.garteno.acg.me.entity.RefundModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefundListFragment extends Fragment {

    private RecyclerView recyclerView;
    private AllOrderAdapter adapter;

    private ViewStub emptyViewStub;
    private NoDataLayout noDataLayout;

    private NewUIRefreshLayout refreshLayout;
    /**
     * Null until a successful reply with refunds and page info; load-more builds its page number
     * from it.
     */
    private Page page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.all_order_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The views must exist before loadRefunds, which uses the refresh layout, adapter and
        // stub.
        initViews(getView());
        loadRefunds();
    }

    /**
     * 初始化视图
     *  @param view Fragment布局
     */
    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.order_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AllOrderAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        emptyViewStub = (ViewStub) view.findViewById(R.id._order_no_data);

        refreshLayout = (NewUIRefreshLayout) view.findViewById(R.id.order_refresh);
        //开启加载更多
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout refreshLayout) {
                loadRefunds();
            }

            @Override
            public void onLoadMore(NewUIRefreshLayout refreshLayout) {
                loadMoreRefunds();
            }
        });
    }

    /**
     * 显示空数据
     */
    public void showEmptyView(int resId){
        // The stub can be inflated only once, and the stored layout is reused afterwards.
        if(noDataLayout == null){
            noDataLayout = (NoDataLayout) emptyViewStub.inflate();
        }
        noDataLayout.setTextContent(resId);
        noDataLayout.setVisibility(View.VISIBLE);
    }
    /**
     * 隐藏空数据布局
     */
    public void hideEmptyView(){
        if(noDataLayout != null){
            noDataLayout.setVisibility(View.GONE);
        }
    }

    //加载数据
    public void loadRefunds() {
        String json = RequestData.create()
                .put("currentPage", 1)
                .put("pageSize", 10)
                .getJson();

        RestDataSource.getInstance().fetchRefund(json, new Callback<RefundModel>() {
            @Override
            public void onResponse(Call<RefundModel> call, Response<RefundModel> response) {
                //停止刷新
                refreshLayout.finishRefresh();

                // A null body and a false result from CodeProcess.process are handled alike, with
                // the refund no-data text rather than an error.
                if(response.body() == null){
                    showEmptyView(R.string.order_no_data_str_refund);
                } else if(!CodeProcess.process(getActivity(), response.body().returnCode)){
                    showEmptyView(R.string.order_no_data_str_refund);
                } else if(1 == response.body().returnCode){
                    if(CommonUtils.sizeOf(response.body().refunds) != 0){
                        hideEmptyView();
                        // Clearing first makes a refresh replace the rows instead of adding page 1
                        // again.
                        adapter.removeItems(0, adapter.getItemCount());
                        adapter.addItems(response.body().refunds, 0);

                        if (response.body().page != null) {
                            page = response.body().page;
                            //已是最后一页
                            if (page.isLast == 1) {
                                refreshLayout.setLoadMoreLast(true);
                            }
                        }
                    } else {
                        showEmptyView(R.string.order_no_data_str_refund);
                    }
                } else {
                    // Codes other than 1 that CodeProcess.process accepts are shown as a request
                    // error.
                    showEmptyView(R.string.request_error);
                }
            }

            @Override
            public void onFailure(Call<RefundModel> call, Throwable t) {
                //停止刷新
                refreshLayout.finishRefresh();
                showEmptyView(R.string.request_error);
            }
        });
    }
    //加载更多
    public void loadMoreRefunds() {
        // Without a stored Page, no first page with refunds has loaded yet, so load-more only
        // closes its indicator.
        if(page == null){
            refreshLayout.finishLoadMore();
        }else {
            // The next page is requested and the stored page is left as it is: a currentPage of 3
            // requests page 4. A successful non-empty reply replaces page with the server's copy.
            String json = RequestData.create()
                    .put("currentPage", page.currentPage + 1)
                    .put("pageSize", 10)
                    .getJson();

            RestDataSource.getInstance().fetchRefund(json, new Callback<RefundModel>() {
                @Override
                public void onResponse(Call<RefundModel> call, Response<RefundModel> response) {
                    //结束加载
                    refreshLayout.finishLoadMore();

                    // A null body or a false result from CodeProcess.process ends with only the
                    // indicator closed. The stored page is untouched, so the next attempt asks for
                    // the same page.
                    if (response.body() != null && CodeProcess.process(getActivity(), response.body().returnCode)) {

                        if(1 == response.body().returnCode){
                            // An empty page adds nothing and shows no text, and the rows already
                            // listed stay in view.
                            if(CommonUtils.sizeOf(response.body().refunds) != 0){
                                hideEmptyView();
                                adapter.addItems(response.body().refunds, adapter.getItemCount());

                                if (response.body().page != null) {
                                    page = response.body().page;
                                    //已是最后一页
                                    if (page.isLast == 1) {
                                        refreshLayout.setLoadMoreLast(true);
                                    }
                                } else {
                                    // Without page info in the reply, the local counter is
                                    // advanced here instead: with a currentPage of 3, page 4 was
                                    // loaded, the counter becomes 4, and the next request is for
                                    // page 5.
                                    page.currentPage++;
                                }
                            }
                        } else {
                            showEmptyView(R.string.request_error);
                        }
                    }
                }

                @Override
                public void onFailure(Call<RefundModel> call, Throwable t) {
                    //结束加载
                    refreshLayout.finishLoadMore();
                    // Shows the error text; the stored page is unchanged, so a retry asks for the
                    // same page.
                    showEmptyView(R.string.request_error);
                }
            });
        }
    }

}
