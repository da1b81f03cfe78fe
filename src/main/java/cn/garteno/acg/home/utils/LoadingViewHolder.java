/*
 * Holds a VideoLoadingView reference in a public field that callers set and read directly.
 */
package cn.garteno.acg.home.utils;

import cn.garteno.acg.home.weight.VideoLoadingView;

public class LoadingViewHolder {
    public VideoLoadingView loadingView;
}
