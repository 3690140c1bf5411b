// Stand-in for GrowingIO's agent (com.growingio.android.sdk.collection.GrowingIO), which Maven
// Central does not serve. There is no analytics server here: once started, the agent takes the
// events it is given (custom events, page variables, and the view/click events VdsAgent reports)
// and, in debug mode, writes them to the log.
package com.growingio.android.sdk.collection;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

public class GrowingIO {

    private static final String TAG = "GrowingIO";
    private static final GrowingIO INSTANCE = new GrowingIO();

    private volatile Configuration configuration;

    public static GrowingIO startWithConfiguration(Application application, Configuration configuration) {
        INSTANCE.configuration = configuration;
        INSTANCE.record("start channel=" + configuration.channel);
        return INSTANCE;
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public GrowingIO track(String eventName) {
        record("track " + eventName);
        return this;
    }

    public GrowingIO setUserId(String userId) {
        record("user " + userId);
        return this;
    }

    public GrowingIO setPageVariable(Activity activity, JSONObject variables) {
        record("page " + activity.getClass().getSimpleName() + " " + variables);
        return this;
    }

    /** Takes one event; events before the start are dropped. VdsAgent reports through here. */
    public void record(String event) {
        Configuration config = configuration;
        if (config != null && config.debugMode) {
            Log.d(TAG, event);
        }
    }
}
