/*
 * RecyclerView adapter that mixes three row kinds. A filter row wraps an AcgComicFilterLayout
 * supplied from outside, AcgType.TYPE_ERROR gets a no-data placeholder, and every other type
 * becomes a comic image row. createHolder picks the holder by view type, and bind forwards each
 * item to it.
 */
package cn.garteno.acg.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.base.common.widget.AcgComicFilterLayout;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.find.viewholder.FilterLayoutViewHolder;
import cn.garteno.acg.home.data.AcgType;
import cn.garteno.acg.home.viewholder.ComicViewHolder;
import cn.garteno.acg.home.viewholder.NoDataViewHolder;

public class HomeMixedAdapter extends ViewModelAdapter<RecyclerView.ViewHolder> {

  /**
   * Public and also settable through setFilterLayout. It stays null until assigned, and the filter
   * holder is built around whatever value it holds at creation time.
   */
  public AcgComicFilterLayout filterLayout;

  public HomeMixedAdapter(Context context) {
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
    ViewModelHolder holder;
    if (viewType == AcgType.TYPE_FILTER) {
      // The holder wraps the one filterLayout instance, so setFilterLayout must run before the
      // type-5 row is created.
      holder = new FilterLayoutViewHolder(filterLayout);
    } else if (viewType == AcgType.TYPE_ERROR) {
      View view = LayoutInflater.from(context).inflate(R.layout.include_common_no_data, parent, false);
      // NoDataViewHolder is built without the listener, unlike comic rows.
      holder = new NoDataViewHolder(view);
    } else {
      View view = LayoutInflater.from(context).inflate(R.layout.item_home_acg_image, parent, false);
      // Unrecognized view types also land here as comic rows.
      holder = new ComicViewHolder(view, listener);
    }
    return holder;
  }

  public void bind(ViewModelHolder holder, int position) {
    Log.i("devtag", "onBindViewHolder " + position);
    holder.bind(items.get(position), position);
  }

  /**
   * Takes effect only for filter holders created after the call; an existing one keeps the old
   * layout.
   */
  public void setFilterLayout(AcgComicFilterLayout filterLayout) {
    this.filterLayout = filterLayout;
  }
}
