// Stand-in for the LeCloud player SDK's Volley RequestQueue (repackaged) (not served by any registry): watermark images only; not used on this app's path.
package com.lecloud.volley;

public class RequestQueue {
}
