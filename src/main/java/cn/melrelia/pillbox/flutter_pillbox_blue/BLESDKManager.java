/*
 * Bridges a Bluetooth SDK (BtSdkMain) and the Android Bluetooth adapter to Dart over one method
 * channel and five event channels. Dart calls arrive in onMethodCall and are dispatched by name;
 * most call the SDK singleton and reply with its result, while sendData, sendLattice and sendVoice
 * first parse a protobuf argument. initSdk passes this object to the SDK as its listener, so the
 * SDK callbacks onConnect, onSendDataResult, onRecvData and onSendProgress are turned into events
 * and pushed to the matching sink while Dart listens. The adapter's on/off state is reported both
 * on request and as a stream fed by a broadcast receiver. tearDown detaches every handler.
 */
package cn.melrelia.pillbox.flutter_pillbox_blue;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.pelnefen.btsdk.BtSdkMain;
import com.pelnefen.btsdk.IBtSdkMainListener;
import com.pelnefen.btsdk.LtBleBusiData;
import com.pelnefen.btsdk.Utils;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.UnsupportedEncodingException;

public class BLESDKManager implements IBtSdkMainListener, MethodChannel.MethodCallHandler {
    /**
     * Taken from the system BluetoothManager in the constructor and read by getState; tearDown
     * nulls both fields.
     */
    BluetoothAdapter mBluetoothAdapter;
    BluetoothManager mBluetoothManager;
    /**
     * stateHandler registers and unregisters its broadcast receiver on this activity, not on the
     * application context.
     */
    Activity activity;
    private Context context;
    /**
     * Address from the most recent connectDevice call; isDevConnected and disConnectDevice act on
     * it, so it is null until connectDevice has run.
     */
    private String targetMac;

    /**
     * Prefix of every channel name, e.g. NAMESPACE + "/methods" for method calls; the Dart side
     * must build the same strings.
     */
    static String NAMESPACE = "plugins.evlalia.com/flutter_pillbox_blue";
    private MethodChannel channel;
    private EventChannel stateChannel;
    private EventChannel onConnectChannel;
    private EventChannel onReceiveDataChannel;
    private EventChannel onSendResultChannel;
    private EventChannel onSendProgressChannel;

    /**
     * Handlers whose sink fields the SDK callbacks read; tearDown nulls them, which is why each
     * callback checks the handler as well as its sink.
     */
    OnConnectStreamHandler onConnectStreamHandler;
    OnReceiveDataStreamHandler onReceiveDataStreamHandler;
    OnSendDataResultStreamHandler onSendDataResultStreamHandler;
    OnSendProgressStreamHandler onSendProgressStreamHandler;

    /**
     * Registers the method handler and all five stream handlers; the adapter lookup comes last and
     * uses the application context stored above.
     */
    BLESDKManager(BinaryMessenger binaryMessenger, Application application, Activity activity) {
        this.context = application;
        this.activity = activity;

        channel = new MethodChannel(binaryMessenger, NAMESPACE + "/methods");
        channel.setMethodCallHandler(this);
        stateChannel = new EventChannel(binaryMessenger, NAMESPACE + "/state");
        stateChannel.setStreamHandler(stateHandler);
        onConnectChannel = new EventChannel(binaryMessenger, NAMESPACE + "/onConnect");
        onConnectStreamHandler = new OnConnectStreamHandler();
        onConnectChannel.setStreamHandler(onConnectStreamHandler);
        onReceiveDataChannel = new EventChannel(binaryMessenger, NAMESPACE + "/onReceiveData");
        onReceiveDataStreamHandler = new OnReceiveDataStreamHandler();
        onReceiveDataChannel.setStreamHandler(onReceiveDataStreamHandler);
        onSendProgressChannel = new EventChannel(binaryMessenger, NAMESPACE + "/onSendProgress");
        onSendProgressStreamHandler = new OnSendProgressStreamHandler();
        onSendProgressChannel.setStreamHandler(onSendProgressStreamHandler);
        onSendResultChannel = new EventChannel(binaryMessenger, NAMESPACE + "/onSendResult");
        onSendDataResultStreamHandler = new OnSendDataResultStreamHandler();
        onSendResultChannel.setStreamHandler(onSendDataResultStreamHandler);
        mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
    }

