// Stand-in for the NetEase IM SDK's StatusBarNotificationConfig (com.netease.nimlib.sdk), which is
// not served at a version with the called API: how incoming messages would be notified in the
// status bar (the stand-in keeps the settings; the app turns these notifications off).
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {

    public Class<?> notificationEntrance;
    public int notificationSmallIconId;
    public int ledARGB;
    public int ledOnMs;
    public int ledOffMs;
    public String customTitleWhenTeamNameEmpty;
    public boolean titleOnlyShowAppName;
    public String notificationSound;
}
