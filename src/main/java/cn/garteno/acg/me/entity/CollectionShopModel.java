/*
 * Response payload for the favourited-shops list: a page descriptor and the shops, added to the
 * common ResponeData fields.
 */
package cn.garteno.acg.me.entity;

import cn.garteno.acg.core.entities.MallShop;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

/**
 * @ClassName: CollectionShopModel
 * @Description: 收藏店铺数据
 */
public class CollectionShopModel extends ResponeData {

	public Page page;

	public List<MallShop> shops;


}
