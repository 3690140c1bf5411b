// Stand-in for KeepLive's keep-alive callback (com.fanjun.keeplive.a, obfuscated c_2), which
// Maven Central does not serve.
package com.fanjun.keeplive.a;

public interface c_2 {

    /** Keep-alive is running. */
    void a();

    /** Keep-alive has stopped. */
    void b();
}
