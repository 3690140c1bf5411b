/*
 * Exposes NIM login state and account operations to Flutter. Protobuf-encoded calls on the
 * loginMethod channel are dispatched by name. A successful auto login stores the account and token
 * through FlutterNIMPreferences, and isLogined, currentAccount and logout read or clear those
 * preferences. Separately, the loginState event channel streams each SDK online-status change,
 * converted by ProtoHelper, while a Dart listener is subscribed.
 */
package cn.melrelia.nim.flutter_nim;

import com.google.protobuf.InvalidProtocolBufferException;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;

import cn.melrelia.nim.flutter_nim.Protos.NIMAutoLoginData;
import cn.melrelia.nim.flutter_nim.Protos.NIMRegisterArguments;
import io.flutter.Log;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

class NimLoginPlugin implements MethodChannel.MethodCallHandler{
    /**
     * Same prefix as the chat handler; the /loginMethod and /loginState suffixes keep these
     * channels distinct.
     */
    static String NAMESPACE = "plugins.evlalia.com/flutter_nim";
    private MethodChannel _nimSdkChannel;
    private EventChannel _stateChannel;
    NimLoginPlugin(BinaryMessenger binaryMessenger) {
        _nimSdkChannel = new MethodChannel(binaryMessenger, NAMESPACE + "/loginMethod");
        _nimSdkChannel.setMethodCallHandler(this);
        _stateChannel = new EventChannel(binaryMessenger, NAMESPACE + "/loginState");
        _stateChannel.setStreamHandler(loginHandler);
    }

