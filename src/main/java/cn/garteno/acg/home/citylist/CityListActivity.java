/*
 * Shows a city picker and returns the chosen city to its caller. onCreate wires the views and adds
 * a header that holds the current-location entry and a hot-city grid. onResume, which runs after
 * that header exists, fills in the location text and builds CityAdapter from the RegionDetail
 * list. CityAdapter's constructor fills letterTitles and letterPositions, which
 * LetterSelectListener reads to jump the list when the side index bar is touched. Every pick ends
 * in finishWithRegion, which sets RESULT_OK with the region under city_result and closes the
 * activity.
 */
package cn.garteno.acg.home.citylist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.AppPreferences;
import cn.garteno.toolkit.statusbar.StatusBarCompat;
import cn.garteno.acg.common.db.DataLoader;
import cn.garteno.acg.core.entities.Region;
import cn.garteno.acg.core.entities.RegionDetail;
import cn.garteno.acg.dynamic.widget.NoScrollGridView;

import java.util.HashMap;
import java.util.List;

public class CityListActivity extends BaseActivity {

	private MyLetterListView letterListView;
	// 是用一个handler来延迟隐藏字符提示
	private Handler handler;
	/**
	 * Hides tipView; it is reposted on each letter change, so the tip disappears 600 ms after the
	 * last change.
	 */
	private HideTipRunnable hideTipTask;
	private TextView tipView; // char
	private ListView cityListView; // city list
	private Context context;
	private BaseAdapter adapter;
	// 首字母集
	private String[] letterTitles;
	// 首字母位置集
	private HashMap<String, Integer> letterPositions;
	private TextView curCityView;

	private HotCityAdapter hotCityAdapter;

	private List<Region> hotCities;
	private String TAG = "CityListActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		letterPositions = new HashMap<String, Integer>();
		handler = new Handler();
		setContentView(R.layout.ac_city_list);
		context = this;
		setTitleText(R.string.city_list_title);

