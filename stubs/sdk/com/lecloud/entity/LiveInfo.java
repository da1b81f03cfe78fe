// Stand-in for the LeCloud player SDK's LiveInfo (not served by any registry): one stream of an action live (live is not used by this app).
package com.lecloud.entity;

import java.io.Serializable;

public class LiveInfo implements Serializable {
    private String liveId;
    private boolean end;

    public String getLiveId() { return liveId; }

    public boolean isEnd() { return end; }
}
