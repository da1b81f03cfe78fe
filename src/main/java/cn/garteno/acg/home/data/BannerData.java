/*
 * Carries a banner carousel row as public fields: raw banner items, their ImageViews and a
 * BannerLayout listener; reports AcgType.TYPE_BANNER.
 */
package cn.garteno.acg.home.data;

import android.widget.ImageView;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.home.banner.BannerLayout;

import java.util.List;

/**
 * <p>Description: 轮播图数据</p>
 */

public class BannerData implements ViewModel {

    public List<Object> mBannerList;
    public List<ImageView> mImgViews;
    public BannerLayout.OnBannerEvent listener;
    @Override
    public int getViewModelType() {
        return AcgType.TYPE_BANNER;
    }
}
