/*
 * Response carrying a list of VipInfo entries with a Page, usable as a view model.
 */
package cn.garteno.acg.account.entities;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.Page;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.friends.entitys.VipInfo;

import java.util.List;

public class UserInfoModel extends ResponeData implements ViewModel {

	private static final long serialVersionUID = 1L;

	public List<VipInfo> userInfos;

	@Override
	public int getViewModelType() {
		// Every instance reports type 0 regardless of its content.
		return 0;
	}

	public Page page;
}
