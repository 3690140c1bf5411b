package cn.evlalia.core.flutter;

import android.os.Looper;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.netease.nimlib.sdk.NimStandInServer;
import com.pelnefen.btsdk.StandInBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import cn.evlalia.core.MainActivity;
import cn.evlalia.core.XzlApplication;
import cn.melrelia.nim.flutter_nim.Protos;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import static org.robolectric.Shadows.shadowOf;

/**
 * The Flutter version's host, as a runnable example: starts the stand-in engine with the plugins
 * registered as cn.evlalia.core.MainActivity does, then plays Dart for a few calls (log in, send a
 * text message, connect to a pillbox, ask isSupportBle) and prints the answers and events.
 * Not part of the test run; run it with
 * mvn -q test -Dtest=FlutterHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XzlApplication.class)
public class FlutterHostExample {

    private static final String NIM = "plugins.evlalia.com/flutter_nim";
    private static final String PILLBOX = "plugins.evlalia.com/flutter_pillbox_blue";

    @Test
    public void run() {
        // what the stand-ins hold: an IM account, another to write to, a pillbox near the phone
        NimStandInServer.registerAccount("alice", "token");
        NimStandInServer.registerAccount("doctor", "token");
        StandInBox box = StandInBox.of("C8:FD:19:00:00:01");

        // the engine starts and the plugins register, as in the Flutter version's activity
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();

        // NIM: log in, watching the log-in state, then send a text message
        dart.listen(NIM + "/loginState", null,
                event -> print("loginState event", parse(Protos.NIMLoginStep.parser(), event).getState()),
                answer("loginState listen"));
        dart.invokeMethod(NIM + "/loginMethod", "autoLogin", Protos.NIMAutoLoginData.newBuilder()
                .setAccount("alice").setToken("token").build().toByteArray(), answer("loginMethod autoLogin"));
        runMainThread(0);
        dart.invokeMethod(NIM + "/loginMethod", "currentAccount", null, answer("loginMethod currentAccount"));
        dart.invokeMethod(NIM + "/chatMethod", "sendText", Protos.NIMTextMessageArguments.newBuilder()
                .setSession(Protos.NIMSession.newBuilder().setSessionId("doctor")
                        .setSessionType(Protos.NIMSessionType.newBuilder().setType(Protos.NIMSessionType.Type.P2P)))
                .setText("医生您好").build().toByteArray(), answer("chatMethod sendText"));
        runMainThread(0);

        // pillbox: start the box SDK, connect to the box, watching the connect events
        dart.invokeMethod(PILLBOX + "/methods", "initSdk", null, answer("pillbox initSdk"));
        dart.listen(PILLBOX + "/onConnect", null, event -> print("pillbox onConnect event", event),
                answer("pillbox onConnect listen"));
        dart.invokeMethod(PILLBOX + "/methods", "connectDevice", box.getMac(), answer("pillbox connectDevice"));
        runMainThread(2000);
        dart.invokeMethod(PILLBOX + "/methods", "isDevConnected", null, answer("pillbox isDevConnected"));

        // Bluetooth
        dart.invokeMethod("io.flutter.plugins/bluetooth", "isSupportBle", null, answer("bluetooth isSupportBle"));
    }

    /** Prints the platform's answer to a call. */
    private static MethodChannel.Result answer(String call) {
        return new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                print(call, result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                print(call, "error " + errorCode + ": " + errorMessage);
            }

            @Override
            public void notImplemented() {
                print(call, "not implemented");
            }
        };
    }

    private static void print(String what, Object value) {
        System.out.println(what + " -> " + value);
    }

    private static <T> T parse(Parser<T> parser, Object bytes) {
        try {
            return parser.parseFrom((byte[]) bytes);
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main thread run (the SDKs answer on it), and the given time pass. */
    private static void runMainThread(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
