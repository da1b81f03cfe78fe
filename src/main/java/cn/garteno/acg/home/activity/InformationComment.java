/*
 * Shows a paged list of comments for one news item, seeded with a first batch of comments, a Page
 * and the news id from the launch Intent or, after recreation, from the saved Bundle; if any of
 * the three is missing the activity finishes at once. initViews fills the adapter from that batch
 * or inflates an empty-state view, and initRefresh wires pull-up loading, which increments
 * page.currentPage before loadComments and rolls it back in onLoadMoreFailed when the request
 * fails. Each page that loads is appended to both the adapter and the comments list. A sent
 * comment is not reloaded from the server: on success addLocalComment builds an entry locally and
 * puts it at the top. comments and page are written out in onSaveInstanceState, so a recreated
 * activity keeps every page already loaded.
 */
package cn.garteno.acg.home.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.toolkit.statusbar.StatusBarCompat;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.common.widget.CircleImageView;
import cn.garteno.acg.common.widget.CleanableEditText;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.home.entities.CommentAdapterData;
import cn.garteno.acg.home.entities.CommentsPack;
import cn.garteno.acg.home.weight.NoDataLayout;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * description 资讯评论或资讯弹幕列表
 */
public class InformationComment extends BaseActivity {
    private String logTag = "InformationComment";

