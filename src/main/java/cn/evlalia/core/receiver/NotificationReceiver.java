/*
 * Handles a broadcast that carries a push role type. When the "push_role_type" extra is non-empty,
 * it clears the stored token and user info. An absent or empty value leaves both untouched.
 */
package cn.evlalia.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.utils.ui.LogUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;

/*
*透传消息接收器
*/
public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        VdsAgent.onBroadcastReceiver(this, context, intent);

        // getStringExtra returns null when the extra is missing, and TextUtils.isEmpty treats null
        // and "" alike, so either case skips the clearing.
        String roleType = intent.getStringExtra("push_role_type");

        LogUtils.log("-------- push message roleType = " + roleType);

        if (!TextUtils.isEmpty(roleType)) {
            TokenStore.clearToken(context);
            TokenStore.clearUserInfo(context);

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }
}
