// Stand-in for Flutter's PluginRegistry (io.flutter.embedding.engine.plugins), which is not served:
// the plugins of one engine.
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {

    /** Attaches the plugin to the engine (and to its activity, if one is attached); once per class. */
    void add(FlutterPlugin plugin);
}
