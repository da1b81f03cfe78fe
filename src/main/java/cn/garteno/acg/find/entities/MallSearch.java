/*
 * View model with no data that marks a search row of type TYPE_SEARCH.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.common.entity.ViewModel;

public class MallSearch implements ViewModel {

	@Override
	public int getViewModelType() {
		return FindType.TYPE_SEARCH;
	}
	
}
