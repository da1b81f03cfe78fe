/*
 * Lists the user's ticket orders, fetched once from the server, and opens a detail screen for the
 * tapped order, waiting for its result. When the detail screen returns a new status and pay time,
 * the order at the remembered position is updated in place and its row replaced in the adapter. If
 * the server's return code fails CodeProcess, the screen closes after 600 ms through a Handler
 * whose pending callbacks are dropped in onDestroy.
 */
package cn.garteno.acg.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.me.adapter.HomeTicketAdapter;
import cn.garteno.acg.me.entity.ComicTicketOrderDetail;
import cn.garteno.acg.me.entity.ComicTicketOrderPack;

import com.umeng.socialize.utils.Log;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TicketOrderActivity extends BaseActivity implements OnItemClickListener {

	private RecyclerView orderList;
	private HomeTicketAdapter orderAdapter;
	private Context context;
	/**
	 * The same list is handed to the adapter. It is null until a successful load, and item clicks
	 * before then are ignored.
	 */
	private List<ComicTicketOrderDetail> orders;
	/**
	 * Position of the last opened order; onActivityResult uses it to apply the result for request
	 * code 7.
	 */
	private int selectPos;
	private Handler handler;
	private final String TAG = "TicketOrderActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_ticket_order);	
		context = this;
		initViews();
		loadOrders();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		if(handler != null){
			// Drops the delayed finish so it cannot run after this activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "resultCode:" + resultCode + ",dataPosition:" + selectPos);

		switch(requestCode){
		case 7:
			if(data != null && data.getExtras() != null){
				// -1 marks a missing extra; both the status and the pay time must be present.
				int orderStatus = data.getExtras().getInt("REFRESH_ORDER_STATUS_KEY", -1);
				long payTime = data.getExtras().getLong("ORDER_PAY_TIME_KEY",-1);
				Log.i(TAG, "status:" + orderStatus);
				if(orderStatus != -1 && payTime != -1 && orders != null){
					//刷新当前位置的订单
					if(orderStatus != orders.get(selectPos).status){
						orders.get(selectPos).status = orderStatus;
						orders.get(selectPos).payTime = payTime;
						orderAdapter.replaceItem(orders.get(selectPos), selectPos);
					}

				}
			}
			break;
		}
	} 
	private void initViews(){
		setTitleText(R.string.home_ticket_order);	
		handler = new Handler();
		orderList = (RecyclerView) findViewById(R.id.recy_home_ticket_order);
		orderList.setLayoutManager(new LinearLayoutManager(this));
		orderAdapter = new HomeTicketAdapter(this);
		orderAdapter.setListener(this);
		orderList.setAdapter(orderAdapter);
	}
	private void loadOrders(){
		RestDataSource.getInstance().fetchTicketOrderPack(new Callback<ComicTicketOrderPack>() {
			@Override
			public void onFailure(Call<ComicTicketOrderPack> call, Throwable t) {
				Log.i(TAG, "getComicTicketOrder onFailure");
			}

			@Override
			public void onResponse(Call<ComicTicketOrderPack> call, Response<ComicTicketOrderPack> response) {

				ComicTicketOrderPack ret = response.body();
				if(ret == null) {
					return;
				}
				// When process returns false the screen closes 600 ms later. When it returns true
				// but the code is not 1, nothing happens.
				if(!CodeProcess.process(context, ret.returnCode)) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 600);
				} else if(ret.returnCode == 1) {
					orders = ret.comicTicketOrders;
					orderAdapter.addItems(orders, 0);
				}
			}
		});		
	}
	
	@Override
	public void onItemClick(View view, int dataPosition) {
		if(orders != null){
			selectPos = dataPosition;
			Intent it = new Intent(TicketOrderActivity.this, TicketsDetailsActivity.class);
			it.putExtra("intent_action_data", orders.get(dataPosition));
			Log.i(TAG, "position:" + dataPosition);
			// Request code 7 is the value onActivityResult checks for.
			startActivityForResult(it, 7);
		}
	}
}
