/*
 * Finds a user by the number typed into the search field and opens that user's home page. A search
 * starts either from the keyboard's search action or from the search button, and both paths trim
 * the input first. Blank input is ignored. Non-blank input sends one page request for up to 10
 * results while a loading dialog is shown. Only the first result is opened, an empty result shows
 * a toast, and a network failure shows a failure toast.
 */
package cn.garteno.acg.friends.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.account.entities.UserInfoModel;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.LoadingDialog;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.friends.activity.UserHomePageActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchNewFriend extends BaseActivity {

    private EditText searchInput;
    private TextView searchButton;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_new_friend);
        initViews();
    }

    private void initViews() {
        setTitle("添加好友");
        loadingDialog = new LoadingDialog(this);
        searchInput = (EditText) findViewById(R.id.et_add_friend);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search, and the keyboard is hidden first.
                // Returning false lets the editor still do its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    CommonUtils.hideSoftInput(SearchNewFriend.this, searchInput);
                    searchUser(searchInput.getText().toString().trim());
                }
                return false;
            }
        });
        // The view with id tv_date_picker_complete serves as the search button here: it is given
        // the search label and made visible.
        searchButton = (TextView) findViewById(R.id.tv_date_picker_complete);
        searchButton.setText(getResources().getString(R.string.search));
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the keyboard path, this path leaves the soft keyboard open.
                searchUser(searchInput.getText().toString().trim());
            }
        });
    }

    private void searchUser(String acgNo) {
        // Empty input after trimming does nothing at all, not even showing the dialog.
        if (!TextUtils.isEmpty(acgNo)) {
            loadingDialog.show();
            // The request asks for the first page with 10 results per page for the given acgNo.
            String param = RequestData.create().put("acgNo", acgNo).put("currentPage", 1).put("pageSize", 10).getJson();
            RestDataSource.getInstance().searchUser(param, new Callback<UserInfoModel>() {
                @Override
                public void onFailure(Call<UserInfoModel> call, Throwable t) {
                    // On network failure the dialog closes and a failure message is shown.
                    loadingDialog.dismiss();
                    CommonUtils.showToast(SearchNewFriend.this, "搜索失败，请检查网络后重试");
                }

                @Override
                public void onResponse(Call<UserInfoModel> call, Response<UserInfoModel> response) {
                	loadingDialog.dismiss();
                    UserInfoModel model = response.body();
                    // A missing body or a code rejected by CodeProcess ends here with no toast,
                    // after the dialog has already been closed.
                    if (model == null || !CodeProcess.process(SearchNewFriend.this, model.returnCode)) {
                        return;
                    }
                    // Other codes that CodeProcess accepts do nothing.
                    if (1 == model.returnCode) {
                        if (model.userInfos != null && model.userInfos.size() != 0) {
                            // Only the first user is opened, so with 3 matches only the user at
                            // index 0 is shown.
                            startActivity(UserHomePageActivity.createIntent(SearchNewFriend.this, model.userInfos.get(0)));
                        } else {
                            CommonUtils.showToast(SearchNewFriend.this, getResources().getString(R.string.no_search_friend_fail));
                        }
                    }
                }
            });
        }
    }
}
