/*
 * Adapter for the comic finder list with three kinds of rows. TYPE_FILTER wraps a filter layout
 * supplied by the caller, TYPE_ERROR inflates a no-data placeholder, and every other view type
 * becomes a comic image cell. Comic cells get the inherited item listener, and each item is bound
 * by its holder.
 */
package cn.garteno.acg.find.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.base.common.widget.AcgComicFilterLayout;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.find.entities.FindType;
import cn.garteno.acg.find.viewholder.ComicViewHolder;
import cn.garteno.acg.find.viewholder.EmptyViewHolder;
import cn.garteno.acg.home.viewholder.NoDataViewHolder;
import cn.garteno.acg.home.weight.AcgTypeRecyclerView;

public class FindComicAdapter extends ViewModelAdapter<ViewModelHolder>
{
  private AcgTypeRecyclerView.OnTypeSelectedListener typeSelectedListener;
  /**
   * Must be set through setFilterLayout before a TYPE_FILTER row is created, because that holder
   * wraps this exact view instance instead of inflating a new one.
   */
  public AcgComicFilterLayout emptyView;

  public void setFilterLayout(AcgComicFilterLayout emptyView)
  {
    this.emptyView = emptyView;
  }

  public FindComicAdapter(Context context)
  {
    super(context);
  }

  @Override
  public void onBindViewHolder(ViewModelHolder holder, int position)
  {
    Log.i("jdoe", "onBindViewHolder " + position);
    holder.bind(items.get(position), position);
  }

  @Override
  public ViewModelHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    Log.i("jdoe", "FindComicAdapter onCreateViewHolder " + viewType + typeSelectedListener);
    ViewModelHolder holder;
    if (viewType == FindType.TYPE_FILTER)
    {
      // The same layout instance is wrapped each time, so it can be attached as only one row at a
      // time.
      holder = new EmptyViewHolder(emptyView);
    } else if (viewType == FindType.TYPE_ERROR) // empty view
    {
      View view = LayoutInflater.from(context).inflate(R.layout.include_common_no_data, parent, false);
      holder = new NoDataViewHolder(view);
    } else
    {
      View view = LayoutInflater.from(context).inflate(R.layout.item_find_comic_image, parent, false);
      holder = new ComicViewHolder(view, listener);
    }

    return holder;
  }

  public void setItemListener(AcgTypeRecyclerView.OnTypeSelectedListener typeSelectedListener) {
    this.typeSelectedListener = typeSelectedListener;
  }
}
