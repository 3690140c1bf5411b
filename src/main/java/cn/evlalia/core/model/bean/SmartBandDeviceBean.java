package cn.evlalia.core.model.bean;

/**
 * A smart band found by a scan: its name, MAC, signal strength (dBm) and whether it speaks HID.
 */
public class SmartBandDeviceBean {

    private String name;
    private String mac;
    private int rssi;
    private boolean supportHID;

    public SmartBandDeviceBean(String name, String mac, int rssi) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public String getMac() {
        return mac;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public boolean isSupportHID() {
        return supportHID;
    }

    public void setSupportHID(boolean supportHID) {
        this.supportHID = supportHID;
    }
}
