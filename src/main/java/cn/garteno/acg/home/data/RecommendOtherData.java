/*
 * Two int ids for a TYPE_OTHER row, both 0 until set, since there is no constructor.
 */
package cn.garteno.acg.home.data;

import cn.garteno.acg.common.entity.ViewModel;

/**
 * <p>Description: 推荐模块其他分类</p>
 */

public class RecommendOtherData implements ViewModel {
    public int mTitleId;
    public int mImgId;

    @Override
    public int getViewModelType() {
        return AcgType.TYPE_OTHER;
    }
}
