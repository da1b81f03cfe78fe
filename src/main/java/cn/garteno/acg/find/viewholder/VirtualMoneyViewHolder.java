/*
 * Shows the option to pay with coins on the buy-goods screen: a checkbox to use coins, a
 * PayLinearLayout for choosing an amount, and a text with the available coin amount. User changes
 * from both controls are forwarded to a VirtualMoneyListener set through setListener; until one is
 * set, they are dropped.
 */
package cn.garteno.acg.find.viewholder;

import android.content.res.Resources;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.common.widget.PayLinearLayout;
import cn.garteno.acg.find.activity.BuyGoodsActivity;
import cn.garteno.toolkit.statusbar.ViewUtils;

/**
 * 使用acg币支付的传输
 */
public class VirtualMoneyViewHolder extends ViewModelHolder {

    private CheckBox checkBox;
    private PayLinearLayout payLayout;
    private TextView enableText;
    private VirtualMoneyListener listener;

    public VirtualMoneyViewHolder(View itemView) {
        super(itemView);
        this.bindViews(itemView);
    }

    private void bindViews(View itemView) {
        checkBox = (CheckBox) ViewUtils.findView(itemView, R.id.cb_pay_virtual_money);
        payLayout = (PayLinearLayout) ViewUtils.findView(itemView, R.id.pay_layout);
        enableText = (TextView) ViewUtils.findView(itemView, R.id.enable_vir_money);

        // The box starts checked. It is set before the listener is attached, so this initial state
        // triggers no callback.
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onVirtualMoneyChanged(buttonView, isChecked);
                }
            }
        });

        payLayout.setPayListener(new PayLinearLayout.PayListener() {
            @Override
            public void onPayChanged(int payAmount) {
                if (listener != null) {
                    listener.onPayAmountChanged(payAmount);
                }
            }
        });
    }

    @Override
    public void bind(ViewModel viewModel, int position) {
        BuyGoodsActivity.CoinSummaryItem coinSummaryItem = (BuyGoodsActivity.CoinSummaryItem) viewModel;

        // A coin amount of 0 hides the checkbox.
        if (coinSummaryItem.coinAmount == 0) {
            checkBox.setVisibility(View.GONE);
        }

        Resources resources = enableText.getResources();
        String format = resources.getString(R.string.pay_virtual_money);
        // The format receives the coin amount twice, once as a number and once as a string, for
        // the two placeholders in pay_virtual_money.
        enableText.setText(String.format(format, coinSummaryItem.coinAmount, "" + coinSummaryItem.coinAmount));
    }

    public void setListener(VirtualMoneyListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the holder's owner: one when the use-coins box toggles, one when the pay
     * layout reports a new amount.
     */
    public interface VirtualMoneyListener {
        void onVirtualMoneyChanged(CompoundButton buttonView, boolean isChecked);

        void onPayAmountChanged(int payAmount);
    }
}
