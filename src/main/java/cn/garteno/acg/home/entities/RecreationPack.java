/*
 * A response with a list of AcgFun items, each a TYPE_ACG_FUN row, plus its Page.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.home.data.AcgFun;

import java.util.List;

public class RecreationPack extends ResponeData{
	private static final long serialVersionUID = 1L;
	public List<AcgFun> recreation;
	public Page page;
}
