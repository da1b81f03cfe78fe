/*
 * Wraps Recreation as a ViewModel that reports AcgType.TYPE_ACG_FUN (7); RecreationPack.recreation
 * holds a list of these.
 */
package cn.garteno.acg.home.data;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.Recreation;

/**
 * <p>Description: 趣事</p>
 */

public class AcgFun extends Recreation implements ViewModel{
	private static final long serialVersionUID = 1L;

	@Override
	public int getViewModelType() {
		return AcgType.TYPE_ACG_FUN;
	}
}
