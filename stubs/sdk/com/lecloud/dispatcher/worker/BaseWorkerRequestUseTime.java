// Stand-in for the LeCloud SDK's dispatcher worker base (not served by any registry). Results are
// posted to the main looper, as the SDK's controller expects them after registerCallback.
package com.lecloud.dispatcher.worker;

import android.os.Handler;
import android.os.Looper;

public abstract class BaseWorkerRequestUseTime {
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected DispacherCallback callback;
    protected volatile boolean destroyed;

    public void registerCallback(DispacherCallback callback) {
        this.callback = callback;
    }

    /** Posts a result unless the worker was destroyed before it runs. */
    protected void post(final Runnable result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && callback != null) {
                    result.run();
                }
            }
        });
    }

    public void destory() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void setAD(boolean ad) { }

    public int getAdJoint() { return 0; }

    public long getAdRequestUseTime() { return 0; }

    public long getRequestMeiziTime() { return 0; }

    public long getRequestDispacherTime() { return 0; }

    public void playAdDone() { }
}
