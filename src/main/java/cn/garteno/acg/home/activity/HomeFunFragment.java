/*
 * Shows the recreation feed as a two-column grid with two full-width slots at the top: position 0
 * holds a banner carousel and position 1 a type filter. initViews seeds both slots with
 * placeholders, then requests page 1 of type 0 along with the banners. List results are either
 * placed after the two fixed slots or appended on load-more, and banner results replace slot 0.
 * The selected filter is kept in filterType and the server's Page in page; together they drive
 * pull-to-refresh and load-more. Banner autoplay starts in onResume and stops in onPause, and a
 * tap on a feed item opens either a web page or a detail screen.
 */
package cn.garteno.acg.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.Banner;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.home.adapter.HomeRecommendAdapter;
import cn.garteno.acg.home.data.AcgFun;
import cn.garteno.acg.home.data.BannersModel;
import cn.garteno.acg.home.data.HomeFunFilter;
import cn.garteno.acg.home.entities.BannersPack;
import cn.garteno.acg.home.entities.RecreationPack;
import cn.garteno.acg.home.viewholder.BannerViewHolder;
import cn.garteno.acg.home.viewholder.FunFilterViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页趣事
 */

public class HomeFunFragment extends Fragment {

    /**
     * The view fields are assigned in initViews, which runs from onCreateView. Until then they are
     * null, which is why onResume and onPause check adapter first.
     */
    private RecyclerView recyclerView = null;
    private HomeRecommendAdapter adapter = null;
    private NewUIRefreshLayout refreshLayout = null;

    /**
     * Holds the last Page the server reported. It starts as a fresh Page, so a load-more before
     * any response uses whatever currentPage a new Page carries.
     */
    private Page page;
    /**
     * Defaults to 0, the same type the first loadRecreations call in initViews uses, so refresh
     * and load-more keep that type until the filter changes.
     */
    private int filterType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        Log.i("devuser", "-------- " + HomeFunFragment.this.getClass().getSimpleName());
        View view = inflater.inflate(R.layout.fg_home_fun, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts banner autoplay, matching the stop in onPause; both the adapter and its
        // callback may be null.
        if (adapter != null) {
            BannerViewHolder.BannerAutoPlayListener listener = adapter.getBannerCallback();
            if (listener != null) {
                listener.onStart();
            }
        }
    }

