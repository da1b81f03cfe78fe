// Stand-in for the LeCloud player SDK's UseTimeResult (not served by any registry): timing probes, no-ops.
package com.lecloud.test.usetime;

public class UseTimeResult {
    public static void clear() { }
    public static void startByTag(String tag) { }
    public static void endByTag(String tag) { }
}
