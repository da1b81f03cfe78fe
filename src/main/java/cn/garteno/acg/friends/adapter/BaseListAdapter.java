/*
 * Base for ListView adapters that reuse rows. getView inflates the subclass layout only when no
 * recycled view is offered, keeps a ViewHolder in the view's tag, and passes both to the
 * subclass's bindView. The ViewHolder caches findViewById results by view id, so a row's hierarchy
 * is searched once per id rather than on every bind.
 */
package cn.garteno.acg.friends.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected List<T> items;

    protected Context context;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        // A null list becomes an empty one, so getCount and the subclasses can use items without
        // null checks.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return position > items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is the position itself, so a row's ID changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            // The view is inflated with no parent, and the holder goes into the tag so that a
            // recycled convertView yields the same holder in the branch below.
            view = View.inflate(context, getLayoutId(), null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        return bindView(position, view, holder);
    }

    public abstract int getLayoutId();

    public abstract View bindView(int position, View view, ViewHolder holder);

    public class ViewHolder {

        private SparseArray<View> views;

        private View convertView;

        public ViewHolder(View convertView) {
            this.views = new SparseArray<>();
            this.convertView = convertView;
        }

        /**
         * The first call for an id searches the row; later calls return the cached view. The cast
         * is unchecked, so the caller's declared type must match the view in the layout.
         */
        public <T extends View> T findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = convertView.findViewById(id);
                views.put(id, view);
            }
            return (T) view;
        }
    }
}
