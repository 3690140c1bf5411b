// Stand-in for the NetEase IM SDK's AVChatData (com.netease.nimlib.sdk.avchat.model), which is not
// served at a version with the called API: one call, as the caller placed it.
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

import java.io.Serializable;

public interface AVChatData extends Serializable {

    long getChatId();

    /** The other side's account. */
    String getAccount();

    AVChatType getChatType();

    /** The caller's extendMessage. */
    String getExtra();

    long getTimeTag();

    /** The sound of the call's push notification, null for the default. */
    String getPushSound();
}
