/*
 * Fits a video view into its window by writing a width and height into the host's layout params.
 * setVideoSize and updateLayout store the video's pixel size and aspect ratio. setScale finds the
 * window size by walking up the parent chain. layoutVideo then picks a box for the mode and
 * remembers the mode and scale, so later calls can pass mode -1 or go through updateLayout.
 */
package com.letv.player.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lecloud.leutils.LeLog;
import com.lecloud.leutils.ScreenResolution;

public class VideoSizeHelper {
    private VideoHost videoView;
    public int videoWidth;
    public int videoHeight;
    // 最近一次布局时的视频尺寸
    public int layoutWidth;
    public int layoutHeight;
    private Context context;
    private float aspectRatio;
    private ViewGroup container;
    /**
     * Last scale passed to layoutVideo; a value at or below 0.01 means the video's own aspectRatio
     * is used instead.
     */
    private float scale = 0;
    /**
     * Last applied layout mode, substituted when layoutVideo receives -1.
     */
    private int mode = 1;

    public VideoSizeHelper(Context context, VideoHost videoView) {
        this.context = context;
        this.videoView = videoView;
        videoWidth = 0;
        videoHeight = 0;
    }

    /**
     * Climbs parents until one has a positive layout-param width, so MATCH_PARENT (-1) and
     * WRAP_CONTENT (-2) keep the search going. When a parent is not a View, the screen width is
     * used.
     */
    private int getParentWidth(View view) {
        int result = 0;
        if (view.getParent() instanceof View) {
            View parentView = (View) view.getParent();
            result = parentView.getLayoutParams().width;
            if (result <= 0) {
                result = getParentWidth(parentView);
            }
        } else {
            result = ScreenResolution.getResolution(context).first;
        }
        return result;
    }

    /**
     * Same climb as getParentWidth, but reads heights and falls back to the screen height.
     */
    private int getParentHeight(View view) {
        int result = 0;
        if (view.getParent() != null && view.getParent() instanceof View) {
            View parentView = (View) view.getParent();
            result = parentView.getLayoutParams().height;
            if (result <= 0) {
                result = getParentHeight(parentView);
            }
        } else {
            result = ScreenResolution.getResolution(context).second;
        }
        return result;
    }

    /**
     * Mode -1 is passed through unchanged and resolved later in layoutVideo. No layout happens
     * when there is no View parent or either window side comes out 0.
     */
    public void setScale(int mode, float scale) {
        int windowWidth = 0;
        int windowHeight = 0;
        if (videoView != null && videoView instanceof View && ((View) videoView).getParent() != null && ((View) videoView).getParent() instanceof View) {
            windowWidth = getParentWidth((View) videoView);
            windowHeight = getParentHeight((View) videoView);
        }
        if (windowWidth == 0 || windowHeight == 0) {
            LeLog.ePrint("VideoViewSizeHelper : ", "windowWidth or windowHeight is 0");
            return;
        }
        layoutVideo(mode, scale, windowWidth, windowHeight);
    }

    public void layoutVideo(int mode, float scale, int windowWidth, int windowHeight) {
        if (mode == -1) {
            mode = this.mode;
        }
        // Returns before mode and scale are stored, so a call made before a nonzero video size
        // exists leaves the remembered settings untouched.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }

        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        float windowRatio = (float) windowWidth / windowHeight;
        // Example: with scale 0 and a 1280x720 video, scaleRatio is 1.7778.
        float scaleRatio = scale <= 0.01F ? aspectRatio : scale;
        layoutHeight = videoHeight;
        layoutWidth = videoWidth;

        // 视频小于窗口时保持原始高度
        if ((mode == 0 &&
                layoutWidth < windowWidth && layoutHeight < windowHeight)) {
            // Mode 0 keeps the video's own height when it fits in the window. For example, a
            // 640x360 video in a 1920x1080 window with ratio 1.7778 gets 640x360.
            lp.width = (int) (layoutHeight * scaleRatio);
            lp.height = layoutHeight;
        } else if (mode == 3) {
            // 保持比例铺满窗口，可能超出窗口
            lp.width = windowRatio > scaleRatio ? windowWidth : (int) (windowHeight * scaleRatio);
            // Cover fit. Example: a 1080x1920 window (ratio 0.5625) with ratio 1.7778 gives width
            // (int)(1920*1.7778)=3413 and height 1920, which overflows the window horizontally.
            lp.height = windowRatio < scaleRatio ? windowHeight : (int) (windowWidth / scaleRatio);
        } else {
            // 模式2拉伸铺满，其余保持比例适应窗口
            boolean isFillWindow = (mode == 2);
            // Mode 2 always uses the window size. Otherwise the video fits inside the window.
            // Example: a 1920x1200 window (1.6) with ratio 1.7778 gives width 1920 and height
            // (int)(1920/1.7778)=1080.
            lp.width = (isFillWindow || (windowRatio < scaleRatio)) ? windowWidth : (int) (windowHeight * scaleRatio);
            lp.height = (isFillWindow || (windowRatio > scaleRatio)) ? windowHeight : (int) (windowWidth / scaleRatio);
        }
        videoView.setLayoutParams(lp);

        if (container != null) {
        }
        // Stored only after the layout is applied, so -1 has already been replaced by a real mode.
        this.mode = mode;
        this.scale = scale;
    }

    /**
     * 以当前模式按新的视频尺寸重新布局
     */
    public void updateLayout(int videoWidth, int videoHeight) {
        // Reuses the remembered mode and scale. Before any layout, mode is 1 and scale is 0.
        setVideoSize(mode, videoWidth, videoHeight);
    }

    /**
     * 设置视频大小并按给定模式重新布局
     */
    public void setVideoSize(int mode, int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        if (this.videoWidth == 0 || this.videoHeight == 0) {
            return;
        }
        // Converts both sides to float so the division is not integer division; for example, 1280
        // and 720 give 1.7778.
        aspectRatio = Float.parseFloat("" + this.videoWidth) / Float.parseFloat("" + this.videoHeight);
        setScale(mode, scale);
    }

    public void setContainer(ViewGroup v) {
        container = v;
    }

}
