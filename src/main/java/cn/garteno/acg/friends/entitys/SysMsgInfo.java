/*
 * Response payload that carries a Page object and the list of SysMsgModel messages.
 */
package cn.garteno.acg.friends.entitys;

import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class SysMsgInfo extends ResponeData {
    public Page     page;

    public List<SysMsgModel>    messages;
}
