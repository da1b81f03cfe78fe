/*
 * Shows one search keyword's news results in a paged list and opens a tapped item's detail screen.
 * The caller hands in the first page with setSearchData, and bindData puts it into the adapter and
 * the result count. Pulling up at the bottom asks for the next page through requestNews, and each
 * answer is appended to the adapter. The shared page field carries the page number between
 * onLoadMore and the network callback.
 */
package cn.garteno.acg.home.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.home.adapter.HomeInformationAdapter;
import cn.garteno.acg.home.activity.ExhibitionNewsInformationDetail;
import cn.garteno.acg.home.decoration.DividerDecoration;
import cn.garteno.acg.home.data.AcgNews;
import cn.garteno.acg.home.entities.ACGNewsPack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchNewsFragment extends Fragment {
    private final String logTag = "SearchNewsFragment";

    /**
     * 搜索结果数量
     */
    private TextView resultCountView;

    private RecyclerView recyclerView;
    private NewUIRefreshLayout refreshLayout;

    /**
     * Paging state for load-more. initRefresh creates it at page 1, and each successful response
     * replaces it with the server's page object.
     */
    private Page page;

    /**
     * Created in initViews. If bindData runs before the view exists, the null check makes it wait
     * until initViews calls it again.
     */
    private HomeInformationAdapter adapter;

    private String searchKey;

    /**
     * First-page result from setSearchData. It drives the result count, the click guard and the
     * load-more check, and only setSearchData replaces it, because later pages go straight into
     * the adapter.
     */
    private ACGNewsPack newsPack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(logTag, "-------- " + getClass().getSimpleName());
        // Inflating ends with initViews, which also binds any result handed in before the view
        // existed.
        View view = inflater.inflate(R.layout.fg_search_information, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void initViews(View view) {
        resultCountView = (TextView) view.findViewById(R.id.find_counts);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_home_information);
        adapter = new HomeInformationAdapter(getActivity());
        // Items are read back from the adapter, so a tap on a row that came from a later page
        // still finds its AcgNews.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are ignored until a search result with a news list has been bound.
                if (newsPack == null || newsPack.news == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), ExhibitionNewsInformationDetail.class);
                intent.putExtra("intent_news_id", ((AcgNews) adapter.getItems().get(position)).id);
                startActivity(intent);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        DividerDecoration itemDecoration = new DividerDecoration(getActivity());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);

        initRefresh(view);

        bindData();
    }

    /**
     * Pull-down refresh is turned off and only load-more is on, so onRefresh below is never the
     * path that loads data.
     */
    private void initRefresh(View view) {
        page = new Page();
        page.currentPage = 1;
        refreshLayout = (NewUIRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setLoadMore(true);//上拉加载更多
        refreshLayout.setRefresh(false);//下拉刷新
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            /** 下拉刷新 **/
            @Override
            public void onRefresh(NewUIRefreshLayout layout) {

            }

            @Override
            public void onLoadMore(NewUIRefreshLayout layout) {
                // The check compares the total hit count with the size of the first-page list in
                // newsPack, not with what the adapter holds. With no pack bound, it locks
                // load-more instead of requesting.
                if (newsPack != null && newsPack.page.count > newsPack.news.size()) {
                    // The page is incremented before the request, and requestNews steps it back if
                    // the request fails, so a retry asks for the same page again.
                    page.currentPage++;
                    requestNews(true);
                } else {
                    /** 加载完毕 **/
                    refreshLayout.setLoadMoreLast(true);
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * isLoadMore tells the callbacks whether a failure must undo the page increment done by
     * onLoadMore.
     */
    protected void requestNews(final boolean isLoadMore) {
        // The request body carries the keyword, the page number to fetch and a fixed page size of
        // 10.
        String json = RequestData.create()
                .put("word", searchKey)
                .put("currentPage", page.currentPage)
                .put("pageSize", 10)
                .getJson();
        Log.i(logTag, "searchKey:" + searchKey + ",mCurrentPage.currentPage:" + page.currentPage);
        RestDataSource.getInstance().searchNews(json, new Callback<ACGNewsPack>() {
            @Override
            public void onResponse(Call<ACGNewsPack> call, Response<ACGNewsPack> response) {
                ACGNewsPack pack = response.body();
                // A returnCode of 1 counts as success. Any other code, or an empty body, counts as
                // a failure.
                if (pack != null && pack.returnCode == 1) {
                    page = pack.page;
                    // New items are inserted at the current item count, so they are appended. For
                    // example, with 10 rows shown, the next page starts at index 10.
                    int position = adapter.getItemCount();
                    adapter.addData(pack.news, position);
                    // An isLast value of 1 in the server's page marks the final page, so load-more
                    // is locked. Otherwise the spinner is simply closed.
                    if (page.isLast == 1) {
                        /** 加载完毕 **/
                        refreshLayout.setLoadMoreLast(true);
                        refreshLayout.finishLoadMore();
                    } else {
                        refreshLayout.loadMoreComplete();
                    }
                } else if (isLoadMore) {
                    // Example: onLoadMore raised the page from 1 to 2, and the request failed, so
                    // it goes back to 1 and the next pull asks for page 2 again.
                    page.currentPage--;
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onFailure(Call<ACGNewsPack> call, Throwable t) {
                if (isLoadMore) {
                    page.currentPage--;
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    /**
     * Replaces the list, starting at index 0, with the handed-in first page and shows its total
     * count.
     */
    private void bindData() {
        if (adapter != null && newsPack != null) {
            if (newsPack.news != null) {
                Log.i(logTag, "news.size:" + newsPack.news.size());
                showResultCount(newsPack.page.count);
                adapter.setData(newsPack.news, 0);
            }

            if (refreshLayout != null) {
                // Each answer is a keyword's first page; load-more stays open unless it is the last.
                page.currentPage = 1;
                refreshLayout.setLoadMoreLast(newsPack.page.isLast == 1);
            }
        }
    }

    /**
     * Can be called before or after the view exists. bindData skips whatever is not yet built, and
     * initViews binds it later.
     */
    public void setSearchData(ACGNewsPack news, String searchKey) {
        this.searchKey = searchKey;
        newsPack = news;
        bindData();
    }

    /**
     * The count is formatted into the search_find string resource. Before the view exists, the
     * call does nothing.
     */
    private void showResultCount(int count) {
        if(resultCountView != null) {
            resultCountView.setText(getResources().getString(R.string.search_find, count));
        }
    }
}
