package cn.evlalia.core.utils.http.request;

import cn.evlalia.core.utils.okhttp.request.OkHttpRequest;
import cn.evlalia.core.utils.okhttp.request.RequestCall;

/** Runs a request the way RequestCall does (the older screens' name for it). */
public class RequestExecutor extends RequestCall {

    public RequestExecutor(OkHttpRequest request) {
        super(request);
    }
}
