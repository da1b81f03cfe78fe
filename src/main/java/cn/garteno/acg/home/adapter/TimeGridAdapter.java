/*
 * Adapter for a grid of ticket days that shows each day's formatted date and weekday name and
 * highlights one selected cell. The ticket list and the selected index are set from outside.
 * getView reuses cell views through a ViewHolder and restyles every cell on each call.
 */
package cn.garteno.acg.home.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.core.entities.ComicTicketInOneDay;

import java.util.Calendar;
import java.util.List;

public class TimeGridAdapter extends BaseAdapter {

	private Context context;
	private List<ComicTicketInOneDay> tickets;
    // 选择的位置
	private int selectedPosition;
    private String[] weekNames;
    private boolean selectable = false;
    private int selectedColor;
    private final String tag = "TimeGridAdapter";
    private int disabledBorderColor;

    public TimeGridAdapter(Context context) {
		this.context = context;
        // 色值
		selectedColor = context.getResources().getColor(R.color.ordering_pink);
        disabledBorderColor = context.getResources().getColor(R.color.ordering_disable_border_color);
	}

	/**
	 * Only stores the list; the grid redraws with it after notifyDataSetChanged.
	 */
	public void setTickets(List<ComicTicketInOneDay> tickets) {
		this.tickets = tickets;
	}

	@Override
	public int getCount() {
		return tickets == null ? 0 : tickets.size() ;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * Only the index is stored, and the highlight moves when cell views are rebuilt.
     * selectedPosition starts at 0, so the first cell is highlighted until this is called.
     */
    public void setSelectedPosition(int selectedPosition , boolean select) {
        this.selectedPosition =  selectedPosition;
    }

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tickets_time_layout, parent, false);
            viewHolder.background = (LinearLayout) convertView
                    .findViewById(R.id.tickets_time_background);
            viewHolder.dateView = (TextView) convertView
                    .findViewById(R.id.tickets_date);
            viewHolder.weekView = (TextView) convertView
                    .findViewById(R.id.tickets_week);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the background and colours because a recycled view may still carry the
        // selected style.
        if (selectedPosition == position) {
            viewHolder.background.setBackgroundResource(R.drawable.selected_tickets_style);
            viewHolder.dateView.setTextColor(selectedColor);
            viewHolder.weekView.setTextColor(selectedColor);
        } else {
            viewHolder.background.setBackgroundResource(R.drawable.enable_tickets_style);
            viewHolder.dateView.setTextColor(context.getResources().getColor(R.color.tv_title_acg_type_default_color));
            viewHolder.weekView.setTextColor(context.getResources().getColor(R.color.ordering_week_color));
        }
        if (tickets != null) {
            long timestamp = tickets.get(position).date;
            String dateString = CommonUtils.formatDate(timestamp);
            Log.i(tag , "date:" + dateString);
            viewHolder.dateView.setText(dateString);
            // The timestamp is read in the device's default time zone.
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timestamp);
            // 星期几
            int dayForWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
            weekNames = context.getResources().getStringArray(R.array.arr_weeks);
            viewHolder.weekView.setText(weekNames[dayForWeek]);
        }
		return convertView;
	}

    private class ViewHolder{
        public LinearLayout background;
        public TextView dateView;
        public TextView weekView;
    }
}
