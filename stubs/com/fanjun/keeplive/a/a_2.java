// Stand-in for KeepLive's foreground notification (com.fanjun.keeplive.a, obfuscated a_2), which
// Maven Central does not serve: the title, text, icon and click listener of the notification.
package com.fanjun.keeplive.a;

public class a_2 {

    public final String title;
    public final String description;
    public final int iconRes;
    public final b_2 clickListener;

    public a_2(String title, String description, int iconRes, b_2 clickListener) {
        this.title = title;
        this.description = description;
        this.iconRes = iconRes;
        this.clickListener = clickListener;
    }
}
