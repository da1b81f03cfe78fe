/*
 * Collects a refund reason for an order and submits it. The OrderModel comes from the "data"
 * extra, which launch writes and checkArguments reads. The title-bar confirm button sends the
 * trimmed reason, together with the itemId of the order's first item, through
 * RestDataSource.applyRefund. A returnCode of 1 flags the order list for reload, shows a success
 * toast and closes the screen.
 */
package cn.garteno.acg.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.find.entities.TitleBarInterface;
import cn.garteno.acg.me.entity.OrderModel;
import cn.garteno.acg.me.fragment.OrderListFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 退款申请
 */
public class RefundActivity extends BaseActivity{

    private EditText reasonInput;
    private OrderModel order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_refund);
        initViews();
    }

    @Override
    protected boolean checkArguments(Bundle extras) {
        // Reads from getIntent rather than the extras argument; the key "data" must match launch.
        order = (OrderModel) getIntent().getSerializableExtra("data");
        return order != null;
    }

    private void initViews() {
        setTitle(R.string.refund_title);
        reasonInput = (EditText) findViewById(R.id.et_refund_reason);
        setConfirmButton(R.string.dy_write_complete, new TitleBarInterface() {
            @Override
            public void callbackFunc() {
                submitRefund(reasonInput.getText().toString().trim());
            }
        });
    }

    private void submitRefund(String reason){
        // Only the first item's itemId is sent, so the order needs at least one item. An empty
        // reason after trimming is still sent.
        String json = RequestData.create().put("itemId", order.items.get(0).itemId).put(
                "refundReason", reason).getJson();
        RestDataSource.getInstance().applyRefund(json, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                // A response without a body shows nothing. Only when CodeProcess.process accepts
                // the code does returnCode 1 count as success; any other code shows the failure
                // toast.
                if (response.body() != null && CodeProcess.process(RefundActivity.this, response.body().returnCode)) {
                    if (1 == response.body().returnCode) {
                        // The static needReload flag tells OrderListFragment to reload its orders.
                        OrderListFragment.needReload = true;
                        CommonUtils.showToast(RefundActivity.this, getResources().getString(R.string.refund_apply_success));
                        finish();
                    }else {
                        CommonUtils.showToast(RefundActivity.this, "退货失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                // On a network failure the toast shows and the screen stays open, so the user can
                // submit again.
                CommonUtils.showToast(RefundActivity.this, "退货失败" );

            }
        });
    }

    public static void launch(Context context, OrderModel order){
        Intent intent = new Intent(context, RefundActivity.class);
        intent.putExtra("data", order);
        context.startActivity(intent);
    }

}
