/*
 * Runs a paged two-column goods list whose request is built from state kept in fields: dataType
 * and sourceId, keyWord, grade, categoryId, sortType and page. onCreateView builds the classify
 * and sort dropdowns, the grid, the refresh layout and the page, and it starts the category
 * request. onActivityCreated then runs the first load. setDataSource or applyFilter must therefore
 * run before that point for the first load to use them. Every load goes through loadGoods, which
 * stores the filter and calls one of two request methods. Their callbacks replace or append
 * adapter items, take the server's page, toggle the no-data view and tell the refresh layout
 * whether more pages remain.
 */
package cn.garteno.acg.find.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.base.refresh.RefreshListener;
import cn.garteno.acg.base.refresh.NewUIRefreshLayout;
import cn.garteno.acg.core.entities.GoodsCategory;
import cn.garteno.acg.core.entities.GoodsSku;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.find.adapter.GoodsListAdapter;
import cn.garteno.acg.find.entities.GoodsCategoryListPack;
import cn.garteno.acg.find.entities.MallGoods;
import cn.garteno.acg.find.expandtabview.DoubleListView;
import cn.garteno.acg.find.expandtabview.ExpandTabView;
import cn.garteno.acg.home.weight.NoDataLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Two-column goods grid with a classify dropdown, a sort dropdown and paged load-more. dataType
 * picks the request: 1 is mall goods by tag id, 2 is shop goods by shop id, and 3 is mall goods by
 * the keyword that applyFilter keeps (the goods search).
 */
public class GoodsListFragment extends Fragment
{

	private final static String fragmentTag = "GoodsListFragment";
	
	/**
	 * Only a stub until showNoData first inflates it; noDataLayout stays null until then, which is
	 * why hideNoData checks it.
	 */
	private ViewStub noDataStub;
    private NoDataLayout noDataLayout;

    private NewUIRefreshLayout refreshLayout;
    /**
     * Holds the page number sent in requests. Load-more increments it, a new filter resets it to
     * 1, and each successful reply replaces the whole object with the server's page.
     */
    private Page page;

    private RecyclerView goodsRecyclerView;
    private GoodsListAdapter goodsAdapter;

    /**
     * 1 and 3 go to loadMallGoods and 2 goes to loadShopGoods; any other value makes loadGoods
     * send nothing.
     */
    private int dataType = 1;

    /**
     * Sent as tagId for types 1 and 3 and as shopId for type 2.
     */
    private int sourceId;

    /**
     * Only loadMallGoods sends it; shop requests always send an empty keyword.
     */
    private String keyWord = "";
    // 分类选择标签控件
    private ExpandTabView classifyTabView;
    private DoubleListView classifySelector;

    private ExpandTabView sortTabView;
    private DoubleListView sortSelector;

    /**
     * Null until loadCategories succeeds. Before then a classify selection only changes the tab
     * title and loads nothing.
     */
    private List<GoodsCategory> goodsCategories;

    /**
     * Last classify filter sent: 0 and 0 mean all categories, grade 1 a parent category id, and
     * grade 2 a child category id.
     */
    private int grade = 0;
    private int categoryId = 0;

