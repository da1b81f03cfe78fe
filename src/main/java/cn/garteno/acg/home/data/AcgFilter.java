/*
 * A data-free ViewModel marker whose only behavior is reporting AcgType.TYPE_FILTER.
 */
package cn.garteno.acg.home.data;

import cn.garteno.acg.common.entity.ViewModel;

/**
 * <p>Description: acg筛选view model</p>
 */

public class AcgFilter implements ViewModel {

	@Override
	public int getViewModelType() {
		return AcgType.TYPE_FILTER;
	}
}
