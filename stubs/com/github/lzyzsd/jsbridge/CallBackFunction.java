// Stand-in for JsBridge's CallBackFunction (com.github.lzyzsd.jsbridge), which is not served: receives
// the answer to a message (from the page, or sent back to it).
package com.github.lzyzsd.jsbridge;

public interface CallBackFunction {

    void onCallBack(String data);
}
