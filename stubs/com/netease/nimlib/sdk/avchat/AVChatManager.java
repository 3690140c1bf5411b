// Stand-in for the NetEase IM SDK's AVChatManager (com.netease.nimlib.sdk.avchat), which is not
// served at a version with the called API: voice and video calls as state changes only (no audio or
// video). One call at a time: placed (call2) or ringing in (a test's incomingCall), answered
// (accept2, or a test's peerAccepts; the state observers hear onCallEstablished), refused or hung up
// (hangUp2, or a test's peerRejects / peerHangsUp), or handled on another device of the account
// (answeredOnOtherDevice). Control commands go both ways (sendControlCommand, peerControl); the
// speaker and microphone switches are kept. The static hooks are what a test uses to act as the
// other side.
package com.netease.nimlib.sdk.avchat;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.NimStandInServer;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatCalleeAckEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatCommonEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNotifyOption;
import com.netease.nimlib.sdk.avchat.model.AVChatOnlineAckEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AVChatManager {

    /** Where a call is. */
    public enum CallState {
        /** Placed by this side, ringing at the callee. */
        OUTGOING_RINGING,
        /** Placed by the other side, ringing here. */
        INCOMING_RINGING,
        /** Both sides are in the call. */
        ESTABLISHED,
        /** Refused, busy or hung up. */
        ENDED
    }

    /** One call as the server keeps it. */
    public static final class Call implements AVChatData {

        private final long chatId;
        private final String account;
        private final AVChatType type;
        private final String extra;
        private final long timeTag;
        private final boolean outgoing;
        private volatile CallState state;
        private volatile AVChatEventType endReason;
        private volatile String pushSound;

        Call(long chatId, String account, AVChatType type, String extra, boolean outgoing, CallState state) {
            this.chatId = chatId;
            this.account = account;
            this.type = type;
            this.extra = extra;
            this.outgoing = outgoing;
            this.state = state;
            this.timeTag = System.currentTimeMillis();
        }

        @Override
        public long getChatId() {
            return chatId;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public AVChatType getChatType() {
            return type;
        }

        @Override
        public String getExtra() {
            return extra;
        }

        @Override
        public long getTimeTag() {
            return timeTag;
        }

        @Override
        public String getPushSound() {
            return pushSound;
        }

        public boolean isOutgoing() {
            return outgoing;
        }

        public CallState getState() {
            return state;
        }

        /** Why an ENDED call ended (a reject, busy or hang-up), null while it goes on. */
        public AVChatEventType getEndReason() {
            return endReason;
        }
    }

    /** A control command the app sent, to the other side of the call with this id. */
    public static final class ControlCommand {

        private final long chatId;
        private final byte command;

        ControlCommand(long chatId, byte command) {
            this.chatId = chatId;
            this.command = command;
        }

        public long getChatId() {
            return chatId;
        }

        public byte getCommand() {
            return command;
        }
    }

    /** The call does not exist (stand-in's own code). */
    public static final int CODE_NO_SUCH_CALL = 404;
    /** A call is already going on (stand-in's own code). */
    public static final int CODE_BUSY = 409;

    private static volatile AVChatManager instance = new AVChatManager();

    private final Handler main = new Handler(Looper.getMainLooper());
    private long nextChatId = 1;
    private Call current;
    private Call last;
    private boolean speaker;
    private boolean localAudioMuted;
    private final List<ControlCommand> sentControls = new CopyOnWriteArrayList<>();

    private final List<Observer<AVChatData>> incomingObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCalleeAckEvent>> ackObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatCommonEvent>> hangUpObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatOnlineAckEvent>> onlineAckObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<AVChatControlEvent>> controlObservers = new CopyOnWriteArrayList<>();
    private final List<AVChatStateObserver> stateObservers = new CopyOnWriteArrayList<>();

    public static AVChatManager getInstance() {
        return instance;
    }

    /** Part of NimStandInServer.reset(). */
    public static synchronized void resetStandIn() {
        instance = new AVChatManager();
    }

    /** Part of NIMClient.init (the app's process starts): no observers yet, no call going on. */
    public static void restartClient() {
        AVChatManager m = getInstance();
        synchronized (m) {
            if (m.current != null) {
                m.end(m.current, AVChatEventType.PEER_HANG_UP);
            }
            m.incomingObservers.clear();
            m.ackObservers.clear();
            m.hangUpObservers.clear();
            m.onlineAckObservers.clear();
            m.controlObservers.clear();
            m.stateObservers.clear();
        }
    }

    // ------------------------------------------------------------------ the other side (tests)

    /** The account calls the app's user; extra is the caller's extendMessage. */
    public static Call incomingCall(String fromAccount, AVChatType type, String extra) {
        AVChatManager m = getInstance();
        Call call;
        synchronized (m) {
            if (m.current != null) {
                return null;
            }
            call = new Call(m.nextChatId++, fromAccount, type, extra, false, CallState.INCOMING_RINGING);
            m.current = call;
            m.last = call;
        }
        m.dispatch(m.incomingObservers, call);
        return call;
    }

    /** The callee of the outgoing call answers. */
    public static void peerAccepts() {
        getInstance().calleeAck(AVChatEventType.CALLEE_ACK_AGREE);
    }

    /** The callee of the outgoing call refuses it. */
    public static void peerRejects() {
        getInstance().calleeAck(AVChatEventType.CALLEE_ACK_REJECT);
    }

    /** The callee of the outgoing call is in another call. */
    public static void peerBusy() {
        getInstance().calleeAck(AVChatEventType.CALLEE_ACK_BUSY);
    }

    /** The other side ends the call (or stops ringing). */
    public static void peerHangsUp() {
        AVChatManager m = getInstance();
        Call call;
        synchronized (m) {
            call = m.current;
            if (call == null) {
                return;
            }
            m.end(call, AVChatEventType.PEER_HANG_UP);
        }
        m.dispatch(m.hangUpObservers, new AVChatCommonEvent(call.chatId, call.account, AVChatEventType.PEER_HANG_UP));
    }

    /** The call ringing here was answered (agree) or refused on another device of the account. */
    public static void answeredOnOtherDevice(boolean agree) {
        AVChatManager m = getInstance();
        Call call;
        AVChatEventType event = agree ? AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_AGREE
                : AVChatEventType.CALLEE_ONLINE_CLIENT_ACK_REJECT;
        synchronized (m) {
            call = m.current;
            if (call == null || call.outgoing || call.state != CallState.INCOMING_RINGING) {
                return;
            }
            m.end(call, event);
        }
        m.dispatch(m.onlineAckObservers, new AVChatOnlineAckEvent(call.chatId, event));
    }

    /** The other side of the call going on sends a control command (1 to 14, 9 busy). */
    public static void peerControl(byte command) {
        AVChatManager m = getInstance();
        Call call;
        synchronized (m) {
            call = m.current;
            if (call == null) {
                return;
            }
        }
        m.dispatch(m.controlObservers, new AVChatControlEvent(call.chatId, call.account, command));
    }

    /** The control commands the app sent, oldest first. */
    public static List<ControlCommand> sentControls() {
        return new ArrayList<>(getInstance().sentControls);
    }

    /** The call going on or ringing, else the one that ended last (null before any call). */
    public static Call currentCall() {
        AVChatManager m = getInstance();
        synchronized (m) {
            return m.current != null ? m.current : m.last;
        }
    }

    // ------------------------------------------------------------------ this side (the app)

    /** Places a call; the callback gets the call once it rings at the callee. */
    public void call2(String account, AVChatType type, AVChatNotifyOption option, AVChatCallback<AVChatData> callback) {
        Call call;
        synchronized (this) {
            if (current != null || NimStandInServer.loggedInAccount() == null) {
                int code = current != null ? CODE_BUSY : NimStandInServer.CODE_NOT_LOGGED_IN;
                post(() -> callback.onFailed(code));
                return;
            }
            call = new Call(nextChatId++, account, type, option == null ? null : option.extendMessage, true,
                    CallState.OUTGOING_RINGING);
            call.pushSound = option == null ? null : option.pushSound;
            current = call;
            last = call;
        }
        post(() -> callback.onSuccess(call));
    }

    /** Answers the call ringing here. */
    public void accept2(long chatId, AVChatCallback<Void> callback) {
        synchronized (this) {
            if (current == null || current.chatId != chatId || current.state != CallState.INCOMING_RINGING) {
                post(() -> callback.onFailed(CODE_NO_SUCH_CALL));
                return;
            }
            current.state = CallState.ESTABLISHED;
        }
        post(() -> callback.onSuccess(null));
        established();
    }

    /** Ends (or refuses) the call. */
    public void hangUp2(long chatId, AVChatCallback<Void> callback) {
        synchronized (this) {
            if (current == null || current.chatId != chatId) {
                if (callback != null) {
                    post(() -> callback.onFailed(CODE_NO_SUCH_CALL));
                }
                return;
            }
            end(current, AVChatEventType.PEER_HANG_UP);
        }
        if (callback != null) {
            post(() -> callback.onSuccess(null));
        }
    }

    /** Starts the media engine for a call; the stand-in's calls carry no media, so there is none. */
    public void enableRtc() {
    }

    public synchronized void setSpeaker(boolean on) {
        speaker = on;
    }

    public synchronized boolean speakerEnabled() {
        return speaker;
    }

    public synchronized void muteLocalAudio(boolean mute) {
        localAudioMuted = mute;
    }

    public synchronized boolean isLocalAudioMuted() {
        return localAudioMuted;
    }

    /**
     * Sends a control command to the other side of the call with this id (kept in sentControls);
     * the callback, if any, fails when there is no such call.
     */
    public void sendControlCommand(long chatId, byte command, AVChatCallback<Void> callback) {
        boolean known;
        synchronized (this) {
            sentControls.add(new ControlCommand(chatId, command));
            known = current != null && current.chatId == chatId;
        }
        if (callback != null) {
            if (known) {
                post(() -> callback.onSuccess(null));
            } else {
                post(() -> callback.onFailed(CODE_NO_SUCH_CALL));
            }
        }
    }

    /**
     * The id of the call this side is in (placed, or answered), 0 when there is none: a call that
     * only rings here is not yet current, so the app can still tell it that it is busy.
     */
    public synchronized long getCurrentChatId() {
        return current == null || current.state == CallState.INCOMING_RINGING ? 0 : current.chatId;
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        register(incomingObservers, observer, register);
    }

    public void observeCalleeAckNotification(Observer<AVChatCalleeAckEvent> observer, boolean register) {
        register(ackObservers, observer, register);
    }

    public void observeHangUpNotification(Observer<AVChatCommonEvent> observer, boolean register) {
        register(hangUpObservers, observer, register);
    }

    public void observeOnlineAckNotification(Observer<AVChatOnlineAckEvent> observer, boolean register) {
        register(onlineAckObservers, observer, register);
    }

    public void observeControlNotification(Observer<AVChatControlEvent> observer, boolean register) {
        register(controlObservers, observer, register);
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        if (register) {
            if (!stateObservers.contains(observer)) {
                stateObservers.add(observer);
            }
        } else {
            stateObservers.remove(observer);
        }
    }

    private void calleeAck(AVChatEventType event) {
        Call call;
        synchronized (this) {
            call = current;
            if (call == null || !call.outgoing || call.state != CallState.OUTGOING_RINGING) {
                return;
            }
            if (event == AVChatEventType.CALLEE_ACK_AGREE) {
                call.state = CallState.ESTABLISHED;
            } else {
                end(call, event);
            }
        }
        dispatch(ackObservers, new AVChatCalleeAckEvent(call.chatId, call.account, event));
        if (event == AVChatEventType.CALLEE_ACK_AGREE) {
            established();
        }
    }

    /** Both sides are in the call. */
    private void established() {
        for (AVChatStateObserver o : stateObservers) {
            main.post(o::onCallEstablished);
        }
    }

    private void end(Call call, AVChatEventType reason) {
        call.state = CallState.ENDED;
        call.endReason = reason;
        if (current == call) {
            current = null;
        }
    }

    private void post(Runnable r) {
        main.post(r);
    }

    private <T> void dispatch(List<Observer<T>> observers, T value) {
        for (Observer<T> o : observers) {
            main.post(() -> o.onEvent(value));
        }
    }

    private static <T> void register(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }
}
