/*
 * Shows one goods specification as a title and value pair taken from the nested GoodsSpecBean.
 */
package cn.garteno.acg.find.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.base.util.CommonUtils;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.toolkit.statusbar.ViewUtils;

/**
 * 商品规格
 */
@SuppressWarnings("WeakerAccess")
public class GoodsSpecVH extends ClickableViewHolder {
    private TextView titleView;
    private TextView contentView;

    public GoodsSpecVH(View itemView, OnItemClickListener listener) {
        super(itemView, listener);
        titleView = (TextView) ViewUtils.findView(itemView, R.id.tv_goods_spec_title);
        contentView = (TextView) ViewUtils.findView(itemView, R.id.tv_goods_spec_content);
    }

    @Override
    public void bind(ViewModel viewModel, int position) {
        GoodsSpecBean bean = (GoodsSpecBean) viewModel;

        String title = bean.name;
        String content = bean.valueName;
        // An empty title or content is skipped, so a recycled row may keep text from an earlier
        // bind.
        if (!CommonUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!CommonUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    /**
     * Data holder for a specification row: name is the title and valueName is the content.
     */
    public static class GoodsSpecBean implements ViewModel {
        public String name;
        public String valueName;

        @Override
        public int getViewModelType() {
            // Every bean reports the fixed view model type 0.
            return 0;
        }
    }
}
