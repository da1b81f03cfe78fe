/*
 * Shows the comments on one dynamic, whose ID comes from the fragment arguments, and lets a
 * logged-in user delete, reply to or report them. Comments are fetched 10 per page: a reload
 * replaces the list and builds a new adapter, and a load-more appends to that adapter. The parent
 * screen drives paging through loadMore, which also hands over the refresh layout, and gets the
 * total count through the listener set by setCountListener. A tap on a comment stores the tapped
 * row and its author, then opens an action menu. The menu callback reads that stored state to
 * delete, to open the reply popup or to start a report, and a successful send or delete reloads
 * from page 1.
 */
package cn.garteno.acg.dynamic.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.account.activity.LoginActivity;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.GsonHolder;
import cn.garteno.acg.base.util.PrefsUtils;
import cn.garteno.acg.common.file.ActionMenu;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.core.entities.User;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.dynamic.adapter.CommentAdapter;
import cn.garteno.acg.dynamic.callback.CountListener;
import cn.garteno.acg.dynamic.entities.CommentInfo;
import cn.garteno.acg.dynamic.entities.CommentsModel;
import cn.garteno.acg.dynamic.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onItemClick and onMenuItemSelected share state through selectedPosition, isOwnComment and the
 * two target IDs, so the menu callback must follow the tap that built the menu.
 */
public class DynamicCommentsFragment extends Fragment implements AdapterView.OnItemClickListener, ActionMenu.ActionMenuListener {
    private NoScrollListView commentList;//评论回复列表
    private CommentAdapter commentAdapter;
    private List<CommentInfo> comments;
    private LinearLayout emptyLayout;
    private TextView placeholderText;
    /**
     * Height the comment area should fill. It is restored from saved state, but initViews then
     * reads it again from PrefsUtils.
     */
    private int contentHeight;
    private TextView loadingText;
    private int dynamicId;//动态ID
    private CommentsModel commentsModel; // 评论
    private NewUIRefreshLayout refreshLayout;
    private EditText replyEdit;
    private TextView sendButton;
    private PopupWindow replyPopup;
    /**
     * Both are taken from the tapped comment in onItemClick and sent as atUserId and
     * replyCommentId when the reply popup's send button is pressed.
     */
    private int targetCommentId, targetUserId;
    private String[] replyOptions;
    private String[] deleteOptions;
    /**
     * Index into comments of the tapped row, read by onMenuItemSelected.
     */
    private int selectedPosition;
    private ActionMenu actionMenu;
    /**
     * True when the tapped comment's author is the logged-in user; the menu then holds only the
     * delete item.
     */
    private boolean isOwnComment;
    private final int firstPage = 1;
    /**
     * Current comment page, 1-based. loadMore increments it before each request, and a reload
     * (loadComments without isLoadMore) sets it to the page asked for.
     */
    private int page = firstPage;
    /**
     * Cleared when the server reports the last page, set again by a reload. While false, loadMore
     * only closes the footer and sends no request.
     */
    public boolean hasMore = true;
    /**
     * When set, it receives countPosition and the server's total count after every response that
     * carries page data.
     */
    private CountListener countListener = null;
    private int countPosition = 0;  // 评论数目的位置
    public boolean loadEnabled = true;
    /**
     * Running total of characters inserted into replyEdit, used as the cursor offset in the text
     * watcher.
     */
    private int inputLength;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs afterwards in onActivityCreated and sets dynamicId and contentHeight
        // again, from the arguments and from PrefsUtils.
        if (savedInstanceState != null) {
            contentHeight = savedInstanceState.getInt("mContentHeight");
            dynamicId = savedInstanceState.getInt("dyID");
        }
        return inflater.inflate(R.layout.dy_details_discuss_item, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews(getView());
    }

