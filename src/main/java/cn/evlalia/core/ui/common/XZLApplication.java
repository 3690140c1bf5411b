/*
 * Boots the app process: it configures shared state and third-party SDKs in a fixed order, then
 * decides from stored tokens whether a user is logged in. Instant messaging is initialised in
 * every process. Cloud sync, BLE, UI kit, push, keep-alive, activity tracking and band binding run
 * only in the main process. Static fields hold the context, the instance and screen metrics for
 * code that has no Context. Two lifecycle trackers are registered: one counts started activities
 * to keep ApiUrls.isForeground current and pins each activity's font scale; AppLifecycle keeps the
 * activity list that findActivity searches.
 */
package cn.evlalia.core.ui.common;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.leancloud.AVInstallation;
import cn.leancloud.AVLogger;
import cn.leancloud.AVMixPushManager;
import cn.leancloud.AVOSCloud;
import cn.leancloud.AVObject;
import cn.leancloud.push.PushService;
import cn.evlalia.core.R;
import cn.evlalia.core.common.config.flags.FeatureFlags;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.BandDataStore;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;
import cn.evlalia.core.model.event.ImMessageEvent;
import cn.evlalia.core.model.bean.PushChannelBean;
import cn.evlalia.core.ui.band.manager.BandManager;
import cn.evlalia.core.ui.band.service.SmartBandService;
import cn.evlalia.core.ui.common.base.NetWorkExceptionActivity;
import cn.evlalia.core.ui.common.push.OppoPushCallback;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.ui.home.activity.UpgradeActivity;
import cn.evlalia.core.ui.im.ImSessionManager;
import cn.evlalia.core.ui.im.chat.ChatLauncher;
import cn.evlalia.core.ui.launch.MainActivity;
import cn.evlalia.core.utils.cloud.sync.CloudSyncManager;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.alarm.AlarmHelper;
import cn.evlalia.core.utils.lifecycle.AppLifecycle;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.okhttp.OkHttpManager;

import cn.evlalia.core.utils.okhttp.interceptor.RequestInterceptor;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.NotificationUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.orhanobut.logger.Logger;
import com.clj.fastble.BleManager;
import com.example.autolayoutlib.config.AutoLayoutConfig;
import com.google.gson.Gson;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.avchatkit.config.AVChatOptions;
import com.netease.nim.avchatkit.model.ITeamDataProvider;
import com.netease.nim.avchatkit.model.IUserInfoProvider;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.business.session.DemoCache;
import com.netease.nim.uikit.business.session.utils.SpUiKitUtils;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

