// Stand-in for the LeCloud player SDK's Volley NetworkImageView (repackaged) (not served by any registry): a plain ImageView that keeps the URL (watermarks only).
package com.lecloud.volley.toolbox;

import android.content.Context;
import android.widget.ImageView;

public class NetworkImageView extends ImageView {
    private String url;

    public NetworkImageView(Context context) { super(context); }

    public void setImageUrl(String url, ImageLoader loader) { this.url = url; }
}
