// Stand-in for Flutter's BinaryMessenger (io.flutter.plugin.common), which is not served: the
// engine's switchboard between the platform side of each named channel and its Dart side. The real
// one carries encoded bytes; the stand-in carries the messages themselves (method calls, and the
// events of event channels), their values copied as the codec would (MessageValues). The engine's
// DartExecutor is its one implementation, and is the Dart side as well.
package io.flutter.plugin.common;

public interface BinaryMessenger {

    /** Sets the platform side's handler of the channel's messages from Dart (null removes it). */
    void setMessageHandler(String channel, BinaryMessageHandler handler);

    /** A method call from the platform to the Dart side of the channel; reply (may be null) gets its answer. */
    void send(String channel, MethodCall message, MethodChannel.Result reply);

    /** An event of the channel's stream, to the Dart side listening to it. */
    void sendEvent(String channel, Object event);

    /** What the platform side of a channel does with a message from Dart: answers it through reply. */
    interface BinaryMessageHandler {

        void onMessage(MethodCall message, MethodChannel.Result reply);
    }
}
