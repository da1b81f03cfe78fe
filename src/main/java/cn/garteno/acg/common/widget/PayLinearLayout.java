/*
 * Inflates two pay-method rows into itself and keeps one selected type in payType. Each click on
 * either row or its radio button goes through setPayType, which stores the type, redraws both
 * radio buttons from it and notifies the listener.
 */
package cn.garteno.acg.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.garteno.acg.R;

/**
 * The pay-method choice: WeChat (pay type 1, the default) or Alipay (pay type 2).
 */
public class PayLinearLayout extends LinearLayout implements View.OnClickListener {

    public static final int PAY_WECHAT = 1;
    public static final int PAY_ALIPAY = 2;

    private RadioButton wechatCheck;
    private RadioButton alipayCheck;
    /**
     * Starts as type 1, so the first row is checked before any click.
     */
    private int payType = PAY_WECHAT;
    private PayListener payListener;

    public PayLinearLayout(Context context) {
        this(context, null);
    }

    public PayLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.layout_pay_method, this);
        wechatCheck = (RadioButton) findViewById(R.id.rb_pay_wechat);
        alipayCheck = (RadioButton) findViewById(R.id.rb_pay_alipay);
        findViewById(R.id.ll_pay_wechat).setOnClickListener(this);
        findViewById(R.id.ll_pay_alipay).setOnClickListener(this);
        wechatCheck.setOnClickListener(this);
        alipayCheck.setOnClickListener(this);
        // Syncs the buttons to the default type without notifying, since no listener can be set
        // yet inside the constructor.
        showPayType();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any id other than the second row or its button maps to type 1, so only those two views
        // select type 2.
        setPayType(id == R.id.ll_pay_alipay || id == R.id.rb_pay_alipay ? PAY_ALIPAY : PAY_WECHAT);
    }

    public void setPayType(int type) {
        payType = type;
        showPayType();
        if (payListener != null) {
            // Fires on every call, even when the type is unchanged.
            payListener.onPayChanged(payType);
        }
    }

    public int getPayType() {
        return payType;
    }

    public void setPayListener(PayListener listener) {
        this.payListener = listener;
    }

    private void showPayType() {
        // Both buttons are set each time, which keeps them exclusive without a RadioGroup.
        wechatCheck.setChecked(payType == PAY_WECHAT);
        alipayCheck.setChecked(payType == PAY_ALIPAY);
    }

    public interface PayListener {
        void onPayChanged(int payType);
    }
}
