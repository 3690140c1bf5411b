package cn.evlalia.core.model.bean;

/**
 * Body of the password reset request: the phone, the new password and the SMS code.
 */
public class ResetPasswordBean {

    private String username;
    private String password;
    private String vcode;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getVcode() {
        return vcode;
    }

    public void setVcode(String vcode) {
        this.vcode = vcode;
    }
}
