// Stand-in for JsBridge's DefaultHandler under the obfuscated name its callers use
// (com.github.lzyzsd.jsbridge.e): acknowledges each message with an empty answer.
package com.github.lzyzsd.jsbridge;

public class e extends a_2 {

    @Override
    public void a(String data, d_2 function) {
        if (function != null) {
            function.a("");
        }
    }
}
