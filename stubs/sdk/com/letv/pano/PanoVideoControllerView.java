// Stand-in for the LeCloud panorama view with gesture control (not served by any registry).
package com.letv.pano;

import android.content.Context;

public class PanoVideoControllerView extends PanoVideoView {
    public PanoVideoControllerView(Context context) {
        super(context);
    }
}
