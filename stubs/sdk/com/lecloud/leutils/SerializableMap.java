// Stand-in for the LeCloud player SDK's SerializableMap (not served by any registry): a Serializable holder of the definition map.
package com.lecloud.leutils;

import java.io.Serializable;
import java.util.Map;

public class SerializableMap implements Serializable {
    private Map<Integer, String> map;

    public Map<Integer, String> getMap() { return map; }

    public void setMap(Map<Integer, String> map) { this.map = map; }
}
