/*
 * Response that carries a single consignee and can itself be placed in a view-model list as
 * TYPE_SEARCH.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.http.ResponeData;

public class ConsigneeModel extends ResponeData implements ViewModel {

	public ConsigneeBean consignee;

	@Override
	public int getViewModelType() {
		return FindType.TYPE_SEARCH;
	}}
