/*
 * Shows the posts matching a keyword in a list and pages through them. The host calls search,
 * which stores the keyword, resets page to 1 and replaces the list with the first 10 results, the
 * total count and the last-page state. Scrolling to the end then triggers loadMore, which asks for
 * the following page with the stored keyword and appends it. Because the two share keyword and
 * page, load-more only ever continues the most recent search. Tapping a post opens its details
 * screen.
 */
package cn.garteno.acg.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.home.activity.DividerItemDecoration;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.dynamic.adapter.TrendsAdapter;
import cn.garteno.acg.dynamic.entities.TrendsBean;
import cn.garteno.acg.dynamic.entities.TrendsModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 动态搜索
 */
public class SearchTrendsResultFragment extends Fragment implements OnItemClickListener {
    private RecyclerView recyclerView;
    private TrendsAdapter adapter;
    private NewUIRefreshLayout refreshLayout;
    private TextView countView;
    private String keyword;
    /**
     * Number of the last page requested. search sets it to 1, and loadMore raises it before each
     * request and lowers it again on failure, so the same page is asked for next time.
     */
    private int page = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fg_dy_search_result, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        countView = (TextView) rootView.findViewById(R.id.find_counts);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lv_home_acg);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        adapter = new TrendsAdapter(getActivity());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        refreshLayout = (NewUIRefreshLayout) rootView.findViewById(R.id.refresh);
        // Only load-more is enabled; pull-to-refresh is off, which is why onRefresh does nothing.
        refreshLayout.setLoadMore(true);
        refreshLayout.setRefresh(false);
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout view) {

            }

            @Override
            public void onLoadMore(NewUIRefreshLayout view) {
                loadMore();
            }
        });
    }

    /**
     * Appends the next page of 10 posts for the current keyword. page is rolled back if the request
     * fails or is answered without success.
     */
    protected void loadMore() {
        // With page at 1 after a search, the first load-more asks for currentPage 2, i.e. items 11
        // to 20.
        String params = RequestData.create()
                .put("key", keyword)
                .put("currentPage", ++page)
                .put("pageSize", 10)
                .getJson();
        RestDataSource.getInstance().searchTrends(params, new Callback<TrendsModel>() {
            @Override
            public void onFailure(Call<TrendsModel> call, Throwable t) {
                page--;
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onResponse(Call<TrendsModel> call, Response<TrendsModel> response) {
                refreshLayout.finishLoadMore();
                TrendsModel body = response.body();
                // A reply counts only if CodeProcess.process accepts its code and the code is 1.
                // Anything else, including an empty body, rolls page back.
                if (body != null && CodeProcess.process(getActivity(), body.returnCode) && body.returnCode == 1) {
                    if (body.trends != null) {
                        // Appends at the current item count, after everything already shown.
                        adapter.addItems(body.trends, adapter.getItemCount());
                        // Once the server flags the page as last, load-more is marked finished;
                        // only the next search reopens it.
                        if (body.page.isLast == 1) {
                            refreshLayout.setLoadMoreLast(true);
                        }
                    }
                } else {
                    page--;
                }
            }
        });
    }

    /**
     * Starts a new search for key, and each call replaces the previous results and paging. A
     * failed request does nothing, so the earlier list and count stay on screen.
     */
    public void search(String key) {
        keyword = key;
        page = 1;
        String params = RequestData.create()
                .put("key", key)
                .put("currentPage", 1)
                .put("pageSize", 10)
                .getJson();
        RestDataSource.getInstance().searchTrends(params, new Callback<TrendsModel>() {
            @Override
            public void onFailure(Call<TrendsModel> call, Throwable t) {

            }

            @Override
            public void onResponse(Call<TrendsModel> call, Response<TrendsModel> response) {
                // A fragment already detached (the screen left before the answer) has no
                // resources or context to show the result with.
                if (getActivity() == null)
                    return;
                TrendsModel body = response.body();
                if (body != null && CodeProcess.process(getActivity(), body.returnCode) && body.returnCode == 1) {
                    if (body.trends != null) {
                        // Replacing from position 0 drops the results of any earlier keyword.
                        adapter.replaceItems(body.trends, 0);
                        if (body.trends.size() == 0) {
                            CommonUtils.showToast(getActivity(), "没有搜索到相关内容");
                        }
                    }
                    // The count and the last-page state are updated even when trends is null.
                    countView.setText(getResources().getString(R.string.search_find, body.page.count));
                    // Passing the flag both ways reopens a load-more that an earlier search had
                    // closed.
                    refreshLayout.setLoadMoreLast(body.page.isLast == 1);
                }
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {
        // position indexes the adapter's current items; a null entry is ignored.
        TrendsBean trendsBean = (TrendsBean) adapter.getItems().get(position);
        if (trendsBean != null) {
            Intent intent = new Intent(getActivity(), DynamicDetailsActivity.class);
            // The details screen receives the post id under the action_intent extra.
            intent.putExtra("action_intent", trendsBean.id);
            startActivity(intent);
        }
    }
}
