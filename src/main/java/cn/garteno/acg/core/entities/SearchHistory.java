/*
 * Search entry saved through LiteOrm with an auto-increment int key, the query text and its time.
 */
package cn.garteno.acg.core.entities;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

/**
 * 搜索记录
 */
public class SearchHistory implements Serializable {

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int _id;
    public long time;
    public String content;
}
