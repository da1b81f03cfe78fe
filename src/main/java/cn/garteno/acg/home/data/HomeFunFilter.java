/*
 * Data-free marker for the fun-filter row, sharing AcgType.TYPE_ACG_FUN_FILTER with
 * HomeFunFilterItem.
 */
package cn.garteno.acg.home.data;

import cn.garteno.acg.common.entity.ViewModel;

/**
 * <p>Description: 首页趣事筛选</p>
 */
public class HomeFunFilter implements ViewModel{

    @Override
    public int getViewModelType() {
        return AcgType.TYPE_ACG_FUN_FILTER;
    }
}
