/*
 * Shows a goods item's comments in a paged list that grows through load-more. The goods id comes
 * from the launching intent or from a saved state bundle, and checkArguments reports whether one
 * was found. initData then creates page one, sets up the refresh layout and the list, and fetches
 * the first page. Each load-more increases the shared page counter and fetches again. A successful
 * reply may replace the page object with the server's, appends its comments to the adapter, and
 * marks the list finished when the server flags the last page. A failed reply steps the counter
 * back.
 */
package cn.garteno.acg.find.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseMvpActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.home.adapter.CommentsAdapter;
import cn.garteno.acg.home.entities.CommentAdapterData;
import cn.garteno.acg.home.entities.CommentsPack;
import cn.garteno.acg.home.presenter.AcgDetailPresenter;
import cn.garteno.acg.home.view.AcgDetailView;
import cn.garteno.toolkit.statusbar.ViewUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 产品评论全部
 */

public class GoodsCommentsActivity extends BaseMvpActivity<AcgDetailPresenter> implements View.OnClickListener, AcgDetailView {

    /**
     * Id of the goods whose comments are listed; -1 means none was supplied.
     */
    private int goodsId;

    private RecyclerView rvComments;

    private NewUIRefreshLayout refreshLayout;
    private CommentsAdapter commentAdapter;

    /**
     * Paging state shared by the load-more listener and the response callbacks; currentPage is the
     * page to request next.
     */
    private Page page;

    /**
     * Builds the launch intent; the extra key must match the one read in checkArguments and
     * written in onSaveInstanceState.
     */
    public static Intent newIntent(Context context, int goodsId) {
        Intent intent = new Intent(context, GoodsCommentsActivity.class);
        intent.putExtra("intent_goods_id", goodsId);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected Class<AcgDetailPresenter> getPresenterClass() {
        return AcgDetailPresenter.class;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ac_goods_comments;
    }

    @Override
    protected boolean checkArguments(Bundle savedInstanceState) {
        // A fresh launch reads the id from the intent, and a recreated activity reads the state
        // saved below; for example, a missing extra yields -1, which makes this return false.
        if (savedInstanceState == null) {
            goodsId = getIntent().getIntExtra("intent_goods_id", -1);
        } else {
            goodsId = savedInstanceState.getInt("intent_goods_id", -1);
        }
        return goodsId != -1;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the id across recreation so checkArguments can restore it.
        outState.putInt("intent_goods_id", goodsId);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Page 1 is set before the views exist, because the load-more listener and loadComments
        // both read page.
        page = new Page();
        page.currentPage = 1;

        initViews();

        loadComments();
    }

    private void initViews() {
        setTitleRes(R.string.acg_details_comments_title_str);

        refreshLayout = (NewUIRefreshLayout) ViewUtils.findView(this, R.id.refresh);
        // Only load-more is turned on; pull-to-refresh is off, which matches the empty onRefresh.
        refreshLayout.setLoadMore(true);
        refreshLayout.setRefresh(false);
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {

            @Override
            public void onRefresh(NewUIRefreshLayout materialRefreshLayout) {

            }

            @Override
            public void onLoadMore(NewUIRefreshLayout materialRefreshLayout) {
                // The counter advances before fetching so the request asks for the next page, e.g.
                // 1 becomes 2; onFailure undoes this.
                page.currentPage++;
                loadComments();
            }
        });

        rvComments = (RecyclerView) ViewUtils.findView(this, R.id.rv_comments);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvComments.setLayoutManager(layoutManager);

        commentAdapter = new CommentsAdapter(this);
        rvComments.setAdapter(commentAdapter);
    }

    private void loadComments() {

        // Request body with fixed type and commentType codes, the goods id, and the current page
        // at ten comments per page.
        String params = RequestData.create()
                .put("type", 5)
                .put("commentType", 1)
                .put("targetId", goodsId)
                .put("currentPage", page.currentPage)
                .put("pageSize", 10)
                .getJson();

        RestDataSource.getInstance().fetchGenericComments(params, new Callback<CommentsPack>() {
            @Override
            public void onResponse(Call<CommentsPack> call, Response<CommentsPack> response) {
                // A null body returns early, so nothing below runs for this reply.
                CommentsPack pack = RestDataSource.getBody(response);
                if (pack == null) {
                    return;
                }

                // Paging and the list are updated only when CodeProcess accepts the return code.
                if (CodeProcess.process(GoodsCommentsActivity.this, pack.returnCode)) {

                    // When present, the server's page replaces the local one, so the next load-more
                    // increments the server-reported currentPage rather than a local counter.
                    if (pack.page != null) {
                        page = pack.page;
                    }
                    // An isLast value of 1 marks the final page, so the layout is told no further
                    // pages exist; any other value, or no page at all, re-enables load-more.
                    if (page != null && page.isLast == 1) {
                        refreshLayout.setLoadMoreLast(true);
                    } else {
                        refreshLayout.setLoadMoreLast(false);
                    }

                    if (refreshLayout != null) {
                        refreshLayout.stopLoading();
                    }

                    List<CommentAdapterData> items = pack.comments;
                    // An empty or missing list adds nothing, and shows the no-data message only
                    // when no comments are displayed yet.
                    if (CommonUtils.sizeOf(items) <= 0) {
                        if (commentAdapter.getDataCount() <= 0) {
                            showNoData(R.string.comment_no_data_str);
                        }
                        return;
                    }

                    hideNoData();
                    // Items are appended at the current end of the adapter data, so earlier pages
                    // stay in place.
                    commentAdapter.addItems(items, commentAdapter.getDataCount());
                }
            }

            @Override
            public void onFailure(Call<CommentsPack> call, Throwable t) {
                // Rolls back the increment from onLoadMore so a retry requests the same page; page
                // 1 is never decremented, so a failed first load stays at 1.
                if (page.currentPage > 1) {
                    page.currentPage--;
                }
                if (refreshLayout != null) {
                    refreshLayout.stopLoading();
                }
            }
        });

    }
}
