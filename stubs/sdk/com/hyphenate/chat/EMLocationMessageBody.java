// Stand-in for the Hyphenate (Easemob) chat SDK (not served by any registry): a location message.
package com.hyphenate.chat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds an address (null becomes an empty string) and two coordinates, all written to the message
 * JSON.
 */
public class EMLocationMessageBody extends EMMessageBody {
    private final String address;
    private final double latitude;
    private final double longitude;

    EMLocationMessageBody(String address, double latitude, double longitude) {
        this.address = address == null ? "" : address;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.put("address", address);
        json.put("latitude", latitude);
        json.put("longitude", longitude);
    }
}
