/*
 * Shows the news feed as a single-column list with dividers, with a banner carousel in slot 0 and
 * news items after it. Paging lives in page.currentPage: refresh resets it to 1, load-more adds 1
 * before requesting, and stopLoading takes that 1 back when a load-more fails or is rejected. A
 * successful response that carries a page replaces the whole object. initViews puts a banner
 * placeholder in slot 0, requests the banners and calls autoRefresh on the refresh layout. Banner
 * autoplay starts in onResume and stops in onPause, and tapping a news item opens its detail
 * screen by id.
 */
package cn.garteno.acg.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.convenientbanner.listener.BannerItemClickListener;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.Banner;
import cn.garteno.acg.core.entities.News;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.home.adapter.HomeInformationAdapter;
import cn.garteno.acg.home.data.BannersModel;
import cn.garteno.acg.home.decoration.DividerDecoration;
import cn.garteno.acg.home.entities.ACGNewsPack;
import cn.garteno.acg.home.entities.BannersPack;
import cn.garteno.acg.home.viewholder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页资讯
 */
public class HomeInformationFragment extends Fragment {

    private RecyclerView recyclerView;
    private HomeInformationAdapter adapter;
    private NewUIRefreshLayout refreshLayout;

    /**
     * Changed in place by the refresh listeners and stopLoading, and replaced wholesale by a page
     * the server returns; it must be non-null before any refresh or load-more runs.
     */
    private Page page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        Log.i("devuser", "----------- " + HomeInformationFragment.this.getClass().getSimpleName());

        View view = inflater.inflate(R.layout.fg_home_information, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Banner autoplay restarts here and stops in onPause. The callback may be null, so both
            // checks are needed.
            BannerViewHolder.BannerAutoPlayListener listener = adapter.getBannerCallback();
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onPause() {
        // Stops banner autoplay before super.onPause, mirroring the start in onResume.
        if (adapter != null) {
            BannerViewHolder.BannerAutoPlayListener listener = adapter.getBannerCallback();
            if (listener != null) {
                listener.onStop();
            }
        }
        super.onPause();
    }

    private void initViews(final View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_home_information);
        refreshLayout = (NewUIRefreshLayout) view.findViewById(R.id.refresh);
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout refreshLayout) {
                // A refresh always restarts from the first page.
                page.currentPage = 1;
                loadNews(false);
            }