    private void initViews(View view) {

        comments = new ArrayList<>();
        // Without arguments the ID falls back to 0.
        dynamicId = (getArguments() != null) ? getArguments().getInt("intent_dynamic_id") : 0;

        // Index 0 is the reply label and index 1 is the report label; deleteOptions holds only the
        // delete label.
        replyOptions = new String[]{getResources().getString(R.string.reply), getResources().getString(R.string.report)};
        deleteOptions = new String[]{getResources().getString(R.string.delete)};

        commentList = (NoScrollListView) view.findViewById(R.id.lv_dy_details_discuss_1);
        commentList.setOnItemClickListener(this);
        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_ifdata_null);
        placeholderText = (TextView) view.findViewById(R.id.tv_zhanwei_null);
        loadingText = (TextView) view.findViewById(R.id.dy_details_zan_loading);

        // The empty layout takes the full content height and shows the loading text until the
        // first response arrives.
        contentHeight = PrefsUtils.getDynamicDetailHeight(getActivity());
        ViewGroup.LayoutParams params = emptyLayout.getLayoutParams();
        params.height = contentHeight;
        emptyLayout.setLayoutParams(params);
        loadingText.setText(getResources().getString(R.string.dy_details_zan_loading));
        emptyLayout.setVisibility(View.VISIBLE);

