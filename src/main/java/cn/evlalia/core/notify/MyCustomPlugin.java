package cn.evlalia.core.notify;

import java.util.HashMap;
import java.util.Map;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

/**
 * The app's own Flutter plugin. Its receiveNotifyPlugin hands each push to Dart; it exists while the
 * plugin is attached to an engine, and getInstance() is null until a plugin has been made.
 */
public class MyCustomPlugin implements FlutterPlugin {

    static final String NAMESPACE = "plugins.evlalia.com/my_custom_plugin";

    private static MyCustomPlugin instance;

    public ReceiveNotifyPlugin receiveNotifyPlugin;

    public MyCustomPlugin() {
        instance = this;
    }

    public static MyCustomPlugin getInstance() {
        return instance;
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        receiveNotifyPlugin = new ReceiveNotifyPlugin(binding.getBinaryMessenger());
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        receiveNotifyPlugin = null;
    }

    /**
     * Calls "receiveNotify" on the Dart side of NAMESPACE + "/receiveNotify" with the push's JSON
     * ("content") and how it came ("type": 0 received, 1 its notification was clicked).
     */
    public static class ReceiveNotifyPlugin {

        private final MethodChannel channel;

        ReceiveNotifyPlugin(BinaryMessenger messenger) {
            channel = new MethodChannel(messenger, NAMESPACE + "/receiveNotify");
        }

        public void receiveNotify(String content, int type) {
            Map<String, Object> arguments = new HashMap<>();
            arguments.put("content", content);
            arguments.put("type", type);
            channel.invokeMethod("receiveNotify", arguments);
        }
    }
}
