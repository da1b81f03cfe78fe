/*
 * Keeps a list of view models for a RecyclerView and tells the view which items changed.
 * getItemViewType returns each model's own type, so onCreateViewHolder can choose the layout. Each
 * edit changes the list first and then sends the matching notify call with the same position and
 * count. The lower group of methods only forwards to the upper ones.
 */
package cn.garteno.acg.common.entity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import cn.garteno.acg.common.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 按照 ViewModel 自动区分布局的适配器
 */
public abstract class ViewModelAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context context;
    protected LayoutInflater inflater;
    protected List<ViewModel> items;
    protected OnItemClickListener listener;

    public ViewModelAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        items = new ArrayList<ViewModel>();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewModelType();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public List<ViewModel> getItems() {
        return items;
    }

    /**
     * Removes at the same index count times, because the list shifts left after each removal.
     * Position 2 with count 3 removes the items that were at 2, 3 and 4; a count of zero or less
     * changes nothing.
     */
    public void removeItems(int position, int count) {
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                items.remove(position);
            }
            notifyItemRangeRemoved(position, count);
        }
    }

    public void bind(ViewModel vm, int position) {
        items.add(position, vm);
        notifyItemInserted(position);
    }

    /**
     * Swaps the item in place and reports a change rather than a removal and an insertion.
     */
    public void replaceItem(ViewModel vm, int position) {
        items.remove(position);
        items.add(position, vm);
        notifyItemChanged(position);
    }

    /**
     * Drops everything from position to the end, then inserts the new items there. With 10 items
     * and position 4, six items are removed and the new ones start at index 4.
     */
    public void replaceItems(Collection<? extends ViewModel> newItems, int position) {
        final int curSize = getItemCount();
        for (int i = position; i < curSize; i++) {
            items.remove(position);
        }
        notifyItemRangeRemoved(position, curSize - position);
        items.addAll(position, newItems);
        notifyItemRangeInserted(position, newItems.size());
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void addItems(Collection<? extends ViewModel> newItems, int position) {
        items.addAll(position, newItems);
        notifyItemRangeInserted(position, newItems.size());
    }

    /* The names the adapters' callers use for the methods above. */

    public int getDataCount() {
        return getItemCount();
    }

    public void addItem(ViewModel vm, int position) {
        bind(vm, position);
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setListener(listener);
    }

    public void setData(Collection<? extends ViewModel> newItems, int position) {
        replaceItems(newItems, position);
    }

    public void addData(Collection<? extends ViewModel> newItems, int position) {
        addItems(newItems, position);
    }

    public void setComments(Collection<? extends ViewModel> newItems, int position) {
        replaceItems(newItems, position);
    }
}
