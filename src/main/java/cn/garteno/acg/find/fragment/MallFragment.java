/*
 * Shows the mall tab as a pull-to-refresh list. The first three rows are a banner, a goods-tag
 * category row and an adverts row, and pages of shops follow them. A refresh fetches the mall
 * info, rebuilds the three header rows in showMallInfo, then chains into loadMallShops. A
 * load-more only fetches the next shop page. The shared Page object carries the page number
 * between the refresh listener and the network callbacks. Banner auto-play is started and stopped
 * with the fragment's resume and pause, and stopped again before the list is cleared.
 */
package cn.garteno.acg.find.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.convenientbanner.listener.BannerItemClickListener;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.Banner;
import cn.garteno.acg.core.entities.GoodsTag;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.find.activity.GoodsSearchActivity;
import cn.garteno.acg.find.activity.GoodsStoreActivity;
import cn.garteno.acg.find.activity.ShoppingCartActivity;
import cn.garteno.acg.find.adapter.FindMallAdapter;
import cn.garteno.acg.find.decoration.MallItemDecoration;
import cn.garteno.acg.find.entities.FindType;
import cn.garteno.acg.find.entities.MallActivities;
import cn.garteno.acg.find.entities.MallCategory;
import cn.garteno.acg.find.entities.MallInfoModel;
import cn.garteno.acg.find.entities.MallShop;
import cn.garteno.acg.find.entities.MallShopModel;
import cn.garteno.acg.find.widget.CategoryListView;
import cn.garteno.acg.home.data.BannersModel;
import cn.garteno.acg.home.viewholder.BannerViewHolder;
import cn.garteno.toolkit.statusbar.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MallFragment extends Fragment {
    private NewUIRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FindMallAdapter adapter;
    private ImageView cartButton;
    /**
     * Page number sent with each shop request. It is set to 1 on refresh and bumped on load-more,
     * and a shop response that carries a page object replaces it.
     */
    private Page page;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_find_mall, container, false);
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

        // Restarts banner auto-play. Both the adapter and its banner callback may be missing, so
        // each is null-checked.
        if (adapter != null) {
            BannerViewHolder.BannerAutoPlayListener callback = adapter.getBannerCallback();
            if (callback != null) {
                callback.onStart();
            }
        }
    }

    @Override
    public void onPause() {
        // Stops the auto-play that onResume started, before the superclass pause runs.
        if (adapter != null) {
            BannerViewHolder.BannerAutoPlayListener callback = adapter.getBannerCallback();
            if (callback != null) {
                callback.onStop();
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

    private void initViews(View view) {
        refreshLayout = (NewUIRefreshLayout) ViewUtils.findView(view, R.id.refresh);
        recyclerView = (RecyclerView) ViewUtils.findView(view, R.id.rv_find_mall);
        cartButton = (ImageView) ViewUtils.findView(view, R.id.img_shopping_cart);
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ShoppingCartActivity.createIntent(getActivity()));
            }
        });
        // Refresh goes through the mall-info request, which in turn loads the shops. Load-more
        // fetches only shops, so the three header rows stay untouched.
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout view) {
                page.currentPage = 1;
                loadMallInfo();
            }

            @Override
            public void onLoadMore(NewUIRefreshLayout view) {
                page.currentPage++;
                loadMallShops();
            }
        });

        initAdapter();
        // page must be assigned before autoRefresh, because the refresh callback writes
        // page.currentPage. initAdapter runs first as well, so the responses have an adapter to
        // fill.
        page = new Page();
        page.currentPage = 1;
        refreshLayout.autoRefresh();
    }

    /**
     * Puts the adapter in a vertical list and sends row and banner taps to the matching screens.
     * The listeners read the adapter's items at tap time, so they follow whatever the last refresh
     * bound.
     */
    private void initAdapter() {
        adapter = new FindMallAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        RecyclerView.ItemDecoration itemDecoration = new MallItemDecoration(getActivity(), 10);
        recyclerView.addItemDecoration(itemDecoration);

        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 13 opens the goods search, 16 is a shop entry
                int type = adapter.getItemViewType(position);
                if (FindType.TYPE_SEARCH == type) {
                    startActivity(new Intent(getActivity(), GoodsSearchActivity.class));
                } else if (FindType.TYPE_SHOP == type) {
                    // Shop rows hold MallShop items, so this cast relies on the view type matching
                    // the item class. The store is opened with the id of the nested shop.
                    MallShop shop = (MallShop) adapter.getItems().get(position);
                    startActivity(GoodsStoreActivity.createIntent(getActivity(), shop.shop.id));
                }
            }
        });

        adapter.setBannerListener(new BannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Log.i("devlog", "setOnBannerItemClickListener banner ++++++++++++++++++++++++ " + adapter.getItemCount());
                // Row 0 holds the BannersModel bound by showMallInfo. A tap is handled only when
                // the list has at least two rows, the position is not -1, and
                // CommonUtils.buildBannerIntent returns an intent.
                if (adapter.getItemCount() >= 2) {
                    BannersModel bannersModel = (BannersModel) adapter.getItems().get(0);
                    Log.i("devlog", "setOnBannerItemClickListener banner -------------------------");
                    if (bannersModel != null && bannersModel.banners != null) {
                        if (position != -1) {
                            Banner banner = bannersModel.banners.get(position);
                            Intent intent = CommonUtils.buildBannerIntent(getActivity(), banner);
                            Log.i("devlog", "setOnBannerItemClickListener banner " + banner.link);
                            if (intent != null) {
                                Log.i("devlog", "setOnBannerItemClickListener banner " + banner.link);
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * On success the refresh indicator is left running here, because showMallInfo calls
     * loadMallShops and that response stops it. Only an empty body or a network failure finishes
     * the refresh in this method.
     */
    private void loadMallInfo() {
        RestDataSource.getInstance().fetchMallInfo(new Callback<MallInfoModel>() {
            @Override
            public void onResponse(Call<MallInfoModel> call, Response<MallInfoModel> response) {
                MallInfoModel model = RestDataSource.getBody(response);
                if (model != null) {
                    showMallInfo(model);
                } else {
                    refreshLayout.finishRefresh();
                    CommonUtils.showToast(getActivity(), "getMall接口返回出错");
                }
            }

            @Override
            public void onFailure(Call<MallInfoModel> call, Throwable t) {
                refreshLayout.finishRefresh();
                CommonUtils.showToast(getActivity(), R.string.network_error_str);
            }
        });
    }

    private void loadMallShops() {
        // Asks for one page of 10 shops at page.currentPage, sent as a JSON body.
        String json = RequestData.create().put("currentPage", page.currentPage).put("pageSize", 10).getJson();
        RestDataSource.getInstance().fetchMallShop(json, new Callback<MallShopModel>() {
            @Override
            public void onResponse(Call<MallShopModel> call, Response<MallShopModel> response) {
                // Whether a refresh (not a load-more) was stopped decides below whether these shops
                // replace the old ones after the three header rows or are appended to them.
                boolean isRequestMode = !refreshLayout.stopLoading();
                MallShopModel model = RestDataSource.getBody(response);
                if (model == null) {
                    if (!isRequestMode) {
                        // A failed load-more rolls the counter back, so the next attempt asks for
                        // the same page again.
                        page.currentPage--;
                    }
                    CommonUtils.showToast(getActivity(), R.string.network_error_str);
                } else {
                    // The server's page object, when present, replaces the local one. Its
                    // currentPage is the base for the next load-more.
                    if (model.page != null) {
                        page = model.page;
                    }
                    // isLast == 1 tells the layout that no pages remain. Any other value, or no
                    // page object at all, re-enables load-more.
                    if (model.page != null && model.page.isLast == 1) {
                        refreshLayout.setLoadMoreLast(true);
                    } else {
                        refreshLayout.setLoadMoreLast(false);
                    }

                    if (isRequestMode) {
                        // Keeps the banner, category and adverts rows at indexes 0 to 2 and drops
                        // every shop after them. With 8 rows, removeItems(3, 5) leaves 3, and the
                        // new shops are then added from index 3.
                        adapter.removeItems(3, adapter.getItemCount() - 3);
                        adapter.addItems(model.mallShops, adapter.getItemCount());
                    } else {
                        adapter.addItems(model.mallShops, adapter.getItemCount());
                    }
                }
            }

            @Override
            public void onFailure(Call<MallShopModel> call, Throwable t) {
                // Only pages past the first are rolled back. A failed refresh keeps currentPage at
                // 1, and a failed load-more of page 3 returns it to 2.
                if (page.currentPage > 1) {
                    page.currentPage--;
                }
                refreshLayout.stopLoading();
                CommonUtils.showToast(getActivity(), R.string.network_error_str);
            }
        });
    }

    /**
     * Rebuilds the list from scratch. Banner auto-play is stopped before its row is removed and
     * every row is cleared. Then the three header rows land at indexes 0, 1 and 2, each appended
     * at the current count.
     */
    private void showMallInfo(MallInfoModel model) {
        if (adapter != null) {
            BannerViewHolder.BannerAutoPlayListener callback = adapter.getBannerCallback();
            if (callback != null) {
                callback.onStop();
            }

            adapter.removeItems(0, adapter.getItemCount());
        }

        BannersModel bannersModel = new BannersModel();
        bannersModel.banners = model.banners;
        adapter.bind(bannersModel, adapter.getItemCount());

        MallCategory category = new MallCategory();
        category.goodsTags = new ArrayList<>();
        List<GoodsTag> goodsTags = model.goodsTags;
        // Each GoodsTag becomes a CategoryListView item, kept in the server's order.
        for (int i = 0; i < goodsTags.size(); i++) {
            GoodsTag tag = goodsTags.get(i);
            CategoryListView.CategoryItem item = CategoryListView.CategoryItem.fromGoodsTag(tag);
            category.goodsTags.add(item);
        }
        adapter.bind(category, adapter.getItemCount());

        MallActivities activities = new MallActivities();
        activities.adverts = model.adverts;
        adapter.bind(activities, adapter.getItemCount());

        // Shops are fetched only after the header rows exist, since a refresh-mode shop response
        // removes everything from index 3 on.
        loadMallShops();
    }
}
