/*
 * Shows a paged list of UserInfo entries fetched by fetchZan for the dynamic id passed in the
 * fragment arguments. onActivityCreated binds the views and shows the loading layout, then
 * loadFirstPage requests page 1 with a page size of 10, builds a new LikeUserAdapter and reports
 * the server's count through the optional CountListener. The host then calls loadMore with its
 * refresh layout, and requestNextPage appends later pages to that same adapter. Both paths share
 * the page counter, and next pages are appended only after the first page has created the adapter.
 */
package cn.garteno.acg.dynamic.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.GsonHolder;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.PrefsUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.dynamic.adapter.LikeUserAdapter;
import cn.garteno.acg.dynamic.callback.CountListener;
import cn.garteno.acg.dynamic.entities.ZanModel;
import cn.garteno.acg.dynamic.widget.NoScrollListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DynamicZanFragment extends Fragment {
    // 加载中/无数据提示布局
    private LinearLayout emptyView;
    // 点赞列表界面
    private NoScrollListView listView;
    private LikeUserAdapter adapter;
    private NewUIRefreshLayout refreshLayout;
    // 动态Id
    private int dynamicId;
    private TextView loadingText;
    // 当前的页面
    private int page = 1;
    private int screenHeight; // 获取屏幕高度动态设置
    private TextView placeholderText;
    /**
     * Cleared only when the first page reports isLast == 1. When a later page is the last one,
     * requestNextPage marks the refresh layout instead and leaves this flag as it is.
     */
    public boolean             hasMore = true;
    private CountListener      countListener = null;
    /**
     * Passed back unchanged as the first argument of onCountChanged. setCountListener sets it
     * together with the listener.
     */
    private int                position      = 0;
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The inflated layout must contain the list, empty layout, loading text and placeholder
        // views that initViews looks up.
        return inflater.inflate(R.layout.dy_details_discuss_item, container, false);
    }
    
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is available here because onCreateView returned the inflated layout. initViews
        // must run before loadFirstPage, because its callback uses emptyView, listView,
        // placeholderText and screenHeight.
        initViews(getView());
        loadFirstPage();
    }
    
    private void initViews(final View view) {
        // 获取页面初始化的数据
        dynamicId = getArguments() == null ? 0 : getArguments().getInt("intent_dynamic_id");
        listView = (NoScrollListView) view.findViewById(R.id.lv_dy_details_discuss_1);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_ifdata_null);
        loadingText = (TextView) view.findViewById(R.id.dy_details_zan_loading);
        placeholderText = (TextView) view.findViewById(R.id.tv_zhanwei_null);
        // 获取屏幕高度动态设置
        screenHeight = PrefsUtils.getDynamicDetailHeight(getActivity());
        // 设置空数据动态高度
        ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
        lp.height = screenHeight;
        emptyView.setLayoutParams(lp);
        loadingText.setText(getResources().getString(R.string.dy_details_zan_loading));
        // The empty layout keeps the loading text until the first page arrives, and it keeps that
        // text if the request fails.
        emptyView.setVisibility(View.VISIBLE);
    }
    
    public void loadFirstPage() {
        page = 1;
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("id", dynamicId);
        requestMap.put("currentPage", page);
        requestMap.put("pageSize", 10);
        // The request body is the map serialized to JSON, holding id, currentPage 1 and pageSize
        // 10.
        RestDataSource.getInstance().fetchZan(GsonHolder.getInstance().toJson(requestMap), new Callback<ZanModel>() {
            @Override
            public void onResponse(final Call<ZanModel> call, final Response<ZanModel> response) {
                // The fragment may already be detached when the response arrives, and then
                // getResources and the adapter's context cannot be used.
                if (getActivity() == null) {
                    return;
                }
                if (response.body() != null) {
                    if (countListener != null) {
                        // The count is reported before userInfo is checked, so the listener gets
                        // it even when the list is empty or null.
                        countListener.onCountChanged(position, response.body().page.count);
                    }
                    List<UserInfo> userInfo = response.body().userInfo;
                    if (userInfo != null) {
                        if (userInfo.size() != 0) {
                            if (emptyView.getVisibility() == View.VISIBLE) {
                                emptyView.setVisibility(View.GONE);
                            }
                            if (response.body().page.isLast == 1) {
                                hasMore = false;
                            }
                            // A new adapter replaces any earlier one, so calling loadFirstPage
                            // again reloads the list rather than appending to it.
                            adapter = new LikeUserAdapter(getActivity(), userInfo);
                            listView.setAdapter(adapter);
                            // 数据较少时用占位视图补足剩余高度
                            if (adapter.getCount() <= 6) {
                                int measureListViewHeight = CommonUtils.measureListViewHeight(listView);
                                if (measureListViewHeight < screenHeight) {
                                    ViewGroup.LayoutParams lp = placeholderText.getLayoutParams();
                                    lp.height = screenHeight - measureListViewHeight;
                                    placeholderText.setLayoutParams(lp);
                                }
                            }
                        } else {
                            // An empty page shows the no-data text in the same layout. A null
                            // userInfo leaves the UI as it was.
                            emptyView.setVisibility(View.VISIBLE);
                            loadingText.setText(getResources().getString(R.string.dy_details_zan_no));
                        }
                    }
                }
            }
            
            @Override
            public void onFailure(final Call<ZanModel> call, final Throwable t) {
                if (getActivity() != null) {
                    // A failure only shows a toast, and the page counter is untouched.
                    CommonUtils.showToast(getActivity(), "请求出错请稍后再试");
                }
            }
        });
    }
    
    public void loadMore(final NewUIRefreshLayout refreshLayout) {
        if (!hasMore) {
            refreshLayout.setLoadMoreLast(true);
            refreshLayout.finishLoadMore();
        }
        // Stored so the asynchronous callbacks in requestNextPage can finish the load-more state.
        this.refreshLayout = refreshLayout;
        // page advances before the request and is rolled back in onFailure.
        page++;
        requestNextPage();
    }
    
    private void requestNextPage() {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("id", dynamicId);
        requestMap.put("currentPage", page);
        requestMap.put("pageSize", 10);
        RestDataSource.getInstance().fetchZan(GsonHolder.getInstance().toJson(requestMap), new Callback<ZanModel>() {
            
            @Override
            public void onResponse(final Call<ZanModel> call, final Response<ZanModel> response) {
                // The load-more state is finished on every response, before the body is checked,
                // so the indicator stops even when nothing is appended.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
                // Results are appended only to the adapter created by loadFirstPage. A page that
                // arrives before the adapter exists is dropped, and page stays advanced.
                if (adapter != null && response.body() != null) {
                    List<UserInfo> userInfo = response.body().userInfo;
                    if (userInfo != null) {
                        if (userInfo.size() != 0) {
                            if (emptyView.getVisibility() == View.VISIBLE) {
                                emptyView.setVisibility(View.GONE);
                            }
                            // Unlike the first page, page is null-checked here before isLast is
                            // read.
                            if (response.body().page != null && response.body().page.isLast == 1) {
                                // 更多加载完毕
                                if (refreshLayout != null) {
                                    refreshLayout.setLoadMoreLast(true);
                                }
                            }
                            // Rows are added to the existing adapter, after the rows already
                            // shown.
                            adapter.addUsers(userInfo);
                        }
                    }
                }
            }
            
            @Override
            public void onFailure(final Call<ZanModel> call, final Throwable t) {
                // Undoes the increment from loadMore, so the next call asks for the same page
                // again.
                page--;
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
                if (getActivity() != null) {
                    CommonUtils.showToast(getActivity(), "请求出错请稍后再试");
                }
            }
        });
    }
    
    /**
     * To receive a count, this must be set before the first-page response arrives, since only
     * loadFirstPage reports counts.
     */
    public void setCountListener(final int position, final CountListener countListener) {
        this.position = position;
        this.countListener = countListener;
    }
}
