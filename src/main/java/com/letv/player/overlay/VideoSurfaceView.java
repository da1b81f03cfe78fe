/*
 * Acts as a VideoHost by handing all sizing to its own VideoSizeHelper. Both video-size changes
 * and layout-mode requests end with the helper rewriting this view's layout params.
 */
package com.letv.player.overlay;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class VideoSurfaceView extends SurfaceView implements VideoHost {

    private VideoSizeHelper sizeHelper;

    public VideoSurfaceView(Context context) {
        super(context);
        sizeHelper = new VideoSizeHelper(context, this);
    }

    /**
     * 以视频尺寸作为默认测量大小
     */
    @Override
    protected void  onMeasure(int  widthMeasureSpec, int  heightMeasureSpec)  {
        // View.getDefaultSize returns the video size only for an UNSPECIFIED spec and the spec's
        // size otherwise, so the helper's layout params usually decide the final size.
        int width = getDefaultSize(sizeHelper.videoWidth, widthMeasureSpec);
        int height = getDefaultSize(sizeHelper.videoHeight, heightMeasureSpec);
        setMeasuredDimension(width,  height);
    }

    @Override
    public void setVideoLayout(int mode, float scale) {
        // Mode -1 reuses the last mode; a scale at or below 0.01 uses the video's own ratio.
        sizeHelper.setScale(mode, scale);
    }

    @Override
    public void onVideoSizeChange(int videoWidth, int videoHeight) {
        sizeHelper.updateLayout(videoWidth, videoHeight);
    }

    @Override
    public void setVideoContainer(ViewGroup container) {
        sizeHelper.setContainer(container);
    }

    @Override
    public View getMysef() {
        return this;
    }

}
