/*
 * Response payload bundling the configuration lists the client reads: region groups, hot cities,
 * comic types and recreation filter items, plus one SystemConfig object.
 */
package cn.garteno.acg.guide.entities;

import cn.garteno.acg.core.entities.ComicType;
import cn.garteno.acg.core.entities.Region;
import cn.garteno.acg.core.entities.RegionGroup;
import cn.garteno.acg.core.entities.SystemConfig;
import cn.garteno.acg.core.http.ResponeData;
import cn.garteno.acg.home.data.HomeFunFilterItem;

import java.util.ArrayList;
import java.util.List;

public class ConfigPack extends ResponeData {
    private static final long serialVersionUID = 1L;

    /**
     * Each list starts empty at construction, so the field is non-null until something assigns it.
     */
    public List<RegionGroup> regionGroups = new ArrayList<>();
    public List<Region> hotCity = new ArrayList<>();
    public List<ComicType> comicTypes = new ArrayList<>();
    public List<HomeFunFilterItem> recreationTypes = new ArrayList<>();
    public SystemConfig systemConfig;
}
