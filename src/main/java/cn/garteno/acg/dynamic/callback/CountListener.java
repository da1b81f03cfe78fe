/*
 * Receives a new count along with the position it belongs to.
 */
package cn.garteno.acg.dynamic.callback;

public interface CountListener {
    /**
     * 数量改变
     */
    void onCountChanged(int position, int count);
}