    void tearDown() {
        _nimSdkChannel.setMethodCallHandler(null);
        _nimSdkChannel = null;
        _stateChannel.setStreamHandler(null);
        _stateChannel = null;
    }
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {

            case "getDeviceToken": {
                getDeviceToken(call,result);
                break;
            }

            case "registerWithOption":{
                registerWithOption(call,result);
                break;
            }
            case  "autoLogin":{
                autoLogin(call,result);
                break;
            }

            case "isLogined": {
                isLogined(call,result);
                break;
            }
            case "currentAccount": {
                currentAccount(call,result);
                break;
            }


            case "logout": {
                logout(call,result);
                break;
            }

            case "markAllMessagesRead":{
                markAllMessagesRead(call,result);
                break;
            }
            default:
                result.notImplemented();
        }
    }

    /**
     * The observer is created lazily once and then kept, so the same instance is passed when
     * registering and when unregistering with the SDK.
     */
    final EventChannel.StreamHandler loginHandler = new EventChannel.StreamHandler() {

        private EventChannel.EventSink sink;

        private Observer<StatusCode> statusCodeObserver;

        @Override
        public void onListen(Object args, EventChannel.EventSink eventSink) {
            this.sink = eventSink;
            registerObservers(true);
        }

        private  void registerObservers(boolean register) {
            if (statusCodeObserver == null) statusCodeObserver = new Observer<StatusCode>() {
                @Override
                public void onEvent(StatusCode code) {
                    Log.i("nimdev", "userStatusObserver=== code: " + code);
                    // The sink may already be cleared when a late status change arrives
                    if (sink != null) {
                        sink.success(ProtoHelper.toLoginStepProto(code));
                    }
                }
            };
            AuthServiceObserver authServiceObserver = NIMClient.getService(AuthServiceObserver.class);
            authServiceObserver.observeOnlineStatus(statusCodeObserver, register);
        }

        // Unregisters the kept observer, then drops the sink.
        @Override
        public void onCancel(Object o) {
            registerObservers(false);
            sink = null;
        }
    };

    /**
     * Replies with the stored installation id, or with an empty string when none is stored.
     */
    private void getDeviceToken(MethodCall call,MethodChannel.Result result) {
        if (FlutterNIMPreferences.getInstallationId() == null) {
            result.success("");
        } else {
            result.success(FlutterNIMPreferences.getInstallationId());
        }
    }
    /**
     * Builds SDK options from the app key with sessionReadAck set to true, and forms a LoginInfo
     * only when both account and token are non-empty. The reply is true whenever the arguments
     * decode.
     */
    private void registerWithOption(MethodCall call,MethodChannel.Result result) {
        byte[] data = (byte[])call.arguments();

        try {
            NIMRegisterArguments registerArguments = NIMRegisterArguments.newBuilder().mergeFrom(data).build();
            SDKOptions options = new SDKOptions();
            options.appKey= registerArguments.getOption().getAppKey();
            options.sessionReadAck= true;

            if (registerArguments.getLoginData().getAccount().length() > 0 &&
                    registerArguments.getLoginData().getToken().length() > 0) {
               LoginInfo info = new LoginInfo(registerArguments.getLoginData().getAccount(), registerArguments.getLoginData().getToken());
            }

            result.success(true);

        } catch (InvalidProtocolBufferException e) {
            result.error("nimdev--registerWithOption: InvalidProtocolBufferException", e.getMessage(), e);
        }
    }
    /**
     * Replies true as soon as a login is requested, before the SDK reports its result. It replies
     * false, and attempts no login, when the account or the token is empty.
     */
    private void autoLogin(MethodCall call,MethodChannel.Result result) {

        byte[] data = (byte[])call.arguments();

        try {
            NIMAutoLoginData loginData = NIMAutoLoginData.newBuilder().mergeFrom(data).build();

            if (loginData.getAccount().length() > 0 && loginData.getToken().length() > 0) {
                // The account is lowercased before login, e.g. "Alice" logs in as "alice".
                LoginInfo info = new LoginInfo(loginData.getAccount().toLowerCase(), loginData.getToken());
                NIMSDK.getAuthService().login(info)
                        .setCallback(new RequestCallback<LoginInfo>() {
                            @Override
                            public void onSuccess(LoginInfo param) {
                                // Only a successful login stores the account and token; failures
                                // and exceptions are ignored and leave the stored values
                                // unchanged.
                                NimLoginPlugin.saveLoginInfo(param.getAccount(), param.getToken());
                            }

                            @Override
                            public void onFailed(int code) {
                            }

                            @Override
                            public void onException(Throwable exception) {
                            }
                        });
                result.success(true);
            } else {
                result.success(false);
            }

        } catch (InvalidProtocolBufferException e) {
            result.error("nimdev--autoLogin: InvalidProtocolBufferException", e.getMessage(), e);
        }
    }

    private static void saveLoginInfo(final String account, final String token) {
        FlutterNIMPreferences.saveUserAccount(account);
        FlutterNIMPreferences.saveUserToken(token);
    }

    /**
     * True exactly when the preferences return login info.
     */
    private void isLogined(MethodCall call,MethodChannel.Result result) {
        result.success(!(FlutterNIMPreferences.getLoginInfo() == null));
    }
    /**
     * An empty string covers two cases: no stored login info, and stored info without an account.
     */
    private void currentAccount(MethodCall call,MethodChannel.Result result) {
        if (FlutterNIMPreferences.getLoginInfo() == null) {
            result.success("");
        } else if (FlutterNIMPreferences.getLoginInfo().getAccount() == null) {

            result.success("");
        } else {
            result.success(FlutterNIMPreferences.getLoginInfo().getAccount());

        }
    }

    /**
     * Logs out of the SDK and clears the stored preferences, then replies null.
     */
    private void logout(MethodCall call,MethodChannel.Result result) {
        NIMSDK.getAuthService().logout();
        FlutterNIMPreferences.clear();
        result.success(null);
    }

    /**
     * Asks the SDK to clear all unread counts, then replies null without waiting for any result.
     */
    private void markAllMessagesRead(MethodCall call,MethodChannel.Result result) {
        NIMClient.getService(MsgService.class).clearAllUnreadCount();
        result.success(null);
    }
}
