package cn.melrelia.pillbox.flutter_pillbox_blue;

import android.util.Log;

import io.flutter.plugin.common.EventChannel;

class OnSendProgressStreamHandler implements EventChannel.StreamHandler {
    /**
     * Read directly by BLESDKManager.onSendProgress. It is null when no Dart listener is attached,
     * and progress is then dropped.
     */
    public EventChannel.EventSink sink;
    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        Log.e("devlog","OnSendProgressStreamHandler=== onListen");
        sink = eventSink;
    }

    @Override
    public void onCancel(Object o) {
        Log.e("devlog","OnSendProgressStreamHandler=== onCancel");
        sink = null;
    }
}
