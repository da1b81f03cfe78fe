/*
 * Data-free ViewModel reporting AcgType.TYPE_OTHER, the code RecommendOtherData also returns.
 */
package cn.garteno.acg.home.data;

import cn.garteno.acg.common.entity.ViewModel;

public class HomeRecommendModel implements ViewModel {
    @Override
    public int getViewModelType() {
        return AcgType.TYPE_OTHER;
    }
}
