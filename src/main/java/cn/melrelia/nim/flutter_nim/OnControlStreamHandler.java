/*
 * Holds the event sink of the onControl event channel while Dart listens; NimNetCallPlugin's
 * control observer reads the public sink field and drops events while it is null.
 */
package cn.melrelia.nim.flutter_nim;

import android.util.Log;

import io.flutter.plugin.common.EventChannel;

class OnControlStreamHandler implements EventChannel.StreamHandler {
    public EventChannel.EventSink sink;

    @Override
    public void onListen(Object o, EventChannel.EventSink eventSink) {
        Log.e("NimDebug", "onControlStreamHandler=== onListen");
        sink = eventSink;
    }

    @Override
    public void onCancel(Object o) {
        Log.e("NimDebug", "onControlStreamHandler=== onCancel");
        sink = null;
    }
}
