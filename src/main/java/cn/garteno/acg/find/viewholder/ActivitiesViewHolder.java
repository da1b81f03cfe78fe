/*
 * Binds a mall activities row by casting the view model to MallActivities and handing its adverts
 * to the item view, which must itself be a MallActivityLayout.
 */
package cn.garteno.acg.find.viewholder;

import android.view.View;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.common.entity.ViewModelHolder;
import cn.garteno.acg.find.entities.MallActivities;
import cn.garteno.acg.find.widget.MallActivityLayout;

/**
 * 商城-活动
 */
public class ActivitiesViewHolder extends ViewModelHolder {

    public ActivitiesViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(ViewModel viewModel, int position) {
        MallActivities activities = (MallActivities) viewModel;

        ((MallActivityLayout) itemView).setActivityData(activities.adverts);
    }
}
