/*
 * A response carrying a list of RegionGroup entries.
 */
package cn.garteno.acg.home.entities;

import cn.garteno.acg.core.entities.RegionGroup;
import cn.garteno.acg.core.http.ResponeData;

import java.util.List;

public class RegionModel extends ResponeData {
	public List<RegionGroup> regionGroups;
}
