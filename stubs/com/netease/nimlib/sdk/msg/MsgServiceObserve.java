// Stand-in for the NetEase IM SDK's MsgServiceObserve (com.netease.nimlib.sdk.msg), which is not
// served at a version with the called API: observers of incoming messages, read receipts,
// broadcasts, custom notifications and message status changes, called on the main thread.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.BroadcastMessage;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import java.util.List;

public interface MsgServiceObserve {

    void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register);

    void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register);

    void observeBroadcastMessage(Observer<BroadcastMessage> observer, boolean register);

    void observeCustomNotification(Observer<CustomNotification> observer, boolean register);

    /** A sent message changed state (sending, success, fail). */
    void observeMsgStatus(Observer<IMMessage> observer, boolean register);
}
