/*
 * Lets Dart send NIM custom notifications and receive incoming ones. Sending goes through the
 * systemNotification method channel: the protobuf arguments are checked, turned into a
 * CustomNotification and passed to MsgService, and the boolean outcome is replied from the SDK
 * callback. Receiving goes through the receiveSystemNotification event channel. Its handler
 * subscribes an SDK observer on onListen and unsubscribes it on onCancel. tearDown calls onCancel
 * itself, so the observer does not outlive the plugin.
 */
package cn.melrelia.nim.flutter_nim;

import com.google.protobuf.InvalidProtocolBufferException;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.CustomNotification;

import io.flutter.Log;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.EventChannel.EventSink;
import io.flutter.plugin.common.EventChannel.StreamHandler;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;
import io.flutter.plugin.common.PluginRegistry;

class NimNotificationPlugin implements MethodCallHandler {

    static String NAMESPACE = "plugins.evlalia.com/flutter_nim";

    private MethodChannel _nimSdkChannel;
    private EventChannel _receiveMessageStateChannel;

    private PluginRegistry.Registrar registrar;

    NimNotificationPlugin(BinaryMessenger messenger, PluginRegistry.Registrar registrar) {

        _nimSdkChannel = new MethodChannel(messenger, NAMESPACE + "/systemNotification");
        _nimSdkChannel.setMethodCallHandler(this);

        _receiveMessageStateChannel = new EventChannel(messenger, NAMESPACE + "/receiveSystemNotification");
        _receiveMessageStateChannel.setStreamHandler(receiveNotificationChannelHandler);

    }

    void tearDown() {
        // Called directly so the SDK subscription and the sink are dropped even if Dart never
        // cancelled the stream.
        receiveNotificationChannelHandler.onCancel(null);
        _nimSdkChannel.setMethodCallHandler(null);
        _nimSdkChannel = null;

        _receiveMessageStateChannel.setStreamHandler(null);
        _receiveMessageStateChannel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        switch (call.method) {
            case "sendCustomNotification":{
                sendCustomNotification(call, result);
                break;
            }
            default:{
                result.notImplemented();
                break;
            }
        }
    }

    //发送自定义通知
    private void sendCustomNotification(MethodCall call, Result result){

        byte[] protoArgumentsData = (byte[]) call.arguments();

        try {
            Protos.NIMCustomMessageArguments arguments = Protos.NIMCustomMessageArguments.newBuilder().mergeFrom(protoArgumentsData).build();

            // Protobuf getters return defaults rather than null, so in practice the empty-ID test
            // decides. A message without a session ID replies false and nothing is sent.
            if (arguments.getSession() == null || arguments.getSession().getSessionId() == null || arguments.getSession().getSessionId().length() <= 0) {
                result.success(false);
            } else {
                CustomNotification notification = _createCustomNotification(arguments);

                _sendCustomNotification(notification, result);
            }

        } catch (InvalidProtocolBufferException e) {
            // Malformed argument bytes reach Dart as a Flutter error rather than as false.
            result.error("NimDebug--sendText: InvalidProtocolBufferException", e.getMessage(), e);
        }
    }

    //创建自定义通知
    private CustomNotification _createCustomNotification(Protos.NIMCustomMessageArguments arguments){

        CustomNotification notification = new CustomNotification();

        notification.setSessionId(arguments.getSession().getSessionId());
        notification.setSessionType(ProtoHelper.toSessionTypeEnum(arguments.getSession().getSessionType()));
        notification.setContent(arguments.getJsonStr());
        notification.setSendToOnlineUserOnly(false);

        return notification;
    }

    //发送自定义通知消息
    private void _sendCustomNotification(CustomNotification notification, Result result){

        // The reply waits for the SDK: true on success, and false for both a failure code and an
        // exception.
        NIMClient.getService(MsgService.class).sendCustomNotification(notification).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                result.success(true);
            }

            @Override
            public void onFailed(int i) {
                result.success(false);
            }

            @Override
            public void onException(Throwable throwable) {
                result.success(false);
            }
        });
    }

    //订阅收到自定义系统通知消息事件
    final StreamHandler receiveNotificationChannelHandler = new StreamHandler() {
        private EventSink sink;
        private Observer<CustomNotification> incomingMessageObserver;

        @Override
        public void onListen(Object o, EventSink eventSink) {
            Log.i("NimDebug", "receiveNotificationChannelHandler=== onListen");

            sink = eventSink;

            registerObservers(true);
        }

        private void registerObservers(boolean register) {
            // Creates a new observer and always subscribes it with true; unsubscribing happens
            // only in onCancel, through the reference stored here.
            incomingMessageObserver = new Observer<CustomNotification>() {
                @Override
                public void onEvent(CustomNotification notification) {
                    Log.i("NimDebug", "收到通知:"+notification.toString());
                    if (notification != null) {
                        // Notifications that arrive after onCancel cleared the sink are not
                        // forwarded; each forwarded one is converted with
                        // ProtoHelper.toIMNotificationProto.
                        if(sink!=null) {
                            Log.i("NimDebug", "success");
                            sink.success(ProtoHelper.toIMNotificationProto(notification));
                        }
                    }
                }
            };
            NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(incomingMessageObserver, true);
        }

        @Override
        public void onCancel(Object o) {
            Log.i("NimDebug", "receiveNotificationChannelHandler=== onCancel");
            sink = null;
            // Because of this null check, a second onCancel skips the SDK call; for example,
            // tearDown after Dart has already cancelled.
            if (incomingMessageObserver != null) {
                NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(incomingMessageObserver, false);
                incomingMessageObserver = null;
            }
        }
    };

}
