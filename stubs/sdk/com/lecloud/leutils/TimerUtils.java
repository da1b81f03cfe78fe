// Stand-in for the LeCloud player SDK's TimerUtils (not served by any registry): time-shift date helpers (time shift is never started).
package com.lecloud.leutils;

import java.util.Date;

public class TimerUtils {
    public static Date stringToTimestamp(String millis) {
        try {
            return new Date(Long.parseLong(millis));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Date timestampToDate(long time, boolean millis) {
        return new Date(millis ? time : time * 1000L);
    }
}
