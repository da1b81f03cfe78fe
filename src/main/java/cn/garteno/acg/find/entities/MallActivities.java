/*
 * View model for an activities block, holding a list of Banner adverts and reporting
 * TYPE_ACTIVITIES.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.Banner;

import java.util.List;

public class MallActivities  implements ViewModel {
   public List<Banner> adverts;

    @Override
    public int getViewModelType() {
        return FindType.TYPE_ACTIVITIES;
    }
}
