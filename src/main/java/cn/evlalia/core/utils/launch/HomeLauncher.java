package cn.evlalia.core.utils.launch;

import android.app.Activity;
import android.content.Intent;

import cn.evlalia.core.ui.home.activity.HomeActivity;

/**
 * Opens the home screen after a sign-in or registration, in place of every screen of the login
 * flow.
 */
public class HomeLauncher {

    private HomeLauncher() {
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.putExtra("isLogin", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
