/*
 * Shows the paged comment list for one item and lets the user post a new comment to it. The item
 * id and a controller string come from the intent or from saved state, and both are required:
 * every request sends the id and passes the controller to RestDataSource. initViews wires the
 * input, the list and the refresh layout, sets page 1 and calls loadComments. Each load-more
 * raises page.currentPage and loads again, and onLoadCommentsFailed undoes that raise. A posted
 * comment is not fetched back from the server; addLocalComment inserts it at the top of the
 * adapter itself.
 */
package cn.garteno.acg.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.toolkit.statusbar.StatusBarCompat;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.home.adapter.CommentsAdapter;
import cn.garteno.acg.home.entities.CommentAdapterData;
import cn.garteno.acg.home.entities.CommentsPack;
import cn.garteno.acg.home.weight.NoDataLayout;
import cn.garteno.toolkit.statusbar.ViewUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// 评论界面
public class AcgDetailsCommentsActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView commentList;
    private CommentsAdapter commentAdapter;
    /**
     * Paging state. currentPage is raised before each load-more and lowered on failure, and on
     * success the whole object is replaced by the server's page, which carries isLast.
     */
    private Page page;
    /**
     * -1 means no id was passed, and readArguments rejects it.
     */
    private int comicId = -1;
    private String controller = null;
    private ViewStub noDataStub;
    /**
     * Stays null until an empty first page inflates noDataStub; addLocalComment checks it before
     * hiding it.
     */
    private NoDataLayout noDataLayout;
    private TextView sendButton;
    private NewUIRefreshLayout refreshLayout;
    private EditText sendInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_acg_details_comments);
        setHeaderTitle(R.string.acg_details_comments_title_str);

        // Without a valid id and controller the screen closes before any view is set up or any
        // request is sent.
        boolean success = readArguments(savedInstanceState);
        if (!success) {
            finish();
        } else {
            initViews();
        }
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarCompat.setStatusBarColor(this , getResources().getColor(R.color.statusbar_mask_color));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_send_comments:
                String content = sendInput.getText().toString();
                sendComment(content);
                break;
        }
    }

    /**
     * A fresh start reads the launching intent, while a recreated activity reads the bundle
     * written by onSaveInstanceState under the same keys. Returns false when the id is still -1 or
     * the controller is null or empty.
     */
    private boolean readArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            comicId = intent.getIntExtra("intent_comic_id", -1);
            controller = intent.getStringExtra("intent_controller");
        } else {
            comicId = savedInstanceState.getInt("intent_comic_id", -1);
            controller = savedInstanceState.getString("intent_controller");
        }

        return !(comicId == -1 || TextUtils.isEmpty(controller));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both values are saved so a recreated activity passes readArguments from the bundle
        // alone.
        outState.putInt("intent_comic_id", comicId);
        outState.putString("intent_controller", controller);
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        commentList = (RecyclerView) findViewById(R.id.rv_home_acg_details_comments);
        noDataStub = (ViewStub) ViewUtils.findView(this, R.id.viewstub_no_data);

        sendInput = (EditText) ViewUtils.findView(this , R.id.ed_comments_content);
        // Keeps the send button enabled only while the input holds text. sendButton is assigned
        // further down in initViews, and the watcher reaches it only on later edits.
        sendInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    // 如果字符串为空
                    sendButton.setEnabled(false);
                    sendButton.setTextColor(getResources().getColor(R.color.tv_home_acg_comments_name_color));
                } else {
                    sendButton.setEnabled(true);
                    sendButton.setTextColor(getResources().getColor(R.color.tv_highlight_color));
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        refreshLayout = (NewUIRefreshLayout) ViewUtils.findView(this, R.id.refresh);
        // Only load-more is active and pull-to-refresh is off, which is why onRefresh below does
        // nothing.
        refreshLayout.setLoadMore(true);
        refreshLayout.setRefresh(false);
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout materialRefreshLayout) {

            }

            @Override
            public void onLoadMore(NewUIRefreshLayout materialRefreshLayout) {
                // Raised before loading because loadComments copies page.currentPage into the
                // request; from page 1 this asks for page 2.
                page.currentPage++;
                loadComments();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(this);
        commentAdapter = new CommentsAdapter(this);
        commentList.setLayoutManager(manager);
        commentList.setAdapter(commentAdapter);

        sendButton = (TextView) findViewById(R.id.tv_send_comments);
        sendButton.setOnClickListener(this);

        // The first load asks for page 1. onLoadCommentsFailed lowers only numbers above 1, so a
        // failed first load stays on page 1.
        page = new Page();
        page.currentPage = 1;
        
        loadComments();
    }

    /**
     * Asks for one page of 10 comments of commentType 1 for the current page number. A null body,
     * a code rejected by CodeProcess or a network failure all end in onLoadCommentsFailed.
     */
    private void loadComments() {
        String json = RequestData.create()
                .put("id" , comicId)
                .put("commentType" , 1)
                .put("currentPage" , page.currentPage)
                .put("pageSize" , 10)
                .getJson();

        RestDataSource.getInstance().fetchComments(controller, json, new Callback<CommentsPack>() {
            @Override
            public void onResponse(Call<CommentsPack> call, Response<CommentsPack> response) {
                CommentsPack data = response.body();
                if (data == null) {
                    CommonUtils.showToast(AcgDetailsCommentsActivity.this , "data == null");
                    onLoadCommentsFailed();
                    return;
                }

                if (CodeProcess.process(AcgDetailsCommentsActivity.this , data.returnCode)) {
                    // When the server sends a page, it replaces the local one, so the next
                    // load-more counts from the page the server reports.
                    if (data.page != null) {
                        page = data.page;
                    }
                    // Once isLast is 1 the refresh layout is told that no further pages exist.
                    if (page != null && page.isLast == 1) {
                        refreshLayout.setLoadMoreLast(true);
                    }
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMore();
                    }
                    // An empty first page shows the no-data layout from the stub. Otherwise the
                    // list container is made visible.
                    if (data.comments.size() == 0 && commentAdapter.getItemCount() == 0) {
                        noDataLayout = (NoDataLayout) noDataStub.inflate();
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        refreshLayout.setVisibility(View.VISIBLE);
                    }
                    // Appending at getItemCount() keeps earlier pages above the new ones.
                    commentAdapter.addItems(data.comments , commentAdapter.getItemCount());
                } else {
                    onLoadCommentsFailed();
                }
            }

            @Override
            public void onFailure(Call<CommentsPack> call, Throwable t) {
                CommonUtils.showToast(AcgDetailsCommentsActivity.this , "" + t.getMessage());
                onLoadCommentsFailed();
            }
        });
    }

    /**
     * Also stops the load-more indicator so the user can try again; comments already loaded stay
     * in the list.
     */
    private void onLoadCommentsFailed() {
        // A failed load-more gives back its page number so the next attempt asks for it again.
        if (page.currentPage > 1) {
            page.currentPage--;
        }
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Blank input stops here with a toast; otherwise the id and text are posted through the
     * controller. The comment is added locally only when CodeProcess accepts the code. A null body
     * or a network error shows a toast and leaves the typed text in place.
     */
    private void sendComment(final String content) {
        if (TextUtils.isEmpty(content)) {
            CommonUtils.showToast(this , "请填写正确的内容");
            return;
        }

        String json = RequestData.create()
                .put("id" , comicId)
                .put("content" , content)
                .getJson();

        RestDataSource.getInstance().addControllerComment(controller, json, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                ResponeData data = response.body();
                if (data == null) {
                    CommonUtils.showToast(AcgDetailsCommentsActivity.this , "data == null");
                    return;
                }

                if (CodeProcess.process(AcgDetailsCommentsActivity.this , data.returnCode)) {
                    // 发送成功
                    addLocalComment(content);
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                CommonUtils.showToast(AcgDetailsCommentsActivity.this , "" + t.getMessage());
            }
        });
    }

    /**
     * Builds the new comment from the stored user and the current time, inserts it at position 0
     * and scrolls there so it is visible.
     */
    private void addLocalComment(String content) {
        // After an empty first page the no-data layout is showing, so the first posted comment has
        // to bring the list back.
        if (noDataLayout != null && noDataLayout.getVisibility() == View.VISIBLE) {
            // 显示comment列表
            refreshLayout.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        }
        CommentAdapterData data = new CommentAdapterData();
        data.userInfo = CommonUtils.toUserInfo(AppPreferences.getUser(this));
        data.content = content;
        data.ctime = System.currentTimeMillis();

        // 添加数据&清空输入框
        commentAdapter.bind(data , 0);
        commentList.scrollToPosition(0);
        // Clearing the input also fires the text watcher, which disables the send button.
        sendInput.setText("");
    }
}
