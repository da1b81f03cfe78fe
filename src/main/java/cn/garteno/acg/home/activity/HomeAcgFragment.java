/*
 * Shows the home comic list as a three-column grid whose first item is a full-width filter row,
 * and reloads it whenever a filter or the page changes. Picks from the type widget and the
 * city-list result write into searchType and filterLabels, reset page to 1, call loadComics, then
 * rebuild the summary text. The refresh layout's pull and load-more handlers also go through
 * loadComics after adjusting the page. loadComics sends one request and, on response, either
 * replaces everything after the filter row or appends, depending on what stopLoading returns. The
 * type widget moves between the list and mainLayout as an overlay, tracked by typeWidgetShown.
 */
package cn.garteno.acg.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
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
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.ComicType;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.entities.Region;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.home.adapter.HomeMixedAdapter;
import cn.garteno.acg.home.citylist.CityListActivity;
import cn.garteno.acg.home.data.AcgFilter;
import cn.garteno.acg.home.data.AcgType;
import cn.garteno.acg.home.data.ComicModel;
import cn.garteno.acg.home.entities.AcgNoData;
import cn.garteno.acg.home.entities.AcgPack;
import cn.garteno.acg.home.entities.SearchComicType;
import cn.garteno.acg.home.scroll.HideOnScrollListener;
import cn.garteno.acg.home.weight.AcgTypeRecyclerView;
import cn.garteno.acg.me.activity.TicketVerificateActivity;
import cn.garteno.toolkit.statusbar.ViewUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeAcgFragment extends Fragment implements View.OnClickListener {

    private AcgComicFilterLayout typeWidget;
    private RecyclerView recyclerView;
    private HomeMixedAdapter adapter;
    /**
     * True while typeWidget has been taken out of the list and added to mainLayout; the add in
     * onClick and the removes in the scroll and type listeners run only in the matching state.
     */
    private boolean typeWidgetShown = false;

    private TextView filterSummaryView;
    private LinearLayout filterBar;
    private RelativeLayout mainLayout;
    private NewUIRefreshLayout refreshLayout;
    private SearchComicType searchType;
    private Page page;
    private Region region;

    /**
     * Display labels indexed by the filter id the type listener receives: index 0 stays empty
     * until a region is chosen, and indexes 1 to 3 start at the default label that
     * updateFilterSummary skips.
     */
    private String[] filterLabels = new String[]{"", "全部", "全部", "全部"}; //顺序：地区，类型，日期，排序
    /**
     * Pattern is a two-digit year, then 年, then a two-digit month, then 月; date labels that do not
     * match make the date filter fall back to 0.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yy年MM月", Locale.getDefault());
    /**
     * Drives the floating filter bar from list scrolling: onHide makes it visible, onShow hides
     * it, and resetState is called after a filter pick sends the list back to the top.
     */
    private HideOnScrollListener scrollListener = new HideOnScrollListener() {
        @Override
        public void onHide() {
            filterBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onShow() {
            filterBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onOffsetChanged(int verticalOffset) {
            // Fades the bar in over the first 20 units of offset: an offset of 10 gives alpha 0.4,
            // 19 gives 0.76, and from 20 on it stays at 0.96.
            int absValue = Math.abs(verticalOffset);
            if (absValue < 20) {
                filterBar.setAlpha((float) (absValue / 25.0));
            } else {
                filterBar.setAlpha(0.96f);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i("devlog", "AcgFragment onCreateView ");
        View view = inflater.inflate(R.layout.fg_home_acg, container, false);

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
        // Request code 100 matches the startActivityForResult call made when the region filter, id
        // 0, is picked; the region arrives as a Serializable under city_result.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            region = (Region) data.getSerializableExtra("city_result");
            if (region != null) {
                filterLabels[0] = region.name;
                // The city label is looked up through the list's first attached child and is
                // updated only if that view is found there.
                TextView tvAcgCity = (TextView)recyclerView.getChildAt(0).findViewById(R.id.tv_acg_city);
                if (tvAcgCity != null) {
                    tvAcgCity.setText(region.name);
                }
                searchType.regionId = region.id;
                // A new region restarts paging at page 1, then the list is reloaded and the
                // summary rebuilt with the new label.
                page.currentPage = 1;
                loadComics(searchType);
                updateFilterSummary();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_home_acg_type_info:
                // Opens the filter as an overlay by moving typeWidget from the list into
                // mainLayout; the flag stops a second tap from adding it again.
                if (!typeWidgetShown) {
                    recyclerView.removeView(typeWidget);
                    mainLayout.addView(typeWidget);
                    typeWidgetShown = true;
                }

                break;
            case R.id.img_ticke_verificate: //跳转到验票界面
                startActivity(new Intent(getActivity(), TicketVerificateActivity.class));
                break;
            default:
                break;
        }
    }

    private void initViews(View view) {
        refreshLayout = (NewUIRefreshLayout) ViewUtils.findView(view, R.id.refresh);
        filterSummaryView = (TextView) view.findViewById(R.id.tv_home_acg_type_info);
        filterBar = (LinearLayout) view.findViewById(R.id.ll_home_acg_type_info);
        mainLayout = (RelativeLayout)ViewUtils.findView(view, R.id.rl_home_comic_main);

        // Must run before initFilterItems, because it creates the adapter that the filter row is
        // added to.
        initRecyclerView(view);

        searchType = new SearchComicType();
        searchType.regionId = 0;
        filterSummaryView.setOnClickListener(this);
        view.findViewById(R.id.img_ticke_verificate).setOnClickListener(this);
        initFilterItems();

        // page and searchType are created before the refresh listener is set and autoRefresh is
        // called, because both handlers read them.
        page = new Page();
        refreshLayout.setMaterialRefreshListener(new RefreshListener() {
            @Override
            public void onRefresh(NewUIRefreshLayout view) {
                page.currentPage = 1;
                loadComics(searchType);
            }

            @Override
            public void onLoadMore(NewUIRefreshLayout view) {
                // Load more asks for the next page; onFailure steps currentPage back when the
                // failed call was a load-more, so a retry asks for the same page.
                page.currentPage++;
                loadComics(searchType);
            }
        });
        refreshLayout.autoRefresh();
    }

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_home_acg);
        // Three spans per row: filter and error rows take all 3 and every other item takes 1, so
        // three comics share a row and a page of 9 fills three rows.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                if (type == AcgType.TYPE_FILTER || type == AcgType.TYPE_ERROR) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i("RecyclerView", "RecyclerView" + " onScrollStateChanged " + newState);
                // Starting a drag closes the overlay filter by taking typeWidget back out of
                // mainLayout.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && typeWidgetShown) {
                    mainLayout.removeView(typeWidget);
                    typeWidgetShown = false;
                }
            }
        });

        recyclerView.setLayoutManager(manager);


        adapter = new HomeMixedAdapter(getActivity());
        //添加筛选框
        typeWidget = new AcgComicFilterLayout(getActivity());
        typeWidget.setBackgroundResource(R.color.white);
        // The same typeWidget instance is given to the adapter for the filter row and is later
        // moved into mainLayout as the overlay.
        adapter.setFilterLayout(typeWidget);

        typeWidget.setAcgTypeClickListener(new AcgTypeRecyclerView.OnTypeSelectedListener() {
            @Override
            public void onTypeSelected(int id, Object value, int typeId) {
                // A pick made from the overlay closes it, scrolls the list to the top and hides
                // the floating bar; resetState then restarts the scroll listener's tracking from
                // there.
                if (typeWidgetShown) {
                    mainLayout.removeView(typeWidget);
                    typeWidgetShown = false;
                    recyclerView.scrollToPosition(0);
                    filterBar.setVisibility(View.INVISIBLE);
                    scrollListener.resetState();
                }
                //handle acg type click event
                Log.i("RecyclerView", "RecyclerView" + " addTypeOnItemClickListener " + id + " " + value + " " + typeId);
                // id selects the filter, with 0 for region, 1 for type, 2 for date and 3 for sort;
                // typeId carries the number sent to the server for type and sort.
                if (id == 0) { //切换城市
                    Intent intent = new Intent(getActivity(), CityListActivity.class);
                    startActivityForResult(intent, 100);
                } else {
                    if (value instanceof ComicType) {
                        filterLabels[id] = ((ComicType) value).name;
                    } else {
                        filterLabels[id] = (String)value;
                    }
                    if (id == 1) {
                        searchType.comicType = typeId;
                    } else if (id == 3) {
                        searchType.orderType = typeId;
                    } else if (id == 2) {
                        // Calendar.MONTH is zero-based, so a parsed month 03 yields 2 and is
                        // stored as 3. Any label that does not fit the pattern clears both year
                        // and month to 0.
                        String date = (String)value;
                        try {
                            Date d = dateFormat.parse(date);
                            Calendar c = Calendar.getInstance();
                            c.setTime(d);
                            int year = c.get(Calendar.YEAR);
                            int month = c.get(Calendar.MONTH);
                            searchType.year = year;
                            searchType.month = month + 1;
                        } catch (ParseException e) {
                            searchType.year = 0;
                            searchType.month = 0;
                        }

                    }
                    // Every filter change restarts at page 1 before reloading.
                    page.currentPage = 1;
                    loadComics(searchType);
                    updateFilterSummary();
                }
            }
        });

        adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Taps that CommonUtils.isFastDoubleClick reports as too quick are ignored.
                if (!CommonUtils.isFastDoubleClick()) {
                    // The adapter position indexes getItems() directly, and the item there is cast
                    // to ComicModel to get the id for the details intent.
                    ComicModel model = (ComicModel)adapter.getItems().get(position);
                    Intent intent = AcgDetailsActivity.createIntent(getActivity(), model.id);
                    startActivity(intent);
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    private void initFilterItems() {
        // Puts one AcgFilter at position 0; loadComics leaves position 0 in place and works on the
        // items after it.
        List<AcgFilter> filters = new ArrayList<>();
        filters.add(new AcgFilter());
        adapter.addItems(filters, 0);
    }

    /**
     * Joins the labels that differ from their defaults with · in region, type, date, sort order,
     * or shows 全部 when none differ. hasFilter records whether region or type was added, and
     * hasUpdated records whether anything precedes the sort label; e.g. only date and sort set
     * gives date·sort, while only sort set gives the sort label alone.
     */
    private void updateFilterSummary() {
        boolean hasFilter = false;
        boolean hasUpdated = false;
        StringBuilder builder = new StringBuilder();
        if (!"".equals(filterLabels[0])) {
            builder.append(filterLabels[0]);
            hasFilter = true;
        }
        if (!"全部".equals(filterLabels[1])) {
            if (hasFilter) {
                builder.append("·");
            }
            builder.append(filterLabels[1]);
            hasFilter = true;
        }
        if (!"全部".equals(filterLabels[2])) {
            if (hasFilter) {
                builder.append("·");
            }
            builder.append(filterLabels[2]);
            hasUpdated = true;
        } else {
            hasUpdated = hasFilter;
        }

        if (!"全部".equals(filterLabels[3])) {
            if (hasUpdated) {
                builder.append("·");
            }
            builder.append(filterLabels[3]);
        }

        if (builder.length() == 0) {
            builder.append("全部");
        }

        filterSummaryView.setText(builder.toString());
    }

    private void loadComics(SearchComicType searchType)  {
        // AcgApp.initialized is a shared static flag set from the region filter here: true when
        // regionId is 0, false otherwise.
        if (searchType.regionId == 0) {
            AcgApp.initialized = true;
        } else {
            AcgApp.initialized = false;
        }
        // The request body carries the current filters plus paging, with a fixed page size of 9,
        // which is three full grid rows.
        String json = RequestData.create()
                .put("regionId", searchType.regionId)
                .put("comicType", searchType.comicType)
                .put("year", searchType.year)
                .put("month", searchType.month)
                .put("orderType", searchType.orderType)
                .put("currentPage", page.currentPage)
                .put("pageSize", 9)
                .getJson();

        RestDataSource.getInstance().fetchAcgPack(json, new Callback<AcgPack>() {
            @Override
            public void onResponse(Call<AcgPack> call, Response<AcgPack> response) {
                // stopLoading's result decides how the response is applied: false replaces
                // everything after the filter row, true appends at the end.
                boolean loadingMore = refreshLayout.stopLoading();
                AcgPack pack = RestDataSource.getBody(response);
                if (pack != null) {
                    // The server's page replaces the local one when present, and an isLast of 1
                    // turns off further load-more.
                    if (pack.page != null) {
                        page = pack.page;
                    }
                    if (page != null && page.isLast == 1) {
                        refreshLayout.setLoadMoreLast(true);
                    } else {
                        refreshLayout.setLoadMoreLast(false);
                    }
                    if (!loadingMore) {
                        // Called with 1 and itemCount - 1, leaving the filter row at position 0;
                        // an empty result then shows a single AcgNoData item instead of comics.
                        adapter.removeItems(1, adapter.getItemCount() - 1);
                        if (pack.comics.size() == 0) {
                            adapter.bind(new AcgNoData(), 1);
                        } else {
                            adapter.addItems(pack.comics, 1);
                        }

                    } else {
                        adapter.addItems(pack.comics, adapter.getItemCount());
                    }
                }
            }

            @Override
            public void onFailure(Call<AcgPack> call, Throwable t) {
                // On failure the list is left as it is; only a failed load-more rolls currentPage
                // back.
                boolean loadingMore = refreshLayout.stopLoading();
                if (loadingMore) {
                    page.currentPage--;
                }
            }
        });
    }

}
