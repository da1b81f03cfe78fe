// Stand-in for the LeCloud player SDK's AdPlayInfo (not served by any registry): a pre-roll (the stand-in dispatcher sends no ads).
package com.lecloud.ad;

import com.lecloud.ad.types.BaseAdElement;

import java.io.Serializable;
import java.util.List;

public class AdPlayInfo implements Serializable {
    public String muri;
    public List<BaseAdElement> adElementMimes;
}
