// Stand-in for the NetEase IM SDK's SDKOptions (com.netease.nimlib.sdk), which is not served at a
// version with the called API: the options the app starts the IM service with.
package com.netease.nimlib.sdk;

public class SDKOptions {

    public String appKey;
    public StatusBarNotificationConfig statusBarNotificationConfig;
    /** Whether attachments of incoming messages are downloaded at once. */
    public boolean preloadAttach;
    public int thumbnailSize;
    public boolean sessionReadAck;
}
