/*
 * Plain ticket record whose status field holds one of the four TICKET_ constants, alongside name,
 * date and address text.
 */
package cn.garteno.acg.me.entity;

public class TicketEntity {

    public static final int TICKET_UNUSED = 0;
    public static final int TICKET_USED = 1;
    public static final int TICKET_DONATED = 2;
    public static final int TICKET_OVERDUE = 3;

    public int status;
    public String name;
    public String date;
    public String address;


}