        // The reply editor lives in its own focusable popup, shown at the bottom of the fragment's
        // view only when the reply item is picked.
        View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.dy_bottom_reply_edit, null);
        replyEdit = (EditText) popupView.findViewById(R.id.et_dy_reply);
        sendButton = (TextView) popupView.findViewById(R.id.btn_dy_reply_send);
        // 设定PopupWindow
        replyPopup = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        replyPopup.setTouchable(true);
        replyPopup.setOutsideTouchable(true);
        // A background drawable is set so that, with outside touches enabled, a tap outside the
        // popup dismisses it.
        replyPopup.setBackgroundDrawable(new BitmapDrawable());

        // The popup's window resizes when the soft keyboard opens, so the editor stays above it.
        replyPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        inputLength = 0;
        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text greys out the send button and disables it.
                if (TextUtils.isEmpty(s)) {
                    sendButton.setEnabled(false);
                    sendButton.setTextColor(getResources().getColor(R.color.tv_home_acg_comments_name_color));
                } else {
                    try {
                        // Each insertion adds its character count to inputLength, and the cursor
                        // is moved to that offset. If setSelection throws, the exception is
                        // swallowed and the button is still enabled.
                        inputLength = inputLength + count;
                        replyEdit.setSelection(inputLength);
                    } catch (Exception ignored) {

                    }
                    sendButton.setEnabled(true);
                    sendButton.setTextColor(getResources().getColor(R.color.tv_highlight_color));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 加载动态评论和回复信息
     */
    public void loadComments(int currentPage, final boolean isLoadMore) {
        // A reload (after a send or a delete) starts the paging again from this page, with the
        // load-more footer open again.
        if (!isLoadMore) {
            page = currentPage;
            hasMore = true;
            if (refreshLayout != null)
                refreshLayout.setLoadMoreLast(false);
        }
        // The request asks for comment type 1 of this dynamic, 10 per page, at the page passed in.
        Map<String, Object> params = new HashMap<>();
        params.put("id", dynamicId);
        params.put("commentType", 1);
        params.put("currentPage", currentPage);
        params.put("pageSize", 10);

        RestDataSource.getInstance().fetchDyComments(GsonHolder.getInstance().toJson(params), new Callback<CommentsModel>() {
            @Override
            public void onResponse(Call<CommentsModel> call, Response<CommentsModel> response) {
                // A response that arrives after the activity is gone or finishing is dropped
                // before any view is touched.
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // The load-more footer is closed on every response; a null body changes nothing
                // else.
                if (refreshLayout != null)
                    refreshLayout.finishLoadMore();
                if (response.body() != null) {
                    // 更新评论数目
                    if (countListener != null && response.body().page != null)
                        countListener.onCountChanged(countPosition, response.body().page.count);
                    // 分页
                    if (response.body().page != null && response.body().page.isLast == 1)
                        hasMore = false;
                    // showComments and appendComments read the page through this field, so it must
                    // be set before either of them runs.
                    commentsModel = response.body();
                    if (isLoadMore)
                        appendComments();
                    else
                        showComments();
                }
            }

            @Override
            public void onFailure(Call<CommentsModel> call, Throwable t) {
                // A failure closes the load-more footer and takes back the page a load-more
                // advanced, so the next load-more asks for it again.
                if (isLoadMore)
                    page--;
                if (refreshLayout != null)
                    refreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * 展示评论和回复信息
     */
    protected void showComments() {
        // Replaces the whole list and builds a fresh adapter. If there are no comments, the empty
        // layout shows the "no comments" text instead.
        comments.clear();
        comments.addAll(commentsModel.comments);
        // 处理中间数据为空情况
        if (comments.size() != 0) {
            emptyLayout.setVisibility(View.GONE);
            commentAdapter = new CommentAdapter(getActivity(), comments);
            commentList.setAdapter(commentAdapter);
            // With 6 rows or fewer, the placeholder below the list takes up the remaining space.
            // For example, a contentHeight of 1200 and a measured list of 800 give the placeholder
            // 400; a list of 1200 or more leaves it unchanged.
            if (commentAdapter.getCount() <= 6) {
                int listHeight = CommonUtils.measureListViewHeight(commentList);
                if (listHeight < contentHeight) {
                    ViewGroup.LayoutParams params = placeholderText.getLayoutParams();
                    params.height = contentHeight - listHeight;
                    placeholderText.setLayoutParams(params);
                }
            }
        } else {
            // 数据为空
            emptyLayout.setVisibility(View.VISIBLE);
            loadingText.setText(getResources().getString(R.string.dy_details_discuss_no));
        }
    }

    /**
     * 向底部添加新的评论信息
     */
    protected void appendComments() {
        // Adds the new page to the adapter built by showComments, then pads the placeholder by the
        // same 6-row rule.
        if (CommonUtils.sizeOf(commentsModel.comments) != 0) {
            commentAdapter.addComments(commentsModel.comments);
            if (commentAdapter.getCount() <= 6) {
                int listHeight = CommonUtils.measureListViewHeight(commentList);
                if (listHeight < contentHeight) {
                    ViewGroup.LayoutParams params = placeholderText.getLayoutParams();
                    params.height = contentHeight - listHeight;
                    placeholderText.setLayoutParams(params);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fast repeated taps and positions at or past the end of comments are ignored.
        if (CommonUtils.isFastDoubleClick() || position >= comments.size())
            return;
        User user = AppPreferences.getUser(getActivity());
        // Without a logged-in user, the tap opens the login screen instead of a menu.
        if (null == user) {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        } else {
            // Rows whose view model type is 273 open BigVComments for this dynamic instead of the
            // action menu.
            if (comments.get(position).getViewModelType() == 273) {
                Intent intent = new Intent(getActivity(), BigVComments.class);
                intent.putExtra("intent_action", dynamicId);
                startActivity(intent);
            } else {
                selectedPosition = position;
                actionMenu = new ActionMenu(getActivity()).builder();
                targetUserId = comments.get(position).userInfo.userId;
                targetCommentId = comments.get(position).id;
                //自己
                if (user.userId == targetUserId) {
                    isOwnComment = true;
                    actionMenu.addItem(deleteOptions[0], ActionMenu.MenuColor.Red, this);
                } else {
                    isOwnComment = false;
                    actionMenu.addItem(replyOptions[0], ActionMenu.MenuColor.Blue, this);
                    actionMenu.addItem(replyOptions[1], ActionMenu.MenuColor.Red, this);
                }
                actionMenu.show();
            }
        }
    }

    /**
     * 发表评论
     */
    private void sendComment(String content, final int targetUserId, final int commentId) {
        // Empty content only shows a toast, so the send button can never post a blank reply.
        if (TextUtils.isEmpty(content)) {
            CommonUtils.showToast(getActivity(), getResources().getString(R.string.comment_can_not_be_empty));
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("id", dynamicId);
        params.put("content", content);
        params.put("atUserId", targetUserId);
        params.put("replyCommentId", commentId);

        RestDataSource.getInstance().commentTrend(GsonHolder.getInstance().toJson(params), new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                if (getActivity() == null)
                    return;
                // CodeProcess.process must accept the return code first; after that, only return
                // code 1 counts as success.
                if (response.body() != null && CodeProcess.process(getActivity(), response.body().returnCode)) {
                    if (1 == response.body().returnCode) {
                        CommonUtils.showToast(getActivity(), getResources().getString(R.string.comment_success));
                        // After a successful reply, the editor is cleared and the list is reloaded
                        // from the first page, so the new comment appears.
                        page = firstPage;
                        replyEdit.setText("");
                        loadComments(page, false);
                    }
                }
            }

            // A failed send is ignored silently, and the text typed so far is lost because the
            // popup was already dismissed.
            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {

            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreateView.
        outState.putInt("mContentHeight", contentHeight);
        outState.putInt("dyID", dynamicId);
    }

    /**
     * 上拉加载更多
     */
    public void loadMore(NewUIRefreshLayout uiRefreshLayout) {
        // The refresh layout is stored before the last-page check, so that a later reload can
        // reopen the footer. loadComments uses it to close the footer.
        refreshLayout = uiRefreshLayout;
        // Once the last page has been seen, the footer is marked last and closed, and no request
        // is sent.
        if (!hasMore) {
            uiRefreshLayout.setLoadMoreLast(true);
            uiRefreshLayout.finishLoadMore();
            return;
        }
        // The page is advanced before the request, so after page 1 the next call asks for page 2.
        // onFailure decrements it again.
        loadComments(++page, true); // 底部添加数据
    }

    /**
     * The position is passed back unchanged with every count update, so the parent can tell which
     * slot the count belongs to.
     */
    public void setCountListener(int position, CountListener countListener) {
        countPosition = position;
        this.countListener = countListener;
    }

    @Override
    public void onMenuItemSelected(int itemPosition) {
        // 删除评论
        if (isOwnComment) {
            // For the user's own comment, the menu holds a single item, so any selection deletes
            // the selected comment.
            deleteComment(comments.get(selectedPosition).id);
        } else {
            // Case 1 and case 2 match the reply and report items in the order onItemClick added
            // them.
            switch (itemPosition) {
                case 1: {
                    // 回复评论
                    replyPopup.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
                    CommonUtils.toggleSoftInputDelayed(getActivity());
                    replyEdit.setHint("@" + comments.get(selectedPosition).userInfo.nickname + ":");
                    // A new click listener replaces the previous one each time, so the send always
                    // uses the target IDs of the latest tap.
                    sendButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The popup closes before sending, and the text is trimmed, so
                            // whitespace-only input hits the empty check in sendComment.
                            replyPopup.dismiss();
                            sendComment(replyEdit.getText()
                                    .toString().trim(), targetUserId, targetCommentId);
                        }
                    });
                }
                break;
                case 2: {
                    // 举报评论用户
                    Intent intent = new Intent(getActivity(), ReportActivity.class);
                    // The report screen gets action 1 and the comment author's user ID.
                    intent.putExtra("intent_action", 1);
                    intent.putExtra("intent_targetuserid", comments.get(selectedPosition).userInfo.userId);
                    startActivity(intent);
                }
                break;
            }
        }
    }

    private void deleteComment(int commentId) {
        // The delete request carries only the comment ID.
        String json = RequestData.create().put("id", commentId).getJson();
        RestDataSource.getInstance().deleteComments(json, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                if (getActivity() == null)
                    return;
                if (response.body() != null && CodeProcess.process(getActivity(), response.body().returnCode)) {
                    if (1 == response.body().returnCode) {
                        CommonUtils.showToast(getActivity(), getResources().getString(R.string.delete_success));
                        // Reloads from page 1, so the list is replaced rather than appended.
                        loadComments(1, false);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {

            }
        });
    }
}
