/*
 * A Trends record that also acts as a ViewModel and reports view-model type 0 for every instance.
 */
package cn.garteno.acg.dynamic.entities;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.Trends;

public class TrendsBean extends Trends implements ViewModel {
	private static final long serialVersionUID = 1L;
	@Override
	public int getViewModelType() {
		return 0;
	}

}
