/*
 * A response carrying a list of VideoBarrage entries.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.core.entities.VideoBarrage;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class VideoBarragesPack extends ResponeData {
	private static final long serialVersionUID = 1L;

	public List<VideoBarrage>  videoBarrages;
}
