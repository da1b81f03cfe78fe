/*
 * A carousel ViewModel holding typed Banner entities, reporting the same AcgType.TYPE_BANNER code
 * as BannerData.
 */
package cn.garteno.acg.home.data;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.Banner;

import java.util.List;

public class BannersModel implements ViewModel {
	public List<Banner> banners;

	@Override
	public int getViewModelType() {
		return AcgType.TYPE_BANNER;
	}
}
