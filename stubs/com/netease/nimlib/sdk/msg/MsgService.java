// Stand-in for the NetEase IM SDK's MsgService (com.netease.nimlib.sdk.msg), which is not served at
// a version with the called API: sending messages, the stored history, unread counts, custom
// notifications and the session list, answered by the in-memory NimStandInServer.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {

    /** setChattingAccount: no session is open. */
    String MSG_CHATTING_ACCOUNT_NONE = "";

    /**
     * Sends the message (or sends a failed one again when resend): the server gives it its time and
     * keeps it; the callback gets null on success, 1000 when not logged in.
     */
    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Up to limit messages of the anchor's session older than the anchor, newest first. */
    InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist);

    void clearUnreadCount(String account, SessionTypeEnum sessionType);

    void clearAllUnreadCount();

    int getTotalUnreadCount();

    /**
     * The session the user has open: its incoming messages count as read. MSG_CHATTING_ACCOUNT_NONE
     * (or null) when none is.
     */
    void setChattingAccount(String account, SessionTypeEnum sessionType);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);

    InvocationFuture<Void> sendCustomNotification(CustomNotification notification);

    /** The sessions with messages, the latest first. */
    InvocationFuture<List<RecentContact>> queryRecentContacts();
}
