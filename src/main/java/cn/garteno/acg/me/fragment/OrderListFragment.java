/*
 * Shows one tab of orders with the status passed to newInstance, loaded ten per page with
 * pull-to-refresh and load-more. loadOrders always asks for page 1 and replaces the list, while
 * loadMoreOrders asks for the page after the stored Page and appends to it; both pick an empty
 * text by status. The Page from the last successful non-empty reply is the state they share, and
 * load-more does nothing until a first load has stored it. A broadcast receiver registered in
 * initViews reloads page 1 on a pay action, and the static needReload flag does the same on
 * resume.
 */
package cn.garteno.acg.me.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import cn.garteno.acg.R;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.home.weight.NoDataLayout;
import cn.garteno.acg.me.adapter.OrderAdapter;
import cn.garteno.acg.me.entity.GoodsOrderModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderListFragment extends Fragment {

    /**
     * Status filter sent as "status"; it is read from the arguments in onCreate and stays 0 when
     * no arguments were set.
     */
    private int orderType;
    private RecyclerView recyclerView;
    private OrderAdapter adapter;

    private ViewStub emptyViewStub;
    private NoDataLayout noDataLayout;

    private NewUIRefreshLayout refreshLayout;
    /**
     * Page info from the server; it stays null until a successful reply with orders and page info,
     * and then serves as the base for load-more page numbers.
     */
    private Page page;

    private PayResultReceiver payReceiver;
    /**
     * Static, so every instance shares it: any code can set it, and the first instance to resume
     * clears it and reloads, so other instances no longer see it set.
     */
    public static boolean needReload = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key matches the one written in newInstance.
            orderType = bundle.getInt("key_order_type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.all_order_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initViews must run before loadOrders, which uses the refresh layout, adapter and stub.
        initViews(getView());
        loadOrders();
    }

    /**
     * 初始化视图
     *  @param view Fragment布局
     */
    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.order_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new OrderAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        emptyViewStub = (ViewStub) view.findViewById(R.id._order_no_data);

        refreshLayout = (NewUIRefreshLayout) view.findViewById(R.id.order_refresh);
        //开启加载更多
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout refreshLayout) {
                loadOrders();
            }

            @Override
            public void onLoadMore(NewUIRefreshLayout refreshLayout) {
                loadMoreOrders();
            }
        });

        // The null check keeps one registration per instance even if initViews runs again for a
        // new view; onDestroy undoes it.
        if (payReceiver == null) {
            payReceiver = new PayResultReceiver();
            IntentFilter filter = new IntentFilter("action_wechat_pay_station");
            getActivity().registerReceiver(payReceiver, filter);
        }
    }

    /**
     * 显示空数据
     */
    public void showEmptyView(int textId){
        // The stub can be inflated only once; later calls reuse the stored layout and only change
        // its text and visibility.
        if(noDataLayout == null){
            noDataLayout = (NoDataLayout) emptyViewStub.inflate();
        }
        noDataLayout.setTextContent(textId);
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
    public void loadOrders() {
        // A refresh always starts from page 1, whatever page load-more had reached.
        String json = RequestData.create()
                .put("currentPage", 1)
                .put("status", orderType)
                .put("pageSize", 10)
                .getJson();

        RestDataSource.getInstance().fetchGoodsOrder(json, new Callback<GoodsOrderModel>() {
            @Override
            public void onResponse(Call<GoodsOrderModel> call, Response<GoodsOrderModel> response) {
                //停止刷新
                refreshLayout.finishRefresh();

                // A null body or a false result from CodeProcess.process stops here once the
                // refresh indicator is closed, and the list stays as it was.
                if (response.body() != null && CodeProcess.process(getActivity(), response.body().returnCode)) {

                    if(1 == response.body().returnCode){
                        if(response.body().orders != null && response.body().orders.size() != 0){
                            hideEmptyView();
                            // Clearing before inserting makes a refresh replace the list instead
                            // of adding page 1 again.
                            adapter.removeItems(0, adapter.getItemCount());
                            adapter.addItems(response.body().orders, 0);

                            if (response.body().page != null) {
                                page = response.body().page;
                                //已是最后一页
                                if (page.isLast == 1) {
                                    refreshLayout.setLoadMoreLast(true);
                                }
                            }
                        } else {
                            // Statuses 0 and 1 share one text, and statuses 3, 4 and 5 each have
                            // their own; any other status leaves resId at -1.
                            int resId = -1;
                            switch (orderType){
                                case 0:
                                case 1:
                                    resId = R.string.order_no_data_str;
                                    break;
                                case 3:
                                    resId = R.string.order_no_data_str_take;
                                    break;
                                case 4:
                                    resId = R.string.order_no_data_str_comment;
                                    break;
                                case 5:
                                    resId = R.string.order_no_data_str_refund;
                                    break;
                            }

                            showEmptyView(resId);
                        }
                    } else {
                        showEmptyView(R.string.request_error);
                    }
                }
            }

            @Override
            public void onFailure(Call<GoodsOrderModel> call, Throwable t) {
                //停止刷新
                refreshLayout.finishRefresh();
                showEmptyView(R.string.request_error);
            }
        });
    }
    //加载更多
    public void loadMoreOrders() {
        // Without a stored Page, no first load with orders has succeeded yet, so load-more only
        // closes its indicator.
        if(page == null){
            refreshLayout.finishLoadMore();
        }else {
            String json = RequestData.create()
                    .put("currentPage", ++page.currentPage)
                    .put("status", orderType)
                    .put("pageSize", 10)
                    .getJson();

            RestDataSource.getInstance().fetchGoodsOrder(json, new Callback<GoodsOrderModel>() {
                @Override
                public void onResponse(Call<GoodsOrderModel> call, Response<GoodsOrderModel> response) {
                    //结束加载
                    refreshLayout.finishLoadMore();

                    if (response.body() != null && CodeProcess.process(getActivity(), response.body().returnCode)) {

                        if(1 == response.body().returnCode){
                            if(response.body().orders != null && response.body().orders.size() != 0){
                                hideEmptyView();
                                // The current item count is passed as the insert point, so new
                                // rows follow those already listed.
                                adapter.addItems(response.body().orders, adapter.getItemCount());

                                if (response.body().page != null) {
                                    page = response.body().page;
                                    //已是最后一页
                                    if (page.isLast == 1) {
                                        refreshLayout.setLoadMoreLast(true);
                                    }
                                }
                            } else {
                                int resId = -1;
                                switch (orderType){
                                    case 0:
                                    case 1:
                                        resId = R.string.order_no_data_str;
                                        break;
                                    case 3:
                                        resId = R.string.order_no_data_str_take;
                                        break;
                                    case 4:
                                        resId = R.string.order_no_data_str_comment;
                                        break;
                                    case 5:
                                        resId = R.string.order_no_data_str_refund;
                                        break;
                                }
                                // An empty next page shows the same per-type empty text as an
                                // empty first page, but only when no rows are listed.
                                if (adapter.getItemCount() == 0) {
                                    showEmptyView(resId);
                                }
                            }
                        } else {
                            // Undoes the early increment when the reply code is not 1.
                            page.currentPage--;
                            showEmptyView(R.string.request_error);
                        }
                    } else {
                        // Also undone when the body is null or CodeProcess.process returns false;
                        // this branch shows no text.
                        page.currentPage--;
                    }
                }

                @Override
                public void onFailure(Call<GoodsOrderModel> call, Throwable t) {
                    //结束加载
                    refreshLayout.finishLoadMore();
                    // A transport failure undoes the increment as well and shows the request-error
                    // text.
                    page.currentPage--;
                    showEmptyView(R.string.request_error);
                }
            });
        }
    }


    /**
     * 新建订单List
     *
     * @param orderType 订单类型
     * @return
     */
    public static OrderListFragment newInstance(int orderType) {
        // The status goes into the arguments Bundle, which the framework keeps when it recreates
        // the fragment, and onCreate reads it back.
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_order_type", orderType);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before reloading, so setting it once causes one reload.
        if(needReload){
            needReload = false;
            loadOrders();
        }
    }

    @Override
    public void onDestroy() {
        if(payReceiver != null){
            // Undoes the registration made in initViews.
            getActivity().unregisterReceiver(payReceiver);
        }
        super.onDestroy();
    }

    class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads page 1 only while the host activity exists and is not finishing.
            if("action_wechat_pay_station".equals(intent.getAction())){
                Activity activity = getActivity();
                if(activity != null && !activity.isFinishing())
                    loadOrders();
            }
        }
    }
}
