// Stand-in for the LeCloud player SDK's configuration holder (the SDK is not served): keeps the
// flags the app sets at start and reads back later.
package com.lecloud.config;

public final class LeCloudPlayerConfig {
    private static final LeCloudPlayerConfig INSTANCE = new LeCloudPlayerConfig();

    private volatile boolean printSdcardLog;
    private volatile boolean app;
    private volatile boolean useLiveToVod;
    private volatile boolean developerMode;

    private LeCloudPlayerConfig() {
    }

    public static LeCloudPlayerConfig getInstance() {
        return INSTANCE;
    }

    public LeCloudPlayerConfig setPrintSdcardLog(boolean print) {
        printSdcardLog = print;
        return this;
    }

    /** Marks the SDK as running inside an app (as opposed to a demo or a test shell). */
    public LeCloudPlayerConfig setIsApp() {
        app = true;
        return this;
    }

    public LeCloudPlayerConfig setUseLiveToVod(boolean use) {
        useLiveToVod = use;
        return this;
    }

    public LeCloudPlayerConfig setDeveloperMode(boolean mode) {
        developerMode = mode;
        return this;
    }

    public boolean isDeveloperMode() {
        return developerMode;
    }
}
