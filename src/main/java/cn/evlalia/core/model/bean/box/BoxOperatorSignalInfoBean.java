/*
 * Holds a medic box's GSM and BLE signal readings and its remaining battery, which Gson maps from
 * numeric JSON keys on top of the fields inherited from BaseMedicBoxBean.
 */
package cn.evlalia.core.model.bean.box;

import com.google.gson.annotations.SerializedName;

public class BoxOperatorSignalInfoBean extends BaseMedicBoxBean {
    @SerializedName("20")
    private String gsmSignal;
    @SerializedName("7")
    private String bleSignal;
    /**
     * This reads key "4" as an int, while BoxPowerLevelBean reads the same key as a String.
     */
    @SerializedName("4")
    private int batteryRemain;

    public String getGsmSignal() {
        return gsmSignal;
    }

    public void setGsmSignal(String gsmSignal) {
        this.gsmSignal = gsmSignal;
    }

    public String getBleSignal() {
        return bleSignal;
    }

    public void setBleSignal(String bleSignal) {
        this.bleSignal = bleSignal;
    }

    public int getBatteryRemain() {
        return batteryRemain;
    }

    public void setBatteryRemain(int batteryRemain) {
        this.batteryRemain = batteryRemain;
    }
}
