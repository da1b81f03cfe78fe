/*
 * Response payload with one list of TrendsBean items and a Page object, exposed as public fields.
 */
package cn.garteno.acg.dynamic.entities;

import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class TrendsModel extends ResponeData {

	private static final long serialVersionUID = 1L;
	public Page page;
	public List<TrendsBean> trends;

	

}
