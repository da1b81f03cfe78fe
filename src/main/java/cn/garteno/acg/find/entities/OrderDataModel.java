/*
 * Response with a list of order rows plus integer coin and total price values.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class OrderDataModel  extends ResponeData {
    public List<OrderDataBean> orderData;
    public int acgCoin;
    public int totalPrice;

}
