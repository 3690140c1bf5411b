// Stand-in for JsBridge's CallBackFunction under the obfuscated name its callers use
// (com.github.lzyzsd.jsbridge.d_2): a(data) = onCallBack(data).
package com.github.lzyzsd.jsbridge;

public abstract class d_2 implements CallBackFunction {

    public abstract void a(String data);

    @Override
    public final void onCallBack(String data) {
        a(data);
    }

    /** The function as a d_2 (null stays null). */
    static d_2 of(final CallBackFunction function) {
        if (function == null || function instanceof d_2) {
            return (d_2) function;
        }
        return new d_2() {
            @Override
            public void a(String data) {
                function.onCallBack(data);
            }
        };
    }
}
