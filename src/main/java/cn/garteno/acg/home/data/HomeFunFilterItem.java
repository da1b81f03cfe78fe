/*
 * One selectable fun category: a RecreationType with a selection flag, reporting
 * AcgType.TYPE_ACG_FUN_FILTER, the same code as HomeFunFilter.
 */
package cn.garteno.acg.home.data;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.RecreationType;

/**
 * <p>Description: 首页趣事筛选</p>
 */
public class HomeFunFilterItem extends RecreationType implements ViewModel{
    private static final long serialVersionUID = 1L;
    public boolean isSelector;

    @Override
    public int getViewModelType() {
        return AcgType.TYPE_ACG_FUN_FILTER;
    }
}
