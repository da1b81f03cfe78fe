/*
 * Shows the user's past feedback in a vertical RecyclerView. initViews attaches an empty
 * FeedbackAdapter, then loadFeedbacks requests the first page of ten entries and inserts the
 * returned items at position 0 once CodeProcess.process accepts the return code.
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
import cn.garteno.acg.core.entities.FeedbackInfo;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.me.adapter.FeedbackAdapter;
import cn.garteno.acg.me.entity.FeedbackModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackRecorderActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private FeedbackAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_recorder);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews(){
        setTitle(R.string.feedback_recorder);

        recyclerView = (RecyclerView) findViewById(R.id.feedback_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FeedbackAdapter(this);
        recyclerView.setAdapter(adapter);

        // Loading starts only after the adapter is attached, so the callback always has an adapter
        // to add to.
        loadFeedbacks();
    }

    public static void start(Context context){
        Intent intent = new Intent();
        intent.setClass(context, FeedbackRecorderActivity.class);
        context.startActivity(intent);
    }

    /**
     * Requests page 1 with pageSize 10; this class never fetches a later page.
     */
    public void loadFeedbacks(){
        String json = RequestData.create()
                .put("currentPage", 1)
                .put("pageSize", 10)
                .getJson();

        RestDataSource.getInstance().fetchFeedback(json, new Callback<FeedbackModel>() {
            @Override
            public void onResponse(Call<FeedbackModel> call, Response<FeedbackModel> response) {
                FeedbackModel body = RestDataSource.getBody(response);
                // A null body or a code rejected by CodeProcess.process leaves the list unchanged
                // and shows no toast here; only transport failures reach the error toast in
                // onFailure.
                if (null != body && CodeProcess.process(FeedbackRecorderActivity.this, body.returnCode)){
                    List<FeedbackInfo> feedbacks = body.feedbacks;
                    // Inserting at index 0 places the fetched entries before anything already in
                    // the adapter.
                    adapter.addItems(feedbacks, 0);
                }
            }

            @Override
            public void onFailure(Call<FeedbackModel> call, Throwable t) {
                CommonUtils.showToast(FeedbackRecorderActivity.this, R.string.request_error);
            }
        });
    }
}
