/*
 * Shows a header row with the total coin count and a help icon that opens GoldHelpActivity. The
 * format string is read once in the constructor and filled with the total on every bind.
 */
package cn.garteno.acg.me.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.me.activity.GoldHelpActivity;
import cn.garteno.acg.me.entity.GoldInfo;

public class GoldHeaderViewHolder extends ViewModelHolder {

    private TextView contentView;
    private ImageView helpIconView;
    private String companyFormat;

    public GoldHeaderViewHolder(View itemView) {
        super(itemView);
        contentView = (TextView) itemView.findViewById(R.id.tv_gold_cont);
        helpIconView = (ImageView) itemView.findViewById(R.id.img_gold_help);
        // Read once per holder, so bind does not go back to resources on each call. String.format
        // in bind fills it with totalAcgCoin.
        companyFormat = itemView.getContext().getString(R.string.gold_company);
    }

    @Override
    public void bind(ViewModel viewModel, int position) {
        GoldInfo info = (GoldInfo) viewModel;
        contentView.setText(String.format(companyFormat, info.totalAcgCoin));
        // The click listener is replaced on every bind. The fast-double-click check keeps a quick
        // double tap from opening the help screen twice.
        helpIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtils.isFastDoubleClick())
                    helpIconView.getContext().startActivity(new Intent(helpIconView.getContext(), GoldHelpActivity.class));
            }
        });
    }
}
