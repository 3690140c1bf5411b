/*
 * Opens for a tapped push that carries its payload in the "content" extra, passes that payload on,
 * and finishes at once.
 */
package cn.evlalia.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.evlalia.core.notify.MyCustomPlugin;

public class CustomClickActivity extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent extras = getIntent();
        //华为推送带过来的信息，key为content
        String data = extras.getStringExtra("content");
        Log.e("zhou notif", ">>> huawei 推送");

        // With the notify plugin registered, the payload goes to it as type 1, as in the other
        // click paths; otherwise MainActivity starts with it under the mi_notification_action
        // action and data extra.
        if (MyCustomPlugin.getInstance() != null && MyCustomPlugin.getInstance().receiveNotifyPlugin != null) {
            MyCustomPlugin.getInstance().receiveNotifyPlugin.receiveNotify(data, 1);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.avos.avoscloud.mi_notification_action");
            intent.putExtra("com.avoscloud.Data", data);
            intent.putExtra("type", 1);
            startActivity(intent);
            finish();
        }
    }
}
