/*
 * A TYPE_TITLE header whose title and image ids are set by the constructor.
 */
package cn.garteno.acg.home.data;

import cn.garteno.acg.common.entity.ViewModel;

/**
 * <p>Description: 标头</p>
 */

public class RecommendTitle implements ViewModel {
    public int mTitleId;
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public String mTitleStr;
    public int mImgId;

    public RecommendTitle(int titleId, int imgId) {
        this.mTitleId = titleId;
        this.mImgId = imgId;
    }

    @Override
    public int getViewModelType() {
        return AcgType.TYPE_TITLE;
    }
}
