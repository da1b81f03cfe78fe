// Stand-in for the Hyphenate (Easemob) chat SDK (not served by any registry): the content of a
// message; each kind writes itself to and reads itself from the JSON the local store keeps.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EMMessageBody {
    EMMessageBody() {
    }

    abstract void write(JSONObject json) throws JSONException;

    static EMMessageBody read(EMMessage.Type type, JSONObject json) {
        if (json == null) {
            return null;
        }
        switch (type) {
            case TXT:
                return new EMTextMessageBody(json.optString("text", ""));
            case LOCATION:
                return new EMLocationMessageBody(json.optString("address", ""),
                        json.optDouble("latitude", 0), json.optDouble("longitude", 0));
            case IMAGE:
                return new EMImageMessageBody(json.optString("localUrl", null), json.optString("remoteUrl", null));
            default:
                return null;
        }
    }
}
