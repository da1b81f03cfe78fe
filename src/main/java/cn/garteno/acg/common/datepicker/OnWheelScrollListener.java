package cn.garteno.acg.common.datepicker;

/** Told when a wheel starts and stops being dragged. */
public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
