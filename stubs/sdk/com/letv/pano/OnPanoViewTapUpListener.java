// Stand-in for the LeCloud panorama player's tap listener (not served by any registry).
package com.letv.pano;

import android.view.MotionEvent;

public interface OnPanoViewTapUpListener {
    void onSingleTapUp(MotionEvent e);
}
