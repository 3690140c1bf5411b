/*
 * Bridges Flutter calls on the netCallChannel method channel to the NIM SDK's AVChatManager for
 * one-to-one audio or video calls, and pushes SDK call events back to Dart. Requests and most
 * events are protobuf-encoded byte arrays built from AvchatProtos messages. Dart must call
 * addListen before incoming calls, callee answers, answers from another device and hang-ups are
 * forwarded as onReceive, onResponse, onResponsedByOther and onHangup calls on the same method
 * channel. Control notifications go instead through the onControl event channel, via the
 * OnControlStreamHandler this class creates. Call IDs travel to Dart as decimal strings and come
 * back to be parsed with Long.parseLong.
 */
package cn.melrelia.nim.flutter_nim;

import android.util.Log;

import com.google.protobuf.InvalidProtocolBufferException;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

/**
 * The constructor wires both channels and the state observer; tearDown detaches the channels and
 * drops the SDK subscriptions.
 */
class NimNetCallPlugin implements MethodCallHandler {

    /**
     * Same value as NAMESPACE in the other plugin classes; this class appends /netCallChannel and
     * /onControl to it.
     */
    static String NAMESPACE = "plugins.evlalia.com/flutter_nim";

    private MethodChannel _nimSdkChannel;
    private EventChannel _stateChannel;
    /**
     * Kept as a field because callControlObserver reads its sink directly to emit control events.
     */
    private OnControlStreamHandler _onControlStreamHandler;

    NimNetCallPlugin(BinaryMessenger messenger) {
        _nimSdkChannel = new MethodChannel(messenger, NAMESPACE + "/netCallChannel");
        _nimSdkChannel.setMethodCallHandler(this);

        _stateChannel = new EventChannel(messenger, NAMESPACE + "/onControl");

        _onControlStreamHandler=new OnControlStreamHandler();
        _stateChannel.setStreamHandler(_onControlStreamHandler);

        // Created after the method channel exists because it is given that channel;
        // registerObserves subscribes and unsubscribes it together with the other observers.
        _observer = new SimpleAVChatStateObserver(_nimSdkChannel);
    }

    /**
     * Detaches the channels and unregisters the SDK observers, as "removeListen" does with
     * registerObserves(false).
     */
    void tearDown() {
        // Observers are removed before the channel field is cleared, because the incoming-call,
        // ack and hang-up observers call invokeMethod on _nimSdkChannel.
        registerObserves(false);
        _nimSdkChannel.setMethodCallHandler(null);
        _nimSdkChannel = null;

        _stateChannel.setStreamHandler(null);
        _stateChannel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        // Unknown method names get notImplemented; every handled branch replies through result,
        // either at once or from an SDK callback.
        switch (call.method) {
            case "addListen":{
                addListen(call, result);
                break;
            }
            case "removeListen": {
                removeListen(call, result);
                break;
            }

            case "startCall": {
                startCall(call, result);
                break;
            }

            case "response": {
                response(call, result);
                break;
            }

            case "hangup": {
                hangup(call, result);
                break;
            }

            case "setSpeaker": {
                setSpeaker(call, result);
                break;
            }

            case "setMute": {
                setMute(call,result);
                break;
            }

            case "control":{
                control(call,result);
                break;
            }

            default:{
                result.notImplemented();
                break;
            }
        }
    }

    //添加监听
    private void addListen(MethodCall call, Result result){
        // Replies at once; events then reach Dart from the SDK through the observers subscribed
        // here.
        registerObserves(true);
        result.success(null);
    }

    //移除监听
    private void removeListen(MethodCall call, Result result){
        registerObserves(false);
        result.success(null);
    }

    //发起网络电话
    private void startCall(MethodCall call, Result result) {
        Log.i("NimDebug","startCall");

        // The arguments are a serialized NetCallStartArguments message; bytes that fail to parse
        // are reported with result.error instead of a boolean.
        byte[] protoArgumentsData = (byte[]) call.arguments();

        try {
            AvchatProtos.NetCallStartArguments arguments = AvchatProtos.NetCallStartArguments.newBuilder().mergeFrom(protoArgumentsData).build();

            AVChatManager.getInstance().enableRtc();
            // The reply comes from this callback, not from the method itself: true when call2
            // succeeds, false on a failure code or an exception, so SDK-side failures reach Dart
            // as false rather than as an error.
            AVChatManager.getInstance().call2(arguments.getAccount(), ProtoHelper.toAVChatType(arguments.getCallType()),
                    ProtoHelper.toAVChatNotifyOption(arguments.getNotifyOption()), new AVChatCallback<AVChatData>() {
                        @Override
                        public void onSuccess(AVChatData data) {
                            Log.i("NimDebug","call2 onSuccess");
                            result.success(true);
                        }

                        @Override
                        public void onFailed(int code) {
                            Log.i("NimDebug","call2 onFailed code = "+code);
                            result.success(false);
                        }

                        @Override
                        public void onException(Throwable exception) {
                            Log.i("NimDebug","call2 exception"+exception.toString());
                            result.success(false);
                        }
                    });
        } catch (InvalidProtocolBufferException e) {
            result.error("NimDebug--startCall: InvalidProtocolBufferException", e.getMessage(), e);
        }
    }

