/*
 * Binds one gold-coin record into a list row: a name, a timestamp formatted down to minutes, and a
 * signed coin amount. Clicks reach the listener that is handed through the constructor to
 * ClickableViewHolder.
 */
package cn.garteno.acg.me.holder;

import android.view.View;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.me.entity.GoldDetailInfo;

public class GoldDetailViewHolder extends ClickableViewHolder {

    private TextView nameView;
    private TextView dateView;
    private TextView amountView;

    public GoldDetailViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);
        nameView = (TextView) itemView.findViewById(R.id.tv_gold_detail_name);
        dateView = (TextView) itemView.findViewById(R.id.tv_gold_detail_date);
        amountView = (TextView) itemView.findViewById(R.id.tv_gold_detail);
    }

    @Override
    public void bind(ViewModel viewModel, int position) {
        // The view model must be a GoldDetailInfo. Any other type throws a ClassCastException.
        GoldDetailInfo info = (GoldDetailInfo) viewModel;
        nameView.setText(info.getUseName());
        dateView.setText(CommonUtils.formatDateTimeMinutes(info.ctime));
        StringBuilder builder = new StringBuilder();
        // Type 1 prefixes "+" and type 2 prefixes "-", so type 2 with acgCoin 30 shows "-30". Any
        // other type leaves the builder empty, and the amount view is then set to empty text
        // instead of keeping a recycled row's value.
        switch (info.type) {
            case 1: // 存入
                builder.append("+").append(info.acgCoin);
                break;
            case 2:
                builder.append("-").append(info.acgCoin);
                break;
        }
        amountView.setText(builder);
    }
}
