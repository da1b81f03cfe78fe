/*
 * Consignee record exposed to list adapters as a view model reporting TYPE_SEARCH.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.Consignee;

public class ConsigneeBean extends Consignee implements ViewModel {

	@Override
	public int getViewModelType() {
		return FindType.TYPE_SEARCH;
	}

}
