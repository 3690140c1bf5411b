/*
 * Exposes two Bluetooth queries to Dart over one method channel: whether the device has a
 * Bluetooth adapter, and a request to turn it on. The adapter is looked up once when the plugin
 * attaches, and onMethodCall reads only that stored field.
 */
package io.flutter.plugins.plugin

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class BluetoothPlugin : FlutterPlugin, MethodChannel.MethodCallHandler {
    private val methodChannelName = "io.flutter.plugins/bluetooth"
    private var methodChannel: MethodChannel? = null
    private var mBluetoothManager: BluetoothManager? = null
    /**
     * Null when the system has no Bluetooth service or no adapter, and "isSupportBle" then answers
     * false.
     */
    private var mBluetoothAdapter: BluetoothAdapter? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        setupChannels(binding.binaryMessenger, binding.applicationContext)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        teardownChannels()
    }

    private fun setupChannels(messenger: BinaryMessenger, context: Context) {
        methodChannel = MethodChannel(messenger, methodChannelName)
        methodChannel?.setMethodCallHandler(this)
        // The cast to a nullable type keeps a missing service as null rather than throwing, which
        // leaves the adapter null too.
        mBluetoothManager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        mBluetoothAdapter = mBluetoothManager?.adapter

    }

    private fun teardownChannels() {
        // Only the channel is released; the manager and adapter fields keep their values after
        // detach.
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method == "isSupportBle") {
            result.success(mBluetoothAdapter != null)
        } else if (call.method == "open") {
            // The boolean that enable returns is discarded, and Dart gets null whether the adapter
            // exists or not.
            mBluetoothAdapter?.enable()
            result.success(null)
        } else {
            result.notImplemented()
        }
    }


}
