/*
 * Serializable convention-ticket order. It joins the event's details with the ticket count, the
 * discount, payable and paid totals, the order number, prepay data for the payment step, the
 * payment type and time, and the status.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 漫展门票订单
 */
public class ComicTicketOrder implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    /**
     * 举办地址
     */
    public String venue;
    /**
     * 开始时间
     */
    public long beginTime;
    /**
     * 结束时间
     */
    public long endTime;
    public String coverPic;
    /**
     * 门票数量
     */
    public int comicTicketCount;
    /**
     * 优惠总金额
     */
    public int discountAmount;
    /**
     * 应付总金额
     */
    public int payableAmount;
    /**
     * Order number, held as a string next to the integer id.
     */
    public String orderNo;
    /**
     * 预支付参数
     */
    public String prepayData;
    /**
     * 支付方式
     */
    public int payType;
    /**
     * 支付时间
     */
    public long payTime;
    /**
     * 订单状态
     */
    public int status;
    /**
     * 支付总金额
     */
    public int amount;
    /**
     * Creation time of the order, kept apart from payTime.
     */
    public long ctime;
}
