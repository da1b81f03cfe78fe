/*
 * Region row stored through LiteOrm. _id is an auto-increment primary key, separate from the
 * region's own id, and the row also holds a name and an initial.
 */
package cn.garteno.acg.core.entities;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * 地区
 */
public class RegionDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public long _id;
    public int id;
    public String name;
    public String initial;
}
