package cn.evlalia.core.flutter;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nimlib.sdk.NimStandInServer;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.msg.attachment.AudioAttachment;
import com.netease.nimlib.sdk.msg.attachment.LocationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.pelnefen.btsdk.StandInBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import cn.evlalia.core.CustomClickActivity;
import cn.evlalia.core.CustomPushReceiver;
import cn.evlalia.core.MainActivity;
import cn.evlalia.core.XzlApplication;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.melrelia.nim.flutter_nim.AvchatProtos;
import cn.melrelia.nim.flutter_nim.Protos;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Flutter version: its activity (cn.evlalia.core.MainActivity) starts the stand-in engine and
 * registers the plugins; each test plays the Dart side on the engine (calls methods, listens to
 * streams, answers the platform's calls) against the IM, call, box and Bluetooth stand-ins, and
 * hands pushes to the root push receivers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XzlApplication.class)
public class FlutterPluginJobsTest {

    /**
     * Method channels and event channels share this prefix; the event channels are built inline by
     * appending names such as /loginState.
     */
    private static final String NIM = "plugins.evlalia.com/flutter_nim";
    private static final String LOGIN = NIM + "/loginMethod";
    private static final String CHAT = NIM + "/chatMethod";
    private static final String NOTIFY = NIM + "/systemNotification";
    private static final String NET_CALL = NIM + "/netCallChannel";
    private static final String NET_CALL_UI = NIM + "/netCallUIChannel";
    private static final String PILLBOX = "plugins.evlalia.com/flutter_pillbox_blue";
    private static final String BLUETOOTH = "io.flutter.plugins/bluetooth";
    /**
     * The platform calls receiveNotify on this channel, and handle records those calls.
     */
    private static final String PUSH = "plugins.evlalia.com/my_custom_plugin/receiveNotify";

    /** The IM server outlives a test in this process: each test uses accounts of its own. */
    private static final AtomicInteger accounts = new AtomicInteger();

    /**
     * The controller is kept rather than only the activity, so the push test can destroy the
     * activity and see the plugin detach.
     */
    private ActivityController<MainActivity> flutterActivity;
    private DartExecutor dart;

    @Before
    public void openFlutterActivity() {
        // setup() drives the activity through create, start and resume, so the engine and its
        // plugins exist before the test body runs.
        flutterActivity = Robolectric.buildActivity(MainActivity.class).setup();
        dart = flutterActivity.get().getFlutterEngine().getDartExecutor();
    }

    // ------------------------------------------------------------------ NIM: log-in

    @Test
    public void nimLogInAndStateStream() throws Exception {
        String account = newAccount();
        // The account is registered again with "Token", the token that the log-in below sends;
        // newAccount registered it with "token".
        NimStandInServer.registerAccount(account, "Token");
        // The listener is attached before the log-in so that the LOGIN_ING step is caught. The
        // list keeps growing, so later steps appear at higher indexes.
        List<Object> states = listen(NIM + "/loginState");
        assertEquals(false, call(LOGIN, "isLogined", null).value());
        // When no one is logged in, currentAccount answers an empty string, not null.
        assertEquals("", call(LOGIN, "currentAccount", null).value());

        // the account is lowercased before the log-in; the token is sent as given
        assertEquals(true, call(LOGIN, "autoLogin", loginData(account.toUpperCase(), "Token")).value());

        assertEquals(Arrays.asList(Protos.NIMLoginStep.State.LOGIN_ING, Protos.NIMLoginStep.State.LOGIN_OK), loginSteps(states));
        assertEquals(true, call(LOGIN, "isLogined", null).value());
        // newAccount yields lowercase names such as flutter1. Getting that name back after logging
        // in with the uppercased form shows that the plugin lowercases it.
        assertEquals(account, call(LOGIN, "currentAccount", null).value());
        assertEquals(account, NimStandInServer.loggedInAccount());

        // logout answers with success(null). value() still requires exactly one answer, so this
        // checks both that logout answered and that the answer was null.
        assertNull(call(LOGIN, "logout", null).value());
        // The logout adds a third step to the same list, after LOGIN_ING and LOGIN_OK.
        assertEquals(Protos.NIMLoginStep.State.UN_LOGIN, loginSteps(states).get(2));
        assertEquals(false, call(LOGIN, "isLogined", null).value());
        assertNull(NimStandInServer.loggedInAccount());
    }

