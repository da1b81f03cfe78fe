/*
 * Shows one order, taken from the "order_data" extra or from saved state, and lets the user act on
 * it according to its status. onCreate loads the order. initViews then binds consignee, shop and
 * goods rows and chooses which sections and operator buttons are visible, and bindOrderData fills
 * amounts, times and the tracking number. Button taps arrive through the OrderOperationListener
 * callbacks, which post cancel, prepay, confirm-receipt and delete requests through
 * RestDataSource. On returnCode 1 these set OrderListFragment.needReload and update order.status
 * or the operator buttons in place. A finished payment comes back either as the WeChat broadcast
 * or through the Alipay result handler, and both move the order to status 2.
 */
package cn.garteno.acg.me.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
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
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.base.util.GsonHolder;
import cn.garteno.acg.common.pay.alipay.PayResult;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.core.entities.GoodsProperty;
import cn.garteno.acg.core.http.CodeProcess;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.find.entities.PrepayDataModel;
import cn.garteno.acg.find.widget.SingleWheelDialog;
import cn.garteno.acg.me.entity.OrderDetail;
import cn.garteno.acg.me.entity.OrderModel;
import cn.garteno.acg.me.fragment.OrderListFragment;
import cn.garteno.acg.me.widget.OrderOperatorLinearLayout;

