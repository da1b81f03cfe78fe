/*
 * Serializable shop order. It holds the creation and payment data, the order number, the goods,
 * discount, payable, paid and freight amounts as integers, the payment and order status, the
 * express company and tracking number, and a cancel flag. The consignee, shop and item list are
 * built at creation, so a new order has non-null, empty nested objects.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 订单
 */
public class Order implements Serializable {

    private static final long serialVersionUID = 1L;

    public int orderId;
    public long ctime;
    /**
     * 支付方式
     */
    public int payType;
    public long payTime;
    public String orderNo;
    /**
     * 货物总金额
     */
    public int goodsAmount;
    /**
     * 优惠金额
     */
    public int discountAmount;
    /**
     * 应支付附费用
     */
    public int payableAmount;
    /**
     * 支付状态
     */
    public int payStatus;
    /**
     * 支付总费用
     */
    public int payAmount;
    /**
     * 订单状态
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
    public Consignee consignee = new Consignee();
    public Shop shop = new Shop();
    public List<Item> items = new ArrayList<>();
}
