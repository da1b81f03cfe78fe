/*
 * Checkout list adapter that picks a holder by view type: 13 gives the receiver address row, 19
 * the goods list row, and 15 the virtual money payment row. Address rows get the inherited item
 * listener, and payment rows get checkoutCallback.
 */
package cn.garteno.acg.find.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModelAdapter;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.find.viewholder.AddressViewHolder;
import cn.garteno.acg.find.viewholder.OrderViewHolder;
import cn.garteno.acg.find.viewholder.VirtualMoneyViewHolder;
import cn.garteno.acg.find.viewholder.VirtualMoneyViewHolder.VirtualMoneyListener;

public class CheckoutAdapter extends ViewModelAdapter<ViewModelHolder> {

	/**
	 * Passed to each VirtualMoneyViewHolder when it is created. setListener must be called before
	 * the payment row is first created, or that holder gets null.
	 */
	private VirtualMoneyListener checkoutCallback;

	public CheckoutAdapter(Context context) {
		super(context);
	}

	@Override
	public void onBindViewHolder(ViewModelHolder holder, int position) {
		holder.bind(items.get(position), position);
	}

	@Override
	public ViewModelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		ViewModelHolder holder = null;
		LayoutInflater inflater = LayoutInflater.from(context);
		// Only 13, 19 and 15 produce a holder. Any other view type returns null.
		if (viewType == 13) // address
		{
			View view = inflater.inflate(R.layout.item_reciever_address, parent, false);
			holder = new AddressViewHolder(view, listener);
		} else if (viewType == 19) {
			View view = inflater.inflate(R.layout.item_goods_list_info_layout, parent, false);
			holder = new OrderViewHolder(view);
		} else if (viewType == 15) {
			View view = inflater.inflate(R.layout.item_goods_pay_layout, parent, false);
			VirtualMoneyViewHolder moneyViewHolder = new VirtualMoneyViewHolder(view);
			holder = moneyViewHolder;
			moneyViewHolder.setListener(this.checkoutCallback);
		} 

		return holder;
	}

	public void setListener(VirtualMoneyListener listener) {
		this.checkoutCallback = listener;
	}


}
