/*
 * Bridges outgoing and incoming NIM chat messages to Flutter. Calls on the chatMethod channel
 * carry protobuf-encoded arguments, which are decoded and turned into an IMMessage for the named
 * session. That message goes to _sendMessage, which replies true or false once the SDK reports the
 * send outcome. Incoming messages flow the other way: while a Dart listener is subscribed to the
 * receiveMessages event channel, an SDK observer converts each received message with ProtoHelper
 * and pushes it to the sink. tearDown detaches both channel handlers and nulls the fields, so the
 * object cannot be reused after it.
 */
package cn.melrelia.nim.flutter_nim;

import android.media.MediaPlayer;

import com.google.protobuf.InvalidProtocolBufferException;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import cn.melrelia.nim.flutter_nim.Protos.NIMCustomMessageArguments;
import cn.melrelia.nim.flutter_nim.Protos.NIMLocationMessageArguments;
import cn.melrelia.nim.flutter_nim.Protos.NIMSourceMessageArguments;
import cn.melrelia.nim.flutter_nim.Protos.NIMTextMessageArguments;
import cn.melrelia.nim.flutter_nim.Protos.NIMTipMessageArguments;
import io.flutter.Log;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.io.File;
import java.io.IOException;
import java.util.List;

class NimChatPlugin implements MethodChannel.MethodCallHandler {
    /**
     * Channel names are this prefix plus a suffix such as /chatMethod or /receiveMessages, and
     * they must match the names the Dart side opens.
     */
    static String NAMESPACE = "plugins.evlalia.com/flutter_nim";
    private PluginRegistry.Registrar registrar;
    // 自定义Flutter消息接收
    private EventChannel _receiveMessageStateChannel;

    private  MethodChannel _nimSdkChannel;

