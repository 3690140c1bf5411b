// Stand-in for the smart band SDK's bind answer (com.heinlink.library.bean), which is not served: the
// id of the band that accepted the phone.
package com.heinlink.library.bean;

public class BindResult {

    private String deviceId;

    public BindResult(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "BindResult{deviceId=" + deviceId + "}";
    }
}
