/*
 * BaseAdapter that draws a list of ComicTicket entries as selectable cells showing price and name.
 * getView reuses rows through a tagged TicketHolder and styles each one by priority: sold-out
 * tickets are grayed, the selected one is pink and the rest are black. setSelected moves the
 * selection only to tickets with stock left and does not refresh the view, so the caller must
 * trigger the redraw.
 */
package cn.garteno.acg.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.core.entities.ComicTicket;

import java.util.List;

public class TicketAdapter extends BaseAdapter {

    private List<ComicTicket> tickets;

    /**
     * Defaults to 0, so the first ticket shows as selected unless it is sold out.
     */
    private int selectedPosition;

    private Context context;

    public TicketAdapter(Context context) {
        this.context = context;
    }

    public void setTickets(List<ComicTicket> tickets) {
        // Stores the caller's list itself, not a copy, and does not refresh the view.
        this.tickets = tickets;
    }

    public List<ComicTicket> getTickets() {
        return tickets;
    }

    @Override
    public int getCount() {
        return tickets == null ? 0 : tickets.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TicketHolder holder;
        if (convertView == null) {
            holder = new TicketHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tickets_layout, parent, false);
            holder.background = (LinearLayout) convertView.findViewById(R.id.tickets_background);
            holder.costView = (TextView) convertView.findViewById(R.id.tickets_cost);
            // Set once at inflation because the holder and its TextView are reused for later rows.
            holder.costView.getPaint().setFakeBoldText(true);
            holder.nameView = (TextView) convertView.findViewById(R.id.tickets_name);
            convertView.setTag(holder);
        } else {
            holder = (TicketHolder) convertView.getTag();
        }
        // Sold out wins over selection: with remaining counts [0, 3, 5] and selectedPosition 0,
        // row 0 is gray while rows 1 and 2 are black.
        if (tickets != null && tickets.get(position).remainTicketCount == 0) {
            int color = context.getResources().getColor(R.color.ordering_gray);
            holder.background.setBackgroundResource(R.drawable.disable_tickets_style);
            holder.costView.setTextColor(color);
            holder.nameView.setTextColor(color);
        } else if (selectedPosition == position) {
            int color = context.getResources().getColor(R.color.ordering_pink);
            holder.background.setBackgroundResource(R.drawable.selected_tickets_style);
            holder.costView.setTextColor(color);
            holder.nameView.setTextColor(color);
        } else {
            int color = context.getResources().getColor(R.color.ordering_black);
            holder.background.setBackgroundResource(R.drawable.enable_tickets_style);
            holder.costView.setTextColor(color);
            holder.nameView.setTextColor(color);
        }

        if (tickets != null) {
            ComicTicket item = tickets.get(position);
            // Appends the yuan sign 元 to the formatted price.
            holder.costView.setText(CommonUtils.formatPrice(item.price) + "元");
            holder.nameView.setText(item.name);
        }

        return convertView;
    }

    public void setSelected(int position) {
        // A null list or a sold-out ticket leaves the selection unchanged. With counts [0, 3, 5],
        // setSelected(0) is ignored and setSelected(2) selects the third ticket. An out-of-range
        // position throws from List.get.
        if (tickets != null && tickets.get(position).remainTicketCount > 0) {
            selectedPosition = position;
        }
    }

    private class TicketHolder {
        LinearLayout background;
        TextView costView;
        TextView nameView;
    }
}
