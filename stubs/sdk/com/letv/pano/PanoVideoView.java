// Stand-in for the LeCloud panorama video view (not served by any registry; a renderer): a plain
// video surface that hands its Surface to the registered target, with no 360-degree projection.
package com.letv.pano;

import android.content.Context;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.letv.player.overlay.SurfaceTarget;
import com.letv.player.overlay.VideoSurfaceView;

public class PanoVideoView extends VideoSurfaceView {
    private OnPanoViewTapUpListener tapUpListener;

    public PanoVideoView(Context context) {
        super(context);
    }

    public void registerSurfacelistener(final SurfaceTarget target) {
        getHolder().addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder holder) {
                target.setSurface(holder.getSurface());
            }

            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) { }

            public void surfaceDestroyed(SurfaceHolder holder) { }
        });
    }

    public boolean onPanoTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && tapUpListener != null) {
            tapUpListener.onSingleTapUp(event);
            return true;
        }
        return false;
    }

    public void setTapUpListener(OnPanoViewTapUpListener listener) {
        this.tapUpListener = listener;
    }

    public void init() { }
}
