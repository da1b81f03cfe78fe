// Stand-in for the LeCloud player SDK's PlayError (not served by any registry): an error bean.
package com.lecloud.entity.event;

import java.io.Serializable;

public class PlayError implements Serializable {
    private final int event;
    private final String errorMs;
    private String errorCode;

    public PlayError(int event, String errorMs) {
        this.event = event;
        this.errorMs = errorMs;
    }

    public int getEvent() { return event; }

    public String getErrorMs() { return errorMs; }

    public void setErrorCode(String errorCode) { this.errorCode = errorCode; }

    public String getReportBody() { return event + " " + errorMs + (errorCode == null ? "" : " " + errorCode); }
}
