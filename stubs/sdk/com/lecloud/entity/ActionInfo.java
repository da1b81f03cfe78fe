// Stand-in for the LeCloud player SDK's ActionInfo (not served by any registry): the streams of an action live (live is not used by this app).
package com.lecloud.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActionInfo implements Serializable {
    private final List<LiveInfo> lives = new ArrayList<>();

    public LiveInfo getFirstCanPlayLiveInfo() {
        for (LiveInfo l : lives) {
            if (!l.isEnd()) return l;
        }
        return null;
    }

    public LiveInfo getLiveInfoById(String id) {
        int i = IndexOfLiveInfo(id);
        return i < 0 ? null : lives.get(i);
    }

    public int IndexOfLiveInfo(String id) {
        for (int i = 0; i < lives.size(); i++) {
            if (lives.get(i).getLiveId() != null && lives.get(i).getLiveId().equals(id)) return i;
        }
        return -1;
    }

    public int getLiveNum() { return lives.size(); }

    public LiveInfo getLiveInfo(int index) { return lives.get(index); }
}
