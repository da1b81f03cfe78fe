// Stand-in for the CDE service's UpgradeCallback (part of the Letv player SDK, not served by any registry).
package com.letv.pp.callback;

public interface UpgradeCallback {
    void completed(boolean success);

    void progress(int percent);
}
