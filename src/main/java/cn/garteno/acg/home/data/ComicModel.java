/*
 * Adds the AcgType.TYPE_ACG (6) view type to Comic; AcgPack.comics holds a list of these next to
 * its Page.
 */
package cn.garteno.acg.home.data;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.Comic;

/**
 * <p>Description: 动漫数据</p>
 */

public class ComicModel extends Comic implements ViewModel {
    private static final long serialVersionUID = 1L;

    @Override
    public int getViewModelType() {
        return AcgType.TYPE_ACG;
    }
}
