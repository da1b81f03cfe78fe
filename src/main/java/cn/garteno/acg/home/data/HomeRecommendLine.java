/*
 * Data-free divider marker in the recommend list, reporting AcgType.TYPE_LINE (3).
 */
package cn.garteno.acg.home.data;

import cn.garteno.acg.common.entity.ViewModel;

/**
 * <p>Description: 首页推荐分割线</p>
 */
public class HomeRecommendLine implements ViewModel{

    @Override
    public int getViewModelType() {
        return AcgType.TYPE_LINE;
    }
}
