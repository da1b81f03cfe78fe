/*
 * Loads the comments for one id a page at a time from RestDataSource.fetchDyComments, sending a
 * JSON body built from a map, and feeds them to a DiscussAdapter inside a NewUIRefreshLayout.
 * currentPage is shared by the refresh and load-more listeners and by both network callbacks.
 * loadComments raises it before each request, the failure callback lowers it again, and the
 * response callback uses it to decide which spinner to stop and where to put the rows. The id is
 * kept across recreation under "dyID".
 */
package cn.garteno.acg.dynamic.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.GsonHolder;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.home.activity.DividerItemDecoration;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.dynamic.adapter.DiscussAdapter;
import cn.garteno.acg.dynamic.entities.CommentsModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the type-2 comments for one item id, ten per page: page 1 fills the list, each later page
 * is appended as it arrives.
 */
public class BigVComments extends BaseActivity{
    private RecyclerView recyclerView;
    private DiscussAdapter adapter;
    private  NewUIRefreshLayout refreshLayout;
    private int dynamicId;
    /**
     * Holds the page last requested, not the last loaded. It starts at 0 because loadComments
     * pre-increments, so the first request asks for page 1.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate. initViews later reads the intent extra, and that value is
        // the one requests use.
        if (savedInstanceState != null)
            dynamicId = savedInstanceState.getInt("dyID");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bigv_comments);
        initViews();
        loadComments();
    }

    private void initViews() {
        setTitleRes(R.string.dy_bigv_comment);
        recyclerView = (RecyclerView) findViewById(R.id.recy_bigVComment);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DiscussAdapter(this);
        recyclerView.setAdapter(adapter);
        // A missing extra gives id 0, which onSaveInstanceState then leaves out of the bundle.
        dynamicId = getIntent().getIntExtra("intent_action", 0);
        refreshLayout = (NewUIRefreshLayout) findViewById(R.id.dy_bigv_refersh);
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout materialRefreshLayout) {
                // Set to 0 so that the pre-increment in loadComments asks for page 1 again, and
                // the response then replaces the list.
                currentPage = 0;
                loadComments();
            }

            @Override
            public void onLoadMore(NewUIRefreshLayout materialRefreshLayout) {
                // No page argument is passed: the increment inside loadComments moves to the next
                // page.
                loadComments();
            }
        });
    }

    private void loadComments() {
        // Each request gets its own dialog, and both callbacks dismiss that same instance.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.show();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", dynamicId);
        map.put("commentType", 2);
        // For example, after pages 1 and 2 have loaded currentPage is 2, so load-more sends 3 and
        // leaves currentPage at 3.
        map.put("currentPage", ++currentPage);
        map.put("pageSize", 10);
        String json = GsonHolder.getInstance().toJson(map);
        RestDataSource.getInstance().fetchDyComments(json, new Callback<CommentsModel>() {
            @Override
            public void onResponse(Call<CommentsModel> call, Response<CommentsModel> response) {
                dialog.dismiss();
                if (response.body() != null) {
                    // Page 1 can only come from the first load or a pull-to-refresh, so its answer
                    // stops the refresh spinner. Any other page stops the load-more spinner.
                    if (currentPage == 1)
                        refreshLayout.finishRefresh();
                    else
                        refreshLayout.finishLoadMore();
                    // isLast == 1 marks the final page, so load-more is flagged as having reached
                    // the end; a page 1 with more after it (a refresh) opens it again.
                    refreshLayout.setLoadMoreLast(response.body().page.isLast == 1);
                    // The comments are copied into a fresh raw list before they are handed to the
                    // adapter.
                    List items = new ArrayList<>();
                    items.addAll(response.body().comments);
                    // Page 1 (also after a pull-to-refresh) replaces what is shown; later pages go
                    // after it.
                    adapter.replaceItems(items, currentPage == 1 ? 0 : adapter.getItemCount());
                }
            }

            @Override
            public void onFailure(Call<CommentsModel> call, Throwable t) {
                dialog.dismiss();
                if (currentPage == 1)
                    refreshLayout.finishRefresh();
                else
                    refreshLayout.finishLoadMore();
                // Undoes the pre-increment so a retry asks for the same page. For example,
                // load-more from page 2 sent 3, failed, and currentPage goes back to 2.
                currentPage--;
                CommonUtils.showToast(BigVComments.this, "请求出错请稍后再试");
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The id is stored only when it is non-zero, so an id of 0 is not written to the saved
        // state.
        if (dynamicId != 0)
            outState.putInt("dyID", dynamicId);
    }

}
