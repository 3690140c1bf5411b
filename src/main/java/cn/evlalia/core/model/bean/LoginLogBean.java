/*
 * Carries two strings for a login log entry, the app version number and the login IP address,
 * through plain accessors with no format checks.
 */
package cn.evlalia.core.model.bean;

/**
 * 描述：appVersionNumber: APP的版本号。比如: 2.0.5 （版本号原则上需要与APP的buildVersionNumber保持一致）
 */
public class LoginLogBean {
    //APP的版本号。比如: 2.0.5 （版本号原则上需要与APP的buildVersionNumber保持一致）

    private String appVersionNumber;
    //ip地址

    private String loginIp;

    public String getAppVersionNumber() {
        return appVersionNumber;
    }

    public void setAppVersionNumber(String appVersionNumber) {
        this.appVersionNumber = appVersionNumber;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public void setLoginIp(String loginIp) {
        this.loginIp = loginIp;
    }
}
