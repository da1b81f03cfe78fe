// Stand-in for the LeCloud player SDK's CurrentVideoCallback (not served by any registry): the statistics' view of the playing video.
package com.lecloud.js.event.callback;

public interface CurrentVideoCallback {
    long getCurrentPosition();

    float getCurrentPercent();

    int getVideoWidth();

    int getVideoHeight();
}