public class XZLApplication extends MultiDexApplication {
    private boolean isLoggedIn = false;
    /**
     * Maximum number of simultaneous BLE connections handed to BleManager in onCreate.
     */
    private int maxConnectCount = 7;
    /**
     * BLE operation timeout in milliseconds, also handed to BleManager.
     */
    private int operateTimeout = 5000;
    private static Context appContext;
    /**
     * Holds the same object as appContext once onCreate has run; both are null before that.
     */
    public static Context context;
    private static XZLApplication instance;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; a value of zero means
     * the app is in the background.
     */
    private static int startedActivityCount;
    /**
     * Font scale read once from preferences and forced onto every activity's resources.
     */
    private float fontScale;
    /**
     * Set only in the main process when the band or BLE feature is enabled; null otherwise.
     */
    private CloudSyncManager imLoginHelper;
    public static int screenWidth;
    public static int screenHeight;
    public static int landscapeWidth;
    public static int landscapeHeight;
    public static float density;
    public static float scaledDensity;
    private com.heinlink.library.e.a_2 bandSdkManager;
    /**
     * Null until the binding from bindBandService connects, and null again after a disconnect.
     */
    private SmartBandService bandService;
    private final ServiceConnection bandConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            bandService = ((SmartBandService.ServiceBinder) binder).getService();
        }
        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            bandService = null;
        }
    };
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs secondary dex files before onCreate runs, so classes outside the main dex can
        // load during startup.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        AutoLayoutConfig.getInstance().init();
        // Must come before getFontScale below: that method reads preferences only when appContext
        // is set and otherwise returns 1.0.
        appContext = getApplicationContext();
        context = appContext;
        instance = this;
        this.fontScale = this.getFontScale();
        // Logging, HTTP client and crash reporting are set up first so later startup steps can use
        // them.
        initLibraries();
        initGrowingIO();
        initDatabase();
        // The receiver is registered at runtime for the AlarmHelper reset action and stays
        // registered for the life of the process.
        registerReceiver(new AlarmHelper(), new IntentFilter(AlarmHelper.ACTION_RESET));
        initScreenMetrics();
        initFaceSdk();
        // A non-empty stored token counts as logged in, and the stored user id is then copied to
        // ApiUrls.userId for request building; an empty token leaves userId untouched.
        String token = TokenStore.getToken(this);
        if (!(TextUtils.isEmpty(token))) {
            this.isLoggedIn = true;
            ApiUrls.userId = TokenStore.getUserId(this);
        } else {
            this.isLoggedIn = false;
        }
        // Reset before the tracker is registered so foreground detection starts from a clean
        // count.
        startedActivityCount = 0;
        registerForegroundTracker();

        DialogUtils.energySavingSetting = AppPreferences.getInstance(this).getEnergySavingSetting();

        DemoCache.setContext(this);
        SpUiKitUtils.getInstance().setBaseUrl(ApiUrls.getBaseUrl());

        // Called in every process, before the main-process check; getLoginInfo may pass null when
        // no IM credentials are stored.
        NIMClient.init(this, getLoginInfo(), getSdkOptions());
        if (NIMUtil.isMainProcess(this)) {
            if(ApiUrls.bandFeatureEnabled || ApiUrls.bleFeatureEnabled){
                imLoginHelper = CloudSyncManager.getInstance(this);
                // Three cases: any missing cloud credential skips login entirely; when
                // FeatureFlags asks to defer, login and sync are flagged to run later; otherwise
                // login starts now with the stored account and password.
                if (StringUtils.isBlank(TokenStore.getCloudAccount(appContext)) || StringUtils.isBlank(TokenStore.getCloudPassword(appContext)) || StringUtils.isBlank(TokenStore.getUserId(appContext))) {
                } else if (FeatureFlags.shouldDefer()) {
                    FeatureFlags.setFlag(CloudSyncManager.KEY_LOGIN, 1);
                    FeatureFlags.setFlag(CloudSyncManager.KEY_SYNC, 1);
                }
                else {
                    imLoginHelper.login(TokenStore.getCloudAccount(this), TokenStore.getCloudPassword(this));
                }
                // BLE setup runs only when one of the two band/BLE features is on, using the
                // connection cap and timeout fields.
                BleManager.getInstance().init(this);
                BleManager.getInstance().enableLog(true).setMaxConnectCount(maxConnectCount).setOperateTimeout(operateTimeout);
            }
            initNimUiKit();
            ImSessionManager.getInstance().setEnabled(true);
            initPush();
            initKeepLive();
            // AppLifecycle's activity list feeds findActivity, so that lookup only sees activities
            // in the main process.
            registerActivityLifecycleCallbacks(AppLifecycle.getInstance());

            // Band setup runs last, after push and the UI kit are ready.
            initBand();
        }
    }

    private void initBand() {
        bandSdkManager = com.heinlink.library.e.a_2.a();
        bandSdkManager.a(this);
        // Binding is asynchronous, so bandService may still be null when the reconnect below runs.
        bindBandService();
        // Reconnect only when a band has been bound before
        if (!TextUtils.isEmpty(BandDataStore.getInstance().getBoundDeviceMac())) {
            BandManager.getInstance().reconnect();
        }
    }

    private void bindBandService(){
        bindService(new Intent(this, SmartBandService.class), bandConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Releases the band service binding made by bindBandService.
        unbindService(bandConnection);
    }

    private void initKeepLive() {
        // On API 28 (P) and above the keep-alive service is not started at all.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.P) {
            return;
        }
        com.fanjun.keeplive.config.ForegroundNotification notification = new com.fanjun.keeplive.config.ForegroundNotification("",
                "",
                R.drawable.icon_app_launcher,
                new com.fanjun.keeplive.config.ForegroundNotificationClickListener() {
                    @Override
                    public void foregroundNotificationClick(Context context, Intent intent) {
                    }
                }
        );
        // Runs in ENERGY mode with a foreground notification; each onWorking callback is passed on
        // to DialogUtils.
        com.fanjun.keeplive.KeepLive.startWork(this, com.fanjun.keeplive.KeepLive.RunMode.ENERGY, notification, new com.fanjun.keeplive.config.KeepLiveService() {
            @Override
            public void onWorking() {
                DialogUtils.onKeepAliveWorking(appContext);
            }

            @Override
            public void onStop() {
            }
        });
    }

    private void observeReceiveMessage(boolean register) {
        // Passing true subscribes incomingMessageObserver to incoming messages, false removes it.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, register);
    }

    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> list) {
            // Null or empty batches are ignored.
            if (list == null || list.isEmpty()) {
                return;
            }
            for (IMMessage message : list) {
                // Audio/video call messages are not forwarded; their sender's session just has its
                // unread count cleared, so call records do not raise the badge. Every other
                // message type is posted on the default EventBus as an ImMessageEvent.
                if (message.getMsgType() == MsgTypeEnum.avchat) {
                    LogUtils.debug(">>>>>>>>>>>> getSessionType= " + message.getSessionType() + " , getFromAccount = " + message.getFromAccount() + " , getContent= " + message.getContent() + " , >>getMsgType = " + message.getMsgType());
                    NIMClient.getService(MsgService.class).clearUnreadCount(message.getFromAccount(), message.getSessionType());
                } else {
                    EventBus.getDefault().post(new ImMessageEvent(message));
                }
            }
        }
    };

    private void initNimUiKit() {
        NimUIKit.init(this, new UIKitOptions());
        // Incoming messages are observed as soon as the UI kit exists.
        observeReceiveMessage(true);
        // Turns off the IM SDK's own status-bar notifications.
        NIMClient.toggleNotification(false);
        ChatLauncher.init();
        initAvChatKit();
    }
    private void initAvChatKit() {
        AVChatOptions avChatOptions = new AVChatOptions() {
            @Override
            public void logout(Context context) {
            }
        };
        // Tapping the call notification returns to MainActivity.
        avChatOptions.entranceActivity = MainActivity.class;
        avChatOptions.notificationIconRes = R.drawable.icon_app_launcher;
        AVChatKit.init(avChatOptions);
        // Call screens take user names from the same UI kit providers as chat, so names look the
        // same in both.
        AVChatKit.setUserInfoProvider(new IUserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String account) {
                return NimUIKit.getUserInfoProvider().getUserInfo(account);
            }
            @Override
            public String getUserDisplayName(String account) {
                return UserInfoHelper.getUserDisplayName(account);
            }
        });
        // Team names on call screens come from TeamHelper, the same source chat uses.
        AVChatKit.setTeamDataProvider(new ITeamDataProvider() {
            @Override
            public String getDisplayNameWithoutMe(String teamId, String account) {
                return TeamHelper.getDisplayNameWithoutMe(teamId, account);
            }
            @Override
            public String getTeamMemberDisplayName(String teamId, String account) {
                return TeamHelper.getTeamMemberDisplayName(teamId, account);
            }
        });
    }

    private SDKOptions getSdkOptions() {
        SDKOptions options = new SDKOptions();
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        // Tapping an IM notification opens HomeActivity; the LED blinks green, 1000 ms on and 1500
        // ms off.
        config.notificationEntrance = HomeActivity.class;
        config.notificationSmallIconId = R.drawable.icon_app_center;
        config.ledARGB = Color.GREEN;
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        config.customTitleWhenTeamNameEmpty = "";
        config.titleOnlyShowAppName = false;
        config.notificationSound = "android.resource://com.netease.nim.demo/raw/msg";
        options.statusBarNotificationConfig = config;
        options.preloadAttach = true;
        // Thumbnails are half the screen width, e.g. 540 px on a 1080 px wide screen.
        options.thumbnailSize = ToastUtils2.getScreenWidth(this) / 2;
        return options;
    }

    private LoginInfo getLoginInfo() {
        String account = TokenStore.getImAccount(this);
        String token = TokenStore.getImToken(this);
        // Both the IM account and the token must be non-empty; the account is also cached in
        // DemoCache. Otherwise null is returned and the SDK starts with no stored login.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            DemoCache.setAccount(account);
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }
    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static XZLApplication getInstance() {
        return instance;
    }

    /** The open activity of this class (the latest one), or null. */
    public Activity findActivity(Class<? extends Activity> activityClass) {
        List<Activity> activities = AppLifecycle.getInstance().getActivities();
        // Walks the list backward so the entry nearest the end wins when several match; an empty
        // list gives null.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activityClass.isInstance(activities.get(i))) {
                return activities.get(i);
            }
        }
        return null;
    }
    private void initPush() {
        String appId = getString(R.string.leancloud_app_id);
        String appKey = getString(R.string.leancloud_app_key);
        // LeanCloud must be initialised with the app id, key and server URL before any push
        // channel is registered.
        AVOSCloud.initialize(this, appId, appKey, ApiUrls.getServerUrl());
        String configBody = getString(R.string.push_channel_config);
        Gson gson = new Gson();
        // The JSON resource is parsed into PushChannelBean; it must contain both the Xiaomi and
        // Oppo sections, because their getters are dereferenced below without null checks.
        PushChannelBean pushChannelBean = gson.fromJson(configBody, PushChannelBean.class);
        AVMixPushManager.registerXiaomiPush(this, pushChannelBean.getXiao_mi().getApp_id(), pushChannelBean.getXiao_mi().getApp_key());
        // The HMS and vivo channels take no credentials here, unlike Xiaomi and Oppo.
        AVMixPushManager.registerHMSPush(this);
        AVOSCloud.setLogLevel(AVLogger.Level.DEBUG);
        AVMixPushManager.registerOppoPush(this, pushChannelBean.getOppo().getApp_key(), pushChannelBean.getOppo().getApp_secret(), new OppoPushCallback());
        AVMixPushManager.registerVIVOPush(this);
        // Saves this device's installation record in the background; success and failure are only
        // printed to standard output.
        AVInstallation.getCurrentInstallation().saveInBackground().subscribe(new io.reactivex.Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }
            @Override
            public void onNext(Object o) {
                AVObject avObject=(AVObject) o;
                String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
                System.out.println(""+installationId);
            }

            @Override
            public void onError(Throwable e) {
                System.out.println(""+e.getMessage());
            }
            @Override
            public void onComplete() {
            }
        });
        // Push messages with no other target open HomeActivity.
        PushService.setDefaultPushCallback(this, HomeActivity.class);
    }
    private void initDatabase() {
        UserDatabase.getInstance().init();
    }
    private void initLibraries() {
        // Logger output is switched off entirely with level NONE.
        Logger.init("").logLevel(com.orhanobut.logger.LogLevel.NONE);
        initOkHttp();
        initUmeng();
        initBugly();
        initStatistics();
    }

    private void initStatistics() {
        com.a.a.a_2.a((Context) this, "");
        com.a.a.a_2.a(new com.a.a.a_2.f());
    }

    private void initOkHttp() {
        OkHttpManager.initClient(
                new OkHttpClient.Builder()
                        // Keeps cookies in memory only, keyed by part of the request URL
                        .cookieJar(new CookieJar() {
                            // Keyed by host, and each response's list replaces the stored one: if
                            // a host first sets cookie A and a later response sets only B, just B
                            // is sent afterwards.
                            private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();
                            @Override
                            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                                cookieStore.put(url.host(), cookies);
                            }
                            @Override
                            public List<Cookie> loadForRequest(HttpUrl url) {
                                List<Cookie> cookies = cookieStore.get(url.host());
                                // A fresh empty list is returned for hosts with no stored cookies,
                                // never null.
                                return cookies == null ? new ArrayList<Cookie>() : cookies;
                            }
                        })
                        .connectTimeout(20000L, TimeUnit.MILLISECONDS)
                        .addInterceptor(new RequestInterceptor())
                        .build()
        );
    }
    private void initUmeng() {
        com.umeng.analytics.b_2.a(false);
        com.umeng.analytics.b_2.b(false);
    }
    private void initBugly() {
        // Upgrade checks run automatically, 1000 ms after initialisation, and downloaded APKs
        // install automatically from the public Downloads folder.
        Beta.autoInit = true;
        Beta.autoCheckUpgrade = true;
        Beta.autoInstallApk = true;
        Beta.initDelay = 1000;
        Beta.largeIconId = R.drawable.icon_logo;
        Beta.defaultBannerId = R.drawable.icon_logo;
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Beta.showInterruptedStrategy = true;
        // Upgrade prompts may appear only on HomeActivity and NetWorkExceptionActivity.
        Beta.canShowUpgradeActs.add(HomeActivity.class);
        Beta.canShowUpgradeActs.add(NetWorkExceptionActivity.class);
        Beta.upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgrade(int ret, UpgradeInfo strategy, boolean isManual, boolean isSilence) {
                // With a strategy, UpgradeActivity opens 3000 ms later. NEW_TASK is needed because
                // it is started from the application context, not an activity.
                if (strategy != null) {
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), UpgradeActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    };
                    handler.postDelayed(runnable,3000);
                }
            }
        };
        // The crash-report path is appended straight to the server URL with no separator added.
        CrashReport.setServerUrl(ApiUrls.getServerUrl() + "bugly/rqd/async");
        Bugly.init(getApplicationContext(), "", false);
    }
    private void initGrowingIO() {
        Configuration configuration = new Configuration()
                .trackAllFragments()
                .setDebugMode(false)
                .setTestMode(false)
                .setChannel("");
        GrowingIO.startWithConfiguration(this, configuration);
    }
    private void initFaceSdk() {
        FaceSDKManager.getInstance().initialize(this, ApiUrls.faceLicenseId, ApiUrls.faceLicenseFileName);
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        List<LivenessTypeEnum> livenessList = new ArrayList<>();
        // Five liveness actions run in the listed order, since random order is turned off below.
        livenessList.add(LivenessTypeEnum.Eye);
        livenessList.add(LivenessTypeEnum.Mouth);
        livenessList.add(LivenessTypeEnum.HeadUp);
        livenessList.add(LivenessTypeEnum.HeadDown);
        livenessList.add(LivenessTypeEnum.HeadLeft);
        config.setLivenessTypeList(livenessList);
        config.setLivenessRandom(false);
        // Quality gates: blur 0.5, brightness 40, occlusion 0.5, non-face 0.6, a minimum face size
        // of 200, and head pitch, roll and yaw limits of 10 each.
        config.setBlurnessValue(0.5f);
        config.setBrightnessValue(40f);
        config.setCropFaceValue(400);
        config.setHeadPitchValue(10);
        config.setHeadRollValue(10);
        config.setHeadYawValue(10);
        config.setMinFaceSize(200);
        config.setNotFaceValue(0.6f);
        config.setOcclusionValue(0.5f);
        config.setCheckFaceQuality(true);
        config.setFaceDecodeNumberOfThreads(2);
        // The edited config has to be set back for the changes to apply.
        FaceSDKManager.getInstance().setFaceConfig(config);
    }
    private void initScreenMetrics() {
        // Measured once at startup and not refreshed on rotation.
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        this.density = dm.density;
        this.scaledDensity = dm.scaledDensity;
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
        // Landscape values swap the two sides, e.g. a 1080 x 1920 reading gives landscapeWidth
        // 1920 and landscapeHeight 1080.
        this.landscapeWidth = screenHeight;
        this.landscapeHeight = screenWidth;
    }
    // Tracks whether the app is in the foreground and keeps a fixed font scale for every activity
    private void registerForegroundTracker() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                Resources resources = activity.getResources();
                // Only rewrites the configuration when the activity's scale differs from the saved
                // one, so a system font size change is overridden in every new activity.
                if(resources!=null && resources.getConfiguration().fontScale!=fontScale) {
                    android.content.res.Configuration configuration = resources.getConfiguration();
                    configuration.fontScale = fontScale;
                    resources.updateConfiguration(configuration, resources.getDisplayMetrics());
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The step from zero to one start marks the moment the app comes to the
                // foreground.
                if(startedActivityCount==0){
                    ApiUrls.isForeground=true;
                }
                startedActivityCount++;
                // A forced-offline flag set elsewhere is handled on the next activity start:
                // dialogs close, a toast and a notification are shown, and the flag is cleared so
                // this happens once.
                if(ApiUrls.forceOffline){
                    DialogUtils.dismissLoading();
                    DialogUtils.dismissDialog();
                    ApiUrls.forceOffline=false;
                    ToastUtils2.show(appContext,R.string.exception_force_offline_tip);
                    NotificationUtils.notifyForceOffline(appContext);

                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Example: A starts (1), B starts (2), A stops (1), B stops (0), and only then is
                // the app marked as in the background.
                startedActivityCount--;
                if(startedActivityCount==0){
                    ApiUrls.isForeground=false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public float getFontScale() {
        // Preferences are read only after onCreate has set appContext; before that the default 1.0
        // is returned.
        if (appContext != null) {
            return AppPreferences.getInstance(this).getFontScale();
        }
        return 1.0f;
    }

}
