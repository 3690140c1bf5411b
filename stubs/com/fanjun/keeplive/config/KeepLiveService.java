// Stand-in for KeepLive's keep-alive callback (com.fanjun.keeplive.config.KeepLiveService), which
// Maven Central does not serve.
package com.fanjun.keeplive.config;

public interface KeepLiveService {

    /** Keep-alive is running. */
    void onWorking();

    /** Keep-alive has stopped. */
    void onStop();
}
