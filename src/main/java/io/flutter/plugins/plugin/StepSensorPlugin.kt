package io.flutter.plugins.plugin

import android.util.Log

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The event channel is bound to the constructor's engine. The method channel is created later, on
 * attach.
 */
class StepSensorPlugin(engine: FlutterEngine) : FlutterPlugin, MethodChannel.MethodCallHandler {
    private var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null
    private var methodChannel: MethodChannel? = null
    /**
     * The method channel and the event channel both use this name.
     */
    private val channelName = "io.flutter.plugins/step_sensor"

    private var sink: EventSink? = null
    /**
     * Built from the constructor's engine, so it exists before onAttachedToEngine runs.
     */
    private val eventChannel = EventChannel(engine.dartExecutor.binaryMessenger, channelName)

    init {
        Log.e("Step Sensor", "==========")
        eventChannel.setStreamHandler(object : StreamHandler {
            override fun onListen(arguments: Any?, eventSink: EventSink?) {
                TODO("Not yet implemented")
            }

            override fun onCancel(arguments: Any?) {
                TODO("Not yet implemented")
            }
        })
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        io.flutter.Log.e("Step Sensor", "onAttachedToEngine")
        // Kept so the binding stays reachable after attach.
        pluginBinding = binding

        methodChannel = MethodChannel(binding.binaryMessenger, channelName)
        // Registered on the binding's messenger, not on the engine passed to the constructor.
        methodChannel?.setMethodCallHandler(this)
        (sink as EventSink).success(100.0f)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.e("Step Sensor", ">MethodCallHandler")
        if (call.method == "listen") {
            Log.e("Step Sensor", ">MethodCallHandler")
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    }

}
