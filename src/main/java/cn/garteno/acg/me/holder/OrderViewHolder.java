/*
 * Renders one order card and carries out the actions its button bar offers. bind stores the order
 * and its adapter position in fields, sets the status text, button state and totals, and rebuilds
 * the goods rows; the OrderOperatorLinearLayout callbacks then read those fields. Cancel,
 * confirm-receipt and delete send a JSON request through RestDataSource and, on return code 1,
 * report the change through OnOrderChangedListener, passing null for a deletion. Payment first
 * fetches prepay data, then starts WeChat pay or runs Alipay on a worker thread whose result comes
 * back through a Handler.
 */
package cn.garteno.acg.me.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.GsonHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.pay.alipay.PayResult;
import cn.garteno.acg.core.entities.GoodsProperty;
import cn.garteno.acg.core.entities.Item;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.find.entities.PrepayDataModel;
import cn.garteno.acg.find.widget.SingleWheelDialog;
import cn.garteno.acg.me.activity.LogisticsActivity;
import cn.garteno.acg.me.activity.OrderCommentsActivity;
import cn.garteno.acg.me.activity.OrderDetailActivity;
import cn.garteno.acg.me.activity.RefundActivity;
import cn.garteno.acg.me.activity.TicketsDetailsActivity;
import cn.garteno.acg.me.entity.OrderModel;
import cn.garteno.acg.me.widget.OrderOperatorLinearLayout;

import com.alipay.sdk.app.PayTask;
import com.squareup.picasso.Picasso;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Des：订单类视图持有者
 */
public class OrderViewHolder extends ViewModelHolder implements OrderOperatorLinearLayout.OrderOperationListener{

    private TextView brandNameView;
    private TextView statusView;
    private LinearLayout goodsLayout;
    private OrderOperatorLinearLayout operatorLayout;
    private TextView sumView;
    private LinearLayout sumLayout;
    private View costDivider;
    private TextView expressCostView;
    private Context context;
    /**
     * Set by each bind and read by every action callback, so an action works on the order most
     * recently bound to this holder.
     */
    private OrderModel order;
    /**
     * Indexed directly by order.status, so every status value that reaches bind must be a valid
     * index into this array.
     */
    private String[] statusTexts;
    /**
     * Adapter position from the last bind. It is passed back to the listener so the adapter can
     * update or remove that row.
     */
    private int position;
    private OnOrderChangedListener listener;
    /**
     * True when the first item has been commented. It forces the completed status text and button
     * state 6.
     */
    private boolean hasCommented;

