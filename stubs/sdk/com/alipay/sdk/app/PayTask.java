// Stand-in for Alipay's Android pay SDK (com.alipay.sdk.app.PayTask; not served by any registry).
// A billing stand-in: there is no Alipay here, so every payment comes back unpaid, in the SDK's
// result format "resultStatus={code};memo={text};result={payload}". Only a test's own call to
// setNextResultForTest can make the next pay() answer something else.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask {
    /** Status the SDK uses when the payment was not completed by the user. */
    private static final String STATUS_NOT_PAID = "6001";
    /** Status the SDK uses when the order could not be paid (here: an empty order string). */
    private static final String STATUS_FAILED = "4000";

    private static String nextResultForTest;

    /** The real SDK shows its pay screen over this activity; no screen is shown here. */
    public PayTask(Activity activity) {
    }

    /**
     * Pays the signed order string. Blocks in the real SDK, so callers run it off the main thread;
     * here it returns at once.
     */
    public String pay(String orderInfo, boolean showPayLoading) {
        String forTest = takeNextResultForTest();
        if (forTest != null) {
            return forTest;
        }
        if (TextUtils.isEmpty(orderInfo)) {
            return format(STATUS_FAILED, "订单信息为空", "");
        }
        return format(STATUS_NOT_PAID, "支付未完成：此设备上没有支付宝", "");
    }

    /**
     * Test hook (nothing in the app calls it): the next pay() returns this raw result string
     * instead of the unpaid answer; null clears it.
     */
    public static synchronized void setNextResultForTest(String rawResult) {
        nextResultForTest = rawResult;
    }

    private static synchronized String takeNextResultForTest() {
        String r = nextResultForTest;
        nextResultForTest = null;
        return r;
    }

    private static String format(String status, String memo, String result) {
        return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
    }
}
