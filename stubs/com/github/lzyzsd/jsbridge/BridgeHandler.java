// Stand-in for JsBridge's BridgeHandler (com.github.lzyzsd.jsbridge), which is not served: handles one
// message the web page sends; function (null when the page wants no answer) sends the answer back.
package com.github.lzyzsd.jsbridge;

public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
