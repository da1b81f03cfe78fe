/*
 * Lists comics from RestDataSource.fetchAcgPack, ten per page with fixed filters, and returns the
 * tapped one to the caller as a ComicModel extra under EXTRA_INTENT_ACTION. currentPage is the
 * last page the server answered and CodeProcess accepted. Pull-to-refresh reloads page 1, and
 * load-more asks for currentPage + 1. Each request passes its page number into the callback, so
 * currentPage only moves forward once that page has arrived. A loading dialog is shown for the
 * first load only; later loads rely on the refresh layout's own indicators.
 */
package cn.garteno.acg.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.home.activity.DividerItemDecoration;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.dynamic.adapter.RelationAdapter;
import cn.garteno.acg.home.data.ComicModel;
import cn.garteno.acg.home.entities.AcgPack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RelationACGActivity extends BaseActivity {
    /**
     * The extra key under which the chosen item goes back in the result intent.
     */
    public static String EXTRA_INTENT_ACTION = "intent_action";

    private RecyclerView recyclerView;
    private RelationAdapter adapter;
    private NewUIRefreshLayout refreshLayout;
    private LoadingDialog loadingDialog = null;
    /**
     * Only the response callback updates this, so a failed load-more leaves it alone and the next
     * attempt asks for the same page again.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_relation_acg);
        initViews();
    }

    private void initViews() {
        setTitleText(getResources().getString(R.string.select_relative_acg));
        recyclerView = (RecyclerView) findViewById(R.id.recy_relation_acg);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RelationAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The adapter item at the tapped position is cast to ComicModel and returned. The
                // screen closes with RESULT_OK.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_INTENT_ACTION, (ComicModel) adapter.getItems().get(position)));
                finish();
            }
        });

        refreshLayout = (NewUIRefreshLayout) findViewById(R.id.dy_relative_refersh);
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout materialRefreshLayout) {
                // Resetting to 1 here is repeated by the callback when page 1 arrives.
                currentPage = 1;
                loadPage(currentPage);
            }

            @Override
            public void onLoadMore(NewUIRefreshLayout materialRefreshLayout) {
                // currentPage stays unchanged until the response for this page is accepted.
                loadPage(currentPage + 1);
            }
        });

        // The initial load is the only one with a dialog. Both callbacks dismiss it, and a second
        // dismiss happens on later loads too.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        loadPage(1);
    }

    private void loadPage(final int page) {
        RequestData data = RequestData.create();
        // Region, type, year and month are fixed at 0 and orderType at 2. Only currentPage changes
        // between requests.
        String json = data.put("regionId", 0).put("comicType", 0).put("year", 0).put("month", 0).put("orderType", 2)
                .put("currentPage", page).put("pageSize", 10).getJson();
        RestDataSource.getInstance().fetchAcgPack(json, new Callback<AcgPack>() {
            @Override
            public void onResponse(Call<AcgPack> call, Response<AcgPack> response) {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                if (refreshLayout != null) {
                    // Whether the layout is refreshing decides which indicator to stop. Anything
                    // that is not a refresh is treated as load-more.
                    if (refreshLayout.isRefreshing())
                        refreshLayout.finishRefresh();
                    else
                        refreshLayout.finishLoadMore();
                }

                // A null body, or a code CodeProcess rejects, ends here with the list and
                // currentPage untouched.
                if (response.body() == null || !CodeProcess.process(RelationACGActivity.this, response.body().returnCode))
                    return;
                currentPage = page;
                if (response.body().comics != null) {
                    // For page 1 all rows are removed first, so the add that follows inserts at 0
                    // and the list is replaced rather than extended.
                    if (page == 1) {
                        adapter.removeItems(0, adapter.getItemCount());
                        adapter.addItems(response.body().comics, adapter.getItemCount());
                    } else
                        adapter.addItems(response.body().comics, adapter.getItemCount());
                }

                // isLast == 1 marks the last page and disables further load-more; any other page
                // (page 1 after a refresh too) opens it again.
                refreshLayout.setLoadMoreLast(response.body().page.isLast == 1);
            }

            @Override
            public void onFailure(Call<AcgPack> call, Throwable t) {
                // A failure only stops the indicators. No message is shown, and currentPage keeps
                // the last good page.
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                if (refreshLayout != null) {
                    if (refreshLayout.isRefreshing())
                        refreshLayout.finishRefresh();
                    else
                        refreshLayout.finishLoadMore();
                }
            }
        });
    }
}
