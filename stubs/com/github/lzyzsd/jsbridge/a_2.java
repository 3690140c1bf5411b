// Stand-in for JsBridge's BridgeHandler under the obfuscated name its callers use
// (com.github.lzyzsd.jsbridge.a_2): a(data, function) = handler(data, function).
package com.github.lzyzsd.jsbridge;

public abstract class a_2 implements BridgeHandler {

    public abstract void a(String data, d_2 function);

    @Override
    public final void handler(String data, CallBackFunction function) {
        a(data, d_2.of(function));
    }
}
