/*
 * Serializable system message with an id, its text and a begin time.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 系统消息
 */
public class SystemMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    public long beginTime;
    public int id;
    public String message;
}
