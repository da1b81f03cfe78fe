/*
 * Holds a callback interface that reports one integer index; GoodsSpecPopup uses it to pass its
 * buy type back when it is dismissed.
 */
package cn.garteno.acg.base.common.widget;

public class ClickCallbacks {
    public interface OnIndexSelectListener {
        public void onSelect(int targetIndex);
    }
}
