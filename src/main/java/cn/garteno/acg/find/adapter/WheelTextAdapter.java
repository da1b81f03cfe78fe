/*
 * Wheel picker text adapter over a list of RegionInfo entries. Each wheel position shows the name
 * of the entry at that position.
 */
package cn.garteno.acg.find.adapter;

import android.content.Context;

import cn.garteno.acg.base.util.RegionLoader.RegionInfo;
import cn.garteno.acg.common.datepicker.adapter.BaseWheelTextAdapter;

import java.util.List;

/**
 * Region text adapter
 *
 */
public class WheelTextAdapter extends BaseWheelTextAdapter {

	/**
	 * Must be non-null, because getItemCount and getItemText read its size directly.
	 */
	private List<RegionInfo> items;

	/**
	 * Constructor
	 *
	 * @param context
	 *            the current context
	 */
	public WheelTextAdapter(Context context, List<RegionInfo> items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index outside 0 to size-1, or a null entry, returns null text instead of throwing.
		if (index >= 0 && index < items.size()) {
			RegionInfo item = items.get(index);
			if (item != null) {
				return item.name;
			}
		}
		return null;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

}
