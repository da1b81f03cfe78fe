/*
 * Shows fun search results in a two-column grid and loads further pages as the user pulls up. The
 * first page arrives from outside through setData, which stores the keyword and pack and calls
 * updateUi; onCreateView also calls updateUi, and both are guarded on null, so the grid fills
 * whichever of the two runs last. Each load-more calls loadPage, which sends the keyword and next
 * page number to searchRecreation and appends a successful answer to the adapter. The page field
 * is shared: loadPage reads its number, callbacks replace or roll it back, and updateUi resets it
 * to 1.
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
import cn.garteno.acg.home.adapter.HomeFunImageAdapter;
import cn.garteno.acg.home.activity.FunDetailsActivity;
import cn.garteno.acg.home.decoration.TopSpaceDecoration;
import cn.garteno.acg.home.data.AcgFun;
import cn.garteno.acg.home.entities.RecreationPack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fun列表
 */
public class SearchFunItemFragment extends Fragment {

    private final String tag = "SearchFunItemFragment";


    private RecyclerView recyclerView;

    private TextView resultCountView;

    private HomeFunImageAdapter funAdapter;

    private NewUIRefreshLayout refreshLayout;

    private RecreationPack pack;
    private Page page;

    private String keyword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(tag, "-------- " + getClass().getSimpleName());

        View rootView = inflater.inflate(R.layout.fg_search_fun_item, container, false);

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

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_home_fun_item);


        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);

        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(new TopSpaceDecoration(getActivity()));

        funAdapter = new HomeFunImageAdapter(getActivity());

        funAdapter.setListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // position is an index into the adapter, which holds every page loaded so far.
                if (pack != null && pack.recreation != null) {
                    // The tapped item's id goes to the details screen under intent_recreation_id;
                    // the guard only checks that a first page was handed in.
                    Intent intent = new Intent(getActivity(), FunDetailsActivity.class);
                    intent.putExtra("intent_recreation_id", ((AcgFun) funAdapter.getItems().get(position)).id);
                    startActivity(intent);
                }
            }
        });

        recyclerView.setAdapter(funAdapter);

        initRefresh(rootView);

        updateUi();
    }

    /**
     * 初始化刷新等
     *
     * @param rootView 根view
     */
    private void initRefresh(View rootView) {

        // Page 1 is the page setData delivers, so the first load-more asks for page 2.
        page = new Page();
        page.currentPage = 1;

        refreshLayout = (NewUIRefreshLayout) rootView.findViewById(R.id.refresh);
        // Only pulling up is enabled, which is why onRefresh below stays empty.
        refreshLayout.setLoadMore(true);//是否上拉加载
        refreshLayout.setRefresh(false);//是否下拉刷新

        refreshLayout.setMaterialRefreshListener(new RefreshListener() {

            @Override
            public void onRefresh(final NewUIRefreshLayout materialRefreshLayout) {
            }

            @Override
            public void onLoadMore(NewUIRefreshLayout materialRefreshLayout) {
                // pack is the answer from setData and loadPage does not replace it, so this
                // compares the total count with the first page's item count only. With count 25
                // and 10 first-page items every pull asks for another page, and the isLast flag in
                // onResponse marks the end.
                if (pack != null && pack.page.count > pack.recreation.size()) {
                    page.currentPage++;
                    loadPage(true);
                } else {
                    refreshLayout.setLoadMoreLast(true);
                    refreshLayout.finishLoadMoreLast();
                }
            }
        });

    }

    protected void loadPage(final boolean isLoadMore) {

        // JSON body with the keyword, the page number just incremented and a fixed page size of
        // 10.
        String param = RequestData.create().put("word", keyword).put("currentPage", page.currentPage).put("pageSize", 10).getJson();

        Log.i(tag, "searchKey:" + keyword + ",mCurrentPage.currentPage:" + page.currentPage);

        RestDataSource.getInstance().searchRecreation(param, new Callback<RecreationPack>() {

            @Override
            public void onFailure(Call<RecreationPack> call, Throwable t) {
                Log.e(tag, "load page failed", t);
                // Undoes the increment from onLoadMore so the next pull asks for the same page
                // again.
                page.currentPage--;
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onResponse(Call<RecreationPack> call, Response<RecreationPack> response) {
                RecreationPack body = response.body();
                if (body != null && body.returnCode == 1) {
                    // The server's page object replaces the local one and becomes the base for the
                    // next increment.
                    page = body.page;
                    // New items go after everything already shown.
                    int beginLocation = funAdapter.getItemCount();
                    funAdapter.addItems(body.recreation, beginLocation);
                    // isLast equal to 1 puts the footer in its last-page state; otherwise it is
                    // just closed so loading can continue.
                    if (page.isLast == 1) {
                        refreshLayout.setLoadMoreLast(true);
                        refreshLayout.finishLoadMoreLast();
                    } else {
                        refreshLayout.finishLoadMore();
                    }

                } else {
                    // A missing body or a return code other than 1 is handled like a network
                    // failure.
                    Log.e(tag, "load page failed, code:" + response.code());
                    page.currentPage--;
                    refreshLayout.finishLoadMore();
                }
            }
        });

    }

    /**
     * 更新数据
     */
    private void updateUi() {
        // Does nothing until both the adapter and a pack exist.
        if (funAdapter != null && pack != null) {
            if (pack.recreation != null) {
                Log.i(tag, "fun.size:" + pack.recreation.size());
                updateCount(pack.page.count);
                // Replacing from position 0 drops pages loaded for an earlier keyword.
                funAdapter.replaceItems(pack.recreation, 0);
            }
            if (refreshLayout != null) {
                // Each answer is a keyword's first page; load-more stays open unless it is the last.
                page.currentPage = 1;
                refreshLayout.setLoadMoreLast(pack.page.isLast == 1);
            }
        }
    }


    public void setData(RecreationPack pack, String word) {
        this.keyword = word;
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
