/*
 * Group of regions sharing one initial, stored through LiteOrm under an auto-increment _id key.
 */
package cn.garteno.acg.core.entities;

import com.litesuits.orm.db.annotation.Mapping;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;
import com.litesuits.orm.db.enums.Relation;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 地区分组
 */
public class RegionGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public long _id;
    public String initial;
    /**
     * The OneToMany mapping tells LiteOrm to link the contained Region list to this group. The
     * list starts empty, not null.
     */
    @Mapping(Relation.OneToMany)
    public ArrayList<Region> region = new ArrayList();
}
