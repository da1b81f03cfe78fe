/*
 * Adapter for the mall page that builds one kind of holder per FindType: a search placeholder, a
 * banner, a category list, an activity layout, a shop cell or a no-data view. Comic image cells
 * are the fallback. The banner holder gets bannerListener at creation. It also exposes an
 * auto-play callback, which the adapter keeps and returns from getBannerCallback. The search, shop
 * and comic cells share the inherited item listener.
 */
package cn.garteno.acg.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.convenientbanner.listener.BannerItemClickListener;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.find.entities.FindType;
import cn.garteno.acg.find.viewholder.ActivitiesViewHolder;
import cn.garteno.acg.find.viewholder.CategoryViewHolder;
import cn.garteno.acg.find.viewholder.ComicViewHolder;
import cn.garteno.acg.find.viewholder.PlaceholderViewHolder;
import cn.garteno.acg.find.viewholder.ShopViewHolder;
import cn.garteno.acg.find.widget.CategoryListView;
import cn.garteno.acg.find.widget.MallActivityLayout;
import cn.garteno.acg.home.viewholder.BannerViewHolder;
import cn.garteno.acg.home.viewholder.BannerViewHolder.BannerAutoPlayListener;
import cn.garteno.acg.home.viewholder.NoDataViewHolder;

public class FindMallAdapter extends ViewModelAdapter<ViewModelHolder> {

	/**
	 * Passed to the banner holder when it is created. setBannerListener must be called before the
	 * first banner row is created.
	 */
	private BannerItemClickListener bannerListener;

	/**
	 * Null until a banner row has been created. Each new banner holder replaces it with its own
	 * callback.
	 */
	private BannerAutoPlayListener bannerCallback;

	public FindMallAdapter(Context context) {
		super(context);
	}

	@Override
	public void onBindViewHolder(ViewModelHolder holder, int position) {
		holder.bind(items.get(position), position);
	}

	@Override
	public ViewModelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		ViewModelHolder holder;
		if (viewType == FindType.TYPE_SEARCH) // search view
		{
			View view = LayoutInflater.from(context).inflate(R.layout.item_find_mall_search, parent, false);
			holder = new PlaceholderViewHolder(view, listener);
		} else if (viewType == FindType.TYPE_BANNER) // BANNER
		{
			View view = LayoutInflater.from(context).inflate(R.layout.item_home_recommend_banner, parent, false);
			// The holder takes bannerListener by value at this moment, so setting a new listener
			// afterwards does not reach an existing banner.
			BannerViewHolder viewHolder = new BannerViewHolder(view, bannerListener);
			holder = viewHolder;
			bannerCallback = viewHolder.getListener();
		} else if (viewType == FindType.TYPE_CATEGORY) // category
		{
			// Category and activity rows are constructed directly from the context instead of
			// being inflated from a layout.
			CategoryListView view = new CategoryListView(context);
			holder = new CategoryViewHolder(view);
		} else if (viewType == FindType.TYPE_ACTIVITIES) // activity
		{
			MallActivityLayout view = new MallActivityLayout(context);
			holder = new ActivitiesViewHolder(view);
		} else if (viewType == FindType.TYPE_SHOP) // shop
		{
			View view = LayoutInflater.from(context).inflate(R.layout.item_find_mall_shop, parent, false);
			holder = new ShopViewHolder(view, listener);
		} else if (viewType == FindType.TYPE_ERROR) // empty view
		{
			View view = LayoutInflater.from(context).inflate(R.layout.include_common_no_data, parent, false);
			holder = new NoDataViewHolder(view);
		} else {
			// Any view type not matched above, including plain comic items, falls back to the
			// comic image cell.
			View view = LayoutInflater.from(context).inflate(R.layout.item_find_comic_image, parent, false);
			holder = new ComicViewHolder(view, listener);
		}

		return holder;
	}

	/**
	 * Returns null if no banner row has been created yet.
	 */
	public BannerAutoPlayListener getBannerCallback() {
		return bannerCallback;
	}

	public void setBannerListener(BannerItemClickListener listener) {
		this.bannerListener = listener;
	}

	
}
