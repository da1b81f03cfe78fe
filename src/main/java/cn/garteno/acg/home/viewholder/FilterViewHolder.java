/*
 * Shows one chip in the anime filter strip. bind reads a HomeFunFilterItem and paints the label
 * white on the selected background when isSelector is true, or in the content color on the default
 * background otherwise, then sets the chip's name.
 */
package cn.garteno.acg.home.viewholder;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import cn.garteno.acg.R;
import cn.garteno.acg.common.listener.OnItemClickListener;
import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.home.data.HomeFunFilterItem;

/**
 * @Description: 动画 筛选分类类型ViewHolder
 */
public class FilterViewHolder extends ClickableViewHolder {
    private TextView filterContent;

    public FilterViewHolder(View itemView, OnItemClickListener listener) {
        super(itemView, listener);

        filterContent = (TextView) itemView.findViewById(R.id.tv_fun_filter_content);
    }

    @Override
    public void bind(ViewModel item, int position) {
        final HomeFunFilterItem data = (HomeFunFilterItem) item;
        // Both branches set the text color and the background, so a chip reused for another item
        // never keeps the previous item's selection look.
        if (data.isSelector) {
            final Resources resources = filterContent.getContext().getResources();
            filterContent.setTextColor(resources.getColor(R.color.white));
            filterContent.setBackgroundResource(R.drawable.acg_recommend_ticket_text_style);
        } else {
            final Resources resources = filterContent.getContext().getResources();
            filterContent.setTextColor(resources.getColor(R.color.master_content_color));
            filterContent.setBackgroundResource(R.drawable.acg_recommend_ticket_text_default_style);
        }

        filterContent.setText(data.name);
    }

}
