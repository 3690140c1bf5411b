/*
 * Opens the AVChatKit call screens when Dart asks for them through the netCallUIChannel method
 * channel. The constructor initialises AVChatKit with options whose logout does nothing. launchUI
 * decodes a NetCallUIKitArgument, installs a user-info provider, and then either starts an
 * outgoing call screen or handles an incoming call. For an incoming call it ignores a repeat,
 * refuses when the device is busy, or launches the incoming call activity. Call data is handed
 * over through FlutterNIMPreferences.
 */
package cn.melrelia.nim.flutter_nim;

import android.app.Application;
import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.AVChatProfile;
import com.netease.nim.avchatkit.TeamAVChatProfile;
import com.netease.nim.avchatkit.bean.ExtMessageBean;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.model.IUserInfoProvider;
import com.netease.nim.avchatkit.receiver.PhoneCallStateObserver;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import io.flutter.Log;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

class NimNetCallUIPlugin implements MethodCallHandler {

    static String NAMESPACE = "plugins.evlalia.com/flutter_nim";

    private MethodChannel _nimSdkChannel;
    private Application _application;

    NimNetCallUIPlugin(BinaryMessenger messenger, Application application) {
        _application = application;

        _nimSdkChannel = new MethodChannel(messenger, NAMESPACE + "/netCallUIChannel");
        _nimSdkChannel.setMethodCallHandler(this);

        initAVChatKit();
    }

    private void initAVChatKit() {
        AVChatKit.init(new AVChatOptions() {
            @Override
            public void logout(Context context) {
            }
        });
    }

    void tearDown() {
        _nimSdkChannel.setMethodCallHandler(null);
        _nimSdkChannel = null;
    }

    @Override
    public void onMethodCall(MethodCall call, Result result) {
        switch (call.method) {
            case "launchUI":{
                launchUI(call, result);
                break;
            }
            default:{
                result.notImplemented();
                break;
            }
        }

    }

    private void launchUI(MethodCall call, Result result){
        Log.i("NimDebug","launchUI");
        byte[] protoArgumentsData = (byte[]) call.arguments();

        try {
            AvchatProtos.NetCallUIKitArgument argumentsProto = AvchatProtos.NetCallUIKitArgument.newBuilder().mergeFrom(protoArgumentsData).build();

            AVChatKit.setContext(FlutterNIMPreferences.getContext());

            AVChatKit.setUserInfoProvider(new IUserInfoProvider() {
                @Override
                public UserInfo getUserInfo(String account) {
                    // Profile data comes from UserService; only the display name is supplied
                    // separately below.
                    UserInfo userInfo = NIMClient.getService(UserService.class).getUserInfo(account);
                    Log.i("NimDebug","" + (userInfo == null ? null : userInfo.getAvatar()));
                    return userInfo;
                }

                @Override
                public String getUserDisplayName(String account) {
                    // Returns the nickname from this launch's arguments for any account asked
                    // about, since the anonymous class captures argumentsProto.
                    return argumentsProto.getNickName();
                }
            });

            // Defaults to audio: only a VIDEO media type switches it, so an unset or any other
            // type yields AVChatType.AUDIO.
            AVChatType type = AVChatType.AUDIO;
            if(argumentsProto.getMediaType().getType() == AvchatProtos.NetCallMediaType.Type.VIDEO) {
                type = AVChatType.VIDEO;
            }

            // Extra call data for the screen, built the same way for both the caller and the
            // callee paths.
            ExtMessageBean extMessageBean = new ExtMessageBean();
            extMessageBean.setRemainTime(argumentsProto.getRemainTime());
            extMessageBean.setAppointmentId(argumentsProto.getAppointmentId());
            extMessageBean.setAvatar(argumentsProto.getAvatar());

            if(argumentsProto.getNetCallUIType().getType()== AvchatProtos.NetCallUIKitType.Type.CALLER) {

                AVChatKit.outgoingCall(FlutterNIMPreferences.getContext(), argumentsProto.getAccount(), argumentsProto.getNickName(), argumentsProto.getAvatar(),
                        type.getValue(), 1, extMessageBean);
            } else {
                // While a chat is active, a repeated launch for the account already stored in
                // FlutterNIMPreferences is answered true and no second screen opens.
                if(AVChatProfile.getInstance().isAVChatting()){
                    if(FlutterNIMPreferences.argumentsProto!=null) {
                        Log.i("NimDebug",""+FlutterNIMPreferences.argumentsProto.getAccount()+"="+argumentsProto.getAccount()+FlutterNIMPreferences.argumentsProto.getAccount().equals(argumentsProto.getAccount())+"==="+(FlutterNIMPreferences.argumentsProto.getAccount() == argumentsProto.getAccount()));
                    }

                    if(FlutterNIMPreferences.argumentsProto!=null && FlutterNIMPreferences.argumentsProto.getAccount().equals(argumentsProto.getAccount())){
                        Log.i("NimDebug","已经该电话了，不处理了");
                        result.success(true);
                        return;
                    }
                }
                Log.i("NimDebug","处理了来电");
                // The device counts as busy if a phone call is not idle, a one-to-one or team chat
                // is active, or the SDK still holds a nonzero current chat ID. In that case
                // control command 9 is sent for the incoming chat ID, which must parse as a long,
                // and Dart gets false.
                if(PhoneCallStateObserver.getInstance().getPhoneCallState() != PhoneCallStateObserver.PhoneCallStateEnum.IDLE
                        || AVChatProfile.getInstance().isAVChatting()
                        || TeamAVChatProfile.sharedInstance().isTeamAVChatting()
                        || AVChatManager.getInstance().getCurrentChatId() != 0) {


                    AVChatManager.getInstance().sendControlCommand(Long.parseLong(argumentsProto.getChatID()), (byte) 9, null);
                    result.success(false);
                    return;
                }

                // Marked as chatting before the activity launches, so a second launchUI that
                // arrives meanwhile takes the repeat or busy branch above instead of launching
                // again.
                AVChatProfile.getInstance().setAVChatting(true);

                // Stores the arguments and call type in FlutterNIMPreferences; the activity itself
                // is given only a new SimpleAvChatData, not the parsed arguments.
                FlutterNIMPreferences.setAVChatDataIntent(argumentsProto,type);

                AVChatProfile.getInstance().launchActivity(new SimpleAvChatData(), argumentsProto.getNickName(), argumentsProto.getAvatar(), 0, extMessageBean);
            }

            // Reached by the caller path and by a launched incoming call; the repeat and busy
            // branches have already returned.
            result.success(true);
        } catch (InvalidProtocolBufferException e) {
            result.error("NimDebug--launchUI: InvalidProtocolBufferException", e.getMessage(), e);
        }
    }
}
