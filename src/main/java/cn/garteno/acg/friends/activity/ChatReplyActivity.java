/*
 * Shows a paged list of comments on, or likes of, the current user's posts, chosen by the non-zero
 * action passed to open under "intent_action". The action picks the title, the MessageAdapter mode
 * and whether the refresh layout calls loadComments or loadSupports. Both loaders post the page
 * number and a page size of 10 and fill the same adapter. A pull refresh replaces the list with
 * page 1 and a load-more appends the next page. The shared page field tracks which page comes
 * next, and the server's page data replaces it when a reply carries one.
 */
package cn.garteno.acg.friends.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewStub;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.friends.adapter.MessageAdapter;
import cn.garteno.acg.friends.entitys.CommentMeInfo;
import cn.garteno.acg.friends.entitys.CommentMeModel;
import cn.garteno.acg.friends.entitys.SupportInfo;
import cn.garteno.acg.friends.entitys.SupportMeModel;
import cn.garteno.acg.home.weight.NoDataLayout;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 帖子回复和点赞界面
 */
public class ChatReplyActivity extends BaseActivity {
    /**
     * Non-zero action from the intent or saved state; zero means the screen has nothing to show
     * and is closed.
     */
    private int replyType;//intent_action类型
    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    /**
     * Stub inflated at most once by showNoData; noDataLayout holds the result.
     */
    private ViewStub noDataStub;
    private NoDataLayout noDataLayout;
    private NewUIRefreshLayout refreshLayout;
    /**
     * Paging state shared by both loaders; replaced by the server's page object when a reply
     * carries one.
     */
    private Page page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before setContentView, so a missing action closes the screen without
        // inflating the layout.
        if (!checkIntent(savedInstanceState)) {
            finish();
            return;
        }
        setContentView(R.layout.ac_chat_reply);
        initViews();
    }

    /**
     * Returns false when the action is 0, the default for an absent extra or key.
     */
    private Boolean checkIntent(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            replyType = intent.getIntExtra("intent_action", 0);
        } else {
            replyType = savedInstanceState.getInt("intent_action", 0);
        }
        return replyType != 0;
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Zero is not stored, matching checkIntent treating 0 as absent.
        if (replyType != 0) {
            savedInstanceState.putInt("intent_action", replyType);
        }
    }

    private void initViews() {
        // 272: comments, otherwise likes
        if (replyType == 272) {
            setTitleText(getResources().getString(R.string.acg_details_comments_title_str));
        } else {
            setTitleText(getResources().getString(R.string.dy_details_zan));
        }
        recyclerView= (RecyclerView) findViewById(R.id.recy_reply_message);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter  = new MessageAdapter(this, replyType);
        recyclerView.setAdapter(adapter);

        noDataStub = (ViewStub) findViewById(R.id.vs_no_data_layout);

        refreshLayout = (NewUIRefreshLayout) findViewById(R.id.refresh_chat_reply_and_message);
        // Enables load-more. The listener below sends both gestures to the same loader for the
        // current type, differing only in the isLoadMore flag.
        refreshLayout.setLoadMore(true);
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout view) {
                if(272 == replyType){
                    loadComments(false);
                }else {
                    loadSupports(false);
                }
            }

            @Override
            public void onLoadMore(NewUIRefreshLayout view) {
                if(272 == replyType){
                    loadComments(true);
                }else {
                    loadSupports(true);
                }
            }
        });
        page = new Page();
        // Starts at 1 so the first load-more asks for page 2 if no reply has replaced the page
        // object.
        page.currentPage = 1;
        refreshLayout.autoRefresh();
    }

    /**
     * A ViewStub can be inflated only once, so the inflated layout is cached and later calls only
     * change its text and visibility.
     */
    public void showNoData(int strId) {
        if (noDataLayout == null) {
            noDataLayout = (NoDataLayout) noDataStub.inflate();
        }
        noDataLayout.setTextContent(strId);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    public void hideNoData() {
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    private void loadComments(final boolean isLoadMore){

        RequestData requestData = RequestData.create();
        // Refresh always asks for page 1. Load-more increments first: after page 2 the next
        // request is page 3. The counter is moved back if that request fails.
        int pageIndex = 1;
        if (isLoadMore) {
            pageIndex = ++page.currentPage;
        }

        String json = requestData.put("currentPage", pageIndex)
                .put("pageSize", 10).getJson();


            RestDataSource.getInstance().fetchCommentMe(json, new Callback<CommentMeModel>() {
            @Override
            public void onResponse(Call<CommentMeModel> call, Response<CommentMeModel> response) {
                // Whichever gesture is running is ended before the reply is checked, so the
                // spinner stops on every outcome.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                if (response.body() == null) {
                    // Undoes the increment so a later load-more asks for the same page again.
                    if (isLoadMore) page.currentPage--;
                    return;
                }
                boolean ok = CodeProcess.process(ChatReplyActivity.this, response.body().returnCode);
                if(!ok){return;}
                // Any other accepted code shows the request error message without clearing the
                // adapter.
                if (1!= response.body().returnCode) {
                    showNoData(R.string.request_error);
                } else if (response.body().commentMe != null) {
                    List<CommentMeInfo> datas = response.body().commentMe;
                    // An empty page shows the no-comments message; on load-more the items already
                    // shown stay in the adapter.
                    if (datas.size() == 0) {
                        showNoData(R.string.comment_no_data_str);
                    } else {
                        hideNoData();

                        // Refresh clears all current rows before inserting the new page at
                        // position 0, and load-more appends after the last row. With 10 rows
                        // shown, a load-more of 10 inserts at index 10.
                        if (!isLoadMore) {
                            int oldCount = adapter.getItemCount();
                            if (oldCount > 0) {
                                adapter.removeItems(0, adapter.getItemCount());
                                adapter.addItems(datas, 0);
                            } else {
                                adapter.addItems(datas, 0);
                            }

                        } else {
                            int startIndex = adapter.getItemCount();
                            adapter.addItems(datas, startIndex);
                        }
                        // The server's page object becomes the counter for the next load-more;
                        // isLast equal to 1 marks the end for the refresh layout.
                        if (response.body().page != null) {
                            page = response.body().page;
                            if (response.body().page.isLast == 1) {
                                refreshLayout.setLoadMoreLast(true);
                            } else {
                                refreshLayout.setLoadMoreLast(false);
                            }
                        }
                    }
                } else {
                    // A success code with no list is treated like an empty page.
                    showNoData(R.string.comment_no_data_str);
                }
            }

            @Override
            public void onFailure(Call<CommentMeModel> call, Throwable t) {
                // The counter is restored first, so a retry requests the same page.
                if (isLoadMore) page.currentPage--;
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                showNoData(R.string.request_error);
            }
        });
    }

    /**
     * Mirrors loadComments for likes, with two differences. A non-1 code shows the no-likes
     * message instead of the request error, and a success reply with no list changes nothing.
     */
    private void loadSupports(final boolean isLoadMore){

        RequestData requestData = RequestData.create();
        int pageIndex = 1;
        if (isLoadMore) {
            pageIndex = ++page.currentPage;
        }

        String json = requestData.put("currentPage", pageIndex)
                .put("pageSize", 10).getJson();


        // fetchSupportMe receives the same paging JSON as the comments request.
        RestDataSource.getInstance().fetchSupportMe(json, new Callback<SupportMeModel>() {
            @Override
            public void onResponse(Call<SupportMeModel> call, Response<SupportMeModel> response) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }

                if (response.body() == null) {
                    if (isLoadMore) page.currentPage--;
                    return;
                }
                boolean ok = CodeProcess.process(ChatReplyActivity.this, response.body().returnCode);
                if(!ok){return;}
                if (1!= response.body().returnCode) {
                    showNoData(R.string.zan_no_data_str);
                } else if (response.body().supportMe != null) {
                    List<SupportInfo> datas = response.body().supportMe;
                    if (datas.size() == 0) {
                        showNoData(R.string.zan_no_data_str);
                    } else {
                        hideNoData();

                        if (!isLoadMore) {
                            int oldCount = adapter.getItemCount();
                            if (oldCount > 0) {
                                adapter.removeItems(0, adapter.getItemCount());
                                adapter.addItems(datas, 0);
                            } else {
                                adapter.addItems(datas, 0);
                            }

                        } else {
                            int startIndex = adapter.getItemCount();
                            adapter.addItems(datas, startIndex);
                        }
                        if (response.body().page != null) {
                            page = response.body().page;
                            if (response.body().page.isLast == 1) {
                                refreshLayout.setLoadMoreLast(true);
                            } else {
                                refreshLayout.setLoadMoreLast(false);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SupportMeModel> call, Throwable t) {
                if (isLoadMore) page.currentPage--;
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                showNoData(R.string.request_error);
            }
        });
    }



    /**
     * Starts this screen for the given action; passing 0 makes it close at once in onCreate.
     */
    public static void open(Context context ,int action){
        Intent intent = new Intent(context,ChatReplyActivity.class);
        intent.putExtra("intent_action", action);
        context.startActivity(intent);
    }
}
