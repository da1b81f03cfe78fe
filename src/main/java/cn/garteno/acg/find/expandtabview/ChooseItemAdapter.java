/*
 * Adapter for a single-column list of choice rows whose text comes from a string list, with one
 * row drawn as selected. A row click reads the row's position from the tag that getView stored on
 * its TextView. It then updates the selected position and text, redraws, and passes the position
 * to the registered OnItemSelectListener. Rows are highlighted by comparing their text with the
 * stored selected text, not by comparing positions.
 */
package cn.garteno.acg.find.expandtabview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garteno.acg.R;

import java.util.List;

/**
 * 选择项的Adapter
 * 
 */
public class ChooseItemAdapter extends BaseAdapter {

	/** 文本大小 **/
	private float textSize;
	/** 默认文本 **/
	private String[] arrayItems;
	/** 默认文本 **/
	private List<String> listItems;

	private Context context;
	/**
	 * -1 means nothing is chosen yet; selectedText starts empty, so no row matches until a
	 * selection is made.
	 */
	private int selectedPosition = -1;
	private String selectedText = "";
	private OnItemSelectListener itemSelectListener;
	private Drawable selectedDrawable;
	private int normalBackgroundRes;
	private View.OnClickListener clickListener;

	/**
	 * The selected drawable is loaded once and shared by every highlighted row, while the normal
	 * background is fetched fresh for each row in getView; arrayItems is never set here, so
	 * listItems is the data source.
	 */
	public ChooseItemAdapter(Context context, List<String> listItems, int fontBackgroundRes, int backgroundRes) {
		this.context = context;
		this.listItems = listItems;
		selectedDrawable = this.context.getResources().getDrawable(fontBackgroundRes);
		this.normalBackgroundRes = backgroundRes;
		initClickListener();
	}

	/**
	 * 初始化点击事件
	 */
	private void initClickListener() {
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag is the row position written in getView; the highlight is updated before
				// the listener runs, so the callback already sees the new selection.
				selectedPosition = (Integer) v.getTag();
				setSelectedPosition(selectedPosition);
				if (itemSelectListener != null)
					itemSelectListener.onItemSelected(v, selectedPosition);
			}
		};
	}

	/**
	 * 选择项
	 * 
	 * @param selectedPosition
	 */
	public void setSelectedPosition(int selectedPosition) {
		// listItems takes precedence over arrayItems; an index at or past the end leaves the old
		// selection and skips the redraw.
		if (listItems != null && selectedPosition < listItems.size() ) {
			this.selectedPosition = selectedPosition;
			selectedText = listItems.get(selectedPosition);
			notifyDataSetChanged();
		}else if (arrayItems != null && selectedPosition < arrayItems.length ) {
			this.selectedPosition = selectedPosition;
			selectedText = arrayItems[selectedPosition];
			notifyDataSetChanged();
		}
	}

	/**
	 * 恢复之前的选择状态
	 * 
	 * @param selectedPosition
	 */
	public void restorePosition(int selectedPosition) {
		// Unlike setSelectedPosition, this stores the position even when it is out of range and
		// does not call notifyDataSetChanged, so it suits setting state before the adapter is
		// attached.
		this.selectedPosition = selectedPosition;
		if (listItems != null && selectedPosition < listItems.size() ) {
			selectedText = listItems.get(selectedPosition);
		}else if (arrayItems != null && selectedPosition < arrayItems.length ) {
			selectedText = arrayItems[selectedPosition];
		}
	}

	/**
	 * 设置字体大小
	 * 
	 * @param textSize
	 */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	@Override
	public int getCount() {
		// Only listItems is counted; a null list yields zero rows.
		return listItems == null ? 0 : listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.goods_list_choose_item, parent, false);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.menu_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled views move between positions, so the tag is rewritten on every bind.
		holder.textView.setTag(position);

		String currentTextString = "";
		if (listItems != null) {
			if(position<listItems.size()){
				currentTextString = listItems.get(position);
			}
		} else if (arrayItems != null) {
			if(position<arrayItems.length){
				currentTextString = arrayItems[position];
			}
		}
		holder.textView.setText(currentTextString);

		holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);//设置字体大小，单位为sp
		// Matching is by text, so two rows holding the same string are both highlighted.
		if (selectedText != null && selectedText.equals(currentTextString)) {
			holder.textView.setBackgroundDrawable(selectedDrawable);
		} else {
			holder.textView.setBackgroundDrawable(context.getResources().getDrawable(normalBackgroundRes));
		}
		// Padding is applied after the background has been set.
		holder.textView.setPadding(20, 0, 0, 0);
		holder.textView.setOnClickListener(clickListener);
		return convertView;
	}

	/**
	 * 回调方法获取选中的position
	 * 
	 */
	public interface OnItemSelectListener {
		void  onItemSelected(View view, int position);
	}

	/**
	 * 注册选中的Listener
	 * @param listener
	 */
	public void setOnItemSelectListener(OnItemSelectListener listener){
		this.itemSelectListener = listener;
	}
	public static class ViewHolder {
		public TextView textView;
	}

}
