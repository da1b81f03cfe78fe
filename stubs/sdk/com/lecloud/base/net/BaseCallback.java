// Stand-in for the LeCloud player SDK's BaseCallback (not served by any registry): an HTTP result callback (CDN path, not taken).
package com.lecloud.base.net;

public interface BaseCallback {
}
