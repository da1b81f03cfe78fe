/*
 * Callback receiving the width and height of a finished load.
 */
package cn.garteno.toolkit.largeimage;

public interface LoadFinishedListener {
    void onLoadFinished(int width, int height);
}
