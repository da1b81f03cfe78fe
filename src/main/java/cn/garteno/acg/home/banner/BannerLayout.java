/*
 * Extends LinearLayout with a manual-loop flag, set through setIsManualLoop, and an empty
 * OnBannerEvent callback interface.
 */
package cn.garteno.acg.home.banner;

import android.widget.LinearLayout;

public class BannerLayout extends LinearLayout {

    /**
     * 手动轮播模式开关
     */
    private boolean manualLoop;

    /**
     * 设置是否手动轮播
     */
    public void setIsManualLoop(boolean b) {
        manualLoop = b;
    }

    protected BannerLayout() {
        super(null);
    }

    public interface OnBannerEvent {
    }

}
