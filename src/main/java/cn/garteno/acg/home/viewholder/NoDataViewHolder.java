/*
 * Shows an empty-state layout. The item view itself must be a NoDataLayout, since both the
 * constructor and bind cast it; the constructor configures it and bind sets the item's message.
 */
package cn.garteno.acg.home.viewholder;

import android.view.View;

import cn.garteno.acg.common.entity.ClickableViewHolder;
import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.home.entities.AcgNoData;
import cn.garteno.acg.home.weight.NoDataLayout;

/**
 * @Description: 无数据ViewHolder
 */
public class NoDataViewHolder extends ClickableViewHolder {
    public NoDataViewHolder(View itemView) {
        super(itemView);

        ((NoDataLayout) itemView).setType(3);
    }

    @Override
    public void bind(ViewModel item, int position) {
        AcgNoData data = (AcgNoData) item;
        // A resId of 0 means no message, so the layout keeps whatever text it already shows.
        if (data.resId != 0) {
            ((NoDataLayout) itemView).setTextContent(data.resId);
        }
    }

}
