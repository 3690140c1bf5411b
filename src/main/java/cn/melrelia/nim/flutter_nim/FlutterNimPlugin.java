/*
 * Flutter plugin entry point that wires five NIM channel handlers (login, chat, notification, net
 * call and net call UI) to one binary messenger, under both the legacy registrar and the newer
 * embedding. In the newer path, the engine binding saved in onAttachedToEngine supplies the
 * messenger and application context when an activity attaches, so the engine attach must come
 * first. Each activity attach, including a reattach after a configuration change, rebuilds all
 * five handlers through setup. Each detach, including one for a configuration change, tears them
 * down.
 */
package cn.melrelia.nim.flutter_nim;

import android.app.Activity;
import android.app.Application;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;

public class FlutterNimPlugin implements FlutterPlugin, ActivityAware {


    private FlutterPluginBinding _pluginBinding;
    private ActivityPluginBinding _activityBinding;
    private Object initializationLock = new Object();

    Activity _activity;

    private NimLoginPlugin _loginPlugin;
    private NimChatPlugin _chatPlugin;
    private NimNotificationPlugin _notificationPlugin;
    private NimNetCallPlugin _netCallPlugin;
    private NimNetCallUIPlugin _netCallUIPlugin;
    private static final int REQUEST_FINE_LOCATION_PERMISSIONS = 1452;

    /**
     * Used only by the legacy registrar path, so repeated registerWith calls reuse one plugin
     * object.
     */
    private static FlutterNimPlugin instance;

    /**
     * Legacy embedding entry point: the application comes from the registrar's context when there
     * is one, otherwise null reaches the net call UI handler.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        if (instance == null) {
            instance = new FlutterNimPlugin();
        }
        Activity activity = registrar.activity();
        Application application = null;
        if (registrar.context() != null) {
            application = (Application) (registrar.context().getApplicationContext());
        }
        instance.setup(registrar.messenger(), application, activity, registrar, null);
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        _pluginBinding = binding;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        _pluginBinding = null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        _activityBinding = binding;
        // Reads the engine binding, so onAttachedToEngine must have stored it; a null binding here
        // would throw before any handler is created.
        setup(
                _pluginBinding.getBinaryMessenger(),
                (Application) _pluginBinding.getApplicationContext(),
                _activityBinding.getActivity(),
                null,
                _activityBinding
        );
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
    public void onReattachedToActivityForConfigChanges(
            ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }


    /**
     * Replaces all five handlers under the lock. The registrar is non-null only on the legacy path
     * and the activity binding only on the newer path, and neither is used for the login or net
     * call handlers.
     */
    private void setup(
            final BinaryMessenger messenger,
            final Application application,
            final Activity activity,
            final PluginRegistry.Registrar registrar,
            final ActivityPluginBinding activityBinding) {
        synchronized (initializationLock) {
            this._activity = activity;
            _loginPlugin = new NimLoginPlugin(messenger);
            _chatPlugin = new NimChatPlugin(messenger,registrar);
            _notificationPlugin = new NimNotificationPlugin(messenger, registrar);
            _netCallPlugin = new NimNetCallPlugin(messenger);
            _netCallUIPlugin = new NimNetCallUIPlugin(messenger, application);
        }
    }

    /**
     * Detaches every handler's channels; setup must have run first, because the handler fields are
     * used without a check.
     */
    private void tearDown() {
        _activityBinding = null;

        _loginPlugin.tearDown();
        _chatPlugin.tearDown();
        _notificationPlugin.tearDown();
        _netCallPlugin.tearDown();
        _netCallUIPlugin.tearDown();
    }
}
