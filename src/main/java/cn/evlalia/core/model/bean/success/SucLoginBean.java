package cn.evlalia.core.model.bean.success;

/**
 * The token answer of a login (OAuth password or WeChat grant): access and refresh token, token
 * type, lifetime in seconds and the user id. A failed login comes back with error (and status
 * "error" or "fail") instead.
 */
public class SucLoginBean {

    private String access_token;
    private String refresh_token;
    private String token_type;
    private long expires_in;
    private String uid;
    private String error;
    private String status;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getUid() {
        return uid;
    }

    public String getError() {
        return error;
    }

    public String getStatus() {
        return status;
    }
}
