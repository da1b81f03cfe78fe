/*
 * A payment response with four int amounts: amount to pay, discount, coin used and face price.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.core.http.ResponeData;

public class PayInfo extends ResponeData {
	//支付费用包含优惠所享用的，实际应支付金额
	//有优惠时为payMoney+discountMoney具体看支付页面折扣更新回来数据
	public int payMoney;
	//优惠费用
	public int discountMoney;
	//支付所使用的AC币
	public int useAcgCoin;
	//票面价格
	public int money;
}
