/*
 * Binds a ComicTicketOrderDetail to a ticket-order row: cover image, order time, ticket name and
 * count, price, venue and start time, then a status label. The Context passed to the constructor
 * supplies the status strings, while the image loader uses the image view's own context. A null
 * model leaves the row untouched. Click handling comes from ClickableViewHolder.
 */
package cn.garteno.acg.me.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.RoundedImageView;
import cn.garteno.acg.me.entity.ComicTicketOrderDetail;

import com.squareup.picasso.Picasso;

public class TicketOrderViewHolder extends ClickableViewHolder {

	private TextView orderTimeText;
	private TextView orderStateText;
	private RoundedImageView ticketImage;
	private TextView ticketCountText;
	private TextView ticketPriceText;
	private TextView showAddressText;
	private TextView showTimeText;
	private TextView countDownText;
	private View	bottomLine;
	private TextView ticketNameText;
	
	private Context context;
	
	private final String tag = "TicketOrderHolder";

	public TicketOrderViewHolder(View itemView, OnItemClickListener listener,Context context) {
		super(itemView, listener);
		orderTimeText = (TextView) itemView.findViewById(R.id.tv_item_ticket_order_time);
		orderStateText = (TextView) itemView.findViewById(R.id.tv_item_order_state);
		ticketImage = (RoundedImageView) itemView.findViewById(R.id.img_item_ticket_order);
		ticketCountText = (TextView) itemView.findViewById(R.id.tv_item_ticket_count);
		ticketPriceText = (TextView) itemView.findViewById(R.id.tv_item_ticket_order_price);
		showAddressText = (TextView) itemView.findViewById(R.id.tv_item_ticket_show_address);
		showTimeText = (TextView) itemView.findViewById(R.id.tv_item_ticket_show_time);
		countDownText = (TextView) itemView.findViewById(R.id.tv_item_ticket_countdown);
		bottomLine = itemView.findViewById(R.id.v_item_bottom_line);
		ticketNameText = (TextView) itemView.findViewById(R.id.tv_item_ticket_relative_3);
		this.context = context;
	}

	@Override
	public void bind(ViewModel data, int position) {
		// A null item returns without any changes, so a recycled row keeps whatever the previous
		// bind showed.
		if(data != null){
			ComicTicketOrderDetail model = (ComicTicketOrderDetail) data;			
			// coverPic is turned into a full URL by RestDataSource.buildUrl before loading; no
			// placeholder or error image is set here.
			Picasso.with(ticketImage.getContext()).load(RestDataSource.buildUrl(model.coverPic)).into(ticketImage);			
			orderTimeText.setText(CommonUtils.formatDateTimeMinutes(model.ctime));
			ticketNameText.setText(model.name);
			// The count is followed by the ticket unit character, for example a count of 2
			// displays as 2张.
			ticketCountText.setText(model.comicTicketCount+"张");
			// amount is formatted by formatCentsToYuan and prefixed with the yuan sign.
			ticketPriceText.setText("¥" +CommonUtils.formatCentsToYuan(model.amount));
			showAddressText.setText(model.venue);
			showTimeText.setText(CommonUtils.formatDateTimeMinutes(model.beginTime));

			// Logs the start time and status at info level on every bind, under the tag field.
			Log.i(tag,"model.begin_time:" + model.beginTime +",model.status:" + model.status);
			// Statuses 0 to 3 each pick a string resource and hide the countdown view. Any other
			// status changes neither, so the label and countdown keep their previous state.
			switch(model.status){
			case 0:
				orderStateText.setText(context.getResources().getString(R.string.home_ticket_order_state));
				countDownText.setVisibility(View.GONE);
				break;
			case 1:
				orderStateText.setText(context.getResources().getString(R.string.home_ticket_traded));
				countDownText.setVisibility(View.GONE);
				break;
			case 2:
				orderStateText.setText(context.getResources().getString(R.string.home_ticket_transaction_cancel));
				countDownText.setVisibility(View.GONE);
				break;
			case 3:
				orderStateText.setText(context.getResources().getString(R.string.home_ticket_timeout));
				countDownText.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}
	}

}
