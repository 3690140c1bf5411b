/*
 * Holds the event sink for the send-result stream, set when Dart listens and cleared on cancel;
 * BLESDKManager.onSendDataResult reads the public sink and sends only while it is non-null.
 */
package cn.melrelia.pillbox.flutter_pillbox_blue;

import android.util.Log;

import io.flutter.plugin.common.EventChannel;

class OnSendDataResultStreamHandler implements EventChannel.StreamHandler {
    public EventChannel.EventSink sink;
    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        Log.e("devlog","OnSendDataResultStreamHandler=== onListen");
        sink = eventSink;
    }

    @Override
    public void onCancel(Object o) {
        Log.e("devlog","OnSendDataResultStreamHandler=== onCancel");
        sink = null;
    }
}
