/*
 * Lets an implementer be handed the Surface it should render into.
 */
package com.letv.player.overlay;

import android.view.Surface;

public interface SurfaceTarget {
    void setSurface(Surface surface);
}
