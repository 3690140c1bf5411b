package cn.evlalia.core.model.bean;

/**
 * The error body of a refused login (OAuth style): error code (e.g. invalid_grant) and the text
 * to show.
 */
public class LoginErrorBean {

    private String error;
    private String error_description;

    public String getError() {
        return error;
    }

    public String getError_description() {
        return error_description;
    }
}
