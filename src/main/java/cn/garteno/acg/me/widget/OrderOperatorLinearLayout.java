/*
 * A row of order action buttons, inflated from a layout into this LinearLayout, that shows one
 * button group chosen by a numeric type and forwards each button tap to a single listener. The
 * constructors call initView, which finds eleven buttons and six group layouts by id and makes
 * this view the click handler of every button. setButtonState picks which group is visible, and
 * for types 2 and 3 also switches the refund button against the logistics and confirm buttons.
 * onClick maps the tapped button's id to one OrderOperationListener callback, which the host
 * supplies through setOrderOperationListener.
 */
package cn.garteno.acg.me.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.garteno.acg.R;

public class OrderOperatorLinearLayout extends LinearLayout
        implements View.OnClickListener {

    /**
     * Filled once in initView and reused by the visibility and click code; no method reassigns
     * them afterwards.
     */
    private Button orderCancelButton;
    private Button payButton;
    private Button refundButton;
    private Button logisticsButton;
    private Button confirmButton;
    private Button deleteOrderButton;
    private Button dealDeleteOrderButton;
    private Button waitDeleteOrderButton;
    private Button commentsButton;
    private Button remindButton;
    private Button serverPhoneButton;
    /**
     * Group containers; for types 1 to 6, setButtonState leaves exactly one of these six visible.
     */
    private LinearLayout payButtonLayout;
    private LinearLayout receiverButtonLayout;
    private LinearLayout commentsButtonLayout;
    private LinearLayout refundButtonLayout;
    private LinearLayout waitButtonLayout;
    private LinearLayout dealButtonLayout;

    /**
     * Stays null until setOrderOperationListener is called, and while null onClick drops every
     * tap.
     */
    private OrderOperationListener orderOperationListener;

    private Context context;

    /**
     * One callback per clickable button, eleven in all; none takes arguments, so the host keeps
     * track of which order the row belongs to.
     */
    public interface OrderOperationListener {
        void onCancelOrder();

        void onPay();

        void onRefund();

        void onLogistics();

        void onConfirm();

        void onDealDeleteOrder();

        void onWaitDeleteOrder();

        void onDeleteOrder();

        void onComment();

        void onRemind();

        void onServerPhone();
    }

    /**
     * Both constructors inflate the layout immediately, so every view field is set once
     * construction returns.
     */
    public OrderOperatorLinearLayout(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public OrderOperatorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    /**
     * Inflates order_operator_layout with this view as parent, attaching its children here, then
     * looks up each view by id; if an id is absent from that layout, findViewById returns null and
     * the later setOnClickListener call throws.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.order_operator_layout, this);
        orderCancelButton = (Button) findViewById(R.id.order_cancel);
        payButton = (Button) findViewById(R.id.pay_id);
        refundButton = (Button) findViewById(R.id.refund_id);
        logisticsButton = (Button) findViewById(R.id.logistics_id);
        confirmButton = (Button) findViewById(R.id.confirm_id);
        deleteOrderButton = (Button) findViewById(R.id.delete_order);

        dealDeleteOrderButton = (Button) findViewById(R.id.deal_delete_order);
        waitDeleteOrderButton = (Button) findViewById(R.id.wait_delete_order);
        commentsButton = (Button) findViewById(R.id.comments_id);
        remindButton = (Button) findViewById(R.id.remind_id);
        serverPhoneButton = (Button) findViewById(R.id.server_phone_button);
        payButtonLayout = (LinearLayout) findViewById(R.id.order_pay_button_layout);
        receiverButtonLayout = (LinearLayout) findViewById(R.id.order_receiver_button_layout);
        commentsButtonLayout = (LinearLayout) findViewById(R.id.order_comments_button_layout);
        refundButtonLayout = (LinearLayout) findViewById(R.id.order_refund_button_layout);
        waitButtonLayout = (LinearLayout) findViewById(R.id.order_wait_button_layout);
        dealButtonLayout = (LinearLayout) findViewById(R.id.order_deal_button_layout);
        // Only the eleven buttons are wired to this view's onClick; the group layouts get no click
        // handling.
        orderCancelButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        refundButton.setOnClickListener(this);
        logisticsButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        deleteOrderButton.setOnClickListener(this);
        commentsButton.setOnClickListener(this);
        remindButton.setOnClickListener(this);
        serverPhoneButton.setOnClickListener(this);
        dealDeleteOrderButton.setOnClickListener(this);
        waitDeleteOrderButton.setOnClickListener(this);
    }

    /**
     * Hides refund and shows logistics and confirm without touching any group container, so which
     * group is on screen still depends on setButtonState.
     */
    public void showLogisticsAndConfirm() {
        refundButton.setVisibility(GONE);
        logisticsButton.setVisibility(VISIBLE);
        confirmButton.setVisibility(VISIBLE);
    }

    /**
     * Inverse of showLogisticsAndConfirm; setButtonState calls it for type 2.
     */
    public void showRefundButton() {
        refundButton.setVisibility(VISIBLE);
        logisticsButton.setVisibility(GONE);
        confirmButton.setVisibility(GONE);
    }

    /**
     * Each case from 1 to 6 sets all six containers explicitly, so the result does not depend on
     * the previous state; any other value matches no case and leaves every view unchanged.
     * Mapping: 1 pay, 2 and 3 receiver, 4 comments, 5 refund, 6 deal; waitButtonLayout stays gone
     * in every case. For example, setButtonState(5) makes refundButtonLayout visible and hides the
     * other five.
     */
    public void setButtonState(int type) {
        switch (type) {
            case 1:
                payButtonLayout.setVisibility(View.VISIBLE);
                receiverButtonLayout.setVisibility(View.GONE);
                commentsButtonLayout.setVisibility(View.GONE);
                refundButtonLayout.setVisibility(View.GONE);
                waitButtonLayout.setVisibility(View.GONE);
                dealButtonLayout.setVisibility(View.GONE);
                break;
            case 2:
                payButtonLayout.setVisibility(View.GONE);
                receiverButtonLayout.setVisibility(View.VISIBLE);
                commentsButtonLayout.setVisibility(View.GONE);
                refundButtonLayout.setVisibility(View.GONE);
                waitButtonLayout.setVisibility(View.GONE);
                dealButtonLayout.setVisibility(View.GONE);
                // Runs after the container changes, so refund ends visible and logistics and
                // confirm gone, whatever an earlier type 3 call had set.
                showRefundButton();
                break;
            // Same group as type 2, but shows logistics and confirm where type 2 shows refund.
            case 3:
                payButtonLayout.setVisibility(View.GONE);
                receiverButtonLayout.setVisibility(View.VISIBLE);
                commentsButtonLayout.setVisibility(View.GONE);
                refundButtonLayout.setVisibility(View.GONE);
                waitButtonLayout.setVisibility(View.GONE);
                dealButtonLayout.setVisibility(View.GONE);
                showLogisticsAndConfirm();
                break;
            case 4:
                payButtonLayout.setVisibility(View.GONE);
                receiverButtonLayout.setVisibility(View.GONE);
                commentsButtonLayout.setVisibility(View.VISIBLE);
                refundButtonLayout.setVisibility(View.GONE);
                waitButtonLayout.setVisibility(View.GONE);
                dealButtonLayout.setVisibility(View.GONE);
                break;
            case 5:
                payButtonLayout.setVisibility(View.GONE);
                receiverButtonLayout.setVisibility(View.GONE);
                commentsButtonLayout.setVisibility(View.GONE);
                refundButtonLayout.setVisibility(View.VISIBLE);
                waitButtonLayout.setVisibility(View.GONE);
                dealButtonLayout.setVisibility(View.GONE);
                break;
            case 6:
                payButtonLayout.setVisibility(View.GONE);
                receiverButtonLayout.setVisibility(View.GONE);
                commentsButtonLayout.setVisibility(View.GONE);
                refundButtonLayout.setVisibility(View.GONE);
                waitButtonLayout.setVisibility(View.GONE);
                dealButtonLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Routes a tap by the clicked view's id to the matching callback; ids not listed reach default
     * and are ignored.
     */
    @Override
    public void onClick(View v) {
        if (orderOperationListener != null) {
            switch (v.getId()) {
                case R.id.order_cancel:
                    orderOperationListener.onCancelOrder();
                    break;
                case R.id.pay_id:
                    orderOperationListener.onPay();
                    break;
                case R.id.refund_id:
                    orderOperationListener.onRefund();
                    break;
                case R.id.logistics_id:
                    orderOperationListener.onLogistics();
                    break;
                case R.id.confirm_id:
                    orderOperationListener.onConfirm();
                    break;
                case R.id.delete_order:
                    orderOperationListener.onDeleteOrder();
                    break;
                case R.id.comments_id:
                    orderOperationListener.onComment();
                    break;
                case R.id.server_phone_button:
                    orderOperationListener.onServerPhone();
                    break;
                case R.id.deal_delete_order:
                    orderOperationListener.onDealDeleteOrder();
                    break;
                case R.id.wait_delete_order:
                    orderOperationListener.onWaitDeleteOrder();
                    break;
                case R.id.remind_id:
                    orderOperationListener.onRemind();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces any earlier listener; passing null turns click forwarding off again.
     */
    public void setOrderOperationListener(OrderOperationListener orderOperationListener) {
        this.orderOperationListener = orderOperationListener;
    }
}
