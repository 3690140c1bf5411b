// Stand-in for the NetEase IM service (the SDK com.netease.nimlib.sdk and the server behind it),
// which is not served at a version with the called API: an in-memory IM server and client in one.
// It keeps the accounts (registered by whoever issues IM credentials, the backend stand-in or a
// test), the logged-in account, every session's messages and the accounts it belongs to (the
// recent contacts and the unread total are the logged-in account's), unread counts and the
// registered observers, which it calls on the main thread. Its static methods are what a test
// uses to act as the server: deliver an incoming message, notification or receipt, kick the
// account out, read what the app sent; the call hooks are in AVChatManager.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.IMMessageImpl;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NimStandInServer {

    /** Login refused: unknown account or wrong token. */
    public static final int CODE_WRONG_ACCOUNT_OR_TOKEN = 302;
    /** A request that needs a logged-in account made without one (stand-in's own code). */
    public static final int CODE_NOT_LOGGED_IN = 1000;

    private static volatile NimStandInServer instance = new NimStandInServer();

    /** Made at the first delivery: the server may be set up before the app has a main looper. */
    private Handler main;

    private Context context;
    private SDKOptions options;
    private boolean notificationOn = true;

    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private LoginInfo login;
    private StatusCode status = StatusCode.UNLOGIN;

    /** Each session's messages, oldest first, by sessionKey. */
    private final Map<String, List<IMMessageImpl>> sessions = new LinkedHashMap<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private final Map<String, SessionTypeEnum> sessionTypes = new HashMap<>();
    /** The accounts each session (by sessionKey) belongs to: who sent into it or was given its messages. */
    private final Map<String, Set<String>> owners = new HashMap<>();
    private String chattingKey;
    /** Messages delivered while nobody was logged in: handed to the observers at the next login. */
    private final List<IMMessageImpl> offline = new ArrayList<>();
    private final List<CustomNotification> notifications = new ArrayList<>();
    /** The time up to which the peer of each P2P session has read it (its latest receipt). */
    private final Map<String, Long> readUpTo = new HashMap<>();
    private MsgAttachmentParser parser;
    private long lastTime;
    private long broadcastId;

    private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<List<MessageReceipt>>> receiptObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<BroadcastMessage>> broadcastObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<>();
    private final List<Observer<IMMessage>> statusChangeObservers = new CopyOnWriteArrayList<>();

    private final Auth auth = new Auth();
    private final Msg msg = new Msg();
    private final Users userService = new Users();

    private NimStandInServer() {
    }

    public static NimStandInServer get() {
        return instance;
    }

    // ------------------------------------------------------------------ test and backend hooks

    /** Forgets everything (accounts, messages, observers, calls): a fresh server for a new test. */
    public static synchronized void reset() {
        instance = new NimStandInServer();
        com.netease.nimlib.sdk.avchat.AVChatManager.resetStandIn();
    }

    /** Creates (or updates) an IM account that may log in with this token. */
    public static void registerAccount(String account, String token) {
        registerAccount(account, token, null, null);
    }

    public static void registerAccount(String account, String token, String name, String avatar) {
        NimStandInServer s = get();
        synchronized (s) {
            s.tokens.put(account, token);
            if (name != null || avatar != null || !s.users.containsKey(account)) {
                s.users.put(account, new User(account, name, avatar));
            }
        }
    }

    /** Sets the profile (name, avatar) the server keeps for an account. */
    public static void putUser(String account, String name, String avatar) {
        NimStandInServer s = get();
        synchronized (s) {
            s.users.put(account, new User(account, name, avatar));
        }
    }

    /** The logged-in account, null when nobody is. */
    public static String loggedInAccount() {
        NimStandInServer s = get();
        synchronized (s) {
            return s.status == StatusCode.LOGINED && s.login != null ? s.login.getAccount() : null;
        }
    }

    /** A text message from an account to the app's user, in the given session. */
    public static IMMessage deliverText(String fromAccount, String sessionId, SessionTypeEnum sessionType,
                                        String text) {
        IMMessageImpl m = new IMMessageImpl(sessionId, sessionType, MsgTypeEnum.text);
        m.setContent(text);
        m.setFromAccount(fromAccount);
        return get().deliver(m);
    }

    /**
     * A custom message (the app's own kinds, attachJson such as {"type":"ADVICE","msg":...}): the
     * registered parser makes its attachment, as on a real client.
     */
    public static IMMessage deliverCustom(String fromAccount, String sessionId, SessionTypeEnum sessionType,
                                          String attachJson) {
        IMMessageImpl m = new IMMessageImpl(sessionId, sessionType, MsgTypeEnum.custom);
        m.setFromAccount(fromAccount);
        m.setAttachment(attachJson, parseAttachment(attachJson));
        return get().deliver(m);
    }

    /** Any incoming message a test built (its uuid, type, attachment and sender as given). */
    public static IMMessage deliverMessage(IMMessageImpl message) {
        return get().deliver(message);
    }

    /** A custom system notification from an account. */
    public static void deliverNotification(String fromAccount, String sessionId, SessionTypeEnum sessionType,
                                           String content) {
        CustomNotification n = new CustomNotification();
        n.setFromAccount(fromAccount);
        n.setSessionId(sessionId);
        n.setSessionType(sessionType);
        n.setContent(content);
        NimStandInServer s = get();
        synchronized (s) {
            n.setTime(s.nextTime());
        }
        s.dispatch(s.notificationObservers, n);
    }

    /** The peer has read the session up to now. */
    public static void deliverReceipt(String sessionId) {
        NimStandInServer s = get();
        MessageReceipt receipt;
        synchronized (s) {
            receipt = new MessageReceipt(sessionId, s.nextTime());
            s.readUpTo.put(sessionId, receipt.getTime());
        }
        s.dispatch(s.receiptObservers, Collections.singletonList(receipt));
    }

    /** A broadcast message to every user. */
    public static void deliverBroadcast(String fromAccount, String content) {
        NimStandInServer s = get();
        BroadcastMessage b;
        synchronized (s) {
            b = new BroadcastMessage(++s.broadcastId, fromAccount, s.nextTime(), content);
        }
        s.dispatch(s.broadcastObservers, b);
    }

    /** The account logged in on another device: this one is logged out (KICKOUT). */
    public static void kickOut() {
        NimStandInServer s = get();
        synchronized (s) {
            if (s.login == null) {
                return;
            }
            s.login = null;
            s.status = StatusCode.KICKOUT;
        }
        s.dispatch(s.statusObservers, StatusCode.KICKOUT);
    }

    /** The session's messages as the server keeps them, oldest first. */
    public static List<IMMessage> messages(String sessionId, SessionTypeEnum sessionType) {
        NimStandInServer s = get();
        synchronized (s) {
            List<IMMessageImpl> list = s.sessions.get(key(sessionId, sessionType));
            return list == null ? new ArrayList<>() : new ArrayList<IMMessage>(list);
        }
    }

    /** The time up to which the peer has read the P2P session (0 before any receipt). */
    public static long readUpTo(String sessionId) {
        NimStandInServer s = get();
        synchronized (s) {
            Long time = s.readUpTo.get(sessionId);
            return time == null ? 0 : time;
        }
    }

    /** The custom notifications the app sent. */
    public static List<CustomNotification> sentNotifications() {
        NimStandInServer s = get();
        synchronized (s) {
            return new ArrayList<>(s.notifications);
        }
    }

    public static int unreadCount(String sessionId, SessionTypeEnum sessionType) {
        NimStandInServer s = get();
        synchronized (s) {
            Integer n = s.unread.get(key(sessionId, sessionType));
            return n == null ? 0 : n;
        }
    }

    /** Parses custom attachment JSON with the parser the app registered (null without one). */
    public static MsgAttachment parseAttachment(String json) {
        MsgAttachmentParser p;
        NimStandInServer s = get();
        synchronized (s) {
            p = s.parser;
        }
        return p == null || json == null ? null : p.parse(json);
    }

    // ------------------------------------------------------------------ the client side

    /**
     * NIMClient.init: the app's process starts. What the server keeps (accounts, profiles, messages,
     * unread counts) stays; the client side starts afresh: not logged in, no parser, no observers of
     * an earlier start, no call going on.
     */
    static void start(Context context, LoginInfo info, SDKOptions options) {
        NimStandInServer s = get();
        synchronized (s) {
            s.login = null;
            s.status = StatusCode.UNLOGIN;
            s.parser = null;
            s.chattingKey = null;
            s.notificationOn = true;
            s.statusObservers.clear();
            s.receiveObservers.clear();
            s.receiptObservers.clear();
            s.broadcastObservers.clear();
            s.notificationObservers.clear();
            s.statusChangeObservers.clear();
        }
        com.netease.nimlib.sdk.avchat.AVChatManager.restartClient();
        s.init(context, info, options);
    }

    private void init(Context context, LoginInfo info, SDKOptions options) {
        synchronized (this) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.options = options;
        }
        if (info != null) {
            login(info, new InvocationFuture<>());
        }
    }

    /** The application context NIMClient.init was given (null before). */
    public synchronized Context getContext() {
        return context;
    }

    public synchronized StatusCode getStatus() {
        return status;
    }

    public synchronized SDKOptions getOptions() {
        return options;
    }

    synchronized void setNotificationOn(boolean on) {
        notificationOn = on;
    }

    public synchronized boolean isNotificationOn() {
        return notificationOn;
    }

    @SuppressWarnings("unchecked")
    <T> T service(Class<T> type) {
        if (type == AuthService.class || type == AuthServiceObserver.class) {
            return (T) auth;
        }
        if (type == MsgService.class || type == MsgServiceObserve.class) {
            return (T) msg;
        }
        if (type == UserService.class) {
            return (T) userService;
        }
        throw new IllegalArgumentException("The IM stand-in has no service " + type.getName());
    }

    private static String key(String sessionId, SessionTypeEnum type) {
        return type + "/" + sessionId;
    }

    /** Server time: now, but always after the previous message so the order is kept. */
    private long nextTime() {
        long now = System.currentTimeMillis();
        lastTime = now > lastTime ? now : lastTime + 1;
        return lastTime;
    }

    private List<IMMessageImpl> session(String sessionId, SessionTypeEnum type) {
        String k = key(sessionId, type);
        List<IMMessageImpl> list = sessions.get(k);
        if (list == null) {
            list = new ArrayList<>();
            sessions.put(k, list);
            sessionTypes.put(k, type);
        }
        return list;
    }

    private void own(IMMessageImpl m, String account) {
        String k = key(m.getSessionId(), m.getSessionType());
        Set<String> set = owners.get(k);
        if (set == null) {
            set = new HashSet<>();
            owners.put(k, set);
        }
        set.add(account);
    }

    /** Whether the session is one of the logged-in account's. */
    private boolean ownSession(String k) {
        Set<String> set = owners.get(k);
        return login != null && set != null && set.contains(login.getAccount());
    }

    private <T> void dispatch(List<Observer<T>> observers, T value) {
        for (Observer<T> o : observers) {
            if (main == null) {
                main = new Handler(Looper.getMainLooper());
            }
            main.post(() -> o.onEvent(value));
        }
    }

    private static <T> void register(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    private void login(LoginInfo info, InvocationFuture<LoginInfo> future) {
        List<IMMessage> pending;
        synchronized (this) {
            String expected = info == null ? null : tokens.get(info.getAccount());
            if (expected == null || !expected.equals(info.getToken())) {
                status = StatusCode.UNLOGIN;
                future.fail(CODE_WRONG_ACCOUNT_OR_TOKEN);
                return;
            }
            login = info;
            status = StatusCode.LOGINED;
            pending = new ArrayList<>(offline);
            offline.clear();
            for (IMMessage m : pending) {
                own((IMMessageImpl) m, info.getAccount());
            }
        }
        dispatch(statusObservers, StatusCode.LOGINING);
        dispatch(statusObservers, StatusCode.LOGINED);
        future.succeed(info);
        if (!pending.isEmpty()) {
            dispatch(receiveObservers, pending);
        }
    }

    private IMMessage deliver(IMMessageImpl m) {
        boolean online;
        synchronized (this) {
            m.setDirect(MsgDirectionEnum.In);
            m.setStatus(MsgStatusEnum.success);
            if (m.getAttachment() != null && m.getMsgType() != MsgTypeEnum.custom) {
                m.setAttachStatus(AttachStatusEnum.transferred);
            }
            m.setTime(nextTime());
            User from = users.get(m.getFromAccount());
            if (from != null && m.getFromNick() == null) {
                m.setFromNick(from.name);
            }
            String k = key(m.getSessionId(), m.getSessionType());
            session(m.getSessionId(), m.getSessionType()).add(m);
            if (!k.equals(chattingKey)) {
                Integer n = unread.get(k);
                unread.put(k, n == null ? 1 : n + 1);
            }
            online = status == StatusCode.LOGINED;
            if (!online) {
                offline.add(m);
            } else {
                own(m, login.getAccount());
            }
        }
        if (online) {
            dispatch(receiveObservers, Collections.<IMMessage>singletonList(m));
        }
        return m;
    }

    private class Auth implements AuthService, AuthServiceObserver {

        @Override
        public InvocationFuture<LoginInfo> login(LoginInfo info) {
            InvocationFuture<LoginInfo> future = new InvocationFuture<>();
            NimStandInServer.this.login(info, future);
            return future;
        }

        @Override
        public void logout() {
            synchronized (NimStandInServer.this) {
                if (login == null) {
                    return;
                }
                login = null;
                status = StatusCode.UNLOGIN;
            }
            dispatch(statusObservers, StatusCode.UNLOGIN);
        }

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            register(statusObservers, observer, register);
        }
    }

    private class Msg implements MsgService, MsgServiceObserve {

        @Override
        public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
            InvocationFuture<Void> future = new InvocationFuture<>();
            IMMessageImpl m = (IMMessageImpl) message;
            boolean sent;
            synchronized (NimStandInServer.this) {
                sent = status == StatusCode.LOGINED && login != null;
                m.setDirect(MsgDirectionEnum.Out);
                if (sent) {
                    m.setFromAccount(login.getAccount());
                    User me = users.get(login.getAccount());
                    m.setFromNick(me == null ? null : me.name);
                    m.setTime(nextTime());
                    m.setStatus(MsgStatusEnum.success);
                    if (m.getAttachment() != null && m.getMsgType() != MsgTypeEnum.custom) {
                        m.setAttachStatus(AttachStatusEnum.transferred);
                    }
                    List<IMMessageImpl> list = session(m.getSessionId(), m.getSessionType());
                    if (!list.contains(m)) {
                        list.add(m);
                    }
                    own(m, login.getAccount());
                } else {
                    if (m.getTime() == 0) {
                        m.setTime(System.currentTimeMillis());
                    }
                    m.setStatus(MsgStatusEnum.fail);
                }
            }
            dispatch(statusChangeObservers, message);
            if (sent) {
                future.succeed(null);
            } else {
                future.fail(CODE_NOT_LOGGED_IN);
            }
            return future;
        }

        @Override
        public InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
            InvocationFuture<List<IMMessage>> future = new InvocationFuture<>();
            List<IMMessage> result = new ArrayList<>();
            synchronized (NimStandInServer.this) {
                List<IMMessageImpl> list = sessions.get(key(anchor.getSessionId(), anchor.getSessionType()));
                if (list != null) {
                    int end = list.size();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isTheSame(anchor)) {
                            end = i;
                            break;
                        }
                    }
                    for (int i = end - 1; i >= 0 && result.size() < limit; i--) {
                        IMMessageImpl m = list.get(i);
                        if (m.getTime() <= anchor.getTime()) {
                            result.add(m);
                        }
                    }
                }
            }
            future.succeed(result);
            return future;
        }

        @Override
        public void clearUnreadCount(String account, SessionTypeEnum sessionType) {
            synchronized (NimStandInServer.this) {
                unread.remove(key(account, sessionType));
            }
        }

        @Override
        public void clearAllUnreadCount() {
            synchronized (NimStandInServer.this) {
                unread.clear();
            }
        }

        @Override
        public int getTotalUnreadCount() {
            synchronized (NimStandInServer.this) {
                int total = 0;
                for (Map.Entry<String, Integer> e : unread.entrySet()) {
                    if (ownSession(e.getKey())) {
                        total += e.getValue();
                    }
                }
                return total;
            }
        }

        @Override
        public void setChattingAccount(String account, SessionTypeEnum sessionType) {
            synchronized (NimStandInServer.this) {
                if (account == null || MSG_CHATTING_ACCOUNT_NONE.equals(account) || sessionType == null) {
                    chattingKey = null;
                } else {
                    chattingKey = key(account, sessionType);
                    unread.remove(chattingKey);
                }
            }
        }

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser p) {
            synchronized (NimStandInServer.this) {
                parser = p;
            }
        }

        /** Kept by the server and looped back to the observers, as the server echoes it. */
        @Override
        public InvocationFuture<Void> sendCustomNotification(CustomNotification notification) {
            InvocationFuture<Void> future = new InvocationFuture<>();
            synchronized (NimStandInServer.this) {
                if (status != StatusCode.LOGINED || login == null) {
                    future.fail(CODE_NOT_LOGGED_IN);
                    return future;
                }
                notification.setFromAccount(login.getAccount());
                notification.setTime(nextTime());
                notifications.add(notification);
            }
            dispatch(notificationObservers, notification);
            future.succeed(null);
            return future;
        }

        @Override
        public InvocationFuture<List<RecentContact>> queryRecentContacts() {
            InvocationFuture<List<RecentContact>> future = new InvocationFuture<>();
            List<RecentContact> contacts = new ArrayList<>();
            synchronized (NimStandInServer.this) {
                for (Map.Entry<String, List<IMMessageImpl>> e : sessions.entrySet()) {
                    if (e.getValue().isEmpty() || !ownSession(e.getKey())) {
                        continue;
                    }
                    IMMessageImpl last = e.getValue().get(e.getValue().size() - 1);
                    Integer n = unread.get(e.getKey());
                    contacts.add(new RecentContact(last.getSessionId(), sessionTypes.get(e.getKey()), last,
                            n == null ? 0 : n));
                }
            }
            Collections.sort(contacts, (a, b) -> Long.compare(b.getTime(), a.getTime()));
            future.succeed(contacts);
            return future;
        }

        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            register(receiveObservers, observer, register);
        }

        @Override
        public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
            register(receiptObservers, observer, register);
        }

        @Override
        public void observeBroadcastMessage(Observer<BroadcastMessage> observer, boolean register) {
            register(broadcastObservers, observer, register);
        }

        @Override
        public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
            register(notificationObservers, observer, register);
        }

        @Override
        public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
            register(statusChangeObservers, observer, register);
        }
    }

    private class Users implements UserService {

        @Override
        public UserInfo getUserInfo(String account) {
            synchronized (NimStandInServer.this) {
                return users.get(account);
            }
        }
    }

    private static class User implements UserInfo {

        final String account;
        final String name;
        final String avatar;

        User(String account, String name, String avatar) {
            this.account = account;
            this.name = name;
            this.avatar = avatar;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }
    }
}
