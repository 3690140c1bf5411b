// Stand-in for Flutter's EventChannel (io.flutter.plugin.common), which is not served: a named
// channel carrying a stream of events from the platform to Dart. When Dart listens, the handler set
// here gets a sink (a new listen first cancels the old stream); each event put in the sink reaches
// the Dart listener, copied as the codec carries it, until Dart cancels. A handler that throws
// answers the listen or cancel with an error, as on the engine.
package io.flutter.plugin.common;

import android.util.Log;

public final class EventChannel {

    private static final String TAG = "EventChannel";

    private final BinaryMessenger messenger;
    private final String name;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Sets the handler of Dart's listen and cancel (null removes it). */
    public void setStreamHandler(StreamHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new IncomingStreamRequestHandler(handler));
    }

    public interface StreamHandler {

        /** Dart listens: events put in the sink reach it. */
        void onListen(Object arguments, EventSink events);

        /** Dart stopped listening. */
        void onCancel(Object arguments);
    }

    public interface EventSink {

        void success(Object event);
    }

    /** Dart's "listen" and "cancel" calls on the channel. */
    private final class IncomingStreamRequestHandler implements BinaryMessenger.BinaryMessageHandler {

        private final StreamHandler handler;
        private Sink activeSink;

        IncomingStreamRequestHandler(StreamHandler handler) {
            this.handler = handler;
        }

        @Override
        public void onMessage(MethodCall call, MethodChannel.Result reply) {
            if ("listen".equals(call.method)) {
                onListen(call.arguments, reply);
            } else if ("cancel".equals(call.method)) {
                onCancel(call.arguments, reply);
            } else {
                reply.notImplemented();
            }
        }

        private void onListen(Object arguments, MethodChannel.Result reply) {
            Sink sink = new Sink();
            Sink old = activeSink;
            activeSink = sink;
            if (old != null) {
                try {
                    handler.onCancel(null);
                } catch (RuntimeException e) {
                    Log.e(TAG + "#" + name, "Failed to close existing event stream", e);
                }
            }
            try {
                handler.onListen(arguments, sink);
                reply.success(null);
            } catch (RuntimeException e) {
                activeSink = null;
                Log.e(TAG + "#" + name, "Failed to open event stream", e);
                reply.error("error", e.getMessage(), null);
            }
        }

        private void onCancel(Object arguments, MethodChannel.Result reply) {
            Sink old = activeSink;
            activeSink = null;
            if (old == null) {
                reply.error("error", "No active stream to cancel", null);
                return;
            }
            try {
                handler.onCancel(arguments);
                reply.success(null);
            } catch (RuntimeException e) {
                Log.e(TAG + "#" + name, "Failed to close event stream", e);
                reply.error("error", e.getMessage(), null);
            }
        }

        /** Events of one listen; dropped once that stream is cancelled or replaced. */
        private final class Sink implements EventSink {

            @Override
            public void success(Object event) {
                if (activeSink != this) {
                    return;
                }
                messenger.sendEvent(name, MessageValues.carry(event));
            }
        }
    }
}
