/*
 * Response payload for the goods-order list: a page descriptor plus orders usable as list rows.
 */
package cn.garteno.acg.me.entity;

import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class GoodsOrderModel extends ResponeData {
    public Page page;
    public List<OrderModel> orders;
}
