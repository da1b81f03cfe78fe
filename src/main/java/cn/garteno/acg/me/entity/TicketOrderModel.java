/*
 * Serializable bean for one ticket-purchase order row that keeps its display text behind getter
 * and setter pairs and reports view type 0.
 */
package cn.garteno.acg.me.entity;

import cn.garteno.acg.common.entity.ViewModel;

import java.io.Serializable;

/**
 * @ClassName: TicketOrderModel
 * @Description: 购票订单
 *
 */
public class TicketOrderModel implements ViewModel, Serializable {

	/**
	 * Deserialization compares this value with the class; keeping it at 1 lets stored forms of
	 * this class be read back.
	 */
	private static final long serialVersionUID = 1L;
	private String OrderTime;
	private String OrderState;
	private String TicketCount;

	/**
	 * Stored as an int, unlike the String fields around it, and its getter and setter take and
	 * return an int too.
	 */
	private int TicketImageUrl;
	private String OrderPrice;
	private String ShowAddress;
	private String ShowTime;
	private String CountDown;


	public int getTicketImageUrl() {
		return TicketImageUrl;
	}
	public void setTicketImageUrl(int ticketImageUrl) {
		TicketImageUrl = ticketImageUrl;
	}
	public String getOrderTime() {
		return OrderTime;
	}
	public void setOrderTime(String orderTime) {
		OrderTime = orderTime;
	}
	public String getOrderState() {
		return OrderState;
	}
	public void setOrderState(String orderState) {
		OrderState = orderState;
	}
	public String getTicketCount() {
		return TicketCount;
	}
	public void setTicketCount(String ticketCount) {
		TicketCount = ticketCount;
	}
	public String getOrderPrice() {
		return OrderPrice;
	}
	public void setOrderPrice(String orderPrice) {
		OrderPrice = orderPrice;
	}

	public String getShowAddress() {
		return ShowAddress;
	}
	public void setShowAddress(String showAddress) {
		ShowAddress = showAddress;
	}
	public String getShowTime() {
		return ShowTime;
	}
	public void setShowTime(String showTime) {
		ShowTime = showTime;
	}
	public String getCountDown() {
		return CountDown;
	}
	public void setCountDown(String countDown) {
		CountDown = countDown;
	}
	/**
	 * Returns 0, the same type that the other order rows in this package report.
	 */
	@Override
	public int getViewModelType() {
		return 0;
	}

}
