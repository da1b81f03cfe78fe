/*
 * Serializable task: name, description, type, an A-coin amount and an integer finish flag.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 任务
 */
public class Task implements Serializable {

    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String description;
    public int type;
    public int acgCoin;
    public int isFinish;
}
