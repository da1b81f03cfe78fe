/*
 * Shows comic search results in a three-column grid and loads further pages as the user pulls up.
 * setData stores the keyword and first AcgPack and calls updateUi, which is also called from
 * onCreateView and only acts once both the adapter and a pack exist, so the grid fills whichever
 * runs last. Each load-more calls loadPage, which sends the keyword and next page number to
 * searchComics and appends a successful answer. The page field is shared by these paths, and
 * onActivityResult writes a returned city string into the first visible grid item.
 */
package cn.garteno.acg.home.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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
import cn.garteno.acg.home.activity.AcgDetailsActivity;
import cn.garteno.acg.home.adapter.HomeMixedAdapter;
import cn.garteno.acg.home.data.ComicModel;
import cn.garteno.acg.home.entities.AcgPack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchResultFragment extends Fragment {

    private final String tag = "SearchResultFragment";

    private RecyclerView recyclerView;
    private TextView resultCountView;

    private HomeMixedAdapter adapter;

    private NewUIRefreshLayout refreshLayout;

    private Page page;

    private AcgPack pack;

    private String keyword;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(tag, "AcgFragment onCreateView ");

        View rootView = inflater.inflate(R.layout.fg_search_result, container, false);

        initViews(rootView);

        return rootView;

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

    /**
     * 初始化view
     *
     * @param rootView fragment的view
     */
    private void initViews(View rootView) {
        resultCountView = (TextView) rootView.findViewById(R.id.find_counts);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_home_acg);


        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        recyclerView.setLayoutManager(gridLayoutManager);

        adapter = new HomeMixedAdapter(getActivity());

        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position is an index into the adapter, which holds every page loaded so far.
                if (pack != null && pack.comics != null) {
                    // The tapped item, cast to ComicModel, supplies the id sent under
                    // intent_comic_id.
                    Intent intent = new Intent(getActivity(), AcgDetailsActivity.class);
                    intent.putExtra("intent_comic_id", ((ComicModel) adapter.getItems().get(position)).id);
                    startActivity(intent);
                }
            }
        });

        recyclerView.setAdapter(adapter);

        initRefresh(rootView);

        //更新ui
        updateUi();
    }

    /**
     * 初始化刷新等
     *
     * @param rootView 根view
     */
    private void initRefresh(View rootView) {

        // Page 1 is the page setData supplies, so the first load-more requests page 2.
        page = new Page();
        page.currentPage = 1;

        refreshLayout = (NewUIRefreshLayout) rootView.findViewById(R.id.refresh);
        refreshLayout.setLoadMore(true);//是否上拉加载
        refreshLayout.setRefresh(false);//是否下拉刷新

        refreshLayout.setMaterialRefreshListener(new RefreshListener() {

            @Override
            public void onRefresh(final NewUIRefreshLayout materialRefreshLayout) {
            }

            @Override
            public void onLoadMore(NewUIRefreshLayout materialRefreshLayout) {
                // Decided from the isLast flag of the pack given to setData, which loadPage never
                // replaces. A first page with isLast 0 sends every pull to loadPage, and
                // onResponse detects the real last page.
                if (pack.page.isLast == 1) {
                    refreshLayout.setLoadMoreLast(true);
                    refreshLayout.finishLoadMoreLast();
                } else {
                    page.currentPage++;
                    loadPage(true);
                }

            }
        });

    }

    /**
     * 分页加载
     */
    protected void loadPage(final boolean isLoadMore) {

        // JSON body with the keyword, the page number just incremented and a fixed page size of
        // 10.
        String param = RequestData.create().put("word", keyword)
            .put("currentPage", page.currentPage).put("pageSize", 10).getJson();

        Log.i(tag, "searchKey:" + keyword + ",currentPage:" + page.currentPage);

        RestDataSource.getInstance().searchComics(param, new Callback<AcgPack>() {

            @Override
            public void onFailure(Call<AcgPack> call, Throwable t) {
                // A failure is logged, the page counter is restored and the footer is closed.
                Log.i(tag, "onFailure");
                // Only a load-more call moved the counter forward, so the rollback and footer
                // close apply only then.
                if (isLoadMore) {
                    page.currentPage--;
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onResponse(Call<AcgPack> call, Response<AcgPack> response) {
                AcgPack body = response.body();
                if (body != null && body.returnCode == 1) {
                    // The server's page replaces the local one and is the base for the next
                    // increment; new comics go after those already shown.
                    page = body.page;
                    int beginLocation = adapter.getItemCount();
                    adapter.addItems(body.comics, beginLocation);
                    // isLast equal to 1 puts the footer in its last-page state; otherwise it is
                    // just closed so loading can continue.
                    if (page.isLast == 1) {
                        refreshLayout.setLoadMoreLast(true);
                        refreshLayout.finishLoadMoreLast();
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                } else if (isLoadMore) {
                    page.currentPage--;
                    refreshLayout.finishLoadMore();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 with RESULT_OK (-1) carries a city_result string, written into the
        // tv_acg_city view of the first child currently attached to the grid, if that child has
        // one; super runs for every result.
        if (requestCode == 100) {
            if (resultCode == -1) {
                String extra = data.getStringExtra("city_result");
                Log.i("RecyclerView", "onActivityResult  extra " + extra);

                //对返回的数据进行显示
                View childAt = recyclerView.getChildAt(0);
                TextView textView = (TextView) childAt.findViewById(R.id.tv_acg_city);
                if (textView != null) {
                    textView.setText(extra);
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 更新数据
     */
    private void updateUi() {
        // Both onCreateView and setData call this, so it waits until the adapter and a pack both
        // exist.
        if (adapter != null && pack != null) {
            if (pack.comics != null) {
                Log.i(tag, "comics.size:" + pack.comics.size());

                updateCount(pack.page.count);
                // Replacing from position 0 drops pages loaded for an earlier keyword.
                adapter.replaceItems(pack.comics, 0);
            }
            if (refreshLayout != null) {
                // Each answer is a keyword's first page; load-more stays open unless it is the last.
                page.currentPage = 1;
                refreshLayout.setLoadMoreLast(pack.page.isLast == 1);
            }
        }
    }

    public void setData(AcgPack pack, String key) {
        this.keyword = key;
        this.pack = pack;

        //更新ui
        updateUi();
    }

    private void updateCount(int count) {
        if (resultCountView != null) {
            // Shows the server's total count, not the number of items loaded.
            resultCountView.setText(getResources().getString(R.string.search_find, count));
        }
    }
}
