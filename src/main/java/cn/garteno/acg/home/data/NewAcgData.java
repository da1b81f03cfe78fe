/*
 * Data-free marker for the new-anime row, reporting AcgType.TYPE_NEWACG (1).
 */
package cn.garteno.acg.home.data;

import cn.garteno.acg.common.entity.ViewModel;

/**
 * <p>Description: 新动漫view model</p>
 */

public class NewAcgData implements ViewModel{

	@Override
	public int getViewModelType() {
		return AcgType.TYPE_NEWACG;
	}
}
