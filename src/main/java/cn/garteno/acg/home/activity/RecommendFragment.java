/*
 * Shows the home recommendation feed in a pull-to-refresh grid. onCreateView calls initViews,
 * which sets up the refresh layout, a six-column grid, the multi-type adapter and click routing,
 * then starts the first fetch; pulling to refresh fetches again. fetchRecommendations asks
 * RestDataSource for a RecommendPack. On an accepted reply, bindRecommendations flattens it into
 * one list of view models: the banner first, then comic, news and recreation sections split by
 * line rows. The banner click listener and the onResume/onPause auto-play calls rely on the banner
 * being item 0.
 */
package cn.garteno.acg.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.AdvertComic;
import cn.garteno.acg.core.entities.AdvertNews;
import cn.garteno.acg.core.entities.AdvertRecreation;
import cn.garteno.acg.core.entities.Banner;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.home.adapter.HomeMultiTypeAdapter;
import cn.garteno.acg.home.data.AcgFun;
import cn.garteno.acg.home.data.AcgType;
import cn.garteno.acg.home.data.BannersModel;
import cn.garteno.acg.home.data.ComicModel;
import cn.garteno.acg.home.data.HomeRecommendLine;
import cn.garteno.acg.home.data.HomeRecommendNews;
import cn.garteno.acg.home.data.RecommendTitle;
import cn.garteno.acg.home.decoration.GridSpacingDecoration;
import cn.garteno.acg.home.entities.RecommendPack;
import cn.garteno.acg.home.viewholder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendFragment extends Fragment {

    private RecyclerView recyclerView;
    private Handler handler;
    private HomeMultiTypeAdapter adapter;

    /**
     * One row per section in bindRecommendations order (comics, news, recreation), each holding a
     * title string resource and an icon drawable resource for its RecommendTitle.
     */
    private int[][] sectionInfo = {
            {R.string.home_acg_str_alias, R.drawable.icon_home_recommend_newacg},
            {R.string.home_information_str_alias, R.drawable.icon_home_recommend_high_energy},
            {R.string.home_recreation_str_alias, R.drawable.icon_home_recommend_fun}};

    private NewUIRefreshLayout refreshLayout;

    /**
     * Item 0 is cast to BannersModel because bindRecommendations always puts the banner first.
     * While the adapter is still empty, before the first reply, a tap is ignored.
     */
    public BannerItemClickListener bannerClickListener = new BannerItemClickListener() {
        @Override
        public void onItemClick(int position) {
            if (adapter.getItemCount() != 0) {
                BannersModel bannersModel = (BannersModel) adapter.getItems().get(0);
                onBannerClicked(bannersModel, position);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fg_recommend, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Banner auto-play follows fragment visibility. The callback is null until the banner
            // row has been bound, so both checks are needed.
            BannerViewHolder.BannerAutoPlayListener autoPlayListener = adapter.getBannerCallback();
            if (autoPlayListener != null) {
                autoPlayListener.onStart();
            }
        }
    }

    @Override
    public void onPause() {
        // Mirrors onResume and runs before the superclass call, so banner auto-play is stopped
        // whenever the fragment pauses.
        if (adapter != null) {
            BannerViewHolder.BannerAutoPlayListener autoPlayListener = adapter.getBannerCallback();
            if (autoPlayListener != null) {
                autoPlayListener.onStop();
            }
        }
        super.onPause();
    }

    private void initViews(View view) {
        Log.i("kzhu", "RecommendFragment oncreateView init!");

        handler = new Handler();
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_home_recommend);

        refreshLayout = (NewUIRefreshLayout) view.findViewById(R.id.refresh);
        // Each pull fetches again; the refresh indicator is ended in both fetch callbacks, on
        // success and on failure.
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout materialRefreshLayout) {
                fetchRecommendations();
            }

        });

        // Six columns let rows hold one, two or three items: titles, the banner and line rows span
        // all 6, ACG cells take 2 (three per row) and every other type takes 3 (two per row).
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 6);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize;
                int viewType = adapter.getItemViewType(position);
                if (AcgType.TYPE_TITLE == viewType || AcgType.TYPE_BANNER == viewType || AcgType.TYPE_LINE == viewType) {
                    spanSize = 6;
                } else if (AcgType.TYPE_ACG == viewType) {
                    spanSize = 2;
                } else {
                    spanSize = 3;
                }
                return spanSize;
            }
        });

        recyclerView.setLayoutManager(gridLayoutManager);
        // Its offsets are keyed to the item positions that bindRecommendations produces.
        recyclerView.addItemDecoration(new GridSpacingDecoration(getActivity()));

        adapter = new HomeMultiTypeAdapter(getActivity());
        adapter.setBannerItemClickListener(bannerClickListener);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Returns early when CommonUtils.isFastDoubleClick reports a rapid repeat, so a
                // burst of taps starts at most one screen.
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                int viewType = adapter.getItemViewType(position);
                Intent intent = new Intent();
                // Routes by view type: comics open AcgDetailsActivity by id, and news and
                // recreation items pass their id as an extra to their own detail screens. Titles,
                // lines and any other type do nothing here.
                switch (viewType) {
                    case AcgType.TYPE_ACG:
                        ComicModel comicModel = (ComicModel) adapter.getItems().get(position);
                        startActivity(AcgDetailsActivity.createIntent(getActivity(), comicModel.id));
                        break;
                    case AcgType.TYPE_RECOMMEND_NEWS:
                        HomeRecommendNews news = (HomeRecommendNews) adapter.getItems().get(position);
                        intent.setClass(getActivity(), ExhibitionNewsInformationDetail.class);
                        intent.putExtra("intent_news_id", news.id);
                        startActivity(intent);
                        break;
                    case AcgType.TYPE_ACG_FUN:
                        AcgFun fun = (AcgFun) adapter.getItems().get(position);
                        intent.setClass(getActivity(), FunDetailsActivity.class);
                        intent.putExtra("intent_recreation_id", fun.id);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The first load happens here, without a pull gesture.
        fetchRecommendations();
    }


    /**
     * The position indexes bannersModel.banners directly. A position of -1 is ignored, and so is a
     * null intent from buildBannerIntent.
     */
    private void onBannerClicked(BannersModel bannersModel, int position) {
        if (bannersModel != null && bannersModel.banners != null) {
            if (position != -1) {
                Banner banner = bannersModel.banners.get(position);
                Intent intent = CommonUtils.buildBannerIntent(getActivity(), banner);
                if(intent != null){
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Asynchronous: the result arrives later through the Retrofit callback, so the grid keeps its
     * old items until a reply is bound.
     */
    private void fetchRecommendations() {
        RestDataSource.getInstance().fetchAdverts(new Callback<RecommendPack>() {
            @Override
            public void onResponse(Call<RecommendPack> call, Response<RecommendPack> response) {
                if(refreshLayout != null){
                    refreshLayout.finishRefresh();
                }
                // Retrofit gives a null body for non-success HTTP responses, so the null check
                // covers those; CodeProcess.process then decides whether the pack's return code
                // allows binding.
                RecommendPack pack = response.body();
                if (pack != null && CodeProcess.process(getActivity(), pack.returnCode)) {
                    bindRecommendations(pack);
                }
            }

            @Override
            public void onFailure(Call<RecommendPack> call, Throwable t) {
                if(refreshLayout != null){
                    refreshLayout.finishRefresh();
                }
                Log.w("kzhu", "RecommendFragment fetchAdverts failed", t);
            }
        });
    }

    /**
     * Builds the full item list and hands it to the adapter in one call. From each advert list
     * only the first entry is used, and its name becomes the section title. The banner row and
     * both line rows are added even when sections are missing, which keeps the banner at index 0.
     */
    private void bindRecommendations(RecommendPack pack) {
        List<ViewModel> lists = new ArrayList();

        BannersModel bannersModel = new BannersModel();
        bannersModel.banners = pack.banners;
        lists.add(bannersModel);

        List<AdvertComic> comicList = pack.advertComics;
        if(comicList != null && comicList.size() > 0){
            RecommendTitle title = new RecommendTitle(sectionInfo[0][0], sectionInfo[0][1]);
            title.mTitleStr = comicList.get(0).name;
            lists.add(title);
            List<ComicModel> comicModels = comicList.get(0).comics;
            // Trims from the end in place, so the pack's own list shrinks: for example, 5 comics
            // lose indices 4 and 3, leaving 3, one full row at span 2.
            if(comicModels != null && comicModels.size() > 3){
                for(int i = comicModels.size() - 1; i >= 3; i--){
                    comicModels.remove(i);
                }
            }
            if(comicModels != null){
                lists.addAll(comicModels);
            }
        }

        lists.add(new HomeRecommendLine());

        List<AdvertNews> newsList = pack.advertNews;
        if(newsList != null && newsList.size() > 0){
            RecommendTitle title = new RecommendTitle(sectionInfo[1][0], sectionInfo[1][1]);
            title.mTitleStr = newsList.get(0).name;
            lists.add(title);
            List<HomeRecommendNews> recommendNewses = newsList.get(0).news;
            // News and recreation are capped at 6, three rows of two at span 3; with 8 items,
            // indices 7 and 6 are removed.
            if(recommendNewses != null && recommendNewses.size() > 6){
                for(int i = recommendNewses.size() - 1; i >= 6; i--){
                    recommendNewses.remove(i);
                }
            }
            if(recommendNewses != null){
                lists.addAll(recommendNewses);
            }
        }

        lists.add(new HomeRecommendLine());

        List<AdvertRecreation> recreationList = pack.advertRecreations;
        if(recreationList != null && recreationList.size() > 0){
            RecommendTitle title = new RecommendTitle(sectionInfo[2][0], sectionInfo[2][1]);
            title.mTitleStr = recreationList.get(0).name;
            lists.add(title);
            List<AcgFun> recreations = recreationList.get(0).recreations;
            if(recreations != null && recreations.size() > 6){
                for(int i = recreations.size() - 1; i >= 6; i--){
                    recreations.remove(i);
                }
            }
            if(recreations != null){
                lists.addAll(recreations);
            }
        }
        adapter.replaceItems(lists, 0);
    }
}