            @Override
            public void onLoadMore(NewUIRefreshLayout refreshLayout) {
                // The counter is raised before the request goes out. If the load fails,
                // stopLoading lowers it again: with currentPage at 3, page 4 is requested, and a
                // failure leaves it at 3.
                page.currentPage += 1;
                loadNews(true);
            }
        });

        adapter = new HomeInformationAdapter(getActivity());
        adapter.setBannerItemClickListener(bannerListener);

        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 快速点击响应
                if (CommonUtils.isFastDoubleClick()) return;

                Intent intent = new Intent();
                // The item at position is cast to News.
                News data = (News) adapter.getItems().get(position);
                intent.setClass(getActivity(), ExhibitionNewsInformationDetail.class);
                intent.putExtra("intent_news_id", data.id);
                startActivity(intent);
            }
        });

        LinearLayoutManager managerWf = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(managerWf);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        recyclerView.setAdapter(adapter);

        // page is created with currentPage 1 before autoRefresh, so the refresh listener has an
        // object to reset.
        page = new Page();
        page.currentPage = 1;

        // The placeholder fills slot 0 before any news arrives, which keeps news at index 1 and
        // later for replaceItems(…, 1).
        addBannerPlaceholders();
        loadBanners();
        refreshLayout.autoRefresh();
    }


    /**
     * 加载NEWS
     */
    protected void loadNews(final boolean append) {
        // Unlike the recreation feed, no type is sent; only the page number and a page size of 10.
        String jsonDate = RequestData.create()
                .put("currentPage", page.currentPage)
                .put("pageSize", 10)
                .getJson();

        RestDataSource.getInstance().fetchAcgNews(jsonDate, new Callback<ACGNewsPack>() {

            @Override
            public void onResponse(Call<ACGNewsPack> call, Response<ACGNewsPack> response) {

                ACGNewsPack pack = response.body();
                // A response counts as successful only when the body is present and
                // CodeProcess.process accepts its returnCode.
                if (pack != null && CodeProcess.process(getActivity(), pack.returnCode)) {
                    // When present, the server's page replaces the local one, so the next load-more
                    // counts on from the returned currentPage.
                    if (pack.page != null) {
                        page = pack.page;
                    }
                    // The current item count is taken before either branch runs, but it is used
                    // only when appending.
                    int position = adapter.getItemCount();
                    if (append) {
                        adapter.addItems(pack.news, position);
                        refreshLayout.finishLoadMore();
                    } else {
                        // Index 1 is the one just after the banner slot.
                        adapter.replaceItems(pack.news, 1);
                        refreshLayout.finishRefresh();
                    }
                    // isLast == 1 turns further load-more off. A response without a page counts as
                    // not last.
                    if (pack.page != null && pack.page.isLast == 1) {
                        refreshLayout.setLoadMoreLast(true);
                    } else {
                        refreshLayout.setLoadMoreLast(false);
                    }
                } else {
                    // A rejected or empty response goes through stopLoading, so a load-more also
                    // rolls back its page counter.
                    stopLoading(append);
                }
            }

            @Override
            public void onFailure(Call<ACGNewsPack> call, Throwable t) {
                // Network failures show a toast, then stop the indicator that matches the kind of
                // load.
                CommonUtils.showToast(getActivity(), "请求出错，请稍后再试");
                stopLoading(append);
            }
        });
    }

    /**
     * Only load-more rolls the counter back. A refresh has already set it to 1, so there is
     * nothing to undo.
     */
    private void stopLoading(boolean append) {
        if (append) {
            page.currentPage -= 1;
            refreshLayout.finishLoadMore();
        } else {
            refreshLayout.finishRefresh();
        }
    }

    private void loadBanners() {
        // 轮播图数据
        RestDataSource.getInstance().fetchNewsBanners(new Callback<BannersPack>() {
            @Override
            public void onResponse(Call<BannersPack> call, Response<BannersPack> response) {
                BannersPack pack = response.body();
                // A return code of 1 replaces slot 0; any other code leaves the placeholder.
                if (1 == pack.returnCode) {
                    List<Banner> banners = pack.banners;
                    // A null or empty banner list still replaces slot 0, with an empty
                    // BannersModel instead of real banners.
                    if (banners != null && banners.size() > 0) {
                        BannersModel model = new BannersModel();
                        model.banners = banners;
                        adapter.replaceItem(model, 0);
                    } else {
                        // 隐藏轮播栏
                        BannersModel model = new BannersModel();
                        model.banners = new ArrayList<>();
                        adapter.replaceItem(model, 0);
                    }
                }
            }

            @Override
            public void onFailure(Call<BannersPack> call, Throwable t) {
                Log.i("devuser", "================================");
                t.printStackTrace();
            }
        });
    }

    /**
     * Unlike the recreation feed, the model is bound straight into slot 0 of the adapter rather
     * than collected into a list first.
     */
    private void addBannerPlaceholders() {
        BannersModel bannersModel = new BannersModel();
        bannersModel.banners = new ArrayList<>();
        bannersModel.banners.add(null);
        bannersModel.banners.add(null);
        bannersModel.banners.add(null);

        adapter.bind(bannersModel, 0);

        adapter.refreshItem(0);
    }

    /**
     * banner 点击事件
     */
    public BannerItemClickListener bannerListener = new BannerItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Item 0 is cast to BannersModel; this relies on the placeholder and later banner
            // models always sitting at index 0.
            if (adapter.getItemCount() != 0) {
                List<ViewModel> liveVideoData = adapter.getItems();
                BannersModel bannerData = (BannersModel) liveVideoData.get(0);
                onBannerClick(bannerData, position);
            }
        }
    };

    /**
     * 处理banner的点击事件
     */
    private void onBannerClick(BannersModel bannerData, int position) {
        // Nothing happens for a missing model, a missing banner list, or position -1.
        if (bannerData == null || bannerData.banners == null || position == -1) {
            return;
        }
        Banner banner = bannerData.banners.get(position);

        // An activity is started only when buildBannerIntent returns a non-null intent.
        Intent intent = CommonUtils.buildBannerIntent(getActivity(), banner);
        if (intent != null) {
            startActivity(intent);
        }
    }
}
