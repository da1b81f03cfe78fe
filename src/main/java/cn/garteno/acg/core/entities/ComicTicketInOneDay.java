/*
 * Groups the tickets offered on one date. The ticket list starts empty, so callers can add to it
 * without a null check.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 漫展一天中的门票
 */
public class ComicTicketInOneDay implements Serializable {

    private static final long serialVersionUID = 1L;

    public long date;
    public List<ComicTicket> comicTickets = new ArrayList<>();
}
