/*
 * Plain holder for the user's bound smart band: a local key, the band's name and MAC, and the HID
 * flag, read and changed only through the accessors.
 */
package cn.evlalia.core.database.sqlite.databean;

/**
 * The smart band bound to the user: its name, MAC and whether it supports HID.
 */
public class UserSmartBandBean {

    private Long mid;
    private String name;
    private String mac;
    private boolean isSupportHID;

    public UserSmartBandBean() {
    }

    /**
     * The no-argument constructor leaves name and mac null and the HID flag false; this one sets
     * all four values.
     */
    public UserSmartBandBean(Long mid, String name, String mac, boolean isSupportHID) {
        this.mid = mid;
        this.name = name;
        this.mac = mac;
        this.isSupportHID = isSupportHID;
    }

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public boolean getIsSupportHID() {
        return isSupportHID;
    }

    public void setIsSupportHID(boolean isSupportHID) {
        this.isSupportHID = isSupportHID;
    }
}
