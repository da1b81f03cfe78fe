/*
 * Serializable message text tied to a shop id.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 留言
 */
public class LeaveMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public int shopId;
    public String message;
}
