// Stand-in for the smart band SDK's scanned device (com.heinlink.library.bean), which is not served.
package com.heinlink.library.bean;

public class ScanDevice {

    private String name;
    private String address;
    private int rssi;

    public ScanDevice(String name, String address, int rssi) {
        this.name = name;
        this.address = address;
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return "ScanDevice{name=" + name + ", address=" + address + ", rssi=" + rssi + "}";
    }
}
