/*
 * A seat-page date tab with its ticket options.
 */
package cn.garteno.acg.home.entities;

import java.util.List;

/**
 * <p>Description: 选座页面，顶部时间 info</p>
 */

public class SeatDateInfo {
	public String date;
	public String week;
	public boolean selected;
	public boolean daySellOut;// 日期时间是否都售罄
	public List<TicketInfo> ticketInfo;

	/**
	 * Non-static inner class, so each instance needs an enclosing SeatDateInfo.
	 */
	public class TicketInfo {
		public String name;
		public boolean seatSelected;
		public String cost;
		public boolean ticketSellOut;
	}
}
