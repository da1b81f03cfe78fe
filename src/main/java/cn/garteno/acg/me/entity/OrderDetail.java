/*
 * Response payload wrapping one goods order, which can also be shown as a list row.
 */
package cn.garteno.acg.me.entity;

import cn.garteno.acg.core.http.ResponeData;

public class OrderDetail extends ResponeData {
    public OrderModel order;
}
