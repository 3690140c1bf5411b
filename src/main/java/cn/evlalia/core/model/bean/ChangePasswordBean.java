/*
 * Carries the new and the original password as two plain strings with getters and setters; nothing
 * here compares, checks or masks them.
 */
package cn.evlalia.core.model.bean;

/**
 * 描述：修改密  码
 */
public class ChangePasswordBean {

    /**
     * 新密码
     */
    private String newPassword;
    /**
     * 旧密码
     */
    private String origPassword;

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getOrigPassword() {
        return origPassword;
    }

    public void setOrigPassword(String origPassword) {
        this.origPassword = origPassword;
    }
}
