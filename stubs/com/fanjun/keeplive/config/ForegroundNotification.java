// Stand-in for KeepLive's foreground notification (com.fanjun.keeplive.config.ForegroundNotification),
// which Maven Central does not serve: the title, text, icon and click listener of the notification.
package com.fanjun.keeplive.config;

public class ForegroundNotification {

    public final String title;
    public final String description;
    public final int iconRes;
    public final ForegroundNotificationClickListener clickListener;

    public ForegroundNotification(String title, String description, int iconRes,
            ForegroundNotificationClickListener clickListener) {
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
        this.clickListener = clickListener;
    }
}
