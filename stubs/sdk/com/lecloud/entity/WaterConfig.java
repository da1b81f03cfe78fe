// Stand-in for the LeCloud player SDK's WaterConfig (not served by any registry): one watermark.
package com.lecloud.entity;

import java.io.Serializable;

public class WaterConfig implements Serializable {
    private String pos;
    private String picUrl;

    public String getPos() { return pos; }

    public String getPicUrl() { return picUrl; }
}
