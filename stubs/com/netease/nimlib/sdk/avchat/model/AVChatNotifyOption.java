// Stand-in for the NetEase IM SDK's AVChatNotifyOption (com.netease.nimlib.sdk.avchat.model), which
// is not served at a version with the called API: what travels with a call to the callee.
package com.netease.nimlib.sdk.avchat.model;

public class AVChatNotifyOption {

    /** Whether the callee's phone gets a push notification of the call, and what it shows. */
    public boolean apnsInuse = true;
    public boolean apnsBadge = true;
    public String apnsContent;
    public boolean apnsWithPrefix;
    public String pushSound;
    /** The push's extra data, as JSON. */
    public String apnsPayload;

    /** The caller's own data, handed to the callee as AVChatData.getExtra(). */
    public String extendMessage;
    /** Keep ringing the callee while it is offline. */
    public boolean forceKeepCalling = true;
}