    @Test
    public void nimLogInRefusals() {
        // newAccount registers the token "token", so both log-ins below use an account the server
        // knows, with a token it will not accept.
        String account = newAccount();
        // an empty token is refused without asking the server
        assertEquals(false, call(LOGIN, "autoLogin", loginData(account, "")).value());
        // a wrong token: the request goes out, the server refuses it, nothing is kept
        assertEquals(true, call(LOGIN, "autoLogin", loginData(account, "wrong")).value());
        // The true answer above only means the request was sent; the refusal shows up here as no
        // logged-in account.
        assertNull(NimStandInServer.loggedInAccount());
        assertEquals(false, call(LOGIN, "isLogined", null).value());
        // bytes that are no log-in data
        assertRefused(call(LOGIN, "autoLogin", new byte[]{(byte) 0xFF}));
        // An unknown method sets the notImplemented flag instead of producing a value, so value()
        // is not called on this answer.
        assertTrue(call(LOGIN, "noSuchMethod", null).notImplemented);
    }

    // ------------------------------------------------------------------ NIM: messages

    @Test
    public void sendEachMessageKind() throws IOException {
        // The logged-in account itself is not needed; only the peer matters.
        loggedIn();
        String peer = newAccount();
        Protos.NIMSession session = session(peer);
        // Each file holds 1024 zero bytes. Only the video and audio paths also get media info.
        File image = file("photo.jpg");
        File video = file("clip.mp4");
        File audio = file("voice.aac");
        File doc = file("report.pdf");
        // the plugin reads the length of a clip with MediaPlayer
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(8000, 0));
        // 3500 ms is registered for the audio path and comes back as the attachment's duration.
        // The 8000 ms clip length is registered but never asserted.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getPath()), new ShadowMediaPlayer.MediaInfo(3500, 0));

        // Each send answers true before any check of the server, so the server's stored list is
        // the real check.
        assertEquals(true, call(CHAT, "sendText", Protos.NIMTextMessageArguments.newBuilder().setSession(session)
                .setText("医生您好").build().toByteArray()).value());
        assertEquals(true, call(CHAT, "sendImage", source(session, image)).value());
        assertEquals(true, call(CHAT, "sendVideo", source(session, video)).value());
        assertEquals(true, call(CHAT, "sendAudio", source(session, audio)).value());
        assertEquals(true, call(CHAT, "sendFile", source(session, doc)).value());
        assertEquals(true, call(CHAT, "sendLocation", Protos.NIMLocationMessageArguments.newBuilder().setSession(session)
                .setLatitude(30.27).setLongitude(120.15).setAddr("杭州市西湖区").build().toByteArray()).value());
        assertEquals(true, call(CHAT, "sendTip", Protos.NIMTipMessageArguments.newBuilder().setSession(session)
                .setTipContent("问诊已开始").build().toByteArray()).value());
        assertEquals(true, call(CHAT, "sendCustom", Protos.NIMCustomMessageArguments.newBuilder().setSession(session)
                .setJsonStr("{\"type\":\"ADVICE\"}").build().toByteArray()).value());