    @Override
    public void onPause() {
        // Banner autoplay stops on pause and restarts in onResume. The callback may be null, so
        // both checks are needed.
        if (adapter != null) {
            BannerViewHolder.BannerAutoPlayListener listener = adapter.getBannerCallback();
            if (listener != null) {
                listener.onStop();
            }
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Order matters here. The adapter and its listeners are set up first, then the layout manager,
     * then the two fixed slots are seeded, and only after that do the network loads start.
     */
    private void initViews(final View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_home_fun);
        refreshLayout = (NewUIRefreshLayout) view.findViewById(R.id.refresh);

        adapter = new HomeRecommendAdapter(getActivity());
        adapter.setBannerItemClickListener(bannerListener);
        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 快速点击响应
                if (CommonUtils.isFastDoubleClick()) return;

                // position indexes the adapter's full item list, so 0 is the banner and 1 the
                // filter. Only view models of type 7 open anything; every other type is ignored
                // here.
                List<ViewModel> viewModels = adapter.getItems();
                ViewModel viewModel = viewModels.get(position);
                if (viewModel.getViewModelType() == 7) {
                    AcgFun fun = (AcgFun) viewModel;
                    Intent intent;
                    // Items with source 3 open fun.path in BannerH5Activity, passing fun.name. All
                    // other sources open FunDetailsActivity with the id under
                    // "intent_recreation_id".
                    if (fun.source == 3) {
                        intent = BannerH5Activity.newIntent(getActivity(), fun.path, fun.name);
                    } else {
                        intent = new Intent(getActivity(), FunDetailsActivity.class);
                        intent.putExtra("intent_recreation_id", fun.id);
                    }
                    startActivity(intent);
                }
            }
        });
        adapter.setTypeSelectedListener(new FunFilterViewHolder.OnTypeSelectedListener() {

            @Override
            public void onTypeSelected(int type) {
                Log.i("devuser", "HomeFunFilterRadioListener type ++++++++ " + type);
                // The type is stored so that later refresh and load-more calls keep this filter.
                // The list is then reloaded from page 1 and replaced rather than appended.
                HomeFunFragment.this.filterType = type;
                loadRecreations(false, type, 1);
            }
        });


        // Two columns. Positions 0 and 1 span both, so the banner and filter each take a full row.
        // Feed items then pair up: positions 2 and 3 share a row, then 4 and 5.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return position == 0 || position == 1 ? 2 : 1;
            }
        });

        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout refreshLayout) {
                // A refresh always restarts at page 1 with the current filterType and replaces the
                // list.
                loadRecreations(false, filterType, 1);
            }

            @Override
            public void onLoadMore(NewUIRefreshLayout refreshLayout) {
                // Asks for the page after the last one the server reported. page is replaced on
                // every successful response that carries one.
                loadRecreations(true, filterType, page.currentPage + 1);
            }
        });

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);

        // 数据初始化并执行加载
        initData();
        // page is created only after the placeholders are in place. The first request asks for
        // page 1 of type 0 explicitly rather than reading page or filterType.
        page = new Page();
        loadRecreations(false, 0, 1);
        // The banner and list requests run independently. Banners target slot 0 and list items
        // start after slot 1, so their responses can arrive in either order.
        loadBanners();
    }

    /**
     * 加载列表数据
     */
    private void loadRecreations(final boolean loadMore, int type, int currentPage) {
        // Each request sends the filter type, the page number and a fixed page size of 10.
        String paramJson = RequestData.create().
                put("type", type).
                put("currentPage", currentPage).
                put("pageSize", 10).getJson();
        RestDataSource.getInstance().fetchRecreation(paramJson, new Callback<RecreationPack>() {
            @Override
            public void onResponse(Call<RecreationPack> call, Response<RecreationPack> response) {
                RecreationPack pack = response.body();
                // Only returnCode 1 changes the list. Any other code, or a missing body, leaves
                // the list as it is, but the loading indicator is still stopped below.
                if (pack != null && 1 == pack.returnCode) {
                    if (loadMore) {
                        // Load-more appends at the current end of the list.
                        adapter.addItems(pack.recreation, adapter.getItemCount());
                    } else {
                        // The index 2 passed here is the one just after the banner and filter
                        // slots.
                        adapter.replaceItems(pack.recreation, 2);
                    }

                    if (pack.page != null) {
                        // The stored page changes only when the response carries one; otherwise
                        // the previous page is kept, and the next load-more asks for the same
                        // following page.
                        page = pack.page;
                    }
                    // isLast == 1 turns further load-more off. A response without a page counts as
                    // not last.
                    if (pack.page != null && pack.page.isLast == 1) {
                        refreshLayout.setLoadMoreLast(true);
                    } else {
                        refreshLayout.setLoadMoreLast(false);
                    }
                }
                // Runs on every response, success or not, so the indicator never keeps spinning
                // after a rejected reply.
                refreshLayout.stopLoading();
            }

            @Override
            public void onFailure(Call<RecreationPack> call, Throwable t) {
                Log.i("devuser", "================================");
                t.printStackTrace();
                refreshLayout.stopLoading();
            }
        });
    }

    /**
     * 加载Banner数据
     */
    private void loadBanners() {
        // 轮播图数据
        RestDataSource.getInstance().fetchRecreationBanners(new Callback<BannersPack>() {
            @Override
            public void onResponse(Call<BannersPack> call, Response<BannersPack> response) {
                BannersPack pack = response.body();
                // A return code of 1 swaps the placeholder in slot 0 for the real banners. Any
                // other code leaves the three placeholders in place.
                if (1 == pack.returnCode) {
                    BannersModel model = new BannersModel();
                    model.banners = pack.banners;
                    adapter.replaceItem(model, 0);
                }
            }

            @Override
            public void onFailure(Call<BannersPack> call, Throwable t) {
                // On failure the banner placeholders stay in slot 0.
                Log.i("devuser", "================================");
                t.printStackTrace();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Builds the two fixed slots in order, banner model then filter, and inserts them at index
        // 0. This gives the positions that the span lookup, the click handlers and replaceItems(…,
        // 2) all depend on.
        List<ViewModel> viewModels = new ArrayList<>();
        addBannerPlaceholders(viewModels);
        viewModels.add(new HomeFunFilter());

        adapter.addItems(viewModels, 0);
    }

    private void addBannerPlaceholders(List<ViewModel> viewModels) {
        // Three null entries give the banner model three items before any real banner data exists.
        BannersModel bannersModel = new BannersModel();
        bannersModel.banners = new ArrayList<>();
        bannersModel.banners.add(null);
        bannersModel.banners.add(null);
        bannersModel.banners.add(null);
        viewModels.add(bannersModel);

        adapter.refreshItem(0);
    }

    /**
     * banner 点击事件
     */
    public BannerItemClickListener bannerListener = new BannerItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Item 0 is cast to BannersModel; this relies on initData having placed the banner
            // model at index 0.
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
