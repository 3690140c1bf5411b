// Stand-in for the smart band SDK's device id answer (com.heinlink.library.bean), which is not served.
package com.heinlink.library.bean;

public class DeviceIdInfo {

    private String deviceId;

    public DeviceIdInfo(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "DeviceIdInfo{deviceId=" + deviceId + "}";
    }
}