        // The server keeps messages per peer and session type in the order they were sent. Because
        // of that, index 3 is the audio, 5 the location, 6 the tip and 7 the custom message.
        List<IMMessage> sent = NimStandInServer.messages(peer, SessionTypeEnum.P2P);
        List<MsgTypeEnum> types = new ArrayList<>();
        for (IMMessage m : sent) {
            types.add(m.getMsgType());
        }
        assertEquals(Arrays.asList(MsgTypeEnum.text, MsgTypeEnum.image, MsgTypeEnum.video, MsgTypeEnum.audio,
                MsgTypeEnum.file, MsgTypeEnum.location, MsgTypeEnum.tip, MsgTypeEnum.custom), types);
        assertEquals("医生您好", sent.get(0).getContent());
        assertEquals(3500, ((AudioAttachment) sent.get(3).getAttachment()).getDuration());
        assertEquals("杭州市西湖区", ((LocationAttachment) sent.get(5).getAttachment()).getAddress());
        assertEquals("问诊已开始", sent.get(6).getContent());
        // The custom attachment's JSON equals the string that was sent.
        assertEquals("{\"type\":\"ADVICE\"}", sent.get(7).getAttachment().toJson(true));
    }

    @Test
    public void messageRefusals() {
        String peer = newAccount();
        // These arguments are built before any log-in, so the first send goes out while logged
        // out.
        byte[] text = Protos.NIMTextMessageArguments.newBuilder().setSession(session(peer)).setText("hi").build().toByteArray();
        // not logged in: the server refuses the message
        assertEquals(false, call(CHAT, "sendText", text).value());
        // Once logged in, an empty session id is still refused.
        loggedIn();
        // no session to send to
        assertEquals(false, call(CHAT, "sendText", Protos.NIMTextMessageArguments.newBuilder()
                .setSession(session("")).setText("hi").build().toByteArray()).value());
        assertRefused(call(CHAT, "sendText", new byte[]{(byte) 0xFF}));
        // None of the three attempts left a message on the server.
        assertTrue(NimStandInServer.messages(peer, SessionTypeEnum.P2P).isEmpty());
    }

    @Test
    public void receiveMessages() throws Exception {
        loggedIn();
        String doctor = newAccount();
        List<Object> events = listen(NIM + "/receiveMessages");

        // The doctor is both the sender and the session id, because a P2P message's session is the
        // other party.
        NimStandInServer.deliverText(doctor, doctor, SessionTypeEnum.P2P, "请按时服药");
        NimStandInServer.deliverCustom(doctor, doctor, SessionTypeEnum.P2P, "{\"type\":\"ADVICE\",\"msg\":\"多喝水\"}");
        // Delivery reaches Dart only after the main looper runs.
        idle();

        // The two events arrive in delivery order, text first and then custom.
        assertEquals(2, events.size());
        Protos.NIMMessage text = Protos.NIMMessage.parseFrom((byte[]) events.get(0));
        assertEquals(Protos.NIMMessageType.Type.TEXT, text.getType().getType());
        assertEquals(doctor, text.getFrom());
        assertEquals(doctor, text.getSession().getSessionId());
        assertEquals("请按时服药", text.getText());
        // Received messages are marked as not outgoing.
        assertFalse(text.getIsOutgoingMsg());
        Protos.NIMMessage custom = Protos.NIMMessage.parseFrom((byte[]) events.get(1));
        assertEquals(Protos.NIMMessageType.Type.CUSTOM, custom.getType().getType());
        assertEquals("{\"type\":\"ADVICE\",\"msg\":\"多喝水\"}", custom.getMessageObject().getCustomObject().getJsonStr());

        // after the stream is cancelled, messages no longer reach Dart
        cancel(NIM + "/receiveMessages");
        NimStandInServer.deliverText(doctor, doctor, SessionTypeEnum.P2P, "还在吗");
        idle();
        // The count stays at 2 because the delivery after cancel produced no event.
        assertEquals(2, events.size());
    }

    @Test
    public void customSystemNotifications() throws Exception {
        // The returned account is used as the recipient of the delivered notification below.
        String me = loggedIn();
        String doctor = newAccount();
        assertEquals(true, call(NOTIFY, "sendCustomNotification", Protos.NIMCustomMessageArguments.newBuilder()
                .setSession(session(doctor)).setJsonStr("{\"cmd\":\"typing\"}").build().toByteArray()).value());
        // The server list spans earlier tests, so the last entry is the one just sent.
        List<CustomNotification> sent = NimStandInServer.sentNotifications();
        CustomNotification last = sent.get(sent.size() - 1);
        assertEquals(doctor, last.getSessionId());
        assertEquals("{\"cmd\":\"typing\"}", last.getContent());
        // The notification is not limited to online users.
        assertFalse(last.isSendToOnlineUserOnly());
        // no session to send to
        assertEquals(false, call(NOTIFY, "sendCustomNotification", Protos.NIMCustomMessageArguments.newBuilder()
                .setSession(session("")).setJsonStr("{}").build().toByteArray()).value());

        // The listener is attached only after sending, so the sent notification cannot appear
        // among the received events.
        List<Object> events = listen(NIM + "/receiveSystemNotification");
        NimStandInServer.deliverNotification(doctor, me, SessionTypeEnum.P2P, "{\"cmd\":\"endConsult\"}");
        idle();
        assertEquals(1, events.size());
        Protos.NIMCustomNotification received = Protos.NIMCustomNotification.parseFrom((byte[]) events.get(0));
        assertEquals(Protos.NIMNotificationType.Type.CUSTOM, received.getType().getType());
        assertEquals(doctor, received.getFrom());
        assertEquals("{\"cmd\":\"endConsult\"}", received.getContent());
    }

    // ------------------------------------------------------------------ NIM: net calls

    @Test
    public void placeCallControlAndHangUp() throws Exception {
        loggedIn();
        String doctor = newAccount();
        // Every call from the platform on this channel is recorded and answered with null.
        List<Received> fromPlatform = handle(NET_CALL);
        List<Object> controls = listen(NIM + "/onControl");
        // addListen answers null. It runs before any call event this test expects.
        assertNull(call(NET_CALL, "addListen", null).value());

        assertEquals(true, call(NET_CALL, "startCall", AvchatProtos.NetCallStartArguments.newBuilder().setAccount(doctor)
                .setCallType(AvchatProtos.NetCallMediaType.newBuilder().setType(AvchatProtos.NetCallMediaType.Type.VIDEO))
                .build().toByteArray()).value());
        AVChatManager.Call placed = AVChatManager.currentCall();
        assertEquals(doctor, placed.getAccount());
        assertEquals(AVChatType.VIDEO, placed.getChatType());
        String callId = String.valueOf(placed.getChatId());

        // Accepting produces two platform calls in order: onResponse, then onCallEstablished.
        AVChatManager.peerAccepts();
        idle();
        assertEquals(Arrays.asList("onResponse", "onCallEstablished"), methods(fromPlatform));
        AvchatProtos.NetCallOnResponse response = AvchatProtos.NetCallOnResponse.parseFrom((byte[]) fromPlatform.get(0).arguments);
        assertTrue(response.getAccept());
        assertEquals(callId, response.getCallID());

        // the doctor turns the camera off; this side mutes itself and tells the doctor
        AVChatManager.peerControl((byte) 4);
        idle();
        AvchatProtos.NetCallOnControl control = AvchatProtos.NetCallOnControl.parseFrom((byte[]) controls.get(0));
        assertEquals(AvchatProtos.NetCallControlType.Type.NOTIFY_VIDEO_OFF, control.getControl().getType());
        assertEquals(doctor, control.getUser());
        // setSpeaker and setMute take a plain boolean, not protobuf bytes.
        assertEquals(true, call(NET_CALL, "setSpeaker", true).value());
        assertEquals(true, call(NET_CALL, "setMute", true).value());
        assertTrue(AVChatManager.getInstance().isLocalAudioMuted());
        assertNull(call(NET_CALL, "control", AvchatProtos.NetCallControlArgument.newBuilder().setCallID(callId)
                .setType(AvchatProtos.NetCallControlType.newBuilder().setType(AvchatProtos.NetCallControlType.Type.NOTIFY_AUDIO_OFF))
                .build().toByteArray()).value());
        List<AVChatManager.ControlCommand> sent = AVChatManager.sentControls();
        // The NOTIFY_AUDIO_OFF argument goes out as command 2.
        assertEquals(2, sent.get(sent.size() - 1).getCommand());

        assertEquals(true, call(NET_CALL, "hangup", callId).value());
        // A successful hangup moves the placed call to ENDED.
        assertEquals(AVChatManager.CallState.ENDED, placed.getState());
        // a call that has ended cannot be hung up again
        assertEquals(false, call(NET_CALL, "hangup", callId).value());
    }

    @Test
    public void answerCallAndPeerHangsUp() throws Exception {
        loggedIn();
        String doctor = newAccount();
        List<Received> fromPlatform = handle(NET_CALL);
        // The answer is not checked here, but call still runs the looper.
        call(NET_CALL, "addListen", null);

        AVChatManager.Call ringing = AVChatManager.incomingCall(doctor, AVChatType.AUDIO, "{\"appointmentId\":\"7\"}");
        idle();
        // onReceive is the first platform call. Its call id is used to answer the call below.
        AvchatProtos.NetCallOnReceive onReceive = AvchatProtos.NetCallOnReceive.parseFrom((byte[]) fromPlatform.get(0).arguments);
        assertEquals("onReceive", fromPlatform.get(0).method);
        assertEquals(doctor, onReceive.getCaller());
        assertEquals(AvchatProtos.NetCallMediaType.Type.AUDIO, onReceive.getType().getType());
        assertEquals("{\"appointmentId\":\"7\"}", onReceive.getExtendMessage());

        // an answer to a call that is not ringing is refused
        assertEquals(false, call(NET_CALL, "response", AvchatProtos.NetCallResponseArguments.newBuilder()
                .setCallID(String.valueOf(ringing.getChatId() + 1)).build().toByteArray()).value());
        // The correct call id is the ringing call's chat id, taken from onReceive.
        assertEquals(true, call(NET_CALL, "response", AvchatProtos.NetCallResponseArguments.newBuilder()
                .setCallID(onReceive.getCallID()).build().toByteArray()).value());
        // Answering moves the call to ESTABLISHED and adds onCallEstablished as the second
        // platform call.
        assertEquals(AVChatManager.CallState.ESTABLISHED, ringing.getState());
        assertEquals("onCallEstablished", fromPlatform.get(1).method);

        // The peer hanging up yields a third platform call carrying the same call id and the
        // doctor as user.
        AVChatManager.peerHangsUp();
        idle();
        assertEquals("onHangup", fromPlatform.get(2).method);
        AvchatProtos.NetCallOnHangup hangup = AvchatProtos.NetCallOnHangup.parseFrom((byte[]) fromPlatform.get(2).arguments);
        assertEquals(onReceive.getCallID(), hangup.getCallID());
        assertEquals(doctor, hangup.getUser());
    }

    @Test
    public void launchCallUI() {
        loggedIn();
        String doctor = newAccount();
        // A ringing video call has to exist so that launchUI as callee has a call to show.
        AVChatManager.Call ringing = AVChatManager.incomingCall(doctor, AVChatType.VIDEO, "{}");
        idle();

        // uiArgument always sets the remaining time to "15", and the screen shows that value.
        assertEquals(true, call(NET_CALL_UI, "launchUI", uiArgument(AvchatProtos.NetCallUIKitType.Type.CALLEE, doctor,
                "王医生", String.valueOf(ringing.getChatId()))).value());
        assertEquals("王医生", AVChatKit.getCallScreenName());
        assertEquals("15", AVChatKit.getCallScreenRemainTime());
        // the same call again opens no second screen
        assertEquals(true, call(NET_CALL_UI, "launchUI", uiArgument(AvchatProtos.NetCallUIKitType.Type.CALLEE, doctor,
                "王医生", String.valueOf(ringing.getChatId()))).value());
        // another caller meanwhile is told this side is busy (control 9)
        assertEquals(false, call(NET_CALL_UI, "launchUI", uiArgument(AvchatProtos.NetCallUIKitType.Type.CALLEE, newAccount(),
                "李医生", "99")).value());
        // "99" is sent as a string chat id and recorded as the number 99 on the busy command. The
        // first screen's name is still shown afterwards.
        List<AVChatManager.ControlCommand> sent = AVChatManager.sentControls();
        assertEquals(99, sent.get(sent.size() - 1).getChatId());
        assertEquals(9, sent.get(sent.size() - 1).getCommand());
        assertEquals("王医生", AVChatKit.getCallScreenName());

        // the caller gives up: the screen closes, and a call placed from the UI opens it again
        AVChatManager.peerHangsUp();
        idle();
        // Once the caller hangs up, the screen's name is cleared to null.
        assertNull(AVChatKit.getCallScreenName());
        // As caller, with an empty chat id, the UI places a new call instead of showing an
        // existing one.
        assertEquals(true, call(NET_CALL_UI, "launchUI", uiArgument(AvchatProtos.NetCallUIKitType.Type.CALLER, doctor,
                "王医生", "")).value());
        assertEquals("王医生", AVChatKit.getCallScreenName());
        AVChatManager.Call placed = AVChatManager.currentCall();
        assertTrue(placed.isOutgoing());
        assertEquals(doctor, placed.getAccount());
        // uiArgument sets no media type, and the call placed from the UI is audio.
        assertEquals(AVChatType.AUDIO, placed.getChatType());
        AVChatManager.peerRejects();
        idle();
    }

    // ------------------------------------------------------------------ pillbox and Bluetooth

    @Test
    public void pillboxConnectSendAndReceive() throws Exception {
        StandInBox box = StandInBox.of("C8:FD:19:00:00:01");
        // 63 comes back under key "4" of the box's reply.
        box.setBattery(63);
        // initSdk runs before connecting and answers null.
        assertNull(call(PILLBOX + "/methods", "initSdk", null).value());
        // All three streams are attached before connecting, so no early event is missed.
        List<Object> connects = listen(PILLBOX + "/onConnect");
        List<Object> results = listen(PILLBOX + "/onSendResult");
        List<Object> received = listen(PILLBOX + "/onReceiveData");

        // no address to connect to
        assertEquals(3, call(PILLBOX + "/methods", "connectDevice", "").value());
        // connectDevice answers 0 at once. The connect events come later, so the clock is advanced
        // by 2000 ms.
        assertEquals(0, call(PILLBOX + "/methods", "connectDevice", box.getMac()).value());
        idleFor(2000);
        // The connect stream yields 0 and then 100, and isDevConnected then answers 1.
        assertEquals(Arrays.asList(0, 100), connects);
        assertEquals(1, call(PILLBOX + "/methods", "isDevConnected", null).value());

        // ask the box for its battery (JSON task 3)
        JsonObject query = new JsonObject();
        // The request's key "1" is echoed in the reply's key "1".
        query.addProperty("1", ApiUrls.queryPower);
        // The JSON travels as UTF-8 bytes with task id 3 and store id 0.
        assertEquals(true, call(PILLBOX + "/methods", "sendData", cn.melrelia.pillbox.flutter_pillbox_blue.Protos.SendDataArgument
                .newBuilder().setSendData(ByteString.copyFromUtf8(query.toString())).setTaskId(3).setStoreId(0)
                .build().toByteArray()).value());
        idleFor(2000);
        cn.melrelia.pillbox.flutter_pillbox_blue.Protos.SendDataResult result =
                cn.melrelia.pillbox.flutter_pillbox_blue.Protos.SendDataResult.parseFrom((byte[]) results.get(0));
        assertEquals(0, result.getRetCode());
        // The body length is compared with the string length. That works only because this JSON is
        // ASCII, so characters and UTF-8 bytes count the same.
        assertEquals(query.toString().length(), result.getBodyTotalLen());
        cn.melrelia.pillbox.flutter_pillbox_blue.Protos.ReceiveData data =
                cn.melrelia.pillbox.flutter_pillbox_blue.Protos.ReceiveData.parseFrom((byte[]) received.get(0));
        // The reply carries the same task type as the request.
        assertEquals(3, data.getTaskType());
        JsonObject reply = new JsonParser().parse(data.getData().toStringUtf8()).getAsJsonObject();
        assertEquals(ApiUrls.queryPower, reply.get("1").getAsInt());
        assertEquals(63, reply.get("4").getAsInt());

        // disconnecting is reported as 5 once the link is down
        assertEquals(0, call(PILLBOX + "/methods", "disConnectDevice", null).value());
        // The disconnect report is delayed, so 5000 ms of virtual time is allowed before checking.
        idleFor(5000);
        // Events accumulate in the same list, so each check includes every earlier value.
        assertEquals(Arrays.asList(0, 100, 5), connects);
        assertEquals(0, call(PILLBOX + "/methods", "isDevConnected", null).value());

        // connected again, the box goes out of reach: the drop is reported as 1
        assertEquals(0, call(PILLBOX + "/methods", "connectDevice", box.getMac()).value());
        // The reconnect gets 2000 ms to bring 0 and 100 before the box leaves range.
        idleFor(2000);
        box.setInRange(false);
        // Another 2000 ms lets the drop be noticed and reported.
        idleFor(2000);
        assertEquals(Arrays.asList(0, 100, 5, 0, 100, 1), connects);
    }

    @Test
    public void bluetoothIsSupportBleAndOpen() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter starts disabled, so "open" has a change to make.
        shadowOf(adapter).setEnabled(false);
        assertEquals(true, call(BLUETOOTH, "isSupportBle", null).value());
        // "open" turns the adapter on and answers null
        assertNull(call(BLUETOOTH, "open", null).value());
        assertTrue(adapter.isEnabled());
    }

    // ------------------------------------------------------------------ the step sensor

    @Test
    public void stepSensorStreamsTheStepCounter() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before listening so that the plugin finds a step counter when the
        // stream opens.
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        List<Object> steps = listen("io.flutter.plugins/step_sensor");
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{4321f}).build());
        // The float 4321 reaches Dart as the Double 4321.0.
        assertEquals(Arrays.asList(4321.0), steps);
        cancel("io.flutter.plugins/step_sensor");
        // Cancelling the stream unregisters the plugin's sensor listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    // ------------------------------------------------------------------ the root push receivers

    @Test
    public void pushesReachPluginAndOpenFlutterActivity() {
        Application app = RuntimeEnvironment.getApplication();
        List<Received> pushes = handle(PUSH);
        // The notification takes its title from "title", its text from "alert" and its channel id
        // from "channel".
        String payload = "{\"title\":\"服药提醒\",\"alert\":\"该吃降压药了\",\"channel\":\"medical\"}";

        // a custom push: Dart hears it (type 0) and a notification shows
        Intent push = new Intent("com.xzlcorp.service.PUSH_NOTIFY").setPackage(app.getPackageName())
                .putExtra("com.avos.avoscloud.Data", payload);
        // The broadcast names the app's own package, so a receiver declared by the app gets it.
        app.sendBroadcast(push);
        idle();
        // The custom push reaches Dart as a receiveNotify call with the raw payload as "content"
        // and type 0.
        assertPush(pushes.get(0), payload, 0);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("服药提醒", shadowOf(shown).getContentTitle().toString());
        assertEquals("该吃降压药了", shadowOf(shown).getContentText().toString());
        assertEquals("medical", shown.getChannelId());

        // the user taps it: Dart hears the click (type 1) and the Flutter activity opens
        try {
            // The tap is simulated by sending the notification's content intent. The checked
            // exception is wrapped because the test method declares none.
            shown.contentIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        idle();
        // A click arrives as type 1 with the same payload.
        assertPush(pushes.get(1), payload, 1);
        assertOpensFlutterActivity(app);

        // a click on a vivo notification
        app.sendBroadcast(new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(app.getPackageName())
                .putExtra("content", "{\"alert\":\"vivo\"}"));
        idle();
        // This payload comes from the "content" extra.
        assertPush(pushes.get(2), "{\"alert\":\"vivo\"}", 1);
        assertOpensFlutterActivity(app);

        // a click on a Huawei notification opens CustomClickActivity, which hands it on and closes
        CustomClickActivity huawei = Robolectric.buildActivity(CustomClickActivity.class,
                new Intent(app, CustomClickActivity.class).putExtra("content", "{\"alert\":\"huawei\"}")).setup().get();
        // No idle is run here; the handed-on push is already recorded by the time setup() returns.
        assertPush(pushes.get(3), "{\"alert\":\"huawei\"}", 1);
        assertTrue(huawei.isFinishing());

        // a click on a Xiaomi notification (the LeanCloud SDK calls the app's receiver)
        new CustomPushReceiver().onReceive(app, new Intent("com.avos.avoscloud.mi_notification_action")
                .putExtra("com.avoscloud.Data", "{\"alert\":\"mi\"}"));
        // The receiver is called directly, so no looper run is needed. Its payload key is
        // "com.avoscloud.Data", not the "com.avos.avoscloud.Data" used by the custom push.
        assertPush(pushes.get(4), "{\"alert\":\"mi\"}", 1);
        assertOpensFlutterActivity(app);

        // with the Flutter activity gone the plugin is detached: the click goes to the activity
        flutterActivity.destroy();
        new CustomPushReceiver().onReceive(app, new Intent("com.avos.avoscloud.mi_notification_action")
                .putExtra("com.avoscloud.Data", "{\"alert\":\"mi\"}").putExtra("com.avoscloud.Channel", "public"));
        // Still 5: once the activity is destroyed, Dart receives no call.
        assertEquals(5, pushes.size());
        // The started activity carries the push's action, data and channel extras along with type
        // 1.
        Intent opened = assertOpensFlutterActivity(app);
        assertEquals("com.avos.avoscloud.mi_notification_action", opened.getAction());
        assertEquals("{\"alert\":\"mi\"}", opened.getStringExtra("com.avoscloud.Data"));
        assertEquals("public", opened.getStringExtra("com.avoscloud.Channel"));
        // getIntExtra defaults to 0 here, so 1 shows the extra was actually set.
        assertEquals(1, opened.getIntExtra("type", 0));

        // a custom push whose payload comes under the standard data key shows too
        app.sendBroadcast(new Intent("com.xzlcorp.service.PUSH_NOTIFY").setPackage(app.getPackageName())
                .putExtra("com.avoscloud.Data", "{\"title\":\"复诊提醒\"}"));
        idle();
        // The earlier notification is still shown, so the check searches all notifications instead
        // of taking the first.
        assertTrue(shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> "复诊提醒".equals(shadowOf(n).getContentTitle().toString())));
    }

    // ------------------------------------------------------------------ the Dart side

    /** The platform's answer to one method call. */
    static final class Answer implements MethodChannel.Result {
        /**
         * Results are collected in a list so that a second success makes value() fail.
         */
        final List<Object> values = new ArrayList<>();
        /**
         * null means no error was reported.
         */
        String errorCode;
        boolean notImplemented;

        @Override
        public void success(Object result) {
            values.add(result);
        }

        @Override
        public void error(String code, String message, Object details) {
            // Only the code is kept; the message and details are dropped.
            errorCode = code;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }

        /** The one value the call was answered with. */
        Object value() {
            // Fails if the call ended in an error or did not answer exactly once. An answer that
            // has not arrived yet also fails, with an empty list.
            assertNull("answered with an error", errorCode);
            assertEquals("answers " + values, 1, values.size());
            // This is the single value the preceding assertion guarantees.
            return values.get(0);
        }
    }

    /** A call the platform made to Dart. */
    static final class Received {
        final String method;
        final Object arguments;

        Received(String method, Object arguments) {
            this.method = method;
            this.arguments = arguments;
        }
    }

    /** Calls the method as Dart does and lets the main thread run (the SDKs answer on it). */
    private Answer call(String channel, String method, Object arguments) {
        Answer answer = new Answer();
        // Answers are posted to the main looper. The idle below runs them before this method
        // returns, so value() can be called right away.
        dart.invokeMethod(channel, method, arguments, answer);
        idle();
        return answer;
    }

    /** Listens to the event channel; its events are added to the returned list. */
    private List<Object> listen(String channel) {
        // Events are appended for as long as the stream stays open, so callers see later events in
        // this same list.
        List<Object> events = new ArrayList<>();
        Answer answer = new Answer();
        // The answer is to the listen request itself, separate from the events.
        dart.listen(channel, null, events::add, answer);
        // Requires the subscription to succeed exactly once, so a refused stream fails here rather
        // than later.
        answer.value();
        return events;
    }

    private void cancel(String channel) {
        // The answer to the cancel request is not checked.
        dart.cancel(channel, null, new Answer());
    }

    /** Answers the platform's calls on the channel (with null), keeping them in the returned list. */
    private List<Received> handle(String channel) {
        List<Received> calls = new ArrayList<>();
        // Answering each call with success(null) completes the platform's pending result.
        dart.setMethodCallHandler(channel, (call, result) -> {
            calls.add(new Received(call.method, call.arguments));
            result.success(null);
        });
        return calls;
    }

    private static List<String> methods(List<Received> calls) {
        List<String> out = new ArrayList<>();
        for (Received r : calls) {
            out.add(r.method);
        }
        return out;
    }

    private static void idle() {
        // idle runs only the tasks that are already due. idleFor also advances the virtual clock
        // so delayed tasks run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // ------------------------------------------------------------------ helpers

    /** An IM account the server holds, with the token "token". */
    private static String newAccount() {
        // The counter starts at 0, so the names go flutter1, flutter2 and so on. They are all
        // lowercase, which the log-in test depends on.
        String account = "flutter" + accounts.incrementAndGet();
        NimStandInServer.registerAccount(account, "token");
        return account;
    }

    /** A new account logged in through the plugin. */
    private String loggedIn() {
        String account = newAccount();
        // Asserts both the plugin's answer and the server's logged-in account, because the answer
        // alone does not show that the log-in took effect.
        assertEquals(true, call(LOGIN, "autoLogin", loginData(account, "token")).value());
        assertEquals(account, NimStandInServer.loggedInAccount());
        return account;
    }

    private static byte[] loginData(String account, String token) {
        return Protos.NIMAutoLoginData.newBuilder().setAccount(account).setToken(token).build().toByteArray();
    }

    private static List<Protos.NIMLoginStep.State> loginSteps(List<Object> events) throws Exception {
        List<Protos.NIMLoginStep.State> steps = new ArrayList<>();
        for (Object e : events) {
            // Each event must be byte[] holding a login step; anything else throws.
            steps.add(Protos.NIMLoginStep.parseFrom((byte[]) e).getState());
        }
        return steps;
    }

    private static Protos.NIMSession session(String account) {
        return Protos.NIMSession.newBuilder().setSessionId(account)
                .setSessionType(Protos.NIMSessionType.newBuilder().setType(Protos.NIMSessionType.Type.P2P)).build();
    }

    private static byte[] source(Protos.NIMSession session, File file) {
        // Only the file path is sent, so the file must already exist where the plugin reads it.
        return Protos.NIMSourceMessageArguments.newBuilder().setSession(session).setSourcePath(file.getPath())
                .build().toByteArray();
    }

    private static File file(String name) throws IOException {
        // The file goes in the app's cache directory and is overwritten if it already exists.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content is 1024 zero bytes.
            out.write(new byte[1024]);
        }
        return file;
    }

    private static byte[] uiArgument(AvchatProtos.NetCallUIKitType.Type side, String account, String nickName, String chatId) {
        return AvchatProtos.NetCallUIKitArgument.newBuilder()
                .setNetCallUIType(AvchatProtos.NetCallUIKitType.newBuilder().setType(side))
                .setAccount(account).setNickName(nickName).setRemainTime("15").setAppointmentId("7")
                .setChatID(chatId).build().toByteArray();
    }

    private static void assertPush(Received push, String content, int type) {
        assertEquals("receiveNotify", push.method);
        Map<?, ?> arguments = (Map<?, ?>) push.arguments;
        assertEquals(content, arguments.get("content"));
        // type is boxed to Integer, so this passes only if the plugin sends an Integer; a Long
        // would not be equal.
        assertEquals(type, arguments.get("type"));
    }

    /**
     * Answered with an error and nothing else. (The plugins pass the parse exception as the error's
     * details, which the channel codec does not carry, so Dart gets the engine's "error" code.)
     */
    private static void assertRefused(Answer answer) {
        // Any error code is accepted.
        assertTrue("not refused: " + answer.values, answer.errorCode != null);
        assertTrue(answer.values.isEmpty());
    }

    private static Intent assertOpensFlutterActivity(Application app) {
        // getNextStartedActivity removes the start from Robolectric's queue, so each call checks a
        // different start.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // NEW_TASK has to be set because these starts come from receivers and the application
        // rather than from an activity.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return next;
    }
}
