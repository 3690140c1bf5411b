package com.netease.nim.uikit.business.session.module;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * What the chat screen does for its input actions.
 */
public interface ModuleProxy {

    /** Sends the message in the open session and shows it in the list. */
    boolean sendMessage(IMMessage message);
}
