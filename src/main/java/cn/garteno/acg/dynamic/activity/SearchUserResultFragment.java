/*
 * Shows users whose nickname matches a keyword and pages through them 10 at a time. search stores
 * the keyword, resets page to 1 and replaces the list with the first page, the total count and the
 * last-page state. loadMore, triggered by scrolling to the end of the list, asks for the next page
 * with the same keyword and appends it. Both requests send userType 4 alongside the nickname.
 * Tapping a user opens that user's home page.
 */
package cn.garteno.acg.dynamic.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.account.entities.UserInfoModel;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.home.activity.DividerItemDecoration;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.dynamic.adapter.SearchAdapter;
import cn.garteno.acg.friends.activity.UserHomePageActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 查找朋友搜索结果
 */
public class SearchUserResultFragment extends Fragment implements OnItemClickListener {
    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    private NewUIRefreshLayout refreshLayout;
    private TextView countView;
    private String keyword;
    /**
     * Last page number asked for. search resets it to 1, and loadMore raises it before its request
     * and lowers it when the request fails or the reply code is not 1, so the same page is asked
     * for again next time.
     */
    private int page = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fg_search_result, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        countView = (TextView) rootView.findViewById(R.id.find_counts);
        refreshLayout = (NewUIRefreshLayout) rootView.findViewById(R.id.refresh);
        // Only load-more is on; refresh is disabled, so onRefresh stays empty.
        refreshLayout.setLoadMore(true);
        refreshLayout.setRefresh(false);
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout view) {

            }

            @Override
            public void onLoadMore(NewUIRefreshLayout view) {
                loadMore();
            }
        });
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_home_acg);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
        adapter = new SearchAdapter(getActivity());
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(this);
    }

    /**
     * Requests the next page of 10 users matching the current keyword. page is rolled back if the
     * request fails or is answered without success.
     */
    private void loadMore() {
        String params = RequestData.create()
                .put("userType", 4)
                .put("nickname", keyword)
                .put("currentPage", ++page)
                .put("pageSize", 10)
                .getJson();
        RestDataSource.getInstance().searchUser(params, new Callback<UserInfoModel>() {
            @Override
            public void onFailure(Call<UserInfoModel> call, Throwable t) {
                page--;
                // refreshLayout is null only before initViews has run.
                if (refreshLayout != null)
                    refreshLayout.finishLoadMore();
            }

            @Override
            public void onResponse(Call<UserInfoModel> call, Response<UserInfoModel> response) {
                // The load-more indicator is cleared whatever the response holds.
                if (refreshLayout != null)
                    refreshLayout.finishLoadMore();
                UserInfoModel userInfoModel = response.body();
                // Unlike search, the reply code is not passed to CodeProcess.process here. Only
                // code 1 is accepted, and any other reply or an empty body rolls page back.
                if (userInfoModel != null && userInfoModel.returnCode == 1) {
                    // New items are appended at the current end of the list, the last page's too.
                    int addCount = adapter.getItemCount();
                    adapter.addItems(userInfoModel.userInfos, addCount);
                    if (userInfoModel.page.isLast == 1) {
                        refreshLayout.setLoadMoreLast(true);
                    }

                } else {
                    page--;
                }
            }
        });
    }

    /**
     * Starts a new nickname search, and each call discards earlier results and paging. On network
     * failure, and only while the fragment is still attached, a toast asks the user to check the
     * connection.
     */
    public void search(String key) {
        keyword = key;
        page = 1;
        String params = RequestData.create()
                .put("userType", 4)
                .put("nickname", key)
                .put("currentPage", 1)
                .put("pageSize", 10)
                .getJson();
        RestDataSource.getInstance().searchUser(params, new Callback<UserInfoModel>() {
            @Override
            public void onFailure(Call<UserInfoModel> call, Throwable t) {
                if (getActivity() != null)
                    CommonUtils.showToast(getActivity(), "搜索失败，请检查网络后重试");
            }

            @Override
            public void onResponse(Call<UserInfoModel> call, Response<UserInfoModel> response) {
                // A detached fragment has no context for toasts, resources or the count text, so a
                // late reply is dropped.
                if (getActivity() == null)
                    return;
                UserInfoModel userInfoModel = response.body();
                // The reply must pass CodeProcess.process and carry code 1 before any view is
                // touched.
                if (userInfoModel != null && CodeProcess.process(getActivity(), userInfoModel.returnCode) && userInfoModel.returnCode == 1) {
                    if (userInfoModel.userInfos != null) {
                        // Replacing from position 0 clears the users of any earlier search.
                        adapter.replaceItems(userInfoModel.userInfos, 0);
                        if (userInfoModel.userInfos.size() == 0) {
                            // An empty result list is still applied and is announced with a toast.
                            CommonUtils.showToast(getActivity(), "没有搜索到相关内容");
                        }
                    }
                    // The count comes from the server's page data, not from the number of items in
                    // this page.
                    countView.setText(getResources().getString(R.string.search_find, userInfoModel.page.count));
                    // When the server marks the first page as last, load-more stops offering
                    // further pages; otherwise it is open again.
                    refreshLayout.setLoadMoreLast(userInfoModel.page.isLast == 1);
                }
            }
        });
    }

    @Override
    public void onItemClick(View v, int position) {
        // position is an index into the adapter's current items. The user found there is handed to
        // UserHomePageActivity.createIntent to build the launch intent.
        UserInfo user = (UserInfo) adapter.getItems().get(position);
        if (user != null) {
            startActivity(UserHomePageActivity.createIntent(getActivity(), user));
        }
    }
}
