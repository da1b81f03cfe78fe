// Stand-in for the LeCloud player SDK's BaseAdElement (not served by any registry): one ad of a pre-roll (the stand-in dispatcher sends no ads).
package com.lecloud.ad.types;

import android.content.Context;

import java.io.Serializable;

public class BaseAdElement implements Serializable {
    public int duration;
    private String clickThrough;

    public void onAdPaused() { }
    public void onAdResumed() { }
    public void onAdPlayStart() { }
    public void onAdPlayComplete() { }
    public void onAdLoadError() { }

    public String getClickThrough() { return clickThrough; }

    public void onAdClicked(Context context, String url) { }
}