    NimChatPlugin(BinaryMessenger binaryMessenger, final PluginRegistry.Registrar registrar) {
        _nimSdkChannel = new MethodChannel(binaryMessenger, NAMESPACE + "/chatMethod");
        _nimSdkChannel.setMethodCallHandler(this);

        _receiveMessageStateChannel = new EventChannel(binaryMessenger, NAMESPACE + "/receiveMessages");
        _receiveMessageStateChannel.setStreamHandler(receiveMessageStateChannelHandler);
    }
    void tearDown() {
        _nimSdkChannel.setMethodCallHandler(null);
        _nimSdkChannel = null;
        _receiveMessageStateChannel.setStreamHandler(null);
        _receiveMessageStateChannel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "sendText":
                sendText(call, result);
                break;
            case "sendImage":
                sendImage(call, result);
                break;
            case "sendVideo":
                sendVideo(call, result);
                break;
            case "sendAudio":
                sendAudio(call, result);
                break;
            case "sendFile":
                sendFile(call, result);
                break;
            case "sendLocation":
                sendLocation(call, result);
                break;
            case "sendTip":
                sendTip(call, result);
                break;
            case "sendCustom":
                sendCustomMessage(call, result);
                break;

            default:
                result.notImplemented();
        }
    }
    /**
     * Holds the sink and observer for one subscription: onListen starts observing received
     * messages, and onCancel stops the observer that onListen registered.
     */
    final EventChannel.StreamHandler receiveMessageStateChannelHandler = new EventChannel.StreamHandler() {

        private Observer<List<IMMessage>> incomingMessageObserver;
        private EventChannel.EventSink sink;

        @Override
        public void onListen(Object o, EventChannel.EventSink eventSink) {
            Log.i("nimdev", "stateHandler=== onListen");
            this.sink = eventSink;
            registerObservers(true);
        }

        // Builds a new observer on each call and registers it with the SDK; registration always
        // passes true here, and removal happens only in onCancel.
        private  void registerObservers(boolean register) {
            incomingMessageObserver = new Observer<List<IMMessage>>() {
                @Override
                public void onEvent(List<IMMessage> messages) {
                    if(null != messages){
                        Log.i("nimdev", "收到消息" + messages.toString() + "size=" +messages.size() +"first="+messages.get(0).getContent());

                        // Each non-null message in a batch is converted to its protobuf form and
                        // emitted as its own event; null entries are skipped.
                        for (IMMessage message : messages) {
                            if (message == null) {
                                continue;
                            }
                            // This check covers batches that arrive after onCancel has cleared the
                            // sink.
                            if (sink != null) {
                                Log.i("nimdev", "success");
                                sink.success(ProtoHelper.toIMMessageProto(message));
                            }
                        }
                    }
                }
            };
            MsgServiceObserve serviceObserve = NIMSDK.getMsgServiceObserve();
            serviceObserve.observeReceiveMessage(incomingMessageObserver, true);
        }

        @Override
        public void onCancel(Object o) {
            Log.i("nimdev", "stateHandler=== onCancel");
            sink = null;
            MsgServiceObserve serviceObserve = NIMSDK.getMsgServiceObserve();
            serviceObserve.observeReceiveMessage(incomingMessageObserver,false);
        }
    };
    /**
     * Decodes NIMTextMessageArguments from the raw bytes. An empty session id replies false
     * without sending, and bytes that fail to decode reply with an error that carries the parse
     * message.
     */
    private void sendText(MethodCall call, final MethodChannel.Result result) {
        byte[] data = (byte[])call.arguments();
        try {
            final NIMTextMessageArguments arguments = NIMTextMessageArguments.newBuilder().mergeFrom(data).build();
            if (arguments == null || arguments.getSession() == null || arguments.getSession().getSessionId() == null || arguments.getSession().getSessionId().length() <= 0) {
                result.success(false);
            } else {
                // ProtoHelper maps the proto session type to the SDK enum before the text message
                // is built.
                IMMessage imMessage = MessageBuilder.createTextMessage(arguments.getSession().getSessionId(), ProtoHelper.toSessionTypeEnum(arguments.getSession().getSessionType()), arguments.getText());
                _sendMessage(imMessage,result);
            }
        } catch (InvalidProtocolBufferException e) {
            result.error("nimdev--sendText: InvalidProtocolBufferException", e.getMessage(), e);
        }

    }
    /**
     * Sends a local image file, and the last path segment becomes the display name, e.g.
     * sourcePath /sdcard/a/b.jpg gives b.jpg.
     */
    private void sendImage(MethodCall call, final MethodChannel.Result result){
        byte[] data = (byte[])call.arguments();

        try {
            final NIMSourceMessageArguments arguments = NIMSourceMessageArguments.newBuilder().mergeFrom(data).build();
            if (arguments == null || arguments.getSession() == null || arguments.getSession().getSessionId() == null || arguments.getSession().getSessionId().length() <= 0) {
                result.success(false);
            } else {
                File file = new File(arguments.getSourcePath());
                IMMessage imMessage = MessageBuilder.createImageMessage(arguments.getSession().getSessionId(), ProtoHelper.toSessionTypeEnum(arguments.getSession().getSessionType()),file, file.getName()) ;
            _sendMessage(imMessage,result);
            }
        } catch (InvalidProtocolBufferException e) {
            result.error("nimdev--sendText: InvalidProtocolBufferException", e.getMessage(), e);
        }

    }
    /**
     * Sends a local video. MediaPlayer probes the file first for its duration in milliseconds and
     * its width and height, because the video message needs them.
     */
    private void sendVideo(MethodCall call, final MethodChannel.Result result){
        byte[] data = (byte[])call.arguments();
        try {
            final NIMSourceMessageArguments arguments = NIMSourceMessageArguments.newBuilder().mergeFrom(data).build();
            if (arguments == null || arguments.getSession() == null || arguments.getSession().getSessionId() == null || arguments.getSession().getSessionId().length() <= 0) {
                result.success(false);
            } else {
                File file = new File(arguments.getSourcePath());
                MediaPlayer mediaPlayer = new MediaPlayer();
                IMMessage imMessage;
                try {
                    mediaPlayer.setDataSource(file.getPath());
                    mediaPlayer.prepare();
                    imMessage = MessageBuilder.createVideoMessage(arguments.getSession().getSessionId(), ProtoHelper.toSessionTypeEnum(arguments.getSession().getSessionType()),file,
                            mediaPlayer.getDuration(),mediaPlayer.getVideoWidth(),mediaPlayer.getVideoHeight(),file.getName());
                } finally {
                    // Runs on success and failure alike, so a file that fails to prepare does not
                    // keep the player. The IOException still reaches the outer catch and replies
                    // with an error.
                    mediaPlayer.release();
                }
                _sendMessage(imMessage,result);
            }
        } catch (InvalidProtocolBufferException e) {
            result.error("nimdev--sendText: InvalidProtocolBufferException", e.getMessage(), e);
        } catch (IOException e) {
            e.printStackTrace();
            result.error("nimdev--sendVideo: IOException", e.getMessage(), e);
        }
    }
    /**
     * Probes the file the same way as sendVideo, but an audio message needs only the duration.
     */
    private void sendAudio(MethodCall call, final MethodChannel.Result result){
        byte[] data = (byte[])call.arguments();
        try {
            final NIMSourceMessageArguments arguments = NIMSourceMessageArguments.newBuilder().mergeFrom(data).build();
            if (arguments == null || arguments.getSession() == null || arguments.getSession().getSessionId() == null || arguments.getSession().getSessionId().length() <= 0) {
                result.success(false);
            } else {
                File file = new File(arguments.getSourcePath());
                MediaPlayer mediaPlayer = new MediaPlayer();
                IMMessage imMessage;
                try {
                    mediaPlayer.setDataSource(file.getPath());
                    mediaPlayer.prepare();
                    imMessage = MessageBuilder.createAudioMessage(arguments.getSession().getSessionId(), ProtoHelper.toSessionTypeEnum(arguments.getSession().getSessionType()),file,
                            mediaPlayer.getDuration());
                } finally {
                    mediaPlayer.release();
                }
                _sendMessage(imMessage,result);
            }
        } catch (InvalidProtocolBufferException e) {
            result.error("nimdev--sendText: InvalidProtocolBufferException", e.getMessage(), e);
        } catch (IOException e) {
            e.printStackTrace();
            result.error("nimdev--sendAudio: IOException", e.getMessage(), e);
        }

    }
    /**
     * Sends any local file as a file message named after the last segment of its path.
     */
    private void sendFile(MethodCall call, final MethodChannel.Result result){
        byte[] data = (byte[])call.arguments();

        try {
            final NIMSourceMessageArguments arguments = NIMSourceMessageArguments.newBuilder().mergeFrom(data).build();
            if (arguments == null || arguments.getSession() == null || arguments.getSession().getSessionId() == null || arguments.getSession().getSessionId().length() <= 0) {
                result.success(false);
            } else {
                File file = new File(arguments.getSourcePath());
                IMMessage imMessage = MessageBuilder.createFileMessage(arguments.getSession().getSessionId(), ProtoHelper.toSessionTypeEnum(arguments.getSession().getSessionType()),file, file.getName()) ;
                _sendMessage(imMessage,result);
            }
        } catch (InvalidProtocolBufferException e) {
            result.error("nimdev--sendFile: InvalidProtocolBufferException", e.getMessage(), e);
        }
    }

    /**
     * Location messages take latitude, longitude and an address string straight from the
     * arguments; no file is read.
     */
    private void sendLocation(MethodCall call, final MethodChannel.Result result){
        byte[] data = (byte[])call.arguments();

        try {
            final NIMLocationMessageArguments arguments = NIMLocationMessageArguments.newBuilder().mergeFrom(data).build();
            if (arguments == null || arguments.getSession() == null || arguments.getSession().getSessionId() == null || arguments.getSession().getSessionId().length() <= 0) {
                result.success(false);
            } else {

                IMMessage imMessage = MessageBuilder.createLocationMessage(arguments.getSession().getSessionId(), ProtoHelper.toSessionTypeEnum(arguments.getSession().getSessionType()), arguments.getLatitude(), arguments.getLongitude(), arguments.getAddr()) ;
                _sendMessage(imMessage,result);
            }
        } catch (InvalidProtocolBufferException e) {
            result.error("nimdev--sendFile: InvalidProtocolBufferException", e.getMessage(), e);
        }
    }
    /**
     * The tip message is created without text, and its content is set afterwards from tipContent.
     */
    private void sendTip(MethodCall call, final MethodChannel.Result result){
        byte[] data = (byte[])call.arguments();

        try {
            final NIMTipMessageArguments arguments = NIMTipMessageArguments.newBuilder().mergeFrom(data).build();
            if (arguments == null || arguments.getSession() == null || arguments.getSession().getSessionId() == null || arguments.getSession().getSessionId().length() <= 0) {
                result.success(false);
            } else {
                IMMessage imMessage = MessageBuilder.createTipMessage(arguments.getSession().getSessionId(), ProtoHelper.toSessionTypeEnum(arguments.getSession().getSessionType())) ;
                imMessage.setContent(arguments.getTipContent());
                _sendMessage(imMessage,result);
            }
        } catch (InvalidProtocolBufferException e) {
            result.error("nimdev--sendTip: InvalidProtocolBufferException", e.getMessage(), e);
        }
    }
    /**
     * The JSON string is wrapped in CustomAttachment, whose toJson returns it unchanged when the
     * SDK serializes the message.
     */
    private void sendCustomMessage(MethodCall call, final MethodChannel.Result result){
        byte[] data = (byte[])call.arguments();

        try {
            final NIMCustomMessageArguments arguments = NIMCustomMessageArguments.newBuilder().mergeFrom(data).build();
            if (arguments == null || arguments.getSession() == null || arguments.getSession().getSessionId() == null || arguments.getSession().getSessionId().length() <= 0) {
                result.success(false);
            } else {
                IMMessage imMessage = MessageBuilder.createCustomMessage(arguments.getSession().getSessionId(), ProtoHelper.toSessionTypeEnum(arguments.getSession().getSessionType()), new CustomAttachment(arguments.getJsonStr()));
                _sendMessage(imMessage,result);
            }
        } catch (InvalidProtocolBufferException e) {
            result.error("nimdev--sendText: InvalidProtocolBufferException", e.getMessage(), e);
        }

    }
    /**
     * Sends without the resend flag and completes the Flutter result from the SDK callback. The
     * reply is true on success and false on a failure code or an exception, so the Dart caller
     * gets no error detail.
     */
    private void _sendMessage(IMMessage imMessage , final MethodChannel.Result result){
        NIMSDK.getMsgService().sendMessage(imMessage, false).setCallback(
                new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        result.success(true);
                    }

                    @Override
                    public void onFailed(int code) {
                        result.success(false);
                    }

                    @Override
                    public void onException(Throwable exception) {

                        result.success(false);
                    }
                }
        );
    }
}