    /**
     * Holds this activity. It is set in onCreate before any view or network callback reads it, and
     * Picasso and CodeProcess are given it.
     */
    private Context context;
    /**
     * 分页基本信息
     */
    private Page page;
    /**
     * Mirrors the adapter rows in the same order so they can be saved to the Bundle. Each change
     * first copies it into a new ArrayList, so the list read from the Intent or Bundle is never
     * altered in place.
     */
    private List<CommentAdapterData> comments;
    private CleanableEditText commentInput;
    private TextView sendButton;
    private TextView noCommentsHint;
    private RecyclerView recyclerView;
    private CommentAdapter adapter;
    private NoDataLayout noDataLayout;
    private ViewStub noDataStub;
    private NewUIRefreshLayout refreshLayout;
    /**
     * -1 means the id was absent, and readArguments treats it as invalid.
     */
    private int newsId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_information_comment);
        context = this;
        // This must run before initViews, because initViews reads comments and initRefresh reads
        // page.isLast; returning after finish() keeps them from running with null fields.
        if (!readArguments(savedInstanceState)) {
            finish();
            return;
        }

        initViews();
        bindListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones readArguments reads, so after recreation the list holds every
        // page loaded so far and page keeps its current number.
        outState.putSerializable("EXTRA_BARRAGE_DATA", (Serializable) comments);
        outState.putInt("EXTR_NEWS_ID", newsId);
        outState.putSerializable("EXTRA_BARRAGE_PAGE", (Serializable) page);
    }

    /**
     * Reads from the Intent on first creation and from the Bundle after recreation, using the same
     * three keys in both cases. An empty comments list is still valid and leads to the empty-state
     * view; a missing news id reads as -1.
     */
    private boolean readArguments(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            Intent getBundle = getIntent();
            comments = (List<CommentAdapterData>) getBundle.getSerializableExtra("EXTRA_BARRAGE_DATA");
            newsId = getBundle.getIntExtra("EXTR_NEWS_ID", -1);
            page = (Page) getBundle.getSerializableExtra("EXTRA_BARRAGE_PAGE");
        } else {
            comments = (List<CommentAdapterData>) savedInstanceState.getSerializable("EXTRA_BARRAGE_DATA");
            newsId = savedInstanceState.getInt("EXTR_NEWS_ID", -1);
            page = (Page) savedInstanceState.getSerializable("EXTRA_BARRAGE_PAGE");
        }

        // For example, an Intent without EXTR_NEWS_ID gives newsId -1, this returns false, and
        // onCreate finishes the activity.
        return comments != null && newsId != -1 && page != null;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setStatusBarColor() {
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.statusbar_mask_color));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Inflates item_list_comment_layout for every row and passes the matching entry of the
     * inherited items list to CommentViewHolder.bind.
     */
    class CommentAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

        public CommentAdapter(Context context) {
            super(context);
        }

        public void bindItem(ViewModelHolder holder , int position) {
            holder.bind(items.get(position) , position);
        }

        public ViewModelHolder createItemView(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_list_comment_layout, parent,false);
            return new CommentViewHolder(v);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent , viewType);

        }

        /**
         * The cast holds because every holder comes from createItemView, which always returns a
         * CommentViewHolder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewModelHolder) holder ,  position);
        }

        class CommentViewHolder extends ViewModelHolder {
            public CircleImageView avatarView;
            public TextView nameView;
            public TextView contentView;
            public TextView timeView;

            public CommentViewHolder(View itemView) {
                super(itemView);
                avatarView = (CircleImageView) itemView.findViewById(R.id.image_head);
                nameView = (TextView) itemView.findViewById(R.id.name);
                timeView = (TextView) itemView.findViewById(R.id.time);
                contentView = (TextView) itemView.findViewById(R.id.comment);
            }

            @Override
            public void bind(ViewModel model , int position) {
                // Every item added to the adapter must be a CommentAdapterData, or this cast
                // fails. The avatar path goes through RestDataSource.buildUrl, and ctime is shown
                // relative to now; entries added locally carry System.currentTimeMillis().
                CommentAdapterData data = (CommentAdapterData) model;
                Picasso.with(InformationComment.this.context)
                        .load(RestDataSource.buildUrl(data.userInfo.avatar))
                        .into(avatarView);
                nameView.setText(data.userInfo.nickname);
                contentView.setText(data.content);
                timeView.setText(CommonUtils.formatTimeAgo(data.ctime));
            }
        }
    }

    /**
     * 请求弹幕数据
     */
    private void loadComments() {
        // page.currentPage has already been incremented by onLoadMore. commentType is fixed at 1
        // and the page size at 10.
        String jsonContent = RequestData.create()
                .put("id", newsId)
                .put("commentType", 1)
                .put("currentPage", page.currentPage)
                .put("pageSize", 10)
                .getJson();

        Log.i(logTag, "mCurrentPage.currentPage:" + page.currentPage);
        RestDataSource.getInstance().fetchNewsComments(jsonContent, new Callback<CommentsPack>() {
            @Override
            public void onResponse(Call<CommentsPack> call, Response<CommentsPack> response) {
                CommentsPack commentsPack = response.body();
                if (commentsPack == null) {
                    onLoadMoreFailed();
                    return;
                }
                // Only returnCode 1 after CodeProcess.process passes adds rows; every other
                // outcome, like a null body or a network failure, goes to onLoadMoreFailed so the
                // page number is rolled back.
                if (CodeProcess.process(context, commentsPack.returnCode)) {
                    if (commentsPack.returnCode == 1) {
                        // Replacing page with the server's copy means isLast and currentPage
                        // always come from the latest response.
                        page = commentsPack.page;
                        int itemCount = adapter.getItemCount();

                        // New rows are inserted after the existing ones; for example, with 10 rows
                        // shown the next 10 start at position 10.
                        adapter.addItems(commentsPack.comments,itemCount);
                        comments = new ArrayList<>(comments);
                        comments.addAll(commentsPack.comments);
                        // When the server reports the last page, loading is marked finished so
                        // later pulls stop at onLoadMore without making a request.
                        if (InformationComment.this.page.isLast == 1) {
                            refreshLayout.setLoadMoreLast(true);
                            refreshLayout.completeLoadMore();
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    } else {
                        onLoadMoreFailed();
                    }
                } else {
                    onLoadMoreFailed();
                }
            }

            @Override
            public void onFailure(Call<CommentsPack> call, Throwable t) {
                onLoadMoreFailed();
            }
        });
    }

    /**
     * Undoes the increment done in onLoadMore so a retry asks for the same page: a pull moves
     * currentPage from 2 to 3, and a failure brings it back to 2.
     */
    private void onLoadMoreFailed() {
        page.currentPage--;
        refreshLayout.finishLoadMore();
    }

    /**
     * 发送评论
     */
    private void sendComment(final String content) {

        String jsonContent = RequestData.create()
                .put("id", newsId)
                .put("content", content)
                .getJson();

        RestDataSource.getInstance().commentNews(jsonContent, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                ResponeData responeData = response.body();
                // The click handler has already cleared the input, so when there is no body the
                // text is put back for the user to resend.
                if (responeData == null) {
                    commentInput.setText(content);
                    return;
                }

                // On success the empty-state view, which exists only if the screen opened with no
                // comments, is hidden before the new comment is shown.
                if(CodeProcess.process(context,responeData.returnCode)) {
                    if(responeData.returnCode == 1) {
                        if (noDataLayout != null) {
                            noDataLayout.setVisibility(View.GONE);
                        }

                        //本地插入用户评论
                        addLocalComment(content);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                Log.i(logTag, "comment onFailure");
                commentInput.setText(content);
            }
        });
    }

    /**
     * 插入本地评论
     */
    private void addLocalComment(String comment) {
        // Builds the entry from the stored user, with an empty nickname and avatar when no user is
        // stored, and stamps it with the current time.
        CommentAdapterData commentAdapterData = new CommentAdapterData();
        commentAdapterData.userInfo  = new UserInfo();
        User user = AppPreferences.getUser(context);
        if (user != null) {
            commentAdapterData.userInfo.avatar = user.avatar;
            commentAdapterData.userInfo.nickname = user.nickname;
        } else {
            commentAdapterData.userInfo.nickname = "";
            commentAdapterData.userInfo.avatar = "";
        }

        commentAdapterData.ctime = System.currentTimeMillis();
        commentAdapterData.content = comment;
        // Inserting at index 0 in both the list and the adapter keeps them in the same order,
        // newest local comment first.
        comments = new ArrayList<>(comments);
        comments.add(0, commentAdapterData);
        if (adapter != null) {
            adapter.addItem(commentAdapterData , 0);
            adapter.notifyDataSetChanged();
        }

        // Scrolls to the top so the comment just inserted at position 0 is visible.
        if(recyclerView != null)
            recyclerView.scrollToPosition(0);
    }

    /**
     * Must run after initViews, because it uses sendButton and commentInput.
     */
    private void bindListeners() {
        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // TextUtils.isEmpty does not trim, so text made only of spaces still enables the
                // button; onClick filters that case out.
                if (TextUtils.isEmpty(s)) {
                    sendButton.setEnabled(false);
                    sendButton.setTextColor(context.getResources().getColor(R.color.tv_home_acg_comments_name_color));
                } else {
                    sendButton.setEnabled(true);
                    sendButton.setTextColor(context.getResources().getColor(R.color.tv_highlight_color));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = commentInput.getText().toString();
                // Input like "   " is dropped, but any other text is sent as typed, without
                // trimming. The field is cleared right away, and the failure callbacks restore it.
                if(!content.trim().isEmpty()) {
                    sendComment(content);
                    commentInput.setText("");
                }
            }
        });
    }

    /**
     * The adapter is attached before initRefresh, and the empty-state check comes last so it sees
     * the comments read from the arguments.
     */
    private void initViews() {
        setPageTitle(R.string.danmu_title);
        sendButton = (TextView) findViewById(R.id.btn_dy_reply_send);
        commentInput = (CleanableEditText) findViewById(R.id.et_dy_reply);
        noCommentsHint = (TextView) findViewById(R.id.no_comments_hint);

        recyclerView = (RecyclerView) findViewById(R.id.comment_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommentAdapter(this);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        //初始化上啦刷新
        initRefresh();
        //初始化空页面
        noDataStub = (ViewStub) ViewUtils.findView(this, R.id.no_comments_data);
        // The ViewStub is inflated only when the screen opens with no comments, so noDataLayout
        // stays null otherwise and every later use checks for null.
        if ((comments == null || comments.size() == 0)) {
            noDataLayout = (NoDataLayout) noDataStub.inflate();
            noDataLayout.setTextContent(R.string.barrage_no_data_str);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            adapter.addItems(comments , 0);
            if(noDataLayout != null)
                noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only pull-up loading is enabled; pull-to-refresh is turned off and its callback does
     * nothing.
     */
    private void initRefresh() {
        refreshLayout = (NewUIRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setLoadMore(true);
        refreshLayout.setRefresh(false);

        // If the first batch is already the last page, loading is marked finished before any pull
        // happens.
        if (page.isLast == 1) {
            refreshLayout.setLoadMoreLast(true);
        }
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout materialRefreshLayout) {

            }

            @Override
            public void onLoadMore(NewUIRefreshLayout materialRefreshLayout) {
                if (page.isLast == 1) {
                    Log.i(logTag, "mCurrentPage.isLast");
                    refreshLayout.setLoadMoreLast(true);
                    refreshLayout.completeLoadMore();
                } else {
                    Log.i(logTag, "onRefreshLoadMore:NEXT PAGE");
                    // The next page number is set before the request; loadComments sends it, and
                    // onLoadMoreFailed takes it back.
                    page.currentPage++;
                    loadComments();
                }
            }
        });
    }
}
