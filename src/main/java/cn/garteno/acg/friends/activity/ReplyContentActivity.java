/*
 * Lets the user write a reply to a comment on a trend and send it. The CommentMeInfo being
 * answered comes from the "intent_data" extra, or from saved state after recreation, through
 * checkArguments, and onSaveInstanceState writes it back under the same key. Tapping the title
 * bar's right text calls sendReply, which posts the trimmed text and closes the screen on success.
 */
package cn.garteno.acg.friends.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.GsonHolder;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.friends.entitys.CommentMeInfo;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReplyContentActivity extends BaseActivity {

    private CommentMeInfo comment;

    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_reply);

        initViews();
    }

    @Override
    protected boolean checkArguments(Bundle savedInstanceState) {
        // A null savedInstanceState means a first launch, so the comment comes from the intent;
        // otherwise it comes from the state saved below.
        if(savedInstanceState == null){
            comment = (CommentMeInfo) getIntent().getSerializableExtra("intent_data");
        }else{
            comment = (CommentMeInfo) savedInstanceState.getSerializable("intent_data");
        }
        // Returns false when no comment was found by either path.
        if(comment == null){
            return false;
        }

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key as checkArguments reads, so the comment survives recreation.
        outState.putSerializable("intent_data", comment);
    }

    private void initViews(){
        setTitleText(R.string.reply_content);
        setRightText(R.string.reply_send,new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // The arguments are the trend id, the author of commentMe as atUserId, and the id of
                // commentMe, the comment replied to, as replyCommentId.
                sendReply(contentEdit.getText().toString().trim(),comment.trendsInfo.id,comment.commentMe.userInfo.userId,comment.commentMe.id);
            }
        });
        // Assigned after the listener is set; the listener reads it only when clicked.
        contentEdit = (EditText) findViewById(R.id.et_reply);
    }



    private void sendReply(String content,int id,int atUserId,int replyCommentId){
        // Text that is empty after trimming shows a toast and sends no request.
        if(TextUtils.isEmpty(content)){
            //评论内容不能为空哟~
            CommonUtils.showToast(this,getResources().getString(R.string.comment_can_not_be_empty));
            return;
        }
        Map<String,Object> params = new HashMap<>();
        params.put("id",id);
        params.put("content",content);
        params.put("atUserId",atUserId);
        params.put("replyCommentId",replyCommentId);
        // The four values are put in a map and serialized to JSON with Gson as the request body.
        RestDataSource.getInstance().commentTrend(GsonHolder.getInstance().toJson(params),new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData > call, Response<ResponeData> response) {
		// Finishes only when the body is present, CodeProcess accepts the code, and returnCode is
		// 1; otherwise the screen and the typed text stay.
		if (response.body() != null && CodeProcess.process(ReplyContentActivity.this, response.body().returnCode)
				&& 1 == response.body().returnCode) {
			CommonUtils.showToast(ReplyContentActivity.this,getResources().getString(R.string.comment_success));
			finish();
		}
            }

            @Override
            public void onFailure(Call<ResponeData > call, Throwable t) {

            }
        });
    }

}
