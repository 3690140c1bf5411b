// Stand-in for JsBridge's DefaultHandler (com.github.lzyzsd.jsbridge), which is not served: the handler
// for messages sent without a handler name; it acknowledges each with an empty answer.
package com.github.lzyzsd.jsbridge;

public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("");
        }
    }
}