    /**
     * One more than the chosen position in arr_sort_type, so the default 1 matches the first entry
     * shown as the sort tab's initial title.
     */
    private int sortType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    { 
    	Log.i(fragmentTag, "GoodsListFragment onCreateView...");
    	
    	// attachToRoot is false because the fragment manager adds the returned view to the
    	// container itself.
    	View view = inflater.inflate(R.layout.merge_goods_list, container, false);
        initViews(view);
        // The reply arrives later and fills classifySelector, which initViews has already created
        // by this point.
        loadCategories();
        
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    { 
    	super.onActivityCreated(savedInstanceState);
    	Log.i(fragmentTag, "GoodsListFragment onActivityCreated...");
    	// The first load asks for page 1 with all categories and sort 1, overwriting any grade,
    	// category or sort kept from before.
    	loadGoods(false,0,0,1);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View view)
    {
        initClassifyTab(view);
        initSortTab(view);
        // initRefresh creates page, which loadGoods reads. Because both run here in onCreateView,
        // page exists before onActivityCreated starts the first load.
        initRecyclerView(view);
        noDataStub = (ViewStub) view.findViewById(R.id.no_goods_list_data);
        initRefresh(view);
    }

    private void initRefresh(View view)
    {
        refreshLayout = (NewUIRefreshLayout) view.findViewById(R.id.refresh);
        // Only load-more is enabled; pull-to-refresh is off, and the onRefresh callback below is
        // empty.
        refreshLayout.setLoadMore(true);
        refreshLayout.setRefresh(false);
        
        page = new Page();
        
        page.currentPage = 1;
        
        refreshLayout.setMaterialRefreshListener(new RefreshListener()
                                                              {
                                                                  @Override
                                                                  public void onRefresh(NewUIRefreshLayout materialRefreshLayout) {
                                                                  }

                                                                  @Override
                                                                  public void onLoadMore(NewUIRefreshLayout materialRefreshLayout)
                                                                  {
                                                                      // Incremented before the request. The failure
                                                                      // callbacks decrement it again: with page 2 shown,
                                                                      // load-more asks for 3, and a failure puts it back
                                                                      // to 2.
                                                                      page.currentPage++;
                                                                      // Re-sends the kept grade, category and sort so the
                                                                      // next page matches the list already shown.
                                                                      loadGoods(true,grade, categoryId,sortType);
                                                                  }
                                                              }
        );
    }

    public void showNoData(int textResId)
    {
        // A ViewStub can be inflated only once, so the inflated layout is cached and reused on
        // later calls.
        if (noDataLayout == null)
            noDataLayout = (NoDataLayout) noDataStub.inflate();
        noDataLayout.setTextContent(textResId);
        noDataLayout.setVisibility(View.VISIBLE);
    }

    public void hideNoData()
    {
        if (noDataLayout != null)
            noDataLayout.setVisibility(View.GONE);
    }

    private void initRecyclerView(View view)
    {
    	
    	goodsRecyclerView = (RecyclerView) view.findViewById(R.id.goods_list_content);
        // Two columns, so each row holds two goods.
        final GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        goodsAdapter = new GoodsListAdapter(getActivity());
        goodsAdapter.setListener(new OnItemClickListener()
        {
            @Override
            public void onItemClick(View v, int position)
            {
                if (!CommonUtils.isFastDoubleClick())
                {
                }
            }
        });
        goodsRecyclerView.setLayoutManager(layoutManager);
        goodsRecyclerView.setAdapter(goodsAdapter);
    }

    private void loadCategories()
    {
        RestDataSource.getInstance().fetchGoodsCategories(new Callback<GoodsCategoryListPack>()
        {
            @Override
            public void onFailure(Call<GoodsCategoryListPack> call, Throwable t)
            {
            	Log.i(fragmentTag,"getGoodsCategory onFailure！！");
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<GoodsCategoryListPack> call, Response<GoodsCategoryListPack> response)
            {
                GoodsCategoryListPack pack = RestDataSource.getBody(response);
                // Only a body with returnCode 1 is used, the same test the goods requests apply.
                if (pack != null && 1 == pack.returnCode)
                {
                    if (pack.goodsCategorys != null && classifySelector != null) 
                    {
                    	// Kept so the classify listener can turn list positions into category ids.
                    	goodsCategories = pack.goodsCategorys;
                        classifySelector.initWithCategories(getActivity(), goodsCategories);
                    }

                }
            }
        });
    }

    private void initSortTab(View view)
    {
        sortTabView = (ExpandTabView)view.findViewById(R.id.sort_type_id);
        sortSelector = new DoubleListView(getActivity());

        ArrayList<View> viewArrayList = new ArrayList<View>();
        viewArrayList.add(sortSelector);

        ArrayList<String> tabName = new ArrayList<String>();
        tabName.add(getResources().getString(R.string.select_classify_text));

        sortTabView.init(tabName, viewArrayList);

        // Opening the sort tab closes the classify dropdown, so only one is shown at a time.
        sortTabView.setOnButtonClickListener(new ExpandTabView.OnButtonClickListener() {
            @Override
            public void onButtonClick(int buttonIdx) {
                if (null != classifyTabView)
                    classifyTabView.close();
            }
        });

        String[] sortArray = getResources().getStringArray(R.array.arr_sort_type);
        // The tab starts titled with the first sort option, the one the default sortType 1 stands
        // for.
        sortTabView.setTitle(sortArray[0], 0);

        sortSelector.initWithStrings(getActivity(), sortArray);
        sortSelector.setOnSelectListener(new DoubleListView.OnSelectListener() {

            @Override
            public void onItemSelected(String showText) {

                sortTabView.isShowing();
                sortTabView.setTitle(showText, 0);
                
                int tChildPosition = sortSelector.rightPosition;
                
                
                Log.i(fragmentTag,"tChildPosition:"+tChildPosition);
                // The right list position is zero-based and sortType is one-based: picking the
                // third option (position 2) sends sortType 3. The load keeps the current grade and
                // category and starts again at page 1.
                loadGoods(false,grade, categoryId, (tChildPosition+1));
                
                // This is registered again on each sort selection. initSortTab already sets it
                // once, so the sort tab closes the classify tab from the start.
                sortTabView.setOnButtonClickListener(new ExpandTabView.OnButtonClickListener() {
					
					@Override
					public void onButtonClick(int buttonIdx) {
						if (null != classifyTabView)
							classifyTabView.close();
					}
				}); 
            }

            @Override
            public void onAllSelected() {
            }
        });
    }

    private void initClassifyTab(View view)
    {
        classifyTabView = (ExpandTabView)view.findViewById(R.id.classify_select);
        classifySelector = new DoubleListView(getActivity());

        // classifyViews holds only this selector, so indexOfClassifyView returns 0 for it and -1
        // for any other view.
        classifyViews.add(classifySelector);

        ArrayList<String> tabName = new ArrayList<String>();
        tabName.add(getResources().getString(R.string.select_classify_text));

        classifyTabView.init(tabName, classifyViews);
        classifyTabView.setTitle(getResources().getString(R.string.select_classify_text), 0);

        // Opening the classify tab closes the sort dropdown, mirroring the sort tab's listener.
        classifyTabView.setOnButtonClickListener(new ExpandTabView.OnButtonClickListener() 
        { 
        	@Override
        	public void onButtonClick(int buttonIdx) 
        	{
        		if (null != sortTabView) 
        		{
        		    Log.i(fragmentTag,"expandTabView setOnButtonClickListener");
        			sortTabView.close();
        		}
        	}
		});

        classifySelector.setOnSelectListener(new DoubleListView.OnSelectListener() {

            @Override
            public void onItemSelected(String showText) {
            	
            	// The title is updated before any checks, so it changes even when categories are
            	// not loaded or no load follows.
            	selectTabItem(classifyTabView, classifySelector, showText);
            	
            	if (null != classifySelector) 
            	{
            		if (goodsCategories != null)
            		{

            			int gradeFilter = 0;
            			int categoryFilter = 0;
            			
            			int tParentPosition = classifySelector.leftPosition;
            			int tChildPosition = classifySelector.rightPosition;
            			
            			Log.i(fragmentTag,"tParentPosition:"+tParentPosition+"tChildPosition:"+tChildPosition);
            			
            			// The left position is taken as one more than the index into
            			// goodsCategories, so left position 2 means goodsCategories[1].
            			GoodsCategory parentCategory = goodsCategories.get(tParentPosition-1);
            			List<GoodsCategory> subList = parentCategory.subList;
            			// A parent without a sub list sends no request.
            			if (subList != null) 
            			{
            			    // Child position 0 selects the parent itself (grade 1); a higher
            			    // position p selects subList[p-1] (grade 2). For example, left 2 and
            			    // right 3 send grade 2 with the id of goodsCategories[1].subList[2].
            			    if (tChildPosition == 0) 
            			    {
            			    	gradeFilter = 1;
            			    	categoryFilter = parentCategory.id;
            				}
            			    else 
            			    {
            			        gradeFilter = 2;
            			    	GoodsCategory goodsCategory = subList.get(tChildPosition-1);
            					categoryFilter = goodsCategory.id;
            				}
            				// The current sort is kept, and the list restarts at page 1.
            				loadGoods(false,gradeFilter,categoryFilter,sortType);
            			}
            			
            		}	
				}
            }

            @Override
            public void onAllSelected() {
            	// Clearing the classify filter resets grade and category to 0 but keeps the chosen
            	// sort.
            	classifyTabView.setTitle(getString(R.string.all_goods_classify), 0);
                classifyTabView.close();
                loadGoods(false,0,0,sortType);
            }
        });
    }

    private void selectTabItem(ExpandTabView tabView, View tabItemView, String showText) {
        tabView.isShowing();
        int position = indexOfClassifyView(tabItemView);
        // When the view is not in classifyViews (position -1) or the title already matches, the
        // title is left alone.
        if (position >= 0 && !tabView.getTitle(position).equals(showText)) 
        {
            tabView.setTitle(showText, position);
        }
    }
    
    private int indexOfClassifyView(View view)
    {
    	for (int i = 0; i < classifyViews.size(); i++) 
    	{
			// Compared by identity, since the same selector instance is both stored and passed in.
			if (classifyViews.get(i) == view) 
			{
				return  i;
			}
		}
    	
    	return -1;
    	
    }
    
    /**
     * Field initializers run when the fragment is constructed, so this list exists before
     * onCreateView calls initClassifyTab, even though it is declared further down.
     */
    private ArrayList<View> classifyViews = new ArrayList<View>();

    /**
     * GoodsListActivity reads both tab views to decide whether the back key may close the screen.
     */
    public ExpandTabView getClassifyTabView() {
        return classifyTabView;
    }

    public ExpandTabView getSortTabView() {
        return sortTabView;
    }

    public GoodsListAdapter getGoodsAdapter() {
        return goodsAdapter;
    }

    /**
     * Only stores the values; they take effect on the next loadGoods.
     */
    public void setDataSource(int dataType, int sourceId)
    {
        this.dataType = dataType;
        this.sourceId = sourceId;
    }

    /**
     * Stores the source and keyword. Only a resumed fragment reloads here; otherwise the first
     * load in onActivityCreated picks them up.
     */
    public void applyFilter(int dataType, int sourceId, String keyWord, int categoryId, int childCategoryId, int priceSort, int salesSort) {
        setDataSource(dataType, sourceId);
        this.keyWord = keyWord;
        // Before the first load it only sets the filter; on a list already shown (a new search) it
        // reloads page 1 with the classify and sort chosen.
        if (isResumed()) loadGoods(false, grade, this.categoryId, sortType);
    }
    
    /**
     * Stores the filter first, so that load-more and later sort or classify changes resend the
     * same values.
     */
    private void loadGoods(boolean isLoadMore,int grade, int categoryId, int sortType) 
    {
        
        this.grade = grade;
        this.categoryId = categoryId;
        this.sortType = sortType;
        // A new filter or sort starts again at page 1; load-more goes on from the current page.
        if (!isLoadMore) page.currentPage = 1;
        if (this.dataType == 1) 
        {
        	loadMallGoods(isLoadMore, this.sourceId, this.grade, this.categoryId, this.sortType);
		}
        else if (this.dataType == 2) 
        {
        	loadShopGoods(isLoadMore, this.sourceId, this.grade, this.categoryId, this.sortType);
		}
        else if (this.dataType == 3) 
        {
        	loadMallGoods(isLoadMore, this.sourceId, this.grade, this.categoryId, this.sortType);
		}
    }
    
    /**
     * Sends the current page with a page size of 10 and the kept keyword (empty but for a search).
     * tagId limits results to the screen's tag.
     */
    private void loadMallGoods(final boolean isLoadMore, int tagId, int grade, int categoryId, int sortType) 
    {
    	String json;
        json = RequestData.create()
                .put("currentPage", page.currentPage)
                .put("pageSize", 10)
                .put("tagId", tagId)
                .put("keyWord", keyWord)
                .put("grade", grade)
                .put("categoryId", categoryId)
                .put("sortType", sortType)
                .getJson();   
        
        RestDataSource.getInstance().fetchMallGoods(json, new Callback<MallGoods>()
                {
                    @Override
                    public void onFailure(Call<MallGoods> call, Throwable t)
                    {
                    	Log.i(fragmentTag,"getMallGoods onFailure！！");
                        t.printStackTrace();
                        // Only load-more rolls the page back and stops the load-more indicator; a
                        // failed first or filtered load leaves the shown list unchanged.
                        if (isLoadMore)
                        {
                            page.currentPage--;
                            refreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onResponse(Call<MallGoods> call, Response<MallGoods> response)
                    {
                        MallGoods pack = RestDataSource.getBody(response);
                        // Anything other than a body with returnCode 1 leaves the list and page as
                        // they were.
                        if (pack != null && 1 == pack.returnCode)
                        {
                            // Taking the server's page means the next load-more increments from
                            // the page the reply reports, and isLast below comes from it as well.
                            page = pack.page;
                            List<GoodsSku> goodsSkuArrayList = pack.goodsSkus;
                            
                            // An empty result shows the no-data view, an empty load-more page too.
                            // An empty first page also empties the list.
                            if (CommonUtils.sizeOf(goodsSkuArrayList) <= 0)
                            {
                            	showNoData(R.string.goods_list_no_data_str);
                            	if (!isLoadMore && goodsAdapter != null) goodsAdapter.removeItems(0,goodsAdapter.getDataCount());
                            	refreshLayout.finishRefreshing();
                            }
                            else
                            {
                                hideNoData();
                                if (goodsAdapter != null)
                                {
                                    // Load-more appends after the current count, so 10 shown plus
                                    // 10 returned are inserted at 10, giving 20. Any other load
                                    // clears the list and inserts at 0.
                                    if (isLoadMore) 
                                    {
                                        goodsAdapter.addItems(goodsSkuArrayList,goodsAdapter.getDataCount());
                                    }
                                    else 
                                    {
                                        goodsAdapter.removeItems(0,goodsAdapter.getDataCount());
                                    	goodsAdapter.addItems(goodsSkuArrayList, 0);
									}
                                    
                                    
                                    // The indicator is stopped only when an adapter exists.
                                    refreshLayout.finishRefreshing();
                                }
                            }
                            
                            // isLast 1 tells the layout there are no more pages; any other value
                            // allows load-more again, for example after a new filter.
                            if (page.isLast == 1)
                            {
                                refreshLayout.setLoadMoreLast(true);
                            }
                            else
                            {
                                refreshLayout.setLoadMoreLast(false);
                            }
                        }
                    }
                }
        );
        
	}
    
    /**
     * Same flow as loadMallGoods, but sends shopId and uses fetchShopGoods.
     */
    private void loadShopGoods(final boolean isLoadMore, int shopId, int grade, int categoryId, int sortType) 
    {
    	String json;
        // Sends shopId where the mall request sends tagId, and always an empty keyword.
        json = RequestData.create()
                .put("currentPage", page.currentPage)
                .put("pageSize", 10)
                .put("shopId", shopId)
                .put("keyWord", "")
                .put("grade", grade)
                .put("categoryId", categoryId)
                .put("sortType", sortType)
                .getJson();
        
        RestDataSource.getInstance().fetchShopGoods(json, new Callback<MallGoods>()
        {
            @Override
            public void onFailure(Call<MallGoods> call, Throwable t)
            {
                Log.e(fragmentTag,"getShopGoods onFailure！！");
                t.printStackTrace();
                // As in the mall request, only a failed load-more undoes the page increment.
                if (isLoadMore)
                {
                    page.currentPage--;
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onResponse(Call<MallGoods> call, Response<MallGoods> response)
            {
                MallGoods pack = RestDataSource.getBody(response);
                if (pack != null && 1 == pack.returnCode)
                {
                    page = pack.page;
                    List<GoodsSku> goodsSkuArrayList = pack.goodsSkus;

                    if (CommonUtils.sizeOf(goodsSkuArrayList) <= 0)
                    {
                        showNoData(R.string.goods_list_no_data_str);
                        if (!isLoadMore && goodsAdapter != null) goodsAdapter.removeItems(0,goodsAdapter.getDataCount());
                        refreshLayout.finishRefreshing();
                    }
                    else
                    {
                        hideNoData();
                        if (goodsAdapter != null)
                        {
                            if (isLoadMore)
                            {
                                goodsAdapter.addItems(goodsSkuArrayList,goodsAdapter.getDataCount());
                            }
                            else
                            {
                                goodsAdapter.removeItems(0,goodsAdapter.getDataCount());
                                goodsAdapter.addItems(goodsSkuArrayList, 0);
                            }


                            refreshLayout.finishRefreshing();
                        }
                    }

                    // Same isLast handling as the mall request: 1 marks the last page.
                    if (page.isLast == 1)
                    {
                        refreshLayout.setLoadMoreLast(true);
                    }
                    else
                    {
                        refreshLayout.setLoadMoreLast(false);
                    }
                }
            }
        }
        );
    }
    
}
