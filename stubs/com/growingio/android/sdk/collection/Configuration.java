// Stand-in for GrowingIO's Configuration (com.growingio.android.sdk.collection), which Maven
// Central does not serve: the settings the app starts the analytics agent with.
package com.growingio.android.sdk.collection;

public class Configuration {

    boolean trackAllFragments;
    boolean debugMode;
    boolean testMode;
    String channel;

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public Configuration setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
