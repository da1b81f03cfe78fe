/*
 * View model with no data that marks a filter row of type TYPE_FILTER.
 */
package cn.garteno.acg.find.entities;

import cn.garteno.acg.common.entity.ViewModel;

public class AcgFilter implements ViewModel {

	@Override
	public int getViewModelType() {
		return FindType.TYPE_FILTER;
	}
	
}
