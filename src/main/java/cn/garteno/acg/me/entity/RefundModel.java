/*
 * Response payload for the refund list: a page descriptor plus refund records usable as list rows.
 */
package cn.garteno.acg.me.entity;

import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class RefundModel extends ResponeData {
    public Page page;
    public List<RefundInfo> refunds;
}
