// Stand-in for Flutter's ActivityAware (io.flutter.embedding.engine.plugins.activity), which is not
// served: a plugin that the engine also tells when an activity hosts it and when that ends.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {

    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