    /**
     * Looks up every view once and keeps the context, which the action callbacks use for toasts,
     * dialogs and activity launches.
     */
    public OrderViewHolder(View itemView, OnOrderChangedListener listener) {
        super(itemView);
        context = itemView.getContext();
        brandNameView = (TextView) itemView.findViewById(R.id.brand_id);
        statusView = (TextView) itemView.findViewById(R.id.order_status);
        goodsLayout = (LinearLayout) itemView.findViewById(R.id.goods_layout);
        operatorLayout = (OrderOperatorLinearLayout) itemView.findViewById(R.id.bottom_control_layout);
        sumView = (TextView) itemView.findViewById(R.id.sum_id);
        expressCostView = (TextView) itemView.findViewById(R.id.express_cost);
        sumLayout = (LinearLayout) itemView.findViewById(R.id.sum_layout);
        costDivider = itemView.findViewById(R.id.cost_divider);

        // Registered once, but the click reads the order field when it fires, so it opens the
        // detail of whatever order is bound at that moment.
        goodsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.start(context,order);
            }
        });
        statusTexts = context.getResources().getStringArray(R.array.arr_order_status);
        this.listener = listener;
    }

    @Override
    public void bind(ViewModel viewModel, int position) {
        this.order = (OrderModel) viewModel;
        this.position = position;
        // Must be reset here because the holder is recycled; without the reset the flag would
        // carry over from the previous order.
        hasCommented = false;
        brandNameView.setText(order.shop.name);
        // A cancelled order (isCancel == 1) shows a fixed label and hides the whole button bar,
        // whatever its status is.
        if (order.isCancel == 1) {
            statusView.setText("已取消");
            operatorLayout.setVisibility(View.GONE);
        }else {
            // With no status labels the text is cleared. Otherwise only the first item's isComment
            // decides the commented state, and an order with no items falls back to the status
            // label.
            if (statusTexts == null || statusTexts.length == 0)
                statusView.setText("");
            else
            if (CommonUtils.sizeOf(order.items) != 0) {
                if (order.items.get(0).isComment) {
                    hasCommented = true;
                    statusView.setText("交易完成");
                } else {
                    statusView.setText(statusTexts[order.status]);
                }
            } else {
                statusView.setText(statusTexts[order.status]);
            }

            operatorLayout.setVisibility(View.VISIBLE);
            // Button presses come back to this holder, whose callbacks act on the order stored
            // above.
            operatorLayout.setOrderOperationListener(this);
            // The button state follows order.status unless the order is commented; in that case
            // state 6 overrides it.
            if (!hasCommented) {
                operatorLayout.setButtonState(order.status);
            }else
                operatorLayout.setButtonState(6); // 已评价
        }

        // Status 5 shows the paid amount under the refund label in black and hides the freight
        // line. Every other status shows freight and the payable amount in red. Each amount is
        // held in cents, converted by formatCentsToYuan and prefixed with "¥".
        if (order.status == 5) {
            expressCostView.setVisibility(View.GONE);
            sumView.setText(context.getString(R.string.refund_sum) + "¥" + CommonUtils.formatCentsToYuan(order.payAmount));
            sumView.setTextColor(context.getResources().getColor(R.color.black));
        }else {
            expressCostView.setVisibility(View.VISIBLE);
            expressCostView.setText(context.getString(R.string.order_express_text) + "¥" + CommonUtils.formatCentsToYuan(order.freightAmount));
            sumView.setText(context.getString(R.string.order_sum_text) + "¥" + CommonUtils.formatCentsToYuan(order.payableAmount));
            sumView.setTextColor(context.getResources().getColor(R.color.red));
        }
        bindGoods(order);
    }

    /** 动态添加商品明细 */
    private ImageView goodsImageView;
    /**
     * These view fields are reassigned for each inflated row. After bindGoods returns they point
     * only at the last row's views.
     */
    private TextView goodsNameView;
    private TextView goodsStyleView;
    private TextView oldPriceView;
    private TextView payPriceView;
    private TextView goodsCountView;

    /**
     * Empties the goods container and inflates one row per item on every bind, so the rows always
     * match the bound order and never pile up when the holder is recycled.
     */
    private void bindGoods(OrderModel order) {
        goodsLayout.removeAllViews();
        for (int i = 0; i < order.items.size(); i++) {
            Item item = order.items.get(i);
            View view = LayoutInflater.from(itemView.getContext()).inflate(R.layout.goods_detail_layout, null);
            goodsImageView = (ImageView) view.findViewById(R.id.goods_img);
            goodsNameView = (TextView) view.findViewById(R.id.goods_name);
            goodsStyleView = (TextView) view.findViewById(R.id.goods_style_id);
            oldPriceView = (TextView) view.findViewById(R.id.old_price);
            payPriceView = (TextView) view.findViewById(R.id.pay_price);
            goodsCountView = (TextView) view.findViewById(R.id.goods_counts_id);


            // An empty picture path skips loading, so the freshly inflated image keeps its layout
            // default.
            if (!TextUtils.isEmpty(item.goodsPic)) {
                Picasso.with(context).load(RestDataSource.buildUrl(item.goodsPic))
                        .error(R.drawable.pic_error_dy_square)
                        .into(goodsImageView);
            }
            goodsNameView.setText(item.goodsName);
            // propertys holds a JSON array string that is parsed into GoodsProperty objects. Each
            // property is appended as "name: value" followed by two spaces, so two properties give
            // "Color: Red  Size: L  ".
            List<GoodsProperty> propertys = GsonHolder.getInstance().getGson().fromJson(item.propertys,
                    new com.google.gson.reflect.TypeToken<List<GoodsProperty>>() {
                    }.getType());
            // If parsing yields null or an empty list, the style text is left as inflated.
            if (CommonUtils.sizeOf(propertys) != 0) {
                StringBuilder builder = new StringBuilder();
                for (GoodsProperty p : propertys) {
                    builder.append(p.name).append(": ").append(p.valueName).append("  ");
                }
                goodsStyleView.setText(builder.toString());
            }
            oldPriceView.setText(CommonUtils.formatCentsToYuan(item.originalPrice));
            // The strike-through marks the original price. ANTI_ALIAS is passed too because
            // setFlags replaces the whole flag set rather than adding to it.
            oldPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            payPriceView.setText(CommonUtils.formatCentsToYuan(item.price));
            // The quantity is shown as "×" followed by the count, for example "×2".
            goodsCountView.setText("×" + item.quantity);
            // Inserting at index i keeps the rows in item order, since the container was emptied
            // first.
            goodsLayout.addView(view, i);
        }
    }




    /**
     * Called after the server accepts a change. It receives the updated order and the position
     * captured when the request started, or null as the order when the row was deleted.
     */
    public interface OnOrderChangedListener {
        // order == null 代表删除订单
        void onOrderChanged(OrderModel order, int position);
    }

    @Override
    public void onCancelOrder() {//取消订单
        // Opens a reason picker. Only a non-empty selection starts the cancel request.
        SingleWheelDialog dialog = new SingleWheelDialog(context, new SingleWheelDialog.SelectListener() {
            @Override
            public void onSelected(String data) {
                if (!TextUtils.isEmpty(data))
                    cancelOrder(data);
            }
        });
        dialog.show();
        dialog.setConfirmText(R.string.dy_write_complete);
    }

    /**
     * order and position are copied into finals before the request. A response that arrives after
     * this holder is rebound to another row therefore still updates the original order and reports
     * its original position.
     */
    private void cancelOrder(String data) {
        if (order != null){
            final OrderModel target = order;
            final int targetPosition = position;
            String json = RequestData.create().put("orderId",order.orderId)
                    .put("cancelReason",data).getJson();
            RestDataSource.getInstance().cancelOrder(json, new Callback<ResponeData>() {
                @Override
                public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                    // A null body is ignored. CodeProcess.process runs first, and a false result
                    // ends handling without a toast. Only return code 1 counts as success: it
                    // marks the captured order cancelled before the listener is notified.
                    if (response.body() != null)
                        if (CodeProcess.process(context, response.body().returnCode)){
                            if (1 == response.body().returnCode) {
                                CommonUtils.showToast(context,  "取消成功");
                                target.isCancel = 1;
                                if (listener != null)
                                    listener.onOrderChanged(target, targetPosition);
                            } else
                                CommonUtils.showToast(context, "取消失败");
                        }
                }

                @Override
                public void onFailure(Call<ResponeData> call, Throwable t) {
                    // A network failure only shows a toast and leaves the order unchanged.
                    CommonUtils.showToast(context,  "取消失败");
                }
            });
        }
    }





    /**
     * Created with no explicit Looper, so it uses the thread that builds the holder. That is how
     * startAlipay's worker thread posts the Alipay result back to it; message code 1 carries the
     * raw result string.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult p = new PayResult((String) msg.obj);
                    String status = p.getResultStatus();
                    // Status "9000" marks the order as status 2 and notifies the listener. "8000"
                    // only shows a pending message and leaves status unchanged.
                    if (android.text.TextUtils.equals(status, "9000")) {
                        // Unlike the other actions, this reads the order and position fields as
                        // they are when the message arrives, not values captured when payment
                        // started.
                        order.status = 2;
                        if (listener != null)
                            listener.onOrderChanged(order, position);
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
                    } else
                        if (android.text.TextUtils.equals(status, "8000")) {
                        Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // Returning false lets Handler also run its own handleMessage, which Handler leaves
            // empty.
            return false;
        }
    });
    @Override
    public void onPay() {//支付 1-微信 2-支付宝
        // With no bound order it shows an error toast. Otherwise it pays with the order's own
        // payType.
        if (order == null)
            CommonUtils.showToast(context, "支付异常");
        else
            payOrder(order.orderId, order.payType);
    }

    /**
     * Requests prepay data for the order, then dispatches on payType: 1 opens WeChat pay and 2
     * runs Alipay. Return code 1 with empty prepay data shows an error, and any other payType does
     * nothing.
     */
    private void payOrder(int orderId, int payType) {
        String json = RequestData.create()
                .put("orderId",orderId)
                .put("payType",payType)
                .getJson();
        RestDataSource.getInstance().fetchPrepayData(json, new Callback<PrepayDataModel>() {
            @Override
            public void onResponse(Call<PrepayDataModel> call, Response<PrepayDataModel> response) {
                // A null body ends handling silently, and a false result from CodeProcess.process
                // skips the failure toast.
                if (response.body() != null)
                    if (CodeProcess.process(context, response.body().returnCode)) {
                        if (1 ==  response.body().returnCode) {
                            if (TextUtils.isEmpty(response.body().prepayData))
                                CommonUtils.showToast(context, "支付失败。支付信息获取失败");
                            else
                                switch (payType){
                                    case 1:
                                        CommonUtils.startWechatPay(context, response.body().prepayData);
                                        break;
                                    case 2:
                                        startAlipay(response.body().prepayData);
                                        break;
                                }
                        } else
                            CommonUtils.showToast(context,"支付失败");
                    }
            }

            @Override
            public void onFailure(Call<PrepayDataModel> call, Throwable t) {
                CommonUtils.showToast(context,"支付失败");
            }
        });
    }

    /**
     * PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread and hands its
     * result to handler with what = 1. The context is cast to Activity, so the item view must have
     * been created with an Activity context.
     */
    private void startAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask((Activity)context);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onRemind() { }

    @Override
    public void onRefund() {//退款
        // Opens the refund screen for the order bound at the time of the press.
        RefundActivity.launch(context, order);
    }

    @Override
    public void onServerPhone() {//联系客服
        CommonUtils.showConfirmCancelDialog(context, "拨打客服电话", new TicketsDetailsActivity.OnConfirmListener() {
            @Override
            public void onConfirm() {
            }
        });

    }

    @Override
    public void onLogistics() {//查看物流
        // Builds the logistics intent from the bound order's express number.
        context.startActivity(LogisticsActivity.createIntent(context,order.expressNo));
    }



    @Override
    public void onConfirm() {//确认收货
        // After the user confirms, this posts the order id. On return code 1 it sets the captured
        // order to status 4 and reports it at the captured position, following the same capture
        // pattern as cancelOrder.
        CommonUtils.showConfirmCancelDialog(context, context.getResources().getString(R.string.confirm_goods_dialog_text), new TicketsDetailsActivity.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (order != null) {
                    final OrderModel target = order;
                    final int targetPosition = position;
                    String json = RequestData.create().put("orderId", order.orderId)
                            .getJson();
                    RestDataSource.getInstance().confirmReceive(json, new Callback<ResponeData>() {
                        @Override
                        public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                            if (response.body() != null)
                                if (CodeProcess.process(context, response.body().returnCode)) {
                                    if (1 == response.body().returnCode) {
                                        CommonUtils.showToast(context, "确认订单成功");
                                        target.status = 4;
                                        if (listener != null)
                                            listener.onOrderChanged(target, targetPosition);
                                    } else
                                        CommonUtils.showToast(context, "确认订单失败");
                                }
                        }

                        @Override
                        public void onFailure(Call<ResponeData> call, Throwable t) {
                            CommonUtils.showToast(context, "确认订单失败");
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onWaitDeleteOrder() { //删除订单
        // Shares the confirm-then-delete flow with onDeleteOrder and onDealDeleteOrder. Each of
        // these button callbacks reaches deleteOrder only after the user confirms the dialog.
        CommonUtils.showConfirmCancelDialog(context, context.getResources().getString(R.string.delet_order_dialog_title), new TicketsDetailsActivity.OnConfirmListener() {
            @Override
            public void onConfirm() {
                deleteOrder();
            }
        });

    }

    @Override
    public void onDeleteOrder() { //删除订单
        CommonUtils.showConfirmCancelDialog(context, context.getResources().getString(R.string.delet_order_dialog_title), new TicketsDetailsActivity.OnConfirmListener() {
            @Override
            public void onConfirm() {
                deleteOrder();
            }
        });

    }

    @Override
    public void onDealDeleteOrder() { //删除订单
        CommonUtils.showConfirmCancelDialog(context, context.getResources().getString(R.string.delet_order_dialog_title), new TicketsDetailsActivity.OnConfirmListener() {
            @Override
            public void onConfirm() {
                deleteOrder();
            }
        });

    }

    @Override
    public void onComment() { //查看评价
        // Opens the comments screen for the bound order.
        OrderCommentsActivity.start(context, order);


    }

    /**
     * Sends the order id under the key "childId". On return code 1 it reports null with the
     * position captured at request time so the adapter can drop that row, then shows a toast. Only
     * the position is captured; the order is read when the request is built.
     */
    private void deleteOrder() {
        final int targetPosition = position;
        String json = RequestData.create().put("childId", order.orderId)
                .getJson();
        RestDataSource.getInstance().deleteOrder(json, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                if (response.body() != null) {
                    if (CodeProcess.process(context, response.body().returnCode)) {
                        if (1 == response.body().returnCode) {
                            if (listener != null)
                                listener.onOrderChanged(null, targetPosition);
                            CommonUtils.showToast(context, "删除成功");
                        } else
                            CommonUtils.showToast(context, "删除失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                CommonUtils.showToast(context, "删除失败");
            }
        });
    }
}
