/*
 * Serializable refund record with the same payment, amount, express and cancel fields as Order,
 * plus a reason. Unlike Order, its items field holds a single Item, not a list. The consignee,
 * shop and item are built at creation, so none of them starts null.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 退款
 */
public class Refund implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public long ctime;
    /**
     * 订单号
     */
    public String orderNo;
    public int payType;
    public long payTime;
    /**
     * 货物总金额
     */
    public int goodsAmount;
    /**
     * 优惠金额
     */
    public int discountAmount;
    /**
     * 应支付的费用
     */
    public int payableAmount;
    /**
     * 支付状态
     */
    public int payStatus;
    /**
     * 支付费用
     */
    public int payAmount;
    /**
     * 状态
     */
    public int status;
    /**
     * 邮费
     */
    public int freightAmount;
    /**
     * 物流公司
     */
    public String expressType;
    /**
     * 物流号
     */
    public String expressNo;
    /**
     * 取消状态
     */
    public int isCancel;
    /**
     * 退款原因
     */
    public String reason;
    public Consignee consignee = new Consignee();
    public Shop shop = new Shop();
    public Item items = new Item();
}
