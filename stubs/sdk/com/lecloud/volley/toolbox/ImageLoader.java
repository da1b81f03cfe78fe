// Stand-in for the LeCloud player SDK's Volley ImageLoader (repackaged) (not served by any registry): watermark images only.
package com.lecloud.volley.toolbox;

import com.lecloud.volley.RequestQueue;

public class ImageLoader {
    public interface ImageCache {
    }

    public ImageLoader(RequestQueue queue, ImageCache cache) { }
}
