/*
 * Serializable paging state. isLast is an integer flag, so a check against 1 decides whether more
 * pages can be requested.
 */
package cn.garteno.acg.core.entities;

import java.io.Serializable;

/**
 * 分页
 */
public class Page implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 当前页
     */
    public int currentPage;
    /**
     * 页大小
     */
    public int pageSize;
    /**
     * 总数量
     */
    public int count;
    /**
     * 是否最后一页 0：否  1：是
     */
    public int isLast;
}
