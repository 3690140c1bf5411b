// Stand-in for the NetEase IM SDK's LocationAttachment (com.netease.nimlib.sdk.msg.attachment), which
// is not served at a version with the called API: a place sent with a message.
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class LocationAttachment implements MsgAttachment, Serializable {

    private final double latitude;
    private final double longitude;
    private final String address;

    public LocationAttachment(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject o = new JSONObject();
        try {
            o.put("lat", latitude);
            o.put("lng", longitude);
            o.put("title", address);
        } catch (JSONException ignored) {
        }
        return o.toString();
    }
}
