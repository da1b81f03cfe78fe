/*
 * Lets the user write a comment for an order passed in as a serialized OrderModel under the
 * "intent_action" extra, and lists the order's items in a vertical RecyclerView through
 * GoodsCommentAdapter. The title bar's confirm button first runs checkCommentsFilled, which
 * rejects a blank text box on any attached row and copies the first item's trimmed text into
 * content. submitComments then posts that text against the first item's itemId. On success the
 * activity flags OrderListFragment for reload and returns RESULT_OK with status 6, which
 * OrderDetailActivity.onActivityResult turns into button state 6.
 */
package cn.garteno.acg.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.find.entities.TitleBarInterface;
import cn.garteno.acg.me.adapter.GoodsCommentAdapter;
import cn.garteno.acg.me.entity.OrderModel;
import cn.garteno.acg.me.fragment.OrderListFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单评论
 */
public class OrderCommentsActivity extends BaseActivity {
    private OrderModel order;
    private RecyclerView recyclerView;

    private GoodsCommentAdapter adapter;
    /**
     * itemId of the first order item, or -1 when the order has no items; -1 makes submitComments
     * send nothing.
     */
    private int commentTargetId;
    /**
     * Trimmed text of the row at adapter position 0, written as a side effect of
     * checkCommentsFilled and sent by submitComments; null until that check has run.
     */
    private String content;
    /**
     * Same object as this activity, kept for toasts and CodeProcess inside the anonymous
     * callbacks.
     */
    private Context context;

    /**
     * The extra key must stay "intent_action", the key checkArguments reads;
     * OrderDetailActivity.onComment builds the same intent by hand.
     */
    public static void start(Context context, OrderModel order) {
        Intent intent = new Intent(context, OrderCommentsActivity.class);
        intent.putExtra("intent_action", order);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_comments);
        context = OrderCommentsActivity.this;

        initViews();
    }

    @Override
    protected boolean checkArguments(Bundle savedInstanceState) {
        // A missing extra yields null, which makes this return false.
        order = (OrderModel) getIntent().getSerializableExtra("intent_action");
        return order != null;
    }

    private void initViews() {
        setTitleText(R.string.acg_write_comments_title_str);
        setConfirmButton(R.string.order_comments_right, new TitleBarInterface() {
            @Override
            public void callbackFunc() {
                // The check must run before submitting because it is what fills content; a blank
                // box on an attached row shows a hint instead.
                if (checkCommentsFilled()) {
                    submitComments();
                } else {
                    CommonUtils.showToast(context, getString(R.string.order_comments_commit_hint));
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.comments_content);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GoodsCommentAdapter(this);
        recyclerView.setAdapter(adapter);

        // All items are listed, though only the first one's text is sent.
        adapter.setData(order.items ,0);

        //默认选择第1项进行评论
        if (CommonUtils.sizeOf(order.items) != 0){
            // Example: items with itemIds 12 and 15 give commentTargetId 12, so the comment is
            // posted against the first item only.
            commentTargetId = order.items.get(0).itemId;
        }else {
            commentTargetId = -1;
        }
    }

    private void submitComments() {
        if (commentTargetId !=-1){

            // type is fixed at 5, and atUserId and replyCommentId at 0; only targetId and content
            // vary.
            String json = RequestData.create()
                    .put("type" , 5)
                    .put("targetId" , commentTargetId)
                    .put("content" , content)
                    .put("atUserId" , 0)
                    .put("replyCommentId" , 0)
                    .getJson();


            RestDataSource.getInstance().addComment(json, new Callback<ResponeData>() {
                @Override
                public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                    if (response.body() != null && CodeProcess.process(context, response.body().returnCode)) {
                        if (1 == response.body().returnCode) {

                            OrderListFragment.needReload = true;
                            CommonUtils.showToast(OrderCommentsActivity.this , "评论成功");
                            // status 6 is the value OrderDetailActivity.onActivityResult looks for
                            // to switch its buttons to the commented state.
                            setResult(RESULT_OK, new Intent()
                                    .putExtra("status", 6));
                            finish();
                        } else {
                            CommonUtils.showToast(OrderCommentsActivity.this , "评论失败");
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponeData> call, Throwable t) {
                    CommonUtils.showToast(OrderCommentsActivity.this , "评论失败");
                }
            });

        }

    }

    /**
     * 检查评论是否为全部完成
     */
    private boolean checkCommentsFilled() {
        // getChildCount counts only the rows currently attached to the RecyclerView, so rows
        // scrolled off screen are not examined.
        int count = recyclerView.getChildCount();
        for (int i = 0; i < count; i++) {
            GoodsCommentAdapter.GoodsHolder goodsViewHolder =
                    (GoodsCommentAdapter.GoodsHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            // A blank row ends the scan with false, but content may already hold position 0's
            // text. Example: rows "good" then "" set content to "good" and return false.
            if (goodsViewHolder.commentEdit.getText().toString().trim().isEmpty()) {
                return false;
            } else if (goodsViewHolder.getAdapterPosition() == 0) {
                this.content = goodsViewHolder.commentEdit.getText().toString().trim();
            }
        }
        // With no attached rows the loop does not run, so this returns true and content keeps its
        // earlier value.
        return true;
    }
}
