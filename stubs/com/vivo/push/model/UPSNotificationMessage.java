// Stand-in for vivo push's UPSNotificationMessage (com.vivo.push.model), which Maven Central does
// not serve: a notification message, of which the app reads the content.
package com.vivo.push.model;

public class UPSNotificationMessage {

    private final String content;

    public UPSNotificationMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
