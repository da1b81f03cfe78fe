/*
 * Turns a map of definition ids to display names into a list of serializable PlayDefinition
 * objects, giving each one a numeric level in the map's iteration order.
 */
package com.letv.controller.model;

import com.lecloud.leutils.LeLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * 清晰度封装
 */
public class PlayDefinition implements Serializable {
    public String id;
    public String name;
    public int level;// key/level 值
    // 将接口得到的码率，封装成对象[id,name,key];

    /**
     * @param def 清晰度id集合
     */
    public static ArrayList<PlayDefinition> parseDefinitions(Map<String, String> def) {
        ArrayList<PlayDefinition> _clarities = new ArrayList<PlayDefinition>();
        Iterator<Map.Entry<String, String>> it = def.entrySet().iterator();
        // Levels start at 251 and rise by one per entry, so a two-entry map yields 251 and 252.
        // Which id gets which level follows the map's iteration order.
        int key = 251;// 用于定义清晰度的键值
        while (it.hasNext()) {
            PlayDefinition clarity = new PlayDefinition();
            Map.Entry<String, String> entry = it.next();
            clarity.id = entry.getKey();
            clarity.name = entry.getValue();
            clarity.level = key;
            LeLog.d("PlayDefination", "id:" + clarity.id + ",name:" + clarity.name + ",level:" + clarity.level);
            _clarities.add(clarity);
            key++;
        }
        return _clarities;
    }
}