    /**
     * Reverses the constructor. stateHandler.onCancel is called so that a registered broadcast
     * receiver is unregistered, and it returns early if Dart never listened; the other handlers
     * hold only a sink and are simply dropped. The SDK itself is stopped only through unInitSdk,
     * not here.
     */
    public void tearDown() {
        channel.setMethodCallHandler(null);
        channel = null;
        stateHandler.onCancel(null);
        stateChannel.setStreamHandler(null);
        stateChannel = null;
        onConnectChannel.setStreamHandler(null);
        onConnectChannel = null;
        onConnectStreamHandler = null;
        onReceiveDataChannel.setStreamHandler(null);
        onReceiveDataChannel = null;
        onReceiveDataStreamHandler = null;
        onSendProgressChannel.setStreamHandler(null);
        onSendProgressChannel = null;
        onSendProgressStreamHandler = null;
        onSendResultChannel.setStreamHandler(null);
        onSendResultChannel = null;
        onSendDataResultStreamHandler = null;

        mBluetoothManager = null;
        mBluetoothAdapter = null;
    }

    @Override
    public void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Unknown method names get notImplemented, so the Dart call fails with
        // MissingPluginException.
        switch (methodCall.method) {
            case "initSdk":
                initSdk(methodCall, result);
                break;
            case "unInitSdk":
                unInitSdk(methodCall, result);
                break;
            case "state":
                getState(methodCall, result);
                break;
            case "connectDevice":
                connectDevice(methodCall, result);
                break;
            case "isDevConnected":
                isDevConnected(methodCall, result);
                break;
            case "disConnectDevice":
                disConnectDevice(methodCall, result);
                break;
            case "sendData":
                sendData(methodCall, result);
                break;
            case "sendLattice":
                sendLattice(methodCall, result);
                break;
            case "sendVoice":
                sendVoice(methodCall, result);
                break;
            case "stopSendData":
                stopSendData(methodCall, result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    void initSdk(MethodCall methodCall, MethodChannel.Result result) {
        // The asset GBK16crx.bin is copied to the cache directory and its path is handed to the
        // SDK at init; passing this as the listener routes the SDK's callbacks to the on* methods
        // below.
        String zk = Utils.copyAssetFileToCacheAndGetPath(context, "GBK16crx.bin");
        System.out.println("============== " + zk);
        BtSdkMain.getInstance().init(context, this, zk);
        result.success(null);
    }

    void unInitSdk(MethodCall methodCall, MethodChannel.Result result) {
        // Stops the SDK and leaves all channel and handler state here unchanged.
        BtSdkMain.getInstance().stopSdk();
        result.success(null);
    }

    void getState(MethodCall methodCall, MethodChannel.Result result) {
        final Protos.BluetoothState.Builder stateBuilder = Protos.BluetoothState.newBuilder();
        try {
            // Maps the four adapter states one to one onto the proto enum, and any other value
            // becomes UNKNOWN; a SecurityException, which Android throws when Bluetooth permission
            // is missing, becomes UNAUTHORIZED. The reply is the serialized BluetoothState bytes,
            // not an enum name.
            switch (mBluetoothAdapter.getState()) {
                case BluetoothAdapter.STATE_OFF:
                    stateBuilder.setState(Protos.BluetoothState.State.OFF);
                    break;
                case BluetoothAdapter.STATE_ON:
                    stateBuilder.setState(Protos.BluetoothState.State.ON);
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    stateBuilder.setState(Protos.BluetoothState.State.TURNING_OFF);
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    stateBuilder.setState(Protos.BluetoothState.State.TURNING_ON);
                    break;
                default:
                    stateBuilder.setState(Protos.BluetoothState.State.UNKNOWN);
            }
        } catch (SecurityException e) {
            stateBuilder.setState(Protos.BluetoothState.State.UNAUTHORIZED);
        }
        result.success(stateBuilder.build().toByteArray());
    }

    void connectDevice(MethodCall methodCall, MethodChannel.Result result) {
        // Dart sends the address as a plain string. It is stored before connecting so later status
        // and disconnect calls target the same device, and the reply is whatever the SDK's
        // connectDevice returns.
        String address = methodCall.arguments();
        targetMac = address;
        result.success(BtSdkMain.getInstance().connectDevice(address));
    }

    void isDevConnected(MethodCall methodCall, MethodChannel.Result result) {
        // Checks targetMac, not an argument from Dart.
        result.success(BtSdkMain.getInstance().isDevConnected(targetMac));
    }

    void disConnectDevice(MethodCall methodCall, MethodChannel.Result result) {
        result.success(BtSdkMain.getInstance().disConnectDevice(targetMac));
    }

    void sendData(MethodCall methodCall, MethodChannel.Result result) {
        // The argument must be the serialized SendDataArgument bytes. Its payload goes to the SDK
        // unchanged, together with the converted task type and store id; a parse failure is
        // answered with result.error instead of success.
        final Object arguments = methodCall.arguments();
        try {
            final Protos.SendDataArgument argumentProto = Protos.SendDataArgument.newBuilder()
                    .mergeFrom((byte[]) arguments).build();
            final boolean value = BtSdkMain.getInstance()
                    .sendData(argumentProto.getSendData().toByteArray(),
                            ProtoHelper.toBtTaskTypeProto(argumentProto.getTaskId()), argumentProto.getStoreId());
            result.success(value);
        } catch (InvalidProtocolBufferException e) {
            result.error("devlog--sendData: InvalidProtocolBufferException", e.getMessage(), e);
        }
    }

    void sendLattice(MethodCall methodCall, MethodChannel.Result result) {
        final Object arguments = methodCall.arguments();
        try {
            final Protos.SendLatticeArgument argumentProto = Protos.SendLatticeArgument.newBuilder()
                    .mergeFrom((byte[]) arguments).build();
            // Same flow as sendData, but the payload is the text encoded as GBK, where an ASCII
            // letter takes one byte and a Chinese character two.
            final boolean value = BtSdkMain.getInstance()
                    .sendData(argumentProto.getText().getBytes("GBK"), ProtoHelper.toBtTaskTypeProto(argumentProto.getTaskId()),
                            argumentProto.getStoreId());
            result.success(value);
        } catch (InvalidProtocolBufferException | UnsupportedEncodingException e) {
            result.error("devlog--sendLattice: InvalidProtocolBufferException", e.getMessage(), e);
        }
    }

    void sendVoice(MethodCall methodCall, MethodChannel.Result result) {
        final Object arguments = methodCall.arguments();
        try {
            final Protos.SendVoiceArgument argumentProto = Protos.SendVoiceArgument.newBuilder()
                    .mergeFrom((byte[]) arguments).build();
            // The proto carries a file path, not audio data; BoxVoiceWavUtil reads the whole file
            // into memory before it is sent.
            final boolean value = BtSdkMain.getInstance().sendData(BoxVoiceWavUtil.inputStream2ByteArray(argumentProto.getAddress()),
                    ProtoHelper.toBtTaskTypeProto(argumentProto.getTaskId()), argumentProto.getStoreId());
            result.success(value);
        } catch (InvalidProtocolBufferException e) {
            result.error("devlog--sendVoice: InvalidProtocolBufferException", e.getMessage(), e);
        }
    }

    void stopSendData(MethodCall methodCall, MethodChannel.Result result) {
        // Asks the SDK to stop the current transfer and replies null right away.
        BtSdkMain.getInstance().stopSendData();
        result.success(null);
    }

    @Override
    public void onConnect(int i) {
        // Forwards the connect code as is, and when it is 0 a second event, 100, follows on the
        // same stream: i=0 yields events 0 then 100, while i=3 yields only 3. Nothing is sent when
        // no one listens.
        Log.e("devlog", "i===" + i);
        if (onConnectStreamHandler != null && onConnectStreamHandler.sink != null) {
            onConnectStreamHandler.sink.success(i);
            if (i == 0) {
                onConnectStreamHandler.sink.success(100);
            }
        }
    }

    @Override
    public void onSendDataResult(int i, int i1, int i2, int i3) {
        Log.d("devlog --- ble", "onSendDataResult ====i=" + i + ",i1=" + i1 + ",i2" + i2 + ",i3" + i3);
        if (onSendDataResultStreamHandler != null && onSendDataResultStreamHandler.sink != null) {
            // ProtoHelper packs the four integers into a SendDataResult proto, which is sent as
            // bytes.
            final Protos.SendDataResult result = ProtoHelper.toSendDataResultProto(i, i1, i2, i3);
            onSendDataResultStreamHandler.sink.success(result.toByteArray());
        }
    }

    @Override
    public void onRecvData(LtBleBusiData ltBleBusiData) {
        //回调收到蓝牙发过来的数据
        Log.d("devlog --- ble", "收到数据 ==== " + ltBleBusiData.toString());
        if (onReceiveDataStreamHandler != null && onReceiveDataStreamHandler.sink != null) {
            // Each received packet becomes one ReceiveData proto event; packets that arrive while
            // no sink is set are not kept.
            final Protos.ReceiveData protos = ProtoHelper.toReceiveDataProto(ltBleBusiData);
            onReceiveDataStreamHandler.sink.success(protos.toByteArray());
        }
    }

    @Override
    public void onSendProgress(int i, int ii) {
        Log.d("devlog --- ble", "onSendProgress ====i=" + i + ",ii=" + ii);
        if (onSendProgressStreamHandler != null && onSendProgressStreamHandler.sink != null) {
            // Progress pairs go out as SendDataProgress proto bytes.
            final Protos.SendDataProgress protos = ProtoHelper.toSendDataProgressProto(i, ii);
            onSendProgressStreamHandler.sink.success(protos.toByteArray());
        }
    }

    /**
     * 蓝牙状态管理
     */
    final EventChannel.StreamHandler stateHandler = new EventChannel.StreamHandler() {
        // Set while Dart listens on the state stream; onCancel uses it to tell whether the
        // receiver is registered.
        private EventChannel.EventSink sink;
        private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                final String action = intent.getAction();
                Log.i("devlog ble", "stateHandler === action=" + action);
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // Only ACTION_STATE_CHANGED is handled. EXTRA_STATE defaults to ERROR when it
                    // is absent, and ERROR or any other value matches no case, so no event is
                    // sent.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            sink.success(
                                    Protos.BluetoothState.newBuilder()
                                            .setState(Protos.BluetoothState.State.ON)
                                            .build()
                                            .toByteArray());
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            sink.success(
                                    Protos.BluetoothState.newBuilder()
                                            .setState(Protos.BluetoothState.State.OFF)
                                            .build()
                                            .toByteArray());
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            sink.success(
                                    Protos.BluetoothState.newBuilder()
                                            .setState(Protos.BluetoothState.State.TURNING_ON)
                                            .build()
                                            .toByteArray());
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            sink.success(
                                    Protos.BluetoothState.newBuilder()
                                            .setState(Protos.BluetoothState.State.TURNING_OFF)
                                            .build()
                                            .toByteArray());
                            break;
                    }
                }
            }
        };

        @Override
        public void onListen(Object o, EventChannel.EventSink eventSink) {
            sink = eventSink;
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            // Registers on every listen; onCancel does the matching unregister.
            activity.registerReceiver(mReceiver, filter);
        }

        @Override
        public void onCancel(Object o) {
            // Skips unregistering a receiver that was never registered, which would throw
            // IllegalArgumentException; this lets tearDown call onCancel without checking first.
            if (sink == null) {
                return;
            }
            sink = null;
            activity.unregisterReceiver(mReceiver);
        }
    };
}
