// Stand-in for the NetEase AV-chat kit's AVChatKit (com.netease.nim.avchatkit), which is not served
// at a version with the called API. The kit's call screens are replaced by a call "screen" that
// only keeps what it would show (the other side's name, the remaining time): outgoingCall places
// the call through the AVChatManager stand-in; a call ringing in is reported to the app with an
// IncomingCallEvent on EventBus, and the app's IncomingCallDataEvent answer (the remaining time)
// is kept for the screen; AVChatProfile.launchActivity brings up the screen of a call ringing in.
// The screen closes when the other side hangs up or refuses, and the kit is then no longer in a call.
package com.netease.nim.avchatkit;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.netease.nim.avchatkit.bean.ExtMessageBean;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.event.IncomingCallDataEvent;
import com.netease.nim.avchatkit.event.IncomingCallEvent;
import com.netease.nim.avchatkit.model.ITeamDataProvider;
import com.netease.nim.avchatkit.model.IUserInfoProvider;
import com.netease.nimlib.sdk.NimStandInServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class AVChatKit {

    private static final String TAG = "AVChatKit";

    private static Context context;
    private static AVChatOptions avChatOptions;
    private static IUserInfoProvider userInfoProvider;
    private static ITeamDataProvider teamDataProvider;
    private static final CallScreen screen = new CallScreen();

    private AVChatKit() {
    }

    /** Starts listening for calls ringing in. */
    public static void init(AVChatOptions options) {
        avChatOptions = options;
        AVChatManager.getInstance().observeIncomingCall(screen.incoming, true);
        AVChatManager.getInstance().observeHangUpNotification(event -> screen.close(), true);
        AVChatManager.getInstance().observeCalleeAckNotification(event -> {
            if (event.getEvent() != AVChatEventType.CALLEE_ACK_AGREE) {
                screen.close();
            }
        }, true);
        if (!EventBus.getDefault().isRegistered(screen)) {
            EventBus.getDefault().register(screen);
        }
    }

    public static AVChatOptions getAvChatOptions() {
        return avChatOptions;
    }

    public static void setContext(Context c) {
        context = c;
    }

    /** The context set here, else the one the IM service was started with. */
    public static Context getContext() {
        return context != null ? context : NimStandInServer.get().getContext();
    }

    public static void setUserInfoProvider(IUserInfoProvider provider) {
        userInfoProvider = provider;
    }

    public static IUserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    public static void setTeamDataProvider(ITeamDataProvider provider) {
        teamDataProvider = provider;
    }

    public static ITeamDataProvider getTeamDataProvider() {
        return teamDataProvider;
    }

    /** callType: AVChatType's value; source: where the call was started from (kept for the screen). */
    public static void outgoingCall(Context context, String account, String displayName, int callType, int source) {
        outgoingCall(context, account, displayName, null, callType, source, null);
    }

    public static void outgoingCall(Context context, String account, String displayName, int callType, int source,
                                    ExtMessageBean ext) {
        outgoingCall(context, account, displayName, null, callType, source, ext);
    }

    /** Places the call; does nothing while another call goes on (as the kit's screen refuses). */
    public static void outgoingCall(Context context, String account, String displayName, String avatar, int callType,
                                    int source, ExtMessageBean ext) {
        if (AVChatManager.getInstance().getCurrentChatId() != 0) {
            Log.w(TAG, "a call is already going on");
            return;
        }
        AVChatNotifyOption option = new AVChatNotifyOption();
        option.extendMessage = ext == null ? null : new Gson().toJson(ext);
        screen.show(account, displayName, ext == null ? null : ext.getRemainTime(), avatar);
        AVChatManager.getInstance().call2(account, AVChatType.typeOfValue(callType), option,
                new AVChatCallback<AVChatData>() {
                    @Override
                    public void onSuccess(AVChatData data) {
                        Log.i(TAG, "calling " + data.getAccount());
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.w(TAG, "call failed: " + code);
                        screen.close();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        screen.close();
                    }
                });
    }

    /** AVChatProfile.launchActivity: the screen of the call ringing in is up. */
    static void showIncomingCall(AVChatData data, String displayName, String avatar, ExtMessageBean ext) {
        screen.show(data.getAccount(), displayName, ext == null ? null : ext.getRemainTime(), avatar);
    }

    /** The name the call screen shows for the other side, null when no call screen is up. */
    public static String getCallScreenName() {
        return screen.name;
    }

    /** The remaining time the call screen shows, null when unknown. */
    public static String getCallScreenRemainTime() {
        return screen.remainTime;
    }

    /** What the kit's call screens would show, and the app events they react to. */
    public static final class CallScreen {

        private volatile String account;
        private volatile String name;
        private volatile String remainTime;
        private volatile String avatar;

        final Observer<AVChatData> incoming = new Observer<AVChatData>() {
            @Override
            public void onEvent(AVChatData data) {
                String displayName = userInfoProvider == null ? data.getAccount()
                        : userInfoProvider.getUserDisplayName(data.getAccount());
                show(data.getAccount(), displayName, null, null);
                EventBus.getDefault().post(new IncomingCallEvent(data));
            }
        };

        void show(String account, String name, String remainTime, String avatar) {
            this.account = account;
            this.name = name;
            this.remainTime = remainTime;
            this.avatar = avatar;
        }

        void close() {
            show(null, null, null, null);
            AVChatProfile.getInstance().setAVChatting(false);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(IncomingCallDataEvent event) {
            if (account != null) {
                remainTime = event.getRemainTime();
            }
        }
    }
}
