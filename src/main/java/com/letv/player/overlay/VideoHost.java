/*
 * Describes a video view for size handling: it takes video-size and layout-mode changes and
 * exposes its layout params, its View, and its SurfaceHolder.
 */
package com.letv.player.overlay;

import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

public interface VideoHost {
    void onVideoSizeChange(int videoWidth, int videoHeight);

    void setVideoLayout(int mode, float scale);

    void setVideoContainer(ViewGroup container);

    ViewGroup.LayoutParams getLayoutParams();

    void setLayoutParams(ViewGroup.LayoutParams params);

    View getMysef();

    SurfaceHolder getHolder();
}
