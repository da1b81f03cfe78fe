/*
 * Lists nearby users in a pull-to-refresh list, 10 per page, and opens a user's home page when a
 * row is tapped. A refresh resets the page to 1, requests the first page and starts the
 * NearbyLocator, which is stopped when the view is destroyed. A load-more advances the page and
 * appends. The Page object is shared between the refresh listener and the network callback. The
 * callback replaces it with the server's page and then chooses between appending, replacing and
 * showing a no-data view.
 */
package cn.garteno.acg.find.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.location.NearbyLocator;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.entities.UserInfo;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.find.adapter.NearbyAdapter;
import cn.garteno.acg.find.entities.AroundBean;
import cn.garteno.acg.find.entities.AroundPack;
import cn.garteno.acg.friends.activity.UserHomePageActivity;
import cn.garteno.acg.home.weight.NoDataLayout;
import cn.garteno.toolkit.statusbar.ViewUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NearbyFragment extends Fragment {
    private NewUIRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ViewStub noDataStub;
    /**
     * Null until showNoData first inflates the stub. hideNoData does nothing while it is null.
     */
    private NoDataLayout noDataLayout;
    private boolean activityCreated;
    private boolean initialized;
    private Page page;
    private NearbyAdapter adapter;
    private NearbyLocator locator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_find_nearby, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activityCreated = true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The locator is started on every refresh, so it is stopped here along with the view.
        if (locator != null) {
            locator.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view) {
        initialized = true;
        refreshLayout = (NewUIRefreshLayout) ViewUtils.findView(view, R.id.refresh);
        recyclerView = (RecyclerView) ViewUtils.findView(view, R.id.rv_find_nearby);
        noDataStub = (ViewStub) ViewUtils.findView(view, R.id.no_goods_list_data);
        noDataLayout = null;
        refreshLayout.setLoadMore(true);
        refreshLayout.setRefresh(true);
        page = new Page();
        page.currentPage = 1;
        locator = new NearbyLocator(getActivity());

        // The flag passed to loadNearby tells the callback which to do. False replaces the list
        // and finishes the refresh, and true appends and finishes the load-more.
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout view) {
                page.currentPage = 1;
                loadNearby(false);
                locator.start();
            }

            @Override
            public void onLoadMore(NewUIRefreshLayout view) {
                page.currentPage++;
                loadNearby(true);
            }
        });

        // autoRefresh runs before initAdapter, which is why the response callback null-checks
        // adapter before touching the list.
        refreshLayout.autoRefresh();
        initAdapter();
    }

    private void initAdapter() {
        adapter = new NearbyAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Copies the tapped row's user fields into a UserInfo, the form
                // UserHomePageActivity.createIntent takes.
                AroundBean bean = (AroundBean) adapter.getItems().get(position);
                UserInfo info = new UserInfo();
                info.userId = bean.userId;
                info.avatar = bean.avatar;
                info.nickname = bean.nickname;
                info.userType = bean.userType;
                info.identity = bean.identity;

                Intent intent = UserHomePageActivity.createIntent(getActivity(), info);
                startActivity(intent);
            }
        });
    }

    public void showNoData(int str) {
        // ViewStub.inflate can be called only once, so the inflated layout is cached and reused
        // for every later message.
        if (noDataLayout == null) {
            noDataLayout = (NoDataLayout) noDataStub.inflate();
        }
        noDataLayout.setTextContent(str);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    public void hideNoData() {
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    private void loadNearby(final boolean isLoadMore) {
        String json = RequestData.create()
                .put("currentPage", page.currentPage)
                .put("pageSize", 10)
                .getJson();

        RestDataSource.getInstance().fetchAround(json, new Callback<AroundPack>() {

            @Override
            public void onResponse(Call<AroundPack> call, Response<AroundPack> response) {
                AroundPack pack = RestDataSource.getBody(response);
                if (pack != null && CodeProcess.process(getActivity(), pack.returnCode)) {
                    // The server's page replaces the local one, so its currentPage is the base
                    // that the next load-more increments.
                    page = pack.page;
                    if (page.isLast == 1) {
                        refreshLayout.setLoadMoreLast(true);
                    } else {
                        refreshLayout.setLoadMoreLast(false);
                    }

                    List<AroundBean> beans = pack.aroundUserInfos;

                    // An empty page shows the no-data view only when the list has no items.
                    if (CommonUtils.sizeOf(beans) <= 0
                            && (!isLoadMore || adapter == null || adapter.getItemCount() <= 0)) {
                        // On a refresh the old rows are about to be cleared, so an empty result
                        // shows the view even if the list had items. On a load-more it shows only
                        // when the list is still empty.
                        showNoData(R.string.nearby_no_data);
                    } else {
                        hideNoData();
                    }

                    if (adapter != null) {
                        if (isLoadMore) {
                            adapter.addItems(beans, adapter.getItemCount());
                            refreshLayout.finishLoadMore();
                        } else {
                            // A refresh replaces the list: every row is removed, then the new
                            // users are inserted from index 0.
                            adapter.removeItems(0, adapter.getItemCount());
                            adapter.addItems(beans, 0);
                            refreshLayout.finishRefresh();
                        }
                    }
                } else if (isLoadMore) {
                    // An empty body, or a return code rejected by CodeProcess.process, leaves the
                    // list and page unchanged and only ends the running indicator.
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFailure(Call<AroundPack> call, Throwable t) {
                if (isLoadMore) {
                    // A failed load-more undoes its page increment, so the same page is asked for
                    // next time. A failed refresh is already at page 1.
                    page.currentPage--;
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }
}
