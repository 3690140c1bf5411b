/*
 * Streams the device's step counter readings to Dart over an event channel, with a method channel
 * on the same name that only acknowledges "listen". The event channel and its handler are set up
 * in the constructor from the engine's messenger and set again on attach. Readings flow only
 * between Dart's listen and cancel: onListen stores the sink and registers the listener, and
 * onCancel undoes both. Detach unregisters the listener and clears every handler and reference.
 */
package io.flutter.plugins.plugin

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.util.Log

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.EventChannel.StreamHandler
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class StepSensorPlugin(engine: FlutterEngine) : FlutterPlugin, MethodChannel.MethodCallHandler {
    private var pluginBinding: FlutterPlugin.FlutterPluginBinding? = null
    private var methodChannel: MethodChannel? = null
    private val channelName = "io.flutter.plugins/step_sensor"

    private var sink: EventSink? = null
    private val eventChannel = EventChannel(engine.dartExecutor.binaryMessenger, channelName)

    /**
     * Sends each reading of the phone's step counter (the steps since the phone started) to Dart.
     */
    private val stepListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            // With no active listen the sink is null, so the reading is dropped rather than
            // queued.
            sink?.success(event.values[0])
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }
    }

    /**
     * This is looked up again on each access and requires onAttachedToEngine to have run first;
     * before attach, or after detach, the !! throws.
     */
    private val sensors: SensorManager
        get() = pluginBinding!!.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    private val stepStream = object : StreamHandler {
        override fun onListen(arguments: Any?, eventSink: EventSink?) {
            // The sink is stored before registering so that the first reading after registration
            // can be sent.
            sink = eventSink
            sensors.registerListener(stepListener, sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER), SensorManager.SENSOR_DELAY_NORMAL)
        }

        override fun onCancel(arguments: Any?) {
            sensors.unregisterListener(stepListener)
            sink = null
        }
    }

    /**
     * This makes the stream handler active as soon as the object is built, before any attach.
     */
    init {
        Log.e("Step Sensor", "==========")
        eventChannel.setStreamHandler(stepStream)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        io.flutter.Log.e("Step Sensor", "onAttachedToEngine")
        pluginBinding = binding

        methodChannel = MethodChannel(binding.binaryMessenger, channelName)
        methodChannel?.setMethodCallHandler(this)
        // The messenger keeps one handler a channel name: set again, the event stream takes Dart's
        // listen and cancel.
        eventChannel.setStreamHandler(stepStream)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Log.e("Step Sensor", ">MethodCallHandler")
        // Replies null and starts nothing; readings begin only through the event channel's
        // onListen.
        if (call.method == "listen") {
            Log.e("Step Sensor", ">MethodCallHandler")
            result.success(null)
        } else {
            result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        (binding.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager).unregisterListener(stepListener)
        sink = null
        eventChannel.setStreamHandler(null)
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
        // Cleared last; after this, any use of sensors throws until the plugin is attached again.
        pluginBinding = null
    }

}
