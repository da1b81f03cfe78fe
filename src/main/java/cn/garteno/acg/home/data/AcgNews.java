/*
 * Adds to News the ViewModel type AcgType.TYPE_ACG_NEWS (10); both ACGNewsPack and ComicNewsPack
 * carry lists of these.
 */
package cn.garteno.acg.home.data;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.News;

/**
 * <p>Description: acg资讯</p>
 */

public class AcgNews extends News implements ViewModel {
    private static final long serialVersionUID = 1L;

    @Override
    public int getViewModelType() {
        return AcgType.TYPE_ACG_NEWS;
    }
}
