/*
 * Adds, shows, hides and removes image watermarks in a container. Each watermark is a network
 * image view, and all instances load images through one shared request queue. Watermarks are found
 * by a tag that starts with a fixed prefix followed by the position and URL, so each position and
 * URL pair is added once. The layout rules only apply inside a RelativeLayout. addWatermark leaves
 * every watermark hidden until showWatermarks is called.
 */
package com.letv.player.overlay;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lecloud.leutils.PxUtils;
import com.lecloud.volley.RequestQueue;
import com.lecloud.volley.toolbox.NetworkImageView;
import com.lecloud.volley.toolbox.Volley;
import com.lecloud.volley.toolbox.image.ImageCacheUtil;

import java.util.ArrayList;
import java.util.List;

public class WatermarkHelper {

    /**
     * Prefix for every watermark tag; showWatermarks, hideWatermarks and removeWatermarks match on
     * it.
     */
    private final String watermarkTag = "watermark";
    private RequestQueue requestQueue;
    private com.lecloud.volley.toolbox.ImageLoader imageLoader;
    private ViewGroup container;
    private Context context;
    private static RequestQueue sharedRequestQueue;

    public WatermarkHelper(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        requestQueue = getSharedRequestQueue(context);
        imageLoader = new com.lecloud.volley.toolbox.ImageLoader(requestQueue, ImageCacheUtil.getInstance());
    }

    /**
     * Creates the queue on the first call from the application context, so the static field keeps
     * no Activity reference. It is synchronized so that concurrent first calls still create a
     * single queue.
     */
    private static synchronized RequestQueue getSharedRequestQueue(Context context) {
        if (sharedRequestQueue == null) {
            sharedRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedRequestQueue;
    }

    public void addWatermark(int position, String watermarkUrl) {
        // Example: position 2 gives the tag "watermark2" followed by the full URL.
        String watermarkTagWithPosition = watermarkTag + position + watermarkUrl;
        // Only direct children are checked, so the same position with a different URL adds a
        // second view.
        if (!hasWatermark(watermarkTagWithPosition, container)) {
            NetworkImageView watermarkImageView = new NetworkImageView(context);
            watermarkImageView.setImageUrl(watermarkUrl, imageLoader);
            RelativeLayout.LayoutParams lp = createLayoutParams(position, watermarkUrl);
            watermarkImageView.setLayoutParams(lp);
            watermarkImageView.setTag(watermarkTagWithPosition);
            container.addView(watermarkImageView);
        }
        // Runs on every call, so new and existing watermarks all end up GONE until showWatermarks.
        hideWatermarks();
    }

    private boolean hasWatermark(String watermarkTagWithPosition, ViewGroup container) {
        boolean hasWatermark = false;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (watermarkTagWithPosition != null && watermarkTagWithPosition.equals(child.getTag())) {
                hasWatermark = true;
                break;
            }
        }
        return hasWatermark;
    }

    private RelativeLayout.LayoutParams createLayoutParams(int position, String watermarkUrl) {
        // Fixed 40x26 dp box, converted to pixels for this context.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(PxUtils.dip2px(context, 40),
                PxUtils.dip2px(context, 26));
        // Positions 1 to 4 map to the top-left, top-right, bottom-left and bottom-right corners.
        switch (position) {
            case 1:
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 2:
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                break;
            case 3:
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            case 4:
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                break;
            // Any other position adds no rule, so the view stays at RelativeLayout's default
            // top-left.
            default:
                break;
        }
        // All four margins are 40 dp, which places a corner watermark 40 dp in from the two edges
        // it is aligned to.
        int margin = PxUtils.dip2px(context, 40);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        lp.topMargin = margin;
        lp.bottomMargin = margin;
        return lp;
    }

    /**
     * Matching is by prefix on the tag's string, so any child whose tag starts with it is
     * affected.
     */
    public void showWatermarks() {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getTag() != null) {
                if (child.getTag().toString().startsWith(watermarkTag)) {
                    child.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void hideWatermarks() {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getTag() != null) {
                if (child.getTag().toString().startsWith(watermarkTag)) {
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    public void removeWatermarks() {
        // Matches are collected first because removing children inside the index loop would shift
        // the later children and skip some of them.
        List<View> removedWatermarks = new ArrayList<View>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getTag() != null) {
                if (child.getTag().toString().startsWith(watermarkTag)) {
                    removedWatermarks.add(child);
                }
            }
        }
        for (int i = 0; i < removedWatermarks.size(); i++) {
            container.removeView(removedWatermarks.get(i));
        }
    }

}
