package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 我的漫展门票
 */

public class UserComicTicket implements Serializable {
    /**
     * Kept at 1 so tickets serialized before a compatible field change still deserialize; changing
     * it makes Java serialization reject earlier copies with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    /**
     *会议ID
     */
    public int    id;
    /**
     *订单编号
     */
    public String orderNo;
    /**
     *状态 1:待使用 2：已使用 3：已过期 4：已被转赠
     */
    public int    status;
    /**
     *是否过期 1:未过期 2:已过期
     */
    public int    isExpires;
    /**
     *漫展活动名字
     */
    public String comicName;
    /**
     *门票名字
     */
    public String ticketName;
    /**
     *会议开始时间
     */
    public long   beginTime;
    /**
     *会议结束时间
     */
    public long   endTime;
    /**
     *场均开始时间
     */
    public long   date;
    /**
     *可开始检票时间(ms)
     */
    public long   beginCheckTime;
    /**
     *可结束检票时间(ms)
     */
    public long   endCheckTime;
    /**
     *地址
     */
    public String address;
    /**
     *电话
     */
    public String phone;
    /**
     *二维码图片加密信息
     */
    public String secretKey;
    /**
     *二维码图片加密授权码
     */
    public int    comicicketNo;
    /**
     *漫展活动图片
     */
    public String pic;
}
