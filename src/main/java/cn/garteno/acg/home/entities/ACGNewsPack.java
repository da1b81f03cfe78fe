/*
 * A page of AcgNews items plus its Page record, on top of the ResponeData base fields.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.home.data.AcgNews;

import java.util.List;

public class ACGNewsPack extends ResponeData {
    private static final long serialVersionUID = 1L;
    public List<AcgNews> news;
    public Page page;
}
