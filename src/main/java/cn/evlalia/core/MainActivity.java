package cn.evlalia.core;

import android.util.Log;

import cn.evlalia.core.notify.MyCustomPlugin;
import cn.melrelia.nim.flutter_nim.FlutterNimPlugin;
import cn.melrelia.pillbox.flutter_pillbox_blue.FlutterPillboxBluePlugin;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugins.plugin.BluetoothPlugin;
import io.flutter.plugins.plugin.StepSensorPlugin;

/**
 * The Flutter version's activity: hosts the engine with the app's plugins. The push classes open it.
 */
public class MainActivity extends FlutterActivity {

    private static final String TAG = "MainActivity";

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        FlutterPlugin[] plugins = {
                new MyCustomPlugin(),
                new FlutterNimPlugin(),
                new FlutterPillboxBluePlugin(),
                new BluetoothPlugin(),
                new StepSensorPlugin(flutterEngine)
        };
        // As Flutter's generated registrant does: a plugin that fails to attach is logged, and the
        // others are still registered.
        for (FlutterPlugin plugin : plugins) {
            try {
                flutterEngine.getPlugins().add(plugin);
            } catch (Exception e) {
                Log.e(TAG, "Error registering plugin " + plugin.getClass().getSimpleName(), e);
            }
        }
    }
}
