/*
 * Adapter for the hot-city grid. It shows one cell per Region in the given list, with only the
 * region's name, and treats a null list as empty.
 */
package cn.garteno.acg.home.citylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.core.entities.Region;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {

    private List<Region> regions;
    private Context context;
    private final String tag = "HotCityAdapter";

    public HotCityAdapter(Context context, List<Region> regions) {
        this.context = context;
        this.regions = regions;
    }

    @Override
    public int getCount() {
        return regions == null ? 0 : regions.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed here; the click handler in CityListActivity reads the region by
        // position from its own copy of the list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotCityViewHolder hotCityViewHolder;
        if (convertView == null) {
            hotCityViewHolder = new HotCityViewHolder();
            // Inflating against parent without attaching gives each cell the grid's layout params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_hot_city_layout, parent, false);
            hotCityViewHolder.title = (TextView) convertView.findViewById(R.id.hot_city_text);
            // The holder saved as the tag lets recycled cells skip findViewById.
            convertView.setTag(hotCityViewHolder);
        } else {
            hotCityViewHolder = (HotCityViewHolder) convertView.getTag();
        }
        hotCityViewHolder.title.setText(regions.get(position).name);
        return convertView;
    }

    private class HotCityViewHolder {
        public TextView title;
    }
}
