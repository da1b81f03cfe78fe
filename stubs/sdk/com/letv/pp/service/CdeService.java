// Stand-in for the CDE service (part of the Letv player SDK, not served by any registry): the native P2P
// service is not rebuilt; only the upgrade flags that UpgradeTask reads are kept.
package com.letv.pp.service;

public class CdeService {
    public static boolean sFirstUpgrade = true;
    public static boolean sUpgradeStartFlag = false;
}
