/*
 * A response with a single string field on top of ResponeData.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.core.http.ResponeData;

public class WechatInfo extends ResponeData {
	/**
	 * 支付中的订单ID
	 */
	public String data;
}
