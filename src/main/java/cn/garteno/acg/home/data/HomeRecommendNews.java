/*
 * Same News fields as AcgNews, but reports AcgType.TYPE_RECOMMEND_NEWS (4) instead of
 * TYPE_ACG_NEWS (10).
 */
package cn.garteno.acg.home.data;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.News;

/**
 * <p>Description: 首页新闻推荐数据</p>
 */
public class HomeRecommendNews extends News implements ViewModel{
    private static final long serialVersionUID = 1L;

    @Override
    public int getViewModelType() {
        return AcgType.TYPE_RECOMMEND_NEWS;
    }
}
