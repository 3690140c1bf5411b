// Stand-in for Flutter's MethodChannel (io.flutter.plugin.common), which is not served: a named
// channel of method calls between the platform and Dart. Calls from Dart go to the handler set here;
// its answer goes back once (a second answer is an error, as on the engine), its values copied as the
// codec carries them; a handler that throws answers an error. invokeMethod calls Dart.
package io.flutter.plugin.common;

import android.util.Log;

public class MethodChannel {

    private static final String TAG = "MethodChannel";

    private final BinaryMessenger messenger;
    private final String name;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    /** Calls the method on the Dart side; its answer is not wanted. */
    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new MethodCall(method, MessageValues.carry(arguments)), null);
    }

    /** Sets the handler of calls from Dart (null removes it: Dart's calls are then not implemented). */
    public void setMethodCallHandler(final MethodCallHandler handler) {
        messenger.setMessageHandler(name, handler == null ? null : new BinaryMessenger.BinaryMessageHandler() {
            @Override
            public void onMessage(MethodCall call, MethodChannel.Result reply) {
                Result result = new Reply(reply);
                try {
                    handler.onMethodCall(call, result);
                } catch (RuntimeException e) {
                    Log.e(TAG + "#" + name, "Failed to handle method call", e);
                    result.error("error", e.getMessage(), Log.getStackTraceString(e));
                }
            }
        });
    }

    /** The answer to one method call. */
    public interface Result {

        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {

        void onMethodCall(MethodCall call, Result result);
    }

    /** Passes one answer on to the caller, copied as the codec carries it. */
    private static final class Reply implements Result {

        private final Result reply;
        private boolean done;

        Reply(Result reply) {
            this.reply = reply;
        }

        private synchronized void submit() {
            if (done) {
                throw new IllegalStateException("Reply already submitted");
            }
            done = true;
        }

        @Override
        public void success(Object result) {
            Object value = MessageValues.carry(result);
            submit();
            reply.success(value);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            Object details = MessageValues.carry(errorDetails);
            submit();
            reply.error(errorCode, errorMessage, details);
        }

        @Override
        public void notImplemented() {
            submit();
            reply.notImplemented();
        }
    }
}
