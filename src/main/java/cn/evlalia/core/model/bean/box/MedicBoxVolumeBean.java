/*
 * Plain holder for a box's vibration flag, IMEI, volume and battery. It has no SerializedName
 * annotations, so Gson would map it by the Java field names themselves.
 */
package cn.evlalia.core.model.bean.box;

public class MedicBoxVolumeBean {
    private boolean shock;
    private String imei;
    private int volume;
    private int battery;

    public boolean isShock() {
        return shock;
    }

    public void setShock(boolean shock) {
        this.shock = shock;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }
}
