/*
 * Declares statistics callbacks that receive event codes with a Bundle, three timestamps and a
 * video identifier.
 */
package com.letv.controller.callback;

import android.os.Bundle;

import java.util.Date;

/**
 * 数据统计回调
 *
 */
public interface StatsCallback {
    void onEvent(int what, Bundle bundle);

    void onTimes(Date creat, Date start, Date end);

    void onVideoId(String vuid);
}
