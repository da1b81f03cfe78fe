/*
 * Response payload carrying the list of comic-ticket orders, each usable as a list row.
 */
package cn.garteno.acg.me.entity;

import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

/**
 * 漫展订单返回信息
 */
public class ComicTicketOrderPack extends ResponeData {

    public List<ComicTicketOrderDetail> comicTicketOrders;


}
