/*
 * Adds to ResponeData the fields that a paged nearby-users reply is parsed into.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

//封装了page和list的请求数据
public class AroundPack extends ResponeData {
    //分页对象
    public Page page;
    public List<AroundBean> aroundUserInfos;
}
