/*
 * Response payload for the coin screen: a page descriptor plus the coin summary with its entries.
 */
package cn.garteno.acg.me.entity;

import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;

/**
 * @ClassName: GoldInfoModel
 * @Description: 金币
 */
public class GoldInfoModel extends ResponeData {


	public Page page;
    public GoldInfo acgCoinInfo;
    
}
