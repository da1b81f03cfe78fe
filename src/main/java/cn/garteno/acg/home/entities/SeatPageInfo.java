/*
 * The seat page response: comic name, venue, day and evening venue pictures, and per-day ticket
 * lists.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.core.entities.ComicTicketInOneDay;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class SeatPageInfo extends ResponeData {
	public String comicName;
	public String venue;

	public String daytimeVenuePic;
	public String eveningVenuePic;

	public List<ComicTicketInOneDay> comicTicketsInOneDay;

}
