// Stand-in for Flutter's DartExecutor (io.flutter.embedding.engine.dart), which is not served: the
// engine's messenger, between the platform side of the channels and Dart. There is no Dart here;
// the Dart side is whoever hosts the engine (a test, the example): it calls methods on a channel by
// name and gets the answer (invokeMethod), answers the platform's calls (setMethodCallHandler) and
// listens to event channels (listen, cancel). Messages are delivered at once, on the caller's
// thread; call from the main thread, as the engine requires.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MessageValues;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {

    /** The platform side's handler of each channel. */
    private final Map<String, BinaryMessageHandler> platformHandlers = new HashMap<>();
    /** The Dart side's handler of the platform's calls on each channel. */
    private final Map<String, MethodChannel.MethodCallHandler> dartHandlers = new HashMap<>();
    /** The Dart side's listener of each event channel it listens to. */
    private final Map<String, EventChannel.EventSink> dartListeners = new HashMap<>();

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    // ------------------------------------------------------------------ the platform side

    @Override
    public synchronized void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    /** Dart's handler of the channel gets the call; without one the call is not implemented. */
    @Override
    public void send(String channel, MethodCall message, MethodChannel.Result reply) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = dartHandlers.get(channel);
        }
        MethodChannel.Result answer = reply != null ? reply : IGNORED;
        if (handler == null) {
            answer.notImplemented();
        } else {
            handler.onMethodCall(message, answer);
        }
    }

    /** The Dart listener of the channel gets the event; without one it is dropped. */
    @Override
    public void sendEvent(String channel, Object event) {
        EventChannel.EventSink listener;
        synchronized (this) {
            listener = dartListeners.get(channel);
        }
        if (listener != null) {
            listener.success(event);
        }
    }

    // ------------------------------------------------------------------ the Dart side (the host)

    /**
     * Calls a method on the channel, as Dart code does; the platform's answer goes to result. No
     * handler on the channel answers notImplemented (Dart's MissingPluginException).
     */
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result result) {
        deliver(channel, new MethodCall(method, MessageValues.carry(arguments)), result);
    }

    /** Sets the Dart side's handler of the platform's calls on the channel (null removes it). */
    public synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            dartHandlers.remove(channel);
        } else {
            dartHandlers.put(channel, handler);
        }
    }

    /**
     * Listens to the event channel, as a Dart stream subscription does: its events go to events
     * from now on. The platform's answer to the listen goes to result (an error when it refused).
     */
    public void listen(String channel, Object arguments, EventChannel.EventSink events, MethodChannel.Result result) {
        synchronized (this) {
            dartListeners.put(channel, events);
        }
        deliver(channel, new MethodCall("listen", MessageValues.carry(arguments)), result);
    }

    /** Stops listening to the event channel. */
    public void cancel(String channel, Object arguments, MethodChannel.Result result) {
        synchronized (this) {
            dartListeners.remove(channel);
        }
        deliver(channel, new MethodCall("cancel", MessageValues.carry(arguments)), result);
    }

    private void deliver(String channel, MethodCall call, MethodChannel.Result result) {
        BinaryMessageHandler handler;
        synchronized (this) {
            handler = platformHandlers.get(channel);
        }
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMessage(call, result);
        }
    }

    /** The answer to a platform call whose caller wants none. */
    private static final MethodChannel.Result IGNORED = new MethodChannel.Result() {
        @Override
        public void success(Object result) {
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
        }

        @Override
        public void notImplemented() {
        }
    };
}