    //发送接受通话回应
    private void response(MethodCall call, Result result) {
        Log.i("NimDebug","response");

        byte[] protoArgumentsData = (byte[]) call.arguments();

        try {
            // The call ID arrives as a decimal string, the form in which onReceive sends it; for
            // example "6723" becomes 6723L for accept2. It must parse as a long.
            AvchatProtos.NetCallResponseArguments arguments = AvchatProtos.NetCallResponseArguments.newBuilder().mergeFrom(protoArgumentsData).build();
            AVChatManager.getInstance().enableRtc();
            AVChatManager.getInstance().accept2(Long.parseLong(arguments.getCallID()), new AVChatCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    Log.i("NimDebug","response onSuccess");
                    result.success(true);
                }

                @Override
                public void onFailed(int code) {
                    Log.i("NimDebug","response onFailed");
                    result.success(false);
                }

                @Override
                public void onException(Throwable exception) {
                    Log.i("NimDebug","response exception"+exception.toString());
                    result.success(false);
                }
            });

        } catch (InvalidProtocolBufferException e) {
            result.error("NimDebug--response: InvalidProtocolBufferException", e.getMessage(), e);
        }
    }

    //挂断通话
    private void hangup(MethodCall call, Result result) {

        // Here the argument is the call ID string itself, not a protobuf message.
        String callID = (String) call.arguments();

        // A null or empty ID leaves 0 for hangUp2; for example "" gives 0, while "6723" gives
        // 6723.
        long callIDInt = 0;
        if(callID!=null && callID.length() > 0) {
            callIDInt = Long.parseLong(callID);
        }

        Log.i("NimDebug","hangup");
        AVChatManager.getInstance().hangUp2(callIDInt, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.i("NimDebug","hangup onSuccess");
                result.success(true);
            }

            @Override
            public void onFailed(int code) {
                Log.i("NimDebug","hangup onFailed");
                result.success(false);
            }

            @Override
            public void onException(Throwable exception) {
                Log.i("NimDebug","hangup exception"+exception.toString());
                result.success(false);
            }
        });
    }

    private void setSpeaker(MethodCall call, Result result) {
        Log.i("NimDebug","setSpeaker");

        // The reply compares the requested state with what the SDK reports after setting it.
        // Asking for true while speakerEnabled() returns true replies true, and a mismatch replies
        // false.
        boolean speaker = (Boolean) call.arguments();
        AVChatManager.getInstance().setSpeaker(speaker);

        boolean realSpeakerEnabled = AVChatManager.getInstance().speakerEnabled();

        result.success(speaker == realSpeakerEnabled);
    }

    private void setMute(MethodCall call, Result result) {
        Log.i("NimDebug","setMute");

        boolean mute = (Boolean) call.arguments();
        AVChatManager.getInstance().muteLocalAudio(mute);

        // Same check as setSpeaker: the reply is true only when isLocalAudioMuted() matches the
        // requested mute flag.
        boolean realMute = AVChatManager.getInstance().isLocalAudioMuted();

        result.success(mute == realMute);
    }

    private void control(MethodCall call, Result result) {

        Log.i("NimDebug","control");

        byte[] protoArgumentsData = (byte[]) call.arguments();

        try {
            AvchatProtos.NetCallControlArgument argument = AvchatProtos.NetCallControlArgument.newBuilder().mergeFrom(protoArgumentsData).build();
            // No callback is passed, so the reply below is sent right away and does not depend on
            // whether the command was delivered.
            AVChatManager.getInstance().sendControlCommand(Long.parseLong(argument.getCallID()), ProtoHelper.toNetCallControlType(argument.getType()), null);
            result.success(null);
        } catch (InvalidProtocolBufferException e) {
            result.error("NimDebug--response: InvalidProtocolBufferException", e.getMessage(), e);
        }
    }

    //注册观察者
    private void registerObserves(boolean register) {
        // One flag drives all six subscriptions, so addListen and removeListen switch them as a
        // group.
        AVChatManager.getInstance().observeIncomingCall(incomingCallObserver, register);
        AVChatManager.getInstance().observeAVChatState(_observer, register);
        AVChatManager.getInstance().observeCalleeAckNotification(callAckObserver, register);
        AVChatManager.getInstance().observeOnlineAckNotification(onlineAckObserver,register);
        AVChatManager.getInstance().observeHangUpNotification(callHangupObserver, register);
        AVChatManager.getInstance().observeControlNotification(callControlObserver, register);
    }

    private SimpleAVChatStateObserver _observer;

    /**
     * 来电监听
     */
    Observer<AVChatData> incomingCallObserver = new Observer<AVChatData>() {
        @Override
        public void onEvent(AVChatData chatData) {
            Log.i("NimDebug","被叫收到呼叫: "+chatData.toString());

            AvchatProtos.NetCallOnReceive.Builder builder = AvchatProtos.NetCallOnReceive.newBuilder();

            builder.setCallID(String.valueOf(chatData.getChatId()));
            builder.setCaller(chatData.getAccount());
            builder.setType(ProtoHelper.toAVChatType(chatData.getChatType()));
            builder.setExtendMessage(chatData.getExtra());

            _nimSdkChannel.invokeMethod("onReceive",builder.build().toByteArray());
        }
    };

    /**
     * 主叫监听对方是否接听（忙、拒绝、接听）
     */
    Observer<AVChatCalleeAckEvent> callAckObserver = new Observer<AVChatCalleeAckEvent>() {
        @Override
        public void onEvent(AVChatCalleeAckEvent ackInfo) {
            Log.e("NimDebug", "主叫收到被叫响应: "+ackInfo.toString());

            // Any ack event other than busy or reject, including events not named here, is
            // reported to Dart as accepted.
            boolean accept = (ackInfo.getEvent() != AVChatEventType.CALLEE_ACK_BUSY &&
                    ackInfo.getEvent() != AVChatEventType.CALLEE_ACK_REJECT);

            long channelID = ackInfo.getChatId();
            String callee = ackInfo.getAccount();

            AvchatProtos.NetCallOnResponse.Builder builder = AvchatProtos.NetCallOnResponse.newBuilder();

            builder.setAccept(accept);
            builder.setCallID(String.valueOf(ackInfo.getChatId()));
            builder.setCallee(ackInfo.getAccount());

            _nimSdkChannel.invokeMethod("onResponse", builder.build().toByteArray());
        }
    };

    /**
     * 呼入通话已被本帐号其他端处理的监听
     */
    Observer<AVChatOnlineAckEvent> onlineAckObserver = new Observer<AVChatOnlineAckEvent>() {
        @Override
        public void onEvent(AVChatOnlineAckEvent ackInfo) {
            Log.e("NimDebug", "这通呼入通话已经被该帐号其他端处理: "+ackInfo.toString());

            AvchatProtos.NetCallOnResponseByOther.Builder builder = AvchatProtos.NetCallOnResponseByOther.newBuilder();

            // accept is true only for CALLEE_ONLINE_CLIENT_ACK_AGREE; every other event from the
            // other client reports false.
            builder.setAccept(ackInfo.getEvent() == AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE);
            builder.setCallID(String.valueOf(ackInfo.getChatId()));

            _nimSdkChannel.invokeMethod("onResponsedByOther", builder.build().toByteArray());
        }
    };

    /**
     * 对方挂断通话监听
     */
    Observer<AVChatCommonEvent> callHangupObserver = new Observer<AVChatCommonEvent>() {
        @Override
        public void onEvent(AVChatCommonEvent avChatHangUpInfo) {
            Log.e("NimDebug", "收到对方挂断电话: "+avChatHangUpInfo.toString());

            AvchatProtos.NetCallOnHangup.Builder builder = AvchatProtos.NetCallOnHangup.newBuilder();

            builder.setCallID(String.valueOf(avChatHangUpInfo.getChatId()));
            builder.setUser(avChatHangUpInfo.getAccount());

            _nimSdkChannel.invokeMethod("onHangup", builder.build().toByteArray());
        }
    };

    /**
     * 对方通话控制监听
     */
    Observer<AVChatControlEvent> callControlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent controlInfo) {
            Log.e("NimDebug", "收到对方网络通话控制信: "+controlInfo.getControlCommand());

            AvchatProtos.NetCallOnControl onControl = ProtoHelper.toNetCallOnControl(String.valueOf(controlInfo.getChatId()),controlInfo.getAccount(),controlInfo.getControlCommand());

            // Control events go through the event channel rather than the method channel, and they
            // are dropped when Dart has no active listener on onControl.
            if(_onControlStreamHandler!=null && _onControlStreamHandler.sink!=null) {
                _onControlStreamHandler.sink.success(onControl.toByteArray());
            }
        }
    };

}
