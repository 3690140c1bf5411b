// Stand-in for the NetEase IM SDK's Observer (com.netease.nimlib.sdk), which is not served at a
// version with the called API: what an observer registered with the IM service is handed.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {

    void onEvent(T t);
}
