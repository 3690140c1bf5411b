/*
 * Holds twelve pieces of phone and app detail as plain strings, each with a getter and setter pair
 * and no logic between them. Nothing is derived, defaulted or checked, so each value is exactly
 * what a caller set, and any field a caller never sets stays null.
 */
package cn.evlalia.core.model.bean;

/**
 * The phone's details sent to the server after sign-in (DEVICE_INFO_URL).
 */
public class DeviceInfoBean {

    /**
     * All twelve fields are String, even those that read like numbers or sizes (version numbers,
     * screen resolution), so the caller alone decides their text format.
     */
    private String appType;
    private String deviceType;
    private String operatorType;
    private String networkType;
    private String deviceName;
    private String deviceVersionNumber;
    private String currentSystemName;
    private String systemVersionNumber;
    private String serialNumberImei;
    private String screenResolution;
    private String phoneBrand;
    private String phoneModel;

    /**
     * Getters return the stored reference unchanged and setters overwrite it without checks, so
     * null or empty text passes through as is.
     */
    public String getAppType() {
        return appType;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceVersionNumber() {
        return deviceVersionNumber;
    }

    public void setDeviceVersionNumber(String deviceVersionNumber) {
        this.deviceVersionNumber = deviceVersionNumber;
    }

    public String getCurrentSystemName() {
        return currentSystemName;
    }

    public void setCurrentSystemName(String currentSystemName) {
        this.currentSystemName = currentSystemName;
    }

    public String getSystemVersionNumber() {
        return systemVersionNumber;
    }

    public void setSystemVersionNumber(String systemVersionNumber) {
        this.systemVersionNumber = systemVersionNumber;
    }

    public String getSerialNumberImei() {
        return serialNumberImei;
    }

    public void setSerialNumberImei(String serialNumberImei) {
        this.serialNumberImei = serialNumberImei;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public String getPhoneBrand() {
        return phoneBrand;
    }

    public void setPhoneBrand(String phoneBrand) {
        this.phoneBrand = phoneBrand;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }
}
