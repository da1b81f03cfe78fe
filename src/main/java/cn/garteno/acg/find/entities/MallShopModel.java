/*
 * Response with a page of shops, typed with this package's MallShop view model.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class MallShopModel extends ResponeData {
    public Page page;
    public List<MallShop> mallShops;
}
