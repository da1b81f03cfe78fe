// Stand-in for the LeCloud player SDK's the SDK's image cache (not served by any registry): watermark images only.
package com.lecloud.volley.toolbox.image;

import com.lecloud.volley.toolbox.ImageLoader;

public class ImageCacheUtil implements ImageLoader.ImageCache {
    private static final ImageCacheUtil INSTANCE = new ImageCacheUtil();

    public static ImageCacheUtil getInstance() { return INSTANCE; }
}
