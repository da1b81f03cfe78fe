/*
 * A Video that is also a ViewModel; it reports AcgType.TYPE_BANNER (0), the code the carousel
 * classes use.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.common.entity.ViewModel;
import cn.garteno.acg.core.entities.Video;
import cn.garteno.acg.home.data.AcgType;

/**
 * <p>Description: 视频</p>
 */

public class ComicVideo extends Video implements ViewModel{
	private static final long serialVersionUID = 1L;

	@Override
	public int getViewModelType() {
		return AcgType.TYPE_BANNER;
	}
}
