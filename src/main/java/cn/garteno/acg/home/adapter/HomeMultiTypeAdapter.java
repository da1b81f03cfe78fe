/*
 * RecyclerView adapter for the home recommendation feed, which holds six row kinds: banner,
 * section title, comic, recommended news, line and fun image. createHolder maps each AcgType
 * constant to a layout and holder class and falls back to the fun image row for any other type.
 * bind passes the item at the position to its holder. The inherited click listener and the banner
 * click listener are handed to holders at creation, so both must be set before the list first lays
 * out.
 */
package cn.garteno.acg.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.common.convenientbanner.listener.BannerItemClickListener;
import cn.garteno.acg.home.data.AcgType;
import cn.garteno.acg.home.viewholder.BannerViewHolder;
import cn.garteno.acg.home.viewholder.BannerViewHolder.BannerAutoPlayListener;
import cn.garteno.acg.home.viewholder.EmptyViewHolder;
import cn.garteno.acg.home.viewholder.FunViewHolder;
import cn.garteno.acg.home.viewholder.RecommendComicViewHolder;
import cn.garteno.acg.home.viewholder.RecommendNewsViewHolder;
import cn.garteno.acg.home.viewholder.RecommendTitleViewHolder;

public class HomeMultiTypeAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

  /**
   * Set from the most recently created banner holder; null before any banner row exists.
   */
  private BannerAutoPlayListener bannerAutoPlayListener;

  public BannerAutoPlayListener getBannerCallback() {
    // Callers should null-check, since the value exists only once RecyclerView has created a
    // banner row.
    return bannerAutoPlayListener;
  }

  /**
   * Read only when a banner holder is constructed; later changes do not reach existing banners.
   */
  private BannerItemClickListener bannerItemClickListener;

  public HomeMultiTypeAdapter(Context context) {
    super(context);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bind((ViewModelHolder) holder, position);
  }

  public ViewModelHolder createHolder(ViewGroup parent, int viewType) {
    Log.i("devtag", "onCreateViewHolder ");
    ViewModelHolder holder;
    if (viewType == AcgType.TYPE_BANNER) {
      Log.i("BannerTest", "onCreateViewHolder TYPE_BANNER new ");
      View view = LayoutInflater.from(context).inflate(R.layout.item_home_recommend_banner, parent, false);
      BannerViewHolder banner = new BannerViewHolder(view, bannerItemClickListener);
      holder = banner;
      bannerAutoPlayListener = banner.getListener();
    } else if (viewType == AcgType.TYPE_TITLE) {
      View view = LayoutInflater.from(context).inflate(R.layout.item_home_recommend_title, parent, false);
      // Title and line rows are built without any listener.
      holder = new RecommendTitleViewHolder(view);
    } else if (viewType == AcgType.TYPE_ACG) {
      View view = LayoutInflater.from(context).inflate(R.layout.item_home_acg_image_2, parent, false);
      holder = new RecommendComicViewHolder(view, listener);
    } else if (viewType == AcgType.TYPE_RECOMMEND_NEWS) {
      View view = LayoutInflater.from(context).inflate(R.layout.item_home_recommend_news, parent, false);
      holder = new RecommendNewsViewHolder(view, listener);
    } else if (viewType == AcgType.TYPE_LINE) {
      View view = LayoutInflater.from(context).inflate(R.layout.item_home_recommend_line, parent, false);
      holder = new EmptyViewHolder(view);
    } else {
      // Unmatched types, unknown ones included, become fun image rows rather than failing.
      View view = LayoutInflater.from(context).inflate(R.layout.item_home_fun_image, parent, false);
      holder = new FunViewHolder(view, listener);
    }
    return holder;
  }

  public void bind(ViewModelHolder holder, int position) {
    Log.i("devtag", "onBindViewHolder " + position);
    holder.bind(items.get(position), position);
  }

  /**
   * Call this before the adapter is attached so the first banner holder receives the listener.
   */
  public void setBannerItemClickListener(BannerItemClickListener clickListener) {
    this.bannerItemClickListener = clickListener;
  }
}
