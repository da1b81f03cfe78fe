/*
 * Response payload for ticket purchase records, holding the user's comic tickets as a single list.
 */
package cn.garteno.acg.me.entity;

import cn.garteno.acg.core.entities.UserComicTicket;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

/**
 * @ClassName: TicketPack
 * @Description: 购票记录
 *
 */
public class TicketPack extends ResponeData {


	private static final long serialVersionUID = 1L;
	public List<UserComicTicket> userComicTicket;
    
    
    
}
