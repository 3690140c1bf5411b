/*
 * Flutter plugin entry point that builds a BLESDKManager under either plugin embedding. The V1
 * path, registerWith, keeps one static instance and calls setup with a Registrar. The V2 path
 * stores the engine binding in onAttachedToEngine and calls setup in onAttachedToActivity, so the
 * engine must be attached first. Detaching from the activity, including for configuration changes,
 * tears the manager down, and reattaching builds a new one.
 */
package cn.melrelia.pillbox.flutter_pillbox_blue;

import android.app.Activity;
import android.app.Application;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterPillboxBluePlugin implements FlutterPlugin, ActivityAware, PluginRegistry.RequestPermissionsResultListener {

    /**
     * The only request code this plugin claims in onRequestPermissionsResult.
     */
    private static final int REQUEST_FINE_LOCATION_PERMISSIONS = 1452;

    private static FlutterPillboxBluePlugin instance;

    private FlutterPlugin.FlutterPluginBinding pluginBinding;
    private ActivityPluginBinding activityBinding;

    private BLESDKManager _bleSDKPlugin;
    /**
     * Setup holds this lock, so two calls cannot build and register managers at the same time.
     */
    private Object initializationLock = new Object();
    /**
     * Registrar the permission listener was last added to, so a repeated V1 setup with the same
     * registrar does not add it twice.
     */
    private PluginRegistry.Registrar listenerRegistrar;

    public static void registerWith(PluginRegistry.Registrar registrar) {
        if (instance == null) {
            instance = new FlutterPillboxBluePlugin();
        }

        Activity activity = registrar.activity();
        // The application is null when the registrar has no context.
        Application application = registrar.context() != null ? (Application) (registrar.context().getApplicationContext()) : null;
        instance.setup(registrar.messenger(), application, activity, registrar, null);
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        pluginBinding = binding;
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        pluginBinding = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activityBinding = binding;
        setup(
                pluginBinding.getBinaryMessenger(),
                (Application) pluginBinding.getApplicationContext(),
                activityBinding.getActivity(),
                null,
                activityBinding);
    }

    @Override
    public void onDetachedFromActivity() {
        tearDown();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    private void setup(
            final BinaryMessenger messenger,
            final Application application,
            final Activity activity,
            final PluginRegistry.Registrar registrar,
            final ActivityPluginBinding activityBinding) {
        System.out.println("application ===========" + application.toString());
        synchronized (initializationLock) {
            // Only the V1 path tears down an existing manager here; on the V2 path
            // onDetachedFromActivity has already torn down the previous one before reattachment.
            if (registrar != null && _bleSDKPlugin != null) {
                _bleSDKPlugin.tearDown();
            }
            _bleSDKPlugin = new BLESDKManager(messenger, application, activity);
            if (registrar != null) {
                // V1 embedding setup for activity listeners.
                if (listenerRegistrar != registrar) {
                    registrar.addRequestPermissionsResultListener(this);
                    listenerRegistrar = registrar;
                }
            } else {
                // V2 embedding setup for activity listeners.
                activityBinding.addRequestPermissionsResultListener(this);
            }
        }
    }

    private void tearDown() {
        // Uses the activityBinding set in onAttachedToActivity.
        activityBinding.removeRequestPermissionsResultListener(this);
        activityBinding = null;
        _bleSDKPlugin.tearDown();
    }


    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Returns true only for this plugin's request code, which tells Flutter the result was
        // handled here; the permissions and grant results are not examined.
        return requestCode == REQUEST_FINE_LOCATION_PERMISSIONS;
    }
}