import com.alipay.sdk.app.PayTask;
import com.squareup.picasso.Picasso;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单详情
 *
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener, OrderOperatorLinearLayout.OrderOperationListener {
    /**
     * Same object as this activity, assigned in initViews; payWithAlipay casts it to Activity, so
     * it must be set before any payment starts.
     */
    private Context activity;
    private OrderModel order;

    /**
     * This and the other goods row views below are reassigned for every row in bindGoods, so after
     * binding they point at the last row's views.
     */
    private TextView goodsName;
    private TextView goodsStyle;
    private TextView goodsCounts;
    private TextView oldPrice;
    private TextView payPrice;
    private TextView payPriceTotal;
    private TextView goodsAllPrice;
    private TextView virtualCoin;
    private ImageView goodsImage;
    private TextView expressPrice;
    private TextView orderAllPrice;
    private TextView orderId;
    private TextView orderTime;
    private TextView orderRefundId;
    private TextView logisticsName;
    private TextView orderSendTime;
    private TextView refundTipsView;

    private LinearLayout logisticsLayout;
    private LinearLayout goodsInfoLayout;
    private LinearLayout orderLayout;
    private LinearLayout orderTimeLayout;
    private LinearLayout orderSendLayout;
    private LinearLayout orderRefundLayout;
    /**
     * Main operator button bar; its buttons are chosen by setButtonState with the order status, or
     * with 6 once the order is commented.
     */
    private OrderOperatorLinearLayout operatorLayout;
    /**
     * Refund bar of a goods row; like the other row fields, it ends up pointing at the last row's
     * bar.
     */
    private OrderOperatorLinearLayout itemRefundLayout;
    /**
     * Registered near the end of initViews and unregistered in onDestroy; stays null when the
     * order failed to load.
     */
    private BroadcastReceiver payReceiver;
    //判断该订单是否已经评论,防止重复。
    private boolean commented;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_order_detail);

        // The order must load before initViews and bindOrderData, both of which dereference it; on
        // failure the activity closes without building any views.
        if (!loadOrder(savedInstanceState)) {
            finish();
            return;
        }

        initViews();
        bindOrderData();
    }

    private boolean loadOrder(Bundle savedInstanceState) {
        // A null bundle means a fresh launch, so the intent is read; on recreation the copy
        // written by onSaveInstanceState is used instead.
        if (savedInstanceState == null) {
            order = (OrderModel) getIntent().getSerializableExtra("order_data");
        } else {
            order = (OrderModel) savedInstanceState.getSerializable("order_data");
        }
        return order != null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Same key as start and loadOrder, so a recreated activity restores the order, including
        // status values changed locally after payment or receipt.
        outState.putSerializable("order_data", order);
    }

    /**
     * 打开订单详情
     */
    public static void start(Context activity, OrderModel order) {
        // Key "order_data" must match loadOrder and onSaveInstanceState.
        Intent intent = new Intent(activity, OrderDetailActivity.class);
        intent.putExtra("order_data", order);
        activity.startActivity(intent);
    }

    private void initViews() {
        setTitleText(R.string.order_detail_title);

        this.activity = this;

        ((TextView) findViewById(R.id.people_name)).setText(order.consignee.name);
        ((TextView) findViewById(R.id.phone_id)).setText(String.valueOf(order.consignee.mobileNo));
        ((TextView) findViewById(R.id.addr_content)).setText(order.consignee.address);

        ((TextView) findViewById(R.id.brand_id)).setText(order.shop.name);

        goodsInfoLayout = (LinearLayout) findViewById(R.id.goods_info_layout);

        goodsAllPrice = (TextView) findViewById(R.id.goods_all_price);
        virtualCoin = (TextView) findViewById(R.id.virtual_coin);
        expressPrice = (TextView) findViewById(R.id.express_price);
        orderAllPrice = (TextView) findViewById(R.id.order_all_price);
        payPriceTotal = (TextView) findViewById(R.id.pay_price);
        orderId = (TextView) findViewById(R.id.order_id);
        orderTime = (TextView) findViewById(R.id.order_time);
        logisticsLayout = (LinearLayout) findViewById(R.id.logistics_layout);
        logisticsName = (TextView) findViewById(R.id.logistics_name);
        operatorLayout = (OrderOperatorLinearLayout) findViewById(R.id.order_operator_layout);
        orderLayout = (LinearLayout) findViewById(R.id.order_layout);
        orderTimeLayout = (LinearLayout) findViewById(R.id.order_time_layout);
        orderSendLayout = (LinearLayout) findViewById(R.id.order_send_layout);
        orderRefundLayout = (LinearLayout) findViewById(R.id.order_refund_layout);
        orderSendTime = (TextView) findViewById(R.id.order_send_time);
        refundTipsView = (TextView) findViewById(R.id.refund_tips_id);
        orderRefundId = (TextView) findViewById(R.id.order_refund_id);
        // goodsInfoLayout must be looked up before bindGoods, which clears and refills it.
        bindGoods();

        // 地址不可编辑，隐藏地址操作按钮
        findViewById(R.id.select_addr).setVisibility(View.GONE);
        findViewById(R.id.delete_addr).setVisibility(View.GONE);
        findViewById(R.id.edit_addr).setVisibility(View.GONE);

        // These three updates use the status at load time; later status changes only call
        // setButtonState and do not rerun them.
        int nowStatus = order.status;
        updateRefundTips(nowStatus);
        updateLogisticsVisibility(nowStatus);
        updateButtonsVisibility(nowStatus);
        // A WeChat payment result arrives as a broadcast with this action rather than as a
        // callback; it moves the order to status 2 and refreshes the operator buttons.
        payReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("action_wechat_pay_station".equals(intent.getAction())) {
                    order.status = 2;
                    operatorLayout.setButtonState(order.status);
                }
            }
        };
        IntentFilter filter = new IntentFilter("action_wechat_pay_station");
        registerReceiver(payReceiver, filter);

        // A cancelled order shows no operator buttons, gets no listener, and its logistics row is
        // not made clickable.
        if (order.isCancel == 1){
            operatorLayout.setVisibility(View.GONE);
        }else{
            operatorLayout.setVisibility(View.VISIBLE);
            operatorLayout.setOrderOperationListener(this);

            if (CommonUtils.sizeOf(order.items) !=0){
                // Only the first item's isComment decides whether the whole order counts as
                // commented.
                if (order.items.get(0).isComment == true){
                    commented = true;
                }
            }

            //根据订单状态，显示按钮
            if (!commented){
                // Example: an uncommented order with status 4 gets button state 4; once its first
                // item is commented it gets 6 whatever the status.
                operatorLayout.setButtonState(order.status);
            }else{
                operatorLayout.setButtonState(6);
            }

            logisticsLayout.setOnClickListener(this);
        }


    }

    /**
     * 绑定订单信息
     */
    private void bindOrderData() {

        //物流信息
        if ((order.status == 3) || (order.status ==4)){
            if (!TextUtils.isEmpty(order.expressNo)){
                logisticsName.setText(getString(R.string.logistics_number)+order.expressNo);
            }else{
                //重新加载物流信息
                loadExpressNo();
            }
        }

        goodsAllPrice.setText("¥" + CommonUtils.formatCentsToYuan(order.goodsAmount));
        virtualCoin.setText("¥" + CommonUtils.formatCentsToYuan(order.discountAmount));
        expressPrice.setText("¥" + CommonUtils.formatCentsToYuan(order.freightAmount));
        orderAllPrice.setText("¥" + CommonUtils.formatCentsToYuan(order.payableAmount));
        payPriceTotal.setText("¥" + CommonUtils.formatCentsToYuan(order.payAmount));
        orderId.setText(String.valueOf(order.orderNo));
        orderTime.setText(CommonUtils.formatDateTimeMinutes(order.ctime));
        orderSendTime.setText(CommonUtils.formatDateTimeMinutes(order.payTime));
        orderRefundId.setText("");

        String alipayWaySTR = "";
        // payType 1 selects the WeChat name and 2 the Alipay name; any other value leaves an empty
        // string, so the refund tip is formatted with nothing in its placeholder.
        switch (order.payType) {
            case 1:
                alipayWaySTR = getResources().getString(R.string.pay_type_wechat);
                break;
            case 2:
                alipayWaySTR = getResources().getString(R.string.pay_type_alipay);
                break;
            default:
        }
        refundTipsView.setText(String.format(getString(R.string.refund_tips), alipayWaySTR));
    }

    /**
     * 加载物流信息
     */
    private void loadExpressNo() {

        //订单编号
        String json = RequestData.create()
                .put("orderId", order.orderId)
                .getJson();

        // Only the label is updated from the response; order.expressNo is not written, and a
        // failed call leaves the label as it was.
        RestDataSource.getInstance().fetchOrderDetail(json, new Callback<OrderDetail>() {
            @Override
            public void onResponse(Call<OrderDetail> call, Response<OrderDetail> response) {
                // A body that CodeProcess.process rejects is dropped here; only returnCode 1 with
                // a non-null order changes the label.
                if (response.body() != null && CodeProcess.process(activity, response.body().returnCode)) {

                    if (1 == response.body().returnCode) {

                        if (response.body().order != null){
                            //返回的结点有信息
                            logisticsName.setText(getString(R.string.logistics_number)+response.body().order.expressNo);
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<OrderDetail> call, Throwable t) {

            }
        });
    }

    private void updateRefundTips(int nowStatus) {
        // The refund tip is shown only for status 5.
        if (5 == nowStatus) {
            refundTipsView.setVisibility(View.VISIBLE);
        } else {
            refundTipsView.setVisibility(View.GONE);
        }
    }

    private void updateLogisticsVisibility(int nowStatus) {
        // Statuses 1, 2 and 5 hide the logistics row and 3 and 4 show it; any other status leaves
        // the visibility the layout set.
        switch (nowStatus) {
            case 1:
            case 2:
            case 5:
                logisticsLayout.setVisibility(View.GONE);
                break;
            case 3:
            case 4:
                logisticsLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void updateButtonsVisibility(int nowStatus) {
        // Status 2 and any unlisted value fall to default and leave all four sections as the
        // layout defines them; of the listed statuses, only 5 shows the refund section and only 1
        // hides the send section.
        switch (nowStatus) {
            case 1:// 待付款
                orderLayout.setVisibility(View.VISIBLE);
                orderTimeLayout.setVisibility(View.VISIBLE);
                orderSendLayout.setVisibility(View.GONE);
                orderRefundLayout.setVisibility(View.GONE);
                break;
            case 3:// 待收货
                orderLayout.setVisibility(View.VISIBLE);
                orderTimeLayout.setVisibility(View.VISIBLE);
                orderSendLayout.setVisibility(View.VISIBLE);
                orderRefundLayout.setVisibility(View.GONE);
                break;
            case 4:// 已完成
                orderLayout.setVisibility(View.VISIBLE);
                orderTimeLayout.setVisibility(View.VISIBLE);
                orderSendLayout.setVisibility(View.VISIBLE);
                orderRefundLayout.setVisibility(View.GONE);
                break;
            case 5:// 退款中
                orderLayout.setVisibility(View.VISIBLE);
                orderTimeLayout.setVisibility(View.VISIBLE);
                orderSendLayout.setVisibility(View.VISIBLE);
                orderRefundLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    private void bindGoods() {
        // Clearing first keeps repeated calls from stacking duplicate rows.
        goodsInfoLayout.removeAllViews();
        // Requires order.items to be non-null; each item gets its own inflated row.
        for (int i = 0; i < order.items.size(); i++) {
            View layout = LayoutInflater.from(this).inflate(R.layout.goods_detail_layout, null);
            goodsImage = (ImageView) layout.findViewById(R.id.goods_img);
            goodsName = (TextView) layout.findViewById(R.id.goods_name);
            goodsStyle = (TextView) layout.findViewById(R.id.goods_style_id);
            oldPrice = (TextView) layout.findViewById(R.id.old_price);
            payPrice = (TextView) layout.findViewById(R.id.pay_price);
            goodsCounts = (TextView) layout.findViewById(R.id.goods_counts_id);
            itemRefundLayout = (OrderOperatorLinearLayout) layout.findViewById(R.id.refund_layout_id);
            // For status 5, every row shows its own refund operator buttons.
            if (5 == order.status){
                //显示申请退款，查看退款
                itemRefundLayout.setVisibility(View.VISIBLE);
                itemRefundLayout.setButtonState(order.status);
                itemRefundLayout.showRefundButton();
            }
            // An empty picture path shows the error image directly; a failed load falls back to
            // the same image.
            if (!TextUtils.isEmpty(order.items.get(i).goodsPic)) {
                Picasso.with(this).load(RestDataSource.buildUrl(order.items.get(i).goodsPic))
                        .error(R.drawable.pic_error_comic_square).into(goodsImage);
            } else {
                goodsImage.setImageResource(R.drawable.pic_error_comic_square);
            }
            goodsName.setText(order.items.get(i).goodsName);

            // propertys holds a JSON array that is parsed into GoodsProperty objects; an empty
            // result leaves the style text as inflated.
            List<GoodsProperty> propertyList = GsonHolder.getInstance().getGson().fromJson(order.items.get(i).propertys,
                    new TypeToken<List<GoodsProperty>>() {
                    }.getType());

            if (CommonUtils.sizeOf(propertyList) != 0) {
                StringBuilder stringBuilder = new StringBuilder();
                for (GoodsProperty goodsProperty : propertyList) {
                    // Example: properties Color=Red and Size=L produce "Color: Red  Size: L  ",
                    // with two spaces after each pair.
                    stringBuilder.append(goodsProperty.name).append(": ").append(goodsProperty.valueName).append("  ");
                }
                goodsStyle.setText(stringBuilder.toString());
            }

            oldPrice.setText("¥" + CommonUtils.formatCentsToYuan(order.items.get(i).originalPrice));
            // setFlags replaces the paint's existing flags with strike-through plus anti-aliasing,
            // which crosses out the original price.
            oldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            payPrice.setText("¥" + CommonUtils.formatCentsToYuan(order.items.get(i).price));
            goodsCounts.setText("×"+order.items.get(i).quantity);
            // Inserting at index i keeps the rows in the same order as order.items.
            goodsInfoLayout.addView(layout, i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logistics_layout:
                //物流
                startActivity(LogisticsActivity.createIntent(this, order.expressNo));
                break;
            default:
                break;
        }
    }

    /**
     * 服务器取消订单
     */
    private void cancelOrder(String cancelReason) {
        // Returns quietly when no order is held.
        if (null == order) {
            return;
        }

        String json = RequestData.create()
                .put("orderId", order.orderId)
                .put("cancelReason", cancelReason)
                .getJson();

        RestDataSource.getInstance().cancelOrder(json,
                new Callback<ResponeData>() {
                    @Override
                    public void onResponse(Call<ResponeData> call,
                                           Response<ResponeData> response) {
                        if (response.body() != null
                                && CodeProcess.process(OrderDetailActivity.this, response.body().returnCode)) {

                            // returnCode 1 is success; other codes that pass CodeProcess show a
                            // failure toast.
                            if (1 == response.body().returnCode) {

                                // On success only the operator buttons are hidden; order.status is
                                // left unchanged.
                                OrderListFragment.needReload = true;
                                //已经取消订单,隐藏按钮
                                operatorLayout.setVisibility(View.GONE);
                                CommonUtils.showToast(OrderDetailActivity.this, "取消成功");
                            } else {

                                CommonUtils.showToast(OrderDetailActivity.this, "取消失败");

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponeData> call, Throwable t) {
                        CommonUtils.showToast(OrderDetailActivity.this, "取消失败");
                    }
                });

    }

    /**
     * 提交预付款请求
     */
    private void requestPrepay(int orderId, int payChannelId) {

        String json = RequestData.create()
                .put("orderId", orderId)
                .put("payType", payChannelId)
                .getJson();

        RestDataSource.getInstance().fetchPrepayData(json, new Callback<PrepayDataModel>() {
            @Override
            public void onResponse(Call<PrepayDataModel> call, Response<PrepayDataModel> response) {
                // A body rejected by CodeProcess.process produces no toast here; only returnCode 1
                // with non-empty prepayData starts a payment.
                if (response.body() != null && CodeProcess.process(activity, response.body().returnCode)) {

                    if (1 == response.body().returnCode) {
                        if (TextUtils.isEmpty(response.body().prepayData)) {
                            CommonUtils.showToast(activity, "支付失败。支付信息获取失败");
                        } else {

                            // The order list is flagged for reload as soon as prepay data arrives,
                            // before the payment outcome is known.
                            OrderListFragment.needReload = true;
                            // The channel is the order.payType passed by onPay. With 1, prepayData
                            // goes to CommonUtils.startWechatPay, whose result comes back through
                            // payReceiver; with 2 it goes to payWithAlipay; any other value does
                            // nothing.
                            switch (payChannelId) {
                                case 1:
                                    CommonUtils.startWechatPay(activity, response.body().prepayData);
                                    break;
                                case 2: // 支付宝支付
                                    // 把prepayData交给支付宝，异步调用支付宝支付界面
                                    payWithAlipay(response.body().prepayData);
                                    break;
                                default:
                                    break;
                            }



                        }
                    } else {
                        CommonUtils.showToast(activity, "支付失败");
                    }
                }

            }

            @Override
            public void onFailure(Call<PrepayDataModel> call, Throwable t) {
                CommonUtils.showToast(activity, "支付失败");
            }
        });

    }

    /**
     * PayTask.pay blocks until the Alipay flow finishes, so it runs on a new thread, and its
     * result string is posted to handler with what = 1 to be handled on the main thread.
     */
    private void payWithAlipay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(((Activity) activity));
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created while the activity is being constructed on the main thread, so messages from the
     * payment thread are processed where views may be touched.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // PayResult parses the raw string returned by PayTask.pay; resultStatus picks
                    // one of three outcomes.
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {

                        // Only status 9000 changes the order; like the WeChat broadcast, it moves
                        // it to status 2.
                        order.status = 2;
                        operatorLayout.setButtonState(order.status);
                        Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(activity, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }

            }
            // Returning false lets the Handler go on to its own handleMessage, which does nothing
            // for a plain Handler.
            return false;
        }
    });

    @Override
    public void onCancelOrder() {
        // 取消订单
        SingleWheelDialog singleWheelDialog = new SingleWheelDialog(this, new SingleWheelDialog.SelectListener() {
            @Override
            public void onSelected(String reason) {
                if (!TextUtils.isEmpty(reason)) {
                    cancelOrder(reason);
                }
            }
        });
        singleWheelDialog.show();
        singleWheelDialog.setConfirmText(R.string.dy_write_complete);
    }

    @Override
    public void onPay() {
        // 现在支付
        if (null == order) {
            CommonUtils.showToast(this, "支付异常");
            return;
        }

        // order.payType serves as the payment channel, so the order pays through the channel
        // recorded on it.
        requestPrepay(order.orderId, order.payType);
    }

    @Override
    public void onRefund() {
        // 申请退款
        RefundActivity.launch(activity , order);
    }

    @Override
    public void onLogistics() {
        // 查看物流
        startActivity(LogisticsActivity.createIntent(this, order.expressNo));
    }

    @Override
    public void onConfirm() {
        // 确认收货
        CommonUtils.showConfirmCancelDialog(activity, activity.getResources()
                .getString(R.string.confirm_goods_dialog_text), new TicketsDetailsActivity.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (null == order) {
                    return;
                }

                String json = RequestData.create()
                        .put("orderId", order.orderId)
                        .getJson();

                RestDataSource.getInstance().confirmReceive(json,
                        new Callback<ResponeData>() {
                            @Override
                            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                                if (response.body() != null && CodeProcess.process(activity, response.body().returnCode)) {

                                    if (1 == response.body().returnCode) {

                                        OrderListFragment.needReload = true;
                                        order.status = 4;
                                        operatorLayout.setButtonState(order.status);
                                        CommonUtils.showToast(activity, "确认收货成功");
                                    } else {

                                        CommonUtils.showToast(activity, "确认收货失败");

                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponeData> call, Throwable t) {
                                CommonUtils.showToast(activity, "确认收货失败");
                            }
                        });

            }
        });
    }

    @Override
    public void onDeleteOrder() {
        // 点击删除弹出弹框，等待用户点击确认
        CommonUtils.showConfirmCancelDialog(activity, activity.getResources()
                .getString(R.string.delet_order_dialog_title), new TicketsDetailsActivity.OnConfirmListener() {
            @Override
            public void onConfirm() {
                deleteOrder();
            }
        });
    }

    @Override
    public void onDealDeleteOrder() {
        // 删除
        CommonUtils.showConfirmCancelDialog(activity, activity.getResources()
                .getString(R.string.delet_order_dialog_title), new TicketsDetailsActivity.OnConfirmListener() {
            @Override
            public void onConfirm() {
                deleteOrder();
            }
        });
    }


    @Override
    public void onWaitDeleteOrder() {
        // 删除
        CommonUtils.showConfirmCancelDialog(activity, activity.getResources()
                .getString(R.string.delet_order_dialog_title), new TicketsDetailsActivity.OnConfirmListener() {
            @Override
            public void onConfirm() {
                deleteOrder();
            }
        });
    }

    /**
     * 服务器删除订单
     *
     */
    private void deleteOrder() {

        // The order id is sent under the key childId here, while the other requests in this class
        // use orderId.
        String json = RequestData.create()
                .put("childId", order.orderId)
                .getJson();


        RestDataSource.getInstance().deleteOrder(json, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {
                if (response.body() != null && CodeProcess.process(activity, response.body().returnCode)) {

                    if (1 == response.body().returnCode) {

                        // On success the list is flagged for reload and this screen closes,
                        // returning the user to the previous one.
                        OrderListFragment.needReload = true;
                        finish();
                        CommonUtils.showToast(activity, "删除成功");
                    } else {

                        CommonUtils.showToast(activity, "删除失败");

                    }
                }

            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                CommonUtils.showToast(activity, "删除失败");
            }
        });

    }

    @Override
    public void onComment() {
        //评论
        Intent intent = new Intent(this , OrderCommentsActivity.class);
        // Key "intent_action" is the one OrderCommentsActivity.checkArguments reads; request code
        // 1 is not checked when the result comes back.
        intent.putExtra("intent_action" , order);//传递中间模型
        startActivityForResult(intent , 1);

    }

    @Override
    public void onRemind() {
        //待讨论
    }

    @Override
    public void onServerPhone() {
        //待讨论
    }

    @Override
    protected void onDestroy() {
        // 未加载到订单时接收器没有注册
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result that carries data is considered; a missing status extra reads as
        // -1 and is ignored.
        if ((data !=null) && (resultCode == RESULT_OK)){
            int status = data.getIntExtra("status" , -1);
            switch (status){
                case 6://评论
                    // Status 6 is what OrderCommentsActivity returns after a successful comment.
                    operatorLayout.setButtonState(6);
                    break;
                default:
                    break;
            }
        }
    }
}
