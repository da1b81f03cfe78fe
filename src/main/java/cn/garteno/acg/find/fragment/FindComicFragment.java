/*
 * Lists comics under a filter that combines region, comic type, month and sort order, and pages
 * through the results with pull-to-refresh and load-more. A filter header sits at adapter position
 * 0. Picking an option in it updates searchType and the display labels in typeNames, resets to
 * page 1, reloads and rewrites the summary bar. The filter panel, typeView, can also float over
 * the list once the summary bar is fully opaque; a drag or a new choice takes it down again.
 * Region choices come back from a city picker through onActivityResult. Every load reads the
 * shared page and searchType fields and replaces or extends the adapter rows after the header.
 */
package cn.garteno.acg.find.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.app.AcgApp;
import cn.garteno.acg.base.common.widget.AcgComicFilterLayout;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.util.AppLog;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.ComicType;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.entities.Region;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.find.adapter.FindComicAdapter;
import cn.garteno.acg.find.entities.AcgFilter;
import cn.garteno.acg.home.activity.AcgDetailsActivity;
import cn.garteno.acg.home.citylist.CityListActivity;
import cn.garteno.acg.home.data.ComicModel;
import cn.garteno.acg.home.entities.AcgNoData;
import cn.garteno.acg.home.entities.AcgPack;
import cn.garteno.acg.home.entities.SearchComicType;
import cn.garteno.acg.home.scroll.HideOnScrollListener;
import cn.garteno.acg.home.weight.AcgTypeRecyclerView;
import cn.garteno.toolkit.statusbar.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FindComicFragment extends Fragment implements View.OnClickListener {
    /**
     * Request code passed to startActivityForResult for the city picker; onActivityResult only
     * acts on results carrying this code and RESULT_OK.
     */
    private static final int REQUEST_CITY_INFO_CODE = 100;

    private TextView typeInfoText;
    private LinearLayout typeInfoLayout;
    private RelativeLayout mainLayout;
    private RecyclerView recyclerView;
    private FindComicAdapter comicAdapter;
    private NewUIRefreshLayout refreshLayout;

    /**
     * Paging state shared by onRefresh, onLoadMore and loadComics; a successful response may swap
     * it for the server's Page object.
     */
    private Page page;
    private Region region;
    /**
     * Current filter sent with each request; regionId, comicType, year, month and orderType are
     * each changed by a different picker branch.
     */
    private SearchComicType searchType;
    private AcgComicFilterLayout typeView;

    /**
     * True while typeView is attached to mainLayout as a floating panel; the drag listener and
     * typeClickListener use it to know whether to detach it.
     */
    private boolean typeShown = false;
    /**
     * Parses the labels of time options such as "17年05月" into year and month; labels that do not
     * match throw ParseException.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yy年MM月", Locale.getDefault());
    /**
     * Display labels by filter position: 0 region (empty means none), 1 comic type, 2 time, 3
     * order; updateTypeText skips the empty region and any "全部".
     */
    private String[] typeNames = {"", "全部", "全部", "推荐"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fg_find_comic, container, false);
        initViews(root);
        return root;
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
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Region is written to typeNames, to the header's city label, and to searchType before
        // reloading from page 1.
        if (requestCode == REQUEST_CITY_INFO_CODE && resultCode == Activity.RESULT_OK) {
            region = (Region) data.getSerializableExtra("city_result");
            if (region != null) {
                typeNames[0] = region.name;
                // getChildAt(0) is the first attached child of the list, so the city label is only
                // found while the header is on screen; the null check covers any other first
                // child.
                View childView = recyclerView.getChildAt(0);
                TextView regionText = (TextView) childView.findViewById(R.id.tv_acg_city);
                if (regionText != null) {
                    regionText.setText(region.name);
                }
                searchType.regionId = region.id;
                page.currentPage = 1; // a new filter starts again at page 1
                loadComics(searchType);
                updateTypeText();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_find_acg_type_info:
                float alpha = typeInfoLayout.getAlpha();
                // The opacity check matches scrollListener: the bar only reaches 0.96 once the
                // offset is 20 or more, so the panel can only be opened while the bar is fully
                // faded in.
                if (!typeShown && alpha >= 0.96f) {
                    // typeView is detached from the list and added to mainLayout so it floats over
                    // the list; typeShown guards against adding it twice.
                    recyclerView.removeView(typeView);
                    mainLayout.addView(typeView);
                    typeShown = true;
                }
                break;
        }
    }

    private void initViews(View self) {
        refreshLayout = ViewUtils.findView(self, R.id.refresh);
        mainLayout = ViewUtils.findView(self, R.id.rl_find_comic_main);
        recyclerView = ViewUtils.findView(self, R.id.rv_find_comic);
        typeInfoLayout = ViewUtils.findView(self, R.id.ll_find_acg_type_info);
        typeInfoText = ViewUtils.findView(self, R.id.tv_find_acg_type_info);
        // typeView must exist before initRecyclerView, which hands it to the adapter as the filter
        // layout.
        typeView = new AcgComicFilterLayout(getActivity());
        typeView.setBackgroundResource(R.color.white);
        typeView.setAcgTypeClickListener(typeClickListener);
        initRecyclerView();
        // page is created before autoRefresh, since both refresh callbacks read and change
        // currentPage.
        page = new Page();
        page.currentPage = 1;
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout refreshLayout) {
                page.currentPage = 1;
                loadComics(searchType);
            }

            @Override
            public void onLoadMore(NewUIRefreshLayout refreshLayout) {
                // Load-more requests the next page; if the request fails, onFailure decrements
                // currentPage again.
                page.currentPage++;
                loadComics(searchType);
            }
        });
        refreshLayout.autoRefresh();
        typeInfoLayout.setOnClickListener(this);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        comicAdapter = new FindComicAdapter(getActivity());
        comicAdapter.setFilterLayout(typeView);
        comicAdapter.setItemListener(typeClickListener);
        // The AcgFilter item holds position 0 for the whole life of the list; loadComics only
        // removes or inserts rows from index 1.
        comicAdapter.addItem(new AcgFilter(), 0);
        recyclerView.setAdapter(comicAdapter);
        comicAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // isFastDoubleClick filters out quick repeated taps so the details screen does not
                // open twice.
                if (!CommonUtils.isFastDoubleClick()) {
                    ComicModel item = (ComicModel) comicAdapter.getItems().get(position);
                    Intent intent = AcgDetailsActivity.createIntent(getActivity(), item.id);
                    startActivity(intent);
                }
            }
        });
        // Two scroll listeners run together: scrollListener fades and toggles the summary bar, and
        // the second one takes down the floating panel.
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i("RecyclerView", "RecyclerView onScrollStateChanged " + newState);

                // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so the floating panel is removed
                // as soon as the user starts dragging the list.
                if (newState == 1 && typeShown) {
                    mainLayout.removeView(typeView);
                    typeShown = false;
                }
            }
        });
        // searchType starts with the defaults of SearchComicType, and the first automatic load is
        // sent with those values.
        searchType = new SearchComicType();
    }

    /**
     * Drives the summary bar from the list offset: opacity follows the offset, and onHide shows
     * the bar while onShow hides it.
     */
    private HideOnScrollListener scrollListener = new HideOnScrollListener() {
        @Override
        public void onOffsetChanged(int offset) {
            int absOffset = Math.abs(offset);
            // Below 20 px, opacity is offset / 25, for example 10 gives 0.4 and 19 gives 0.76. At
            // 20 or more it jumps to 0.96, the value onClick requires.
            if (absOffset < 20) {
                float alpha = (float) ((double) absOffset / 25.0);
                typeInfoLayout.setAlpha(alpha);
            } else {
                typeInfoLayout.setAlpha(0.96f);
            }
        }

        @Override
        public void onHide() {
            typeInfoLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onShow() {
            typeInfoLayout.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Handles a choice in the filter, whether made in the header or in the floating panel.
     * Position selects which filter changed, object is the chosen label or ComicType, and index is
     * the value sent to the server.
     */
    private AcgTypeRecyclerView.OnTypeSelectedListener typeClickListener = new AcgTypeRecyclerView.OnTypeSelectedListener() {
        @Override
        public void onTypeSelected(int position, Object object, int index) {
            // When the choice came from the floating panel, the panel is removed, the list jumps
            // back to the header, the bar is hidden and the scroll listener state is reset, so the
            // bar does not reappear at a stale offset.
            if (typeShown) {
                mainLayout.removeView(typeView);
                typeShown = false;
                recyclerView.scrollToPosition(0);
                typeInfoLayout.setVisibility(View.INVISIBLE);
                scrollListener.resetState();
            }
            Log.i("RecyclerView", "RecyclerView addTypeOnItemClickListener " + position + " " + object + " " + index);
            // Position 0 is the region filter; its value arrives later through onActivityResult,
            // so no load happens here.
            if (position == 0) {
                Intent cityListIntent = new Intent(getActivity(), CityListActivity.class);
                startActivityForResult(cityListIntent, REQUEST_CITY_INFO_CODE);
            } else {
                // The label shown in the summary comes from ComicType.name for type objects, or
                // from the plain string otherwise.
                if (object instanceof ComicType) {
                    ComicType type = (ComicType) object;
                    typeNames[position] = type.name;
                } else {
                    typeNames[position] = (String) object;
                }
                // Position 1 sets comicType, 3 sets orderType and 2 sets year and month; each path
                // then reloads from page 1.
                if (position == 1) {
                    searchType.comicType = index;
                } else if (position == 3) {
                    searchType.orderType = index;
                } else if (position == 2) {
                    // Example: "17年05月" parses to a Calendar with YEAR 2017 and MONTH 4, since
                    // Calendar months start at 0, so month is sent as 5.
                    String time = (String) object;
                    try {
                        Date date = dateFormat.parse(time);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);
                        int year = calendar.get(Calendar.YEAR);
                        int month = calendar.get(Calendar.MONTH);
                        searchType.year = year;
                        searchType.month = month + 1;
                    } catch (ParseException e) {
                        searchType.year = 0;
                        searchType.month = 0;
                    }
                }
                page.currentPage = 1; // a new filter starts again at page 1
                loadComics(searchType);
                updateTypeText();
            }
        }
    };

    /**
     * Joins the labels that differ from their defaults with "·", in the order region, type, time,
     * order. Example: {"", "全部", "全部", "推荐"} gives "推荐", and a region name with a time label gives
     * region·time·推荐.
     */
    private void updateTypeText() {
        StringBuilder typeNameBuilder = new StringBuilder();
        boolean hasRegion = false;
        if (!"".equals(typeNames[0])) {
            typeNameBuilder.append(typeNames[0]);
            hasRegion = true;
        }
        if (!"全部".equals(typeNames[1])) {
            if (hasRegion) {
                typeNameBuilder.append("·");
            }
            typeNameBuilder.append(typeNames[1]);
            hasRegion = true;
        }
        if (!"全部".equals(typeNames[2])) {
            if (hasRegion) {
                typeNameBuilder.append("·");
            }
            typeNameBuilder.append(typeNames[2]);
            hasRegion = true;
        }
        if (!"全部".equals(typeNames[3])) {
            if (hasRegion) {
                typeNameBuilder.append("·");
            }
            typeNameBuilder.append(typeNames[3]);
        }
        // If every part was a default, the summary shows "全部" rather than an empty bar.
        if (typeNameBuilder.length() == 0) {
            typeNameBuilder.append("全部");
        }
        typeInfoText.setText(typeNameBuilder.toString());
    }

    private void loadComics(SearchComicType condition) {
        // AcgApp.initialized is true exactly when no region is chosen, which means regionId is 0.
        if (condition.regionId == 0) {
            AcgApp.initialized = true;
        } else {
            AcgApp.initialized = false;
        }
        // Every request sends the whole filter plus page.currentPage, with a fixed page size of
        // 10.
        String parameters = RequestData.create()
                .put("regionId", condition.regionId)
                .put("comicType", condition.comicType)
                .put("year", condition.year)
                .put("month", condition.month)
                .put("orderType", condition.orderType)
                .put("currentPage", page.currentPage)
                .put("pageSize", 10)
                .getJson();
        RestDataSource.getInstance().fetchAcgPack(parameters, new Callback<AcgPack>() {
            @Override
            public void onResponse(Call<AcgPack> call, Response<AcgPack> response) {
                // The value from stopLoading selects the branch below: false replaces all rows
                // after the header, true appends. onFailure uses the same value to roll back a
                // page.
                boolean hasMore = refreshLayout.stopLoading();
                AcgPack results = RestDataSource.getBody(response);
                if (results != null) {
                    AppLog.logInfo("jdoe", "searchComic " + results.comics);
                    AppLog.logInfo("jdoe", "searchComic " + results.page);
                    // When present, the server's page replaces the local one, so its currentPage is
                    // the base for the next onLoadMore increment.
                    if (results.page != null) {
                        page = results.page;
                    }
                    // isLast == 1 on the server page disables further load-more. When the response
                    // has no page, load-more stays enabled.
                    if (results.page != null && page.isLast == 1) {
                        refreshLayout.setLoadMoreLast(true);
                    } else {
                        refreshLayout.setLoadMoreLast(false);
                    }
                    if (!hasMore) {
                        // Removes every row after the header at position 0; the count is
                        // getItemCount() - 1, for example 11 rows gives 10 removed.
                        comicAdapter.removeItems(1, comicAdapter.getItemCount() - 1);
                        // An empty first page shows a single AcgNoData row at position 1 instead
                        // of leaving the list blank under the header.
                        if (results.comics.size() == 0) {
                            comicAdapter.addItem(new AcgNoData(), 1);
                        } else {
                            comicAdapter.addItems(results.comics, 1);
                        }
                    } else {
                        // Load-more results are appended at the current end of the list.
                        comicAdapter.addItems(results.comics, comicAdapter.getItemCount());
                    }
                }
            }

            @Override
            public void onFailure(Call<AcgPack> call, Throwable t) {
                // Loading is stopped on failure too, so the refresh indicator does not stay on.
                // A failed load-more gives back its page so the next attempt requests it again.
                if (refreshLayout.stopLoading()) {
                    page.currentPage--;
                }
                CommonUtils.showToast(getActivity(), R.string.network_error_str);
            }
        });
    }

}
