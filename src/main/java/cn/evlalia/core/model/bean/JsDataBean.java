package cn.evlalia.core.model.bean;

/**
 * A request the web page asks the app to make for it (through the JS bridge): the address (its
 * part after "v0" is sent to the app's server), the method (POST, GET, PATCH, DELETE), the body
 * and its content type.
 */
public class JsDataBean {

    private String url;
    private String type;
    private String data;
    private String contentType;

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public String getContentType() {
        return contentType;
    }
}
