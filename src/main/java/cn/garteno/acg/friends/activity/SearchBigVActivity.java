/*
 * Searches users by nickname when the keyboard's search action fires, shows the results in a list,
 * and opens a user's home page on tap. The editor listener trims the keyword and calls searchBigV,
 * which requests the first page of ten users with userType 4 and that nickname and replaces the
 * adapter's items with the response. The cancel text finishes the activity.
 */
package cn.garteno.acg.friends.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.account.entities.UserInfoModel;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.CleanableEditText;
import cn.garteno.acg.home.activity.DividerItemDecoration;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.dynamic.adapter.SearchAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @ClassName SearchBigVActivity
 * @Description 搜索大v
 */

public class SearchBigVActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener {


    private CleanableEditText searchEdit;
    private TextView cancelView;
    private RecyclerView resultList;
    private SearchAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout and view ids as SearchFriendActivity.
        setContentView(R.layout.ac_search_friend);
        initViews();
    }

    private void initViews(){
        searchEdit = (CleanableEditText)findViewById(R.id.cet_friend_search);
        cancelView = (TextView)findViewById(R.id.tv_cancel_search);
        resultList = (RecyclerView)findViewById(R.id.rv_friend_search);
        resultList.addItemDecoration(new DividerItemDecoration(this));
        resultList.setLayoutManager(new LinearLayoutManager(this));
        resultAdapter = new SearchAdapter(this);
        // This activity receives item taps through onItemClick.
        resultAdapter.setListener(this);
        resultList.setAdapter(resultAdapter);

        cancelView.setOnClickListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. It returns true even when the keyword is
                // empty, which consumes the action without a request; other actions return false
                // and keep their default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    String keyword = searchEdit.getText().toString().trim();
                    if(!TextUtils.isEmpty(keyword)){
                        searchBigV(keyword);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * @Description 搜索用户
     */
    public void searchBigV(String keyword){
        // The page is fixed at 1 with size 10, so at most ten users are shown.
        String requestJson = RequestData.create().put("userType", 4).put("nickname", keyword).put("currentPage", 1).put("pageSize", 10).getJson();
        RestDataSource.getInstance().searchUser(requestJson, new Callback<UserInfoModel>() {
            @Override
            public void onResponse(Call<UserInfoModel> call, Response<UserInfoModel> response) {
                UserInfoModel userInfoModel=response.body();
                // A null body or a code rejected by CodeProcess leaves the current results
                // unchanged.
                if(userInfoModel!=null&&CodeProcess.process(SearchBigVActivity.this,userInfoModel.returnCode)){
                    if(1 == userInfoModel.returnCode){
                        if(userInfoModel.userInfos!=null){
                            // replaceItems drops the previous results. An empty list clears them
                            // and shows a toast, while a null list keeps the old ones.
                            resultAdapter.replaceItems(userInfoModel.userInfos,0);
                            if(userInfoModel.userInfos.size()==0)
                            CommonUtils.showToast(SearchBigVActivity.this,"没有搜索到相关内容");
                        }
                        if(userInfoModel.page.isLast == 1){
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfoModel> call, Throwable t) {
                // Any request failure shows the same network toast.
                CommonUtils.showToast(SearchBigVActivity.this,"搜索失败，请检查网络后重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only cancelView has this listener, so any click here closes the search.
        finish();
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes the adapter's current items, which are cast to UserInfo.
        UserInfo info= (UserInfo) resultAdapter.getItems().get(position);
        if(info!=null){
            startActivity(UserHomePageActivity.createIntent(this, info));
        }
    }
}
