// Stand-in for the Hyphenate (Easemob) chat SDK (not served by any registry): an image message.
// There is no file server for chat, so the image stays where it is on this device; its "remote"
// address is that file's file: URI, which EMChatManager.downloadFile can copy from.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public class EMImageMessageBody extends EMMessageBody {
    private final String localUrl;
    private final String remoteUrl;

    EMImageMessageBody(String localUrl, String remoteUrl) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
    }

    /** Path of the image file on this device. */
    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.put("localUrl", localUrl);
        json.put("remoteUrl", remoteUrl);
    }
}
