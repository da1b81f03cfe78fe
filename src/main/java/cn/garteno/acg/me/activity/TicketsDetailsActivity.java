/*
 * Shows one ticket order's details and lets the user pay for or cancel it while it is unpaid. The
 * order arrives as a serialized extra and is saved back under the same key when the state is
 * saved. refreshView redraws it on every resume and restarts a 15-minute countdown measured from
 * the order's creation time. Its status field is shared by refreshView, the countdown timer, the
 * cancel dialog and the WeChat pay state read on resume, and any of them may change it locally.
 * Alipay runs on a worker thread and reports through a main-thread Handler, and both back paths
 * return the status and pay time as result 7.
 */
package cn.garteno.acg.me.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garteno.acg.R;
import cn.garteno.acg.base.activity.BaseActivity;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.pay.alipay.PayResult;
import cn.garteno.acg.common.networks.RestDataSource;
import cn.garteno.acg.common.widget.PayLinearLayout;
import cn.garteno.acg.core.http.RequestData;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.me.entity.ComicTicketOrderDetail;
import cn.garteno.acg.wxapi.WXPayEntryActivity;
import cn.garteno.toolkit.statusbar.ViewUtils;

import com.alipay.sdk.app.PayTask;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.utils.Log;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 订单详情
 * 待支付，倒计时15分钟
 */
public class TicketsDetailsActivity extends BaseActivity implements View.OnClickListener{
    //漫展信息
    private ImageView ticketImage;//封面
    private TextView ticketCountView;//张数
    private TextView priceView;//总金额
    private TextView showTimeView;//活动时间
    private TextView countdownView;//支付倒计时

    //订单信息
    private TextView orderNumberView;//订单号
    private TextView orderTimeView;//下单时间
    private TextView payTimeView;//支付时间
    private TextView payPriceView;//在线支付
    private TextView payStateView;//订单状态
    private TextView payNoView;//支付网关交易号
    private TextView venueView;//会场

    private RelativeLayout payTimeLayout;//支付时间布局
    private RelativeLayout goldServerLayout;//金币服务布局
    private RelativeLayout payPriceLayout;//在线支付布局
    private RelativeLayout payNoLayout;//支付网关交易号布局
    private LinearLayout stateControlLayout;//倒计时布局
    private TextView nameView;//名称
    private TextView closePayView;//取消订单
    private TextView coinServerView;//金币服务金额
    private TextView payTypeView;//支付方式
    private Button goPayButton;//再次支付
    private PayLinearLayout payLayout;//支付view

    /**
     * Created in refreshView; formatCountdown uses it, so it must exist before the timer's first
     * tick.
     */
    private SimpleDateFormat timeFormat;
    /**
     * At most one timer runs: refreshView cancels the old one before creating another, and
     * onDestroy cancels the last.
     */
    private OrderCountdownTimer countdownTimer;
    /**
     * 15 × 60 × 1000 = 900000 ms.
     */
    private final long timeoutMillis = 15 * 60 * 1000; // 15分钟超时

    /**
     * refreshView handles status values 0 to 3, showing them with the order-state, traded,
     * cancelled and timeout strings in that order.
     */
    private ComicTicketOrderDetail orderDetail;

