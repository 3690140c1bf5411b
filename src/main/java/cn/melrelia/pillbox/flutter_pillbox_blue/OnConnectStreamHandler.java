/*
 * Holds the event sink for the connect stream, set when Dart listens and cleared on cancel;
 * BLESDKManager.onConnect reads the public sink and sends only while it is non-null.
 */
package cn.melrelia.pillbox.flutter_pillbox_blue;

import android.util.Log;

import io.flutter.plugin.common.EventChannel;

class OnConnectStreamHandler implements EventChannel.StreamHandler {
    public EventChannel.EventSink sink;
    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        Log.e("devlog","OnConnectStreamHandler=== onListen");
        sink = eventSink;
    }

    @Override
    public void onCancel(Object o) {
        Log.e("devlog","OnConnectStreamHandler=== onCancel");
        sink = null;
    }
}
