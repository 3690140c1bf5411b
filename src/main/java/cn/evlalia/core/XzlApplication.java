/*
 * Process-wide setup that runs before any component: it stores itself in two static fields, gives
 * FlutterNIMPreferences a context, initialises NIMClient with options holding only an app key,
 * then registers LeanCloud push through LeanCloudManager. The static getters return null until
 * onCreate has run.
 */
package cn.evlalia.core;

import android.content.Context;
import android.text.TextUtils;

import cn.evlalia.core.manager.LeanCloudManager;
import cn.melrelia.nim.flutter_nim.FlutterNIMPreferences;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;

import io.flutter.Log;
import io.flutter.app.FlutterApplication;

public class XzlApplication extends FlutterApplication {

    private static XzlApplication instance;

    private static XzlApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        app = this;

        FlutterNIMPreferences.setContext(this);

        // 云信SDK
        NIMClient.init(this, null, buildSDKOptions());

        // LeanCloud
        initLeanCloudConfig();
    }

    public static Context getInstance() {
        return instance;
    }

    public static XzlApplication getApp() {
        return app;
    }

    private SDKOptions buildSDKOptions() {
        SDKOptions options = new SDKOptions();
        options.appKey = "YOUR_NIM_APP_KEY";
        return options;
    }


    /**
     * LeanCloud初始化方法
     */
    private void initLeanCloudConfig() {
        LeanCloudManager.getInstance().registerMixCloud();
    }

    /**
     * Runs on a new thread so the HmsInstanceId token request stays off the main thread, passing
     * "HCM" as the scope; an ApiException is only logged, and the token is not kept.
     */
    private void getToken() {
        // get token
        new Thread() {
            @Override
            public void run() {
                try {
                    String appId = "YOUR_HMS_APP_ID";
                    String token = HmsInstanceId.getInstance(getApplicationContext()).getToken(appId, "HCM");
                    Log.e("wxb", "get token:" + token);
                    TextUtils.isEmpty(token);
                } catch (ApiException e) {
                    Log.e("wxb", "get token failed, " + e);
                }
            }
        }.start();
    }
}
