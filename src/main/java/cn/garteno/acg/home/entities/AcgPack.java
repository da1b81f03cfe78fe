/*
 * A response with a list of ComicModel items and its Page, alongside the returnCode that
 * ResponeData carries.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.home.data.ComicModel;

import java.util.List;

/**
 * <p>Description: acg 列表pack</p>
 */

public class AcgPack extends ResponeData {
    private static final long serialVersionUID = 1L;
    public Page page;
    public List<ComicModel> comics;
}
