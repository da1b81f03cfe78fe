/*
 * Response with a page of SKUs that can also sit in a view-model list. Its view type is a fixed 0
 * rather than a named FindType code.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.GoodsSku;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class MallGoods extends ResponeData implements ViewModel {

    public Page page;
    public List<GoodsSku> goodsSkus;

    @Override
    public int getViewModelType() {
        return 0;
    }
}
