/*
 * The no-data list item: a resource id and an int type, reporting AcgType.TYPE_ERROR (12).
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.home.data.AcgType;

/**
 * <p>Description: 无数据</p>
 */

public class AcgNoData implements ViewModel {
	public int resId;
	public int type;

	@Override
	public int getViewModelType() {
		return AcgType.TYPE_ERROR;
	}
}
