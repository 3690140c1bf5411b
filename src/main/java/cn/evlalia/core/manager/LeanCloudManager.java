package cn.evlalia.core.manager;

import android.content.Context;

import cn.evlalia.core.MainActivity;
import cn.evlalia.core.XzlApplication;
import cn.evlalia.core.ui.common.push.OppoPushCallback;
import cn.leancloud.AVMixPushManager;
import cn.leancloud.AVOSCloud;
import cn.leancloud.push.PushService;

/**
 * LeanCloud for the Flutter version: starts the SDK and registers the device with the phone makers'
 * push channels (mix push). A clicked push opens the Flutter activity.
 */
public class LeanCloudManager {

    // The keys are placeholders, as the other keys of the Flutter version are.
    private static final String APP_ID = "YOUR_LEANCLOUD_APP_ID";
    private static final String APP_KEY = "YOUR_LEANCLOUD_APP_KEY";
    private static final String SERVER_URL = "https://YOUR_LEANCLOUD_SERVER";
    private static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";
    private static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    private static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";

    private static LeanCloudManager instance;

    public static synchronized LeanCloudManager getInstance() {
        if (instance == null) {
            instance = new LeanCloudManager();
        }
        return instance;
    }

    public void registerMixCloud() {
        Context context = XzlApplication.getInstance();
        AVOSCloud.initialize(context, APP_ID, APP_KEY, SERVER_URL);
        AVMixPushManager.registerXiaomiPush(context, XIAOMI_APP_ID, XIAOMI_APP_KEY);
        AVMixPushManager.registerHMSPush(context);
        AVMixPushManager.registerOppoPush(context, OPPO_APP_KEY, OPPO_APP_SECRET, new OppoPushCallback());
        AVMixPushManager.registerVIVOPush(context);
        PushService.setDefaultPushCallback(context, MainActivity.class);
    }
}
