/*
 * Serializable ticket type for a comic convention: its name, start time, integer price, remaining
 * ticket count and status code.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 漫展门票
 */
public class ComicTicket implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    /**
     * 票种
     */
    public String name;
    /**
     * 开始时间
     */
    public long beginTime;
    public int price;
    /**
     * 剩余门票数量
     */
    public int remainTicketCount;
    /**
     * 门票状态
     */
    public int status;

}
