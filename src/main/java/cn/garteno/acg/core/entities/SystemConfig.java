/*
 * Serializable system settings: server time, start-page picture, file server and ticket-order
 * expiry. The A-coin ratio is a boxed Float, so it may be null.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 系统配置
 */
public class SystemConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    public long systemTime;
    public String startPagePic;
    public String fileServer;
    /**
     * 漫展门票订单有效期
     */
    public int comicTicketOrderExpires;
    /**
     * A币换算比例
     */
    public Float acgCoinRatio;
}