		cityListView = (ListView) findViewById(R.id.city_list);
		tipView = (TextView) findViewById(R.id.city_name);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterSelectListener());
		cityListView.setOnItemClickListener(new OnCityClickListener());
		// The header is added here, before showCityList sets the adapter in onResume, because
		// older platform versions reject headers added after setAdapter.
		initHeader();
		hideTipTask = new HideTipRunnable();
	}

	@Override
	public void onResume() {
		super.onResume();

		// The location is re-read on every resume. The Region is kept as the view's tag for the
		// click handler set in initHeader. A null or unnamed region shows location_error instead.
		Region region = AppPreferences.getLocationCity(context);
		Log.i(TAG, "local " + region);
		if (region != null) {
			curCityView.setTag(region);
			if(region.name!=null&&!region.name.isEmpty()) {
				curCityView.setText(region.name);
			} else {
				curCityView.setText( getResources().getString(R.string.location_error) );
			}
		} else {
			curCityView.setText( getResources().getString(R.string.location_error) );
		}
		// 获取 city 列表
		List<RegionDetail> regionsCity = DataLoader.getList(RegionDetail.class);
		showCityList(regionsCity);
	}

	private View headView;
	private void initHeader() {
		headView = LayoutInflater.from(this).inflate(R.layout.item_head_city_list,
				null);
        NoScrollGridView hotCityGrid = (NoScrollGridView) headView.findViewById(R.id.hot_city_gridview);
		curCityView = (TextView) headView.findViewById(R.id.cur_city);
		hotCities = AppPreferences.getHotCities(context);
		hotCityAdapter = new HotCityAdapter(context, hotCities);
		hotCityGrid.setAdapter(hotCityAdapter);

		// As the header, headView takes list position 0, which OnCityClickListener skips and
		// LetterSelectListener offsets by one.
		cityListView.addHeaderView(headView);
		curCityView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns whatever Region onResume last stored as the tag, or null if none was
				// ever stored.
				finishWithRegion((Region) curCityView.getTag());
			}
		});
		hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Grid positions match hotCities indexes one to one, because HotCityAdapter shows
				// that same list.
				if (hotCities != null) {
					finishWithRegion(hotCities.get(position));
				}
			}
		});
	}

	class OnCityClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, 
				View view, int position, long id) {
			// Position 0 is the header; its clicks are handled by curCityView and the hot-city
			// grid.
			if(position == 0) {
				return;
			}
			// With a header present, getAdapter() returns a wrapper that subtracts the header.
			// List position 1 therefore yields CityAdapter item 0, the inserted 全部城市 entry with id
			// 0.
			RegionDetail info = (RegionDetail) cityListView
					.getAdapter().getItem(position);
			// Only id and name are copied into the Region returned to the caller.
			Region region = new Region();
			region.id = info.id;
			region.name = info.name;
			finishWithRegion(region);
		}
	}

	public void finishWithRegion(Region region) {
		Intent intent = new Intent();
		intent.putExtra("city_result", region);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void showCityList(List<RegionDetail> regions) {
		if (regions != null) {
			adapter = new CityAdapter(this, regions);
			cityListView.setAdapter(adapter);
		} else {
			Log.i(TAG, "List<RegionDetail> NULL");
		}
	}

	private class CityAdapter extends BaseAdapter {
		private List<RegionDetail> regions;
		private LayoutInflater inflater;
		public CityAdapter(Context context, List<RegionDetail> _regions) {
			inflater = LayoutInflater.from(context);
			this.regions = _regions;
			// The map is rebuilt from scratch so that initials from an earlier list do not linger.
			letterPositions = new HashMap<String, Integer>();
			RegionDetail tempRegion = new RegionDetail();
			tempRegion.id = 0;
			tempRegion.name = "全部城市";
			tempRegion.initial = "#";
			// The 全部城市 row with initial # is inserted at index 0 of the caller's own list, so it
			// is always the first row and # maps to position 0.
			_regions.add(0, tempRegion);

			letterTitles = new String[_regions.size()];
			// Marks the first row of each run of equal initials. For example, initials #, A, A, B
			// give letterPositions {#:0, A:1, B:3} and letterTitles [#, A, null, B]. If an initial
			// recurs after a different one, the later run overwrites its position.
			for (int i = 0; i < _regions.size(); i++) {
				String item = _regions.get(i).initial; // 获取每个位置的首字母
				String pre = " ";
				if (i - 1 >= 0) {
					pre = _regions.get(i - 1).initial; // 前一个首字母
				}
				if (!pre.equals(item)) {
					letterPositions.put(_regions.get(i).initial, i);
					letterTitles[i] = _regions.get(i).initial;
				}
			}
		}

		@Override
		public int getCount() {
			return regions.size();
		}

		@Override
		public Object getItem(int position) {
			return (Object) regions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
				viewHolder = new ViewHolder();
				viewHolder.initialView = (TextView) convertView
						.findViewById(R.id.alpha);
				viewHolder.nameView = (TextView) convertView
						.findViewById(R.id.name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.nameView.setText(regions.get(position).name);
			String currentStr = regions.get(position).initial;
			// Uses the same rule as the constructor: only the first row of a run shows its
			// initial. The other rows set it to GONE so recycled rows do not keep a stale initial.
			String previewStr = (position - 1) >= 0 ? regions.get(position - 1).initial : " ";
			if (!previewStr.equals(currentStr)) {
				viewHolder.initialView.setVisibility(View.VISIBLE);
				viewHolder.initialView.setText(currentStr);
			} else {
				viewHolder.initialView.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView initialView;
			TextView nameView;
		}
	}

	private class LetterSelectListener implements
			MyLetterListView.OnTouchingLetterChangedListener {
		@Override
		public void onLetterChanged(String s) {
			// 热门 scrolls to the header, which holds the hot-city grid.
			if (s.equals("热门")) {
				cityListView.setSelection(0);
			}
			// Letters with no cities have no entry and are ignored. The list row is the adapter
			// index plus one for the header; for example, A at index 1 selects row 2.
			if (letterPositions.get(s) != null) {
				int position = letterPositions.get(s);
				// 偏移一项
				cityListView.setSelection(position + 1);
				tipView.setVisibility(View.VISIBLE);
				tipView.setText(letterTitles[position]);
				// Cancelling the pending hide before reposting keeps the tip visible while the
				// finger crosses letters.
				handler.removeCallbacks(hideTipTask);
				// 延迟600毫秒后隐藏提示
				handler.postDelayed(hideTipTask, 600);
			}
		}
	}

	private class HideTipRunnable implements Runnable {
		@Override
		public void run() {
			tipView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Drops the pending hide task so it cannot touch tipView after the activity is
			// destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	protected void setStatusBarColor() {
		// Paints the status bar with statusbar_mask_color.
		StatusBarCompat.setStatusBarColor(
                this, getResources().getColor(R.color.statusbar_mask_color));
		
	}
}
