/*
 * Forwards every player event code to the view's state observers, then reacts to two codes: on 0
 * it re-lays out for the player's reported video size, and on 4 it starts playback.
 */
package com.letv.player.view;

import android.os.Bundle;

class PlayerEventListener implements com.letv.player.api.PlayerEventListener {
    final VideoView videoView;

    PlayerEventListener(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public void onEvent(int event, Bundle data) {
        // Observers are notified before the layout or start below, and this also happens for codes
        // that get no handling here.
        videoView.observable.notifyState(event);
        switch (event) {
            // 视频尺寸变化
            case 0: {
                if (videoView.player != null) {
                    videoView.onVideoSizeChange(videoView.player.getVideoWidth(), videoView.player.getVideoHeight());
                }
                break;
            }
            // 开始播放
            case 4: {
                if (videoView.player != null) {
                    videoView.player.start();
                }
                break;
            }
        }
    }
}
