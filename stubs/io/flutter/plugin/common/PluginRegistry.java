// Stand-in for Flutter's PluginRegistry (io.flutter.plugin.common), which is not served: the older
// (v1) way of registering a plugin, through a Registrar. The stand-in engine registers plugins the
// v2 way (FlutterEngine.getPlugins()); these types are what the plugins' registerWith methods and
// permission listeners name.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Context;

public interface PluginRegistry {

    /** What a v1 plugin is registered with: its activity, context and messenger. */
    interface Registrar {

        Activity activity();

        Context context();

        BinaryMessenger messenger();

        Registrar addRequestPermissionsResultListener(RequestPermissionsResultListener listener);
    }

    /** Told the outcome of a permission request of the hosting activity; true when it was its own. */
    interface RequestPermissionsResultListener {

        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
