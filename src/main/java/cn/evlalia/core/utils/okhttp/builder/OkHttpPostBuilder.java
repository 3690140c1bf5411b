package cn.evlalia.core.utils.okhttp.builder;

import java.util.Map;

import cn.evlalia.core.utils.okhttp.request.RequestCall;

/** The builder OkHttpManager.getAsyn hands out: a GET whose parameters go in the query. */
public class OkHttpPostBuilder extends RequestBuilder {

    public OkHttpPostBuilder() {
        super(Kind.GET);
    }

    @Override
    public OkHttpPostBuilder params(Map<String, ?> values) {
        super.params(values);
        return this;
    }

    @Override
    public OkHttpPostBuilder params(String key, Object value) {
        super.params(key, value);
        return this;
    }

    public RequestCall builder() {
        return build();
    }
}