    private final String tag = TicketsDetailsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_details_order);
        // Without an order there is nothing to show, so the activity closes before any view is
        // bound; finishing inside onCreate skips onResume, so refreshView never runs without an
        // order.
        if(!loadOrder(savedInstanceState)) {
            finish();
            return;
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A WeChat payment finished while this screen was hidden is applied here: status 1 marks
        // the order as paid at the reported timestamp. The state's status is then set to 100, so
        // the same state object no longer matches on a later resume.
        WXPayEntryActivity.PayState payState = WXPayEntryActivity.getPayState();
        if(payState.status == 1) {
            orderDetail.status = 1;
            orderDetail.payTime = payState.timestamp;
            payState.status = 100;
            Log.i(tag, "dataInfo.payTime:" + orderDetail.payTime);
        }
        refreshView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the launching intent, so loadOrder reads either source the same
        // way.
        outState.putSerializable("intent_action_data", orderDetail);
    }

    @Override
    protected void setStatusBarColor() {
        super.setStatusBarColor();
    }

    /**
     * Prefers saved state over the intent when the activity is recreated, since the saved copy
     * carries status changes made on this screen.
     */
    private boolean loadOrder(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            orderDetail = (ComicTicketOrderDetail) getIntent().getSerializableExtra("intent_action_data");
        } else {
            orderDetail = (ComicTicketOrderDetail)savedInstanceState.getSerializable("intent_action_data");
        }
        return orderDetail != null;
    }

    private void setResultData() {
        if(orderDetail != null) {
            Intent intent = new Intent();
            intent.putExtra("REFRESH_ORDER_STATUS_KEY", orderDetail.status);
            intent.putExtra("ORDER_PAY_TIME_KEY", orderDetail.payTime);
            // Result code 7 carries the current status and pay time back to the caller, including
            // any changes made on this screen.
            setResult(7, intent);
        }
    }
    private void refreshView() {

        if (orderDetail!= null) {

            // Ticket image
            Picasso.with(ticketImage.getContext())
                    .load(RestDataSource.buildUrl(orderDetail.coverPic))
                    .into(ticketImage);

            // Ticket name
            nameView.setText(orderDetail.name);
            // Order time.
            orderTimeView.setText(CommonUtils.formatDateTimeMinutes(orderDetail.ctime));
            // Ticket number.
            ticketCountView.setText(orderDetail.comicTicketCount + "张");
            // Order amount.
            priceView.setText("¥" + CommonUtils.formatCentsToYuan(orderDetail.amount));
            //会场
            venueView.setText(orderDetail.venue);
            // Order number
            orderNumberView.setText(String.valueOf(orderDetail.orderNo));
            // 活动时间
            showTimeView.setText(CommonUtils.formatDateTimeMinutes(orderDetail.beginTime));
            // The pay time is formatted for every status; the switch below hides its row unless
            // the order is paid.
            payTimeView.setText(CommonUtils.formatDateTimeMinutes(orderDetail.payTime));
            // 金币服务金额
            coinServerView.setText(CommonUtils.formatCentsToYuan(orderDetail.discountAmount) + "元");
            // Pay amount.
            payPriceView.setText(CommonUtils.formatCentsToYuan(orderDetail.payableAmount) + "元");
            // 网关交易号
            payNoView.setText(String.valueOf(orderDetail.id));

            // Any payType other than 1 is labelled as Alipay here, while onClick only starts a
            // payment for types 1 and 2.
            if(orderDetail.payType == 1) {
                payTypeView.setText("微信");
            } else {
                payTypeView.setText("支付宝");
            }

            Log.i(tag, "dataInfo.payTime:" + orderDetail.payTime);

            // Formatting in GMT makes the millisecond value read as a plain minutes:seconds span,
            // with no local zone offset added.
            timeFormat = new SimpleDateFormat("mm:ss");
            timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
            // Remaining time is 15 minutes minus the order's age; an order created 5 minutes ago
            // gives 900000 − 300000 = 600000 ms, shown as 10:00.
            long TimerCountdown = timeoutMillis - (System.currentTimeMillis() - orderDetail.ctime);
            Log.i(tag, "TimerCountdown:" + TimerCountdown);

            // Cancelling first stops repeated resumes from stacking timers.
            if (countdownTimer != null) {
                countdownTimer.cancel();
            }
            // A timer starts whenever time remains, whatever the status, because onFinish checks
            // the status itself; if time has already run out, an unpaid order is marked 3 right
            // here.
            if (TimerCountdown > 0) {
                countdownTimer = new OrderCountdownTimer(TimerCountdown, 1000L);
                countdownTimer.start();
            } else if(orderDetail.status == 0) {
                orderDetail.status = 3;
            }

            Log.i(tag, "dataInfo.status:" + orderDetail.status);

            // Status 0 shows the countdown and the cancel and pay controls; statuses 2 and 3 hide
            // every order detail row and set neither countdownView nor payLayout.
            switch (orderDetail.status) {
                case 0:
                    payStateView.setText(getResources().getString(R.string.home_ticket_order_state));
                    countdownView.setVisibility(View.VISIBLE);
                    payTimeLayout.setVisibility(View.GONE);
                    goldServerLayout.setVisibility(View.VISIBLE);
                    payPriceLayout.setVisibility(View.VISIBLE);
                    payNoLayout.setVisibility(View.GONE);
                    stateControlLayout.setVisibility(View.VISIBLE);

                    payLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    payStateView.setText(getResources().getString(R.string.home_ticket_traded));
                    payTimeLayout.setVisibility(View.VISIBLE);
                    goldServerLayout.setVisibility(View.VISIBLE);
                    payPriceLayout.setVisibility(View.VISIBLE);
                    payNoLayout.setVisibility(View.VISIBLE);
                    stateControlLayout.setVisibility(View.GONE);
                    countdownView.setVisibility(View.GONE);

                    payLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    payStateView.setText(getResources().getString(R.string.home_ticket_transaction_cancel));
                    payTimeLayout.setVisibility(View.GONE);
                    goldServerLayout.setVisibility(View.GONE);
                    payPriceLayout.setVisibility(View.GONE);
                    payNoLayout.setVisibility(View.GONE);
                    stateControlLayout.setVisibility(View.GONE);

                    break;
                case 3:
                    payStateView.setText(getResources().getString(R.string.home_ticket_timeout));
                    payTimeLayout.setVisibility(View.GONE);
                    goldServerLayout.setVisibility(View.GONE);
                    payPriceLayout.setVisibility(View.GONE);
                    payNoLayout.setVisibility(View.GONE);
                    stateControlLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    private void initViews() {
        setTitleText(R.string.home_ticket_order_details);
        // The title back arrow and the hardware back key both set the result before finishing.
        findViewById(R.id.img_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResultData();
                finish();
            }
        });
        ticketImage = (ImageView) findViewById(R.id.img_item_ticket_order);
        ticketCountView = (TextView) findViewById(R.id.tv_item_ticket_count);
        priceView = (TextView) findViewById(R.id.tv_item_ticket_order_price);
        showTimeView = (TextView) findViewById(R.id.tv_item_ticket_show_time);
        countdownView = (TextView) findViewById(R.id.tv_item_ticket_countdown);

        orderNumberView = (TextView) findViewById(R.id.order_details_number);
        orderTimeView = (TextView) findViewById(R.id.order_details_time);
        payTimeView = (TextView) findViewById(R.id.order_details_pay_time);
        payPriceView = (TextView) findViewById(R.id.order_details_pay_price);
        payStateView = (TextView) findViewById(R.id.order_details_pay_state);
        payNoView = (TextView) findViewById(R.id.order_details_pay_no);
        venueView = (TextView) findViewById(R.id.venue_id);

        payTimeLayout = (RelativeLayout)findViewById(R.id.re_order_pay_time);
        goldServerLayout = (RelativeLayout)findViewById(R.id.re_order_gold_server);
        payPriceLayout = (RelativeLayout)findViewById(R.id.re_order_pay_price);
        payNoLayout = (RelativeLayout)findViewById(R.id.re_order_pay_NO);

        stateControlLayout = (LinearLayout)findViewById(R.id.ll_order_state_control);
        nameView = (TextView)findViewById(R.id.tv_item_ticket_relative_3);

        closePayView = (TextView)findViewById(R.id.close_pay_id);
        goPayButton = (Button)findViewById(R.id.btn_order_go_pay);
        payLayout = (PayLinearLayout)findViewById(R.id.ll_pay);

        coinServerView = (TextView)findViewById(R.id.order_details_coin_server);
        payTypeView = (TextView)ViewUtils.findView(this, R.id.order_details_pay_type);

        closePayView.setOnClickListener(this);
        goPayButton.setOnClickListener(this);
    }

    /**
     * Turns remaining milliseconds into mm:ss with timeFormat; for example 600000 becomes 10:00.
     */
    private String formatCountdown(long Millis) {
        return timeFormat.format(Millis);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer so its callbacks cannot update views once the activity is destroyed.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_pay_id:
                // On confirmation the cancel request is sent and status 2 is set locally without
                // waiting for the reply; the views are switched directly rather than through
                // refreshView.
                CommonUtils.showConfirmCancelDialog(TicketsDetailsActivity.this, "你舍得离我而去吗？", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if(orderDetail != null) {
                            cancelOrder(orderDetail.id);
                            orderDetail.status = 2;
                        }
                        countdownView.setVisibility(View.GONE);
                        stateControlLayout.setVisibility(View.GONE);
                        payLayout.setVisibility(View.GONE);
                        payStateView.setText(getResources().getString(R.string.home_ticket_transaction_cancel));
                    }
                });

                break;
            case R.id.btn_order_go_pay:
                if(orderDetail != null) {
                    // payType 1 starts WeChat Pay with prepayData, 2 starts Alipay, and other
                    // values do nothing.
                    int payType = orderDetail.payType;
                    Log.i(tag, "dataInfo.prepayData: " + orderDetail.prepayData);
                    if(payType == 1) {
                        CommonUtils.startWechatPay(this, orderDetail.prepayData);
                    } else if(payType == 2) {
                        payWithAlipay();
                    }

                }

                break;
            default:
                break;
        }
    }

    private static final int SDK_PAY_FLAG = 1;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {

                    // PayResult parses the raw result string from the SDK; only resultStatus
                    // decides which toast appears.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 9000 shows the success toast, 8000 the toast saying the result is being
                    // confirmed, and anything else the failure toast; the order status is not
                    // changed here.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(TicketsDetailsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {if (TextUtils.equals(resultStatus, "8000")) {

                            Toast.makeText(TicketsDetailsActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(TicketsDetailsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    public void payWithAlipay() {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay blocks until the payment flow ends, so it runs on its own thread;
                // true asks the SDK to show its loading indicator.
                PayTask alipay = new PayTask(TicketsDetailsActivity.this);
                String result = alipay.pay(orderDetail.prepayData, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result string to messageHandler on the main thread.
                messageHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Inner class, so its callbacks can read and change orderDetail and the views directly.
     */
    class OrderCountdownTimer extends CountDownTimer {
        public OrderCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Only an unpaid order can time out
            if (orderDetail.status != 0) {
                return;
            }
            // Matches the status 3 branch of refreshView and also hides payLayout.
            orderDetail.status = 3;
            countdownView.setVisibility(View.GONE);
            payStateView.setText(getResources().getString(R.string.home_ticket_timeout));
            payTimeLayout.setVisibility(View.GONE);
            goldServerLayout.setVisibility(View.GONE);
            payPriceLayout.setVisibility(View.GONE);
            payNoLayout.setVisibility(View.GONE);
            stateControlLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Runs about once per second with the remaining milliseconds, placed after the
            // countdown label.
            countdownView.setText(getResources().getString(R.string.home_ticket_countdown) + formatCountdown(millisUntilFinished));
        }
    }
    /**
     * 取消订单
     */
    private void cancelOrder(int id) {
        // The request body is JSON that holds only the order id.
        String data = RequestData.create().put("id", id).getJson();
        RestDataSource.getInstance().cancelTicketOrder(data, new Callback<ResponeData>() {
            @Override
            public void onResponse(Call<ResponeData> call, Response<ResponeData> response) {


            }

            @Override
            public void onFailure(Call<ResponeData> call, Throwable t) {
                Log.i(tag, "cancelOrder onFailure");
            }
        });
    }

    /**
     * Passed to CommonUtils.showConfirmCancelDialog; onConfirm holds the work to run once the user
     * confirms.
     */
    public interface OnConfirmListener {
        /** 确定 */
        void onConfirm();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the result before finishing, the same as the title arrow; every key, back
        // included, returns false.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            setResultData();
            finish();
        }
        return false;
    }
}
