// Stand-in for the LeCloud SDK's dispatcher callback (not served by any registry): the results a
// play worker hands to the player controller.
package com.lecloud.dispatcher.worker;

import com.lecloud.ad.AdPlayInfo;
import com.lecloud.entity.ActionInfo;
import com.lecloud.entity.event.PlayError;

import java.util.LinkedHashMap;

public interface DispacherCallback {
    void onWorkSuccess();

    void playByDefinition(LinkedHashMap<String, String> definitions, String defaultDefinition);

    void playByLive(ActionInfo actionInfo);

    void playVideoByUrl(String url);

    void setMediaInfo(MediaInfo mediaInfo);

    void onPlayError(PlayError error);

    void onPlayWarning(int code, String msg);

    void playVideoAD(AdPlayInfo adPlayInfo);

    int getADPlayerCurTime();

    void prepareVideoView(boolean panorama);
}
