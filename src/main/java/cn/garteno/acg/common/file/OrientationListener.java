/*
 * Maps the device angle from OrientationEventListener to one of four rotation buckets and calls a
 * RotationCallback only when the bucket changes. setListener must be called before the listener is
 * enabled, because onOrientationChanged calls the callback unchecked.
 */
package cn.garteno.acg.common.file;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 检测设备方向
 */
public final class OrientationListener extends OrientationEventListener {

    private int lastOrientation;
    private RotationCallback listener;

    public OrientationListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int rotation = toRotationIndex(orientation);

        // Angles in the gaps between buckets give 0 and are ignored without resetting
        // lastOrientation, so going from 95° through 45° back to 95° reports nothing new.
        if (rotation != 0 && rotation != lastOrientation) {
            listener.onRotated(rotation);
            lastOrientation = rotation;
        }
    }

    public void setListener(RotationCallback l) {
        this.listener = l;
    }

    private int toRotationIndex(int orientation) {
        int rotation = 0;
        // An unknown angle of -1 falls in no range and gives 0.
        if ((orientation >= 0 && orientation <= 30) || (orientation >= 330 && orientation <= 360)) {
            rotation = 1;
        } else if (orientation >= 60 && orientation <= 120) {
            rotation = 2;
        } else if (orientation >= 150 && orientation <= 210) {
            rotation = 3;
        } else if (orientation >= 240 && orientation <= 300) {
            rotation = 4;
        }

        return rotation;
    }

    public interface RotationCallback {
        void onRotated(int rotation);
    }
}
