// Stand-in for the LeCloud player SDK's CoverConfig (not served by any registry): watermark settings of a video.
package com.lecloud.entity;

import java.io.Serializable;
import java.util.List;

public class CoverConfig implements Serializable {
    private List<WaterConfig> waterMarks;

    public List<WaterConfig> getWaterMarks() { return waterMarks; }
}
