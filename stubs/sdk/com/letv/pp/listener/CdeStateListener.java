// Stand-in for the CDE (P2P/CDN) client's service listener (not served by any registry).
package com.letv.pp.listener;

public interface CdeStateListener {
    void onServiceConnected();

    void onServiceDisconnected();
}
