// Stand-in for the LeCloud SDK's MediaInfo (not served by any registry): video facts from the
// dispatcher. The stand-in dispatcher does not send it.
package com.lecloud.dispatcher.worker;

import com.lecloud.entity.CoverConfig;

import java.io.Serializable;

public class MediaInfo implements Serializable {
    private String videoTitle;
    private String videoId;
    private String userId;
    private String businessline;
    private long duration;

    public String getVideoTitle() { return videoTitle; }
    public String getVideoId() { return videoId; }
    public String getUserId() { return userId; }
    public String getBusinessline() { return businessline; }
    public long getDuration() { return duration; }
    public boolean getAbTimeShift() { return false; }
    public long getLiveBeginTime() { return 0; }
    public long getLiveEndTime() { return 0; }
    public boolean isNotifyCurrentLiveTime() { return false; }
    public long getCurrentLiveTime() { return 0; }
    public long getServerTime() { return 0; }
    public boolean isCanBeDownload() { return false; }
    public CoverConfig getCoverConfig() { return null; }
}
