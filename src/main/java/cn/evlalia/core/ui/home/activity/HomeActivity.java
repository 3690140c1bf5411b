/*
 * Runs the main tabbed home screen. A ViewPager holds four fragment pages and a custom TabLayout
 * mirrors it, and both stay in step through currentTab, onPageSelected and selectTab. Start-up
 * registers for EventBus events and screen broadcasts, uploads the step count, checks the
 * notification permission and fetches a spoken name clip. Later it reacts to pill box, score, call
 * and keyboard events and fetches survey and project dialogs from the server. onDestroy undoes the
 * EventBus and receiver registrations made during start-up.
 */
package cn.evlalia.core.ui.home.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import okhttp3.Request;
import okhttp3.MediaType;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evlalia.statusbar.StatusBarUtils;
import cn.evlalia.core.R;
import cn.evlalia.core.keyboard.KeyboardUtils;
import cn.evlalia.core.common.config.flags.FeatureFlags;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.PlanDao;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.model.event.BatteryEvent;
import cn.evlalia.core.model.event.CloseEvent;
import cn.evlalia.core.model.event.MedicBoxEvent;
import cn.evlalia.core.model.event.TabDotEvent;
import cn.evlalia.core.model.bean.MedicBoxResponseBean;
import cn.evlalia.core.model.bean.ResearchQuestionTableBean;
import cn.evlalia.core.model.bean.UserNameInfoBean;
import cn.evlalia.core.model.bean.success.SucProjectDialogInfoBean;
import cn.evlalia.core.model.bean.success.SucProjectDialogQuestionBean;
import cn.evlalia.core.service.IncomingCallService;
import cn.evlalia.core.service.UpdateClinicalMedicPlanService;
import cn.evlalia.core.ui.common.base.BaseActivity2;
import cn.evlalia.core.ui.common.views.TabLayout;
import cn.evlalia.core.ui.home.adapter.HomePagerAdapter;
import cn.evlalia.core.ui.home.dialog.MedicPlanAlarmTipView;
import cn.evlalia.core.ui.home.dialog.ResearchProjectDialog;
import cn.evlalia.core.ui.setting.activity.PermissionSettingActivity;
import cn.evlalia.core.utils.text.StringUtils;
import cn.evlalia.core.utils.step.StepCounterUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.image.ImageCompressUtils;
import cn.evlalia.core.utils.lifecycle.AppLifecycle;
import cn.evlalia.core.utils.cloud.sync.CloudSyncManager;
import cn.evlalia.core.utils.network.JsonParser;
import cn.evlalia.core.utils.okhttp.OkHttpManager;
import cn.evlalia.core.utils.okhttp.callback.CommonStringCallBack;
import cn.evlalia.core.utils.okhttp.callback.FileDownloadCallback;
import cn.evlalia.core.utils.okhttp.callback.ResultCallBack;
import cn.evlalia.core.utils.okhttp.callback.StringCallback;
import cn.evlalia.core.utils.remind.MedicRemindUtils;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.LogUtils;
import cn.evlalia.core.utils.ui.medic.MedicListUtils;
import cn.evlalia.core.utils.ui.NotificationUtils;
import cn.evlalia.core.utils.ui.ToastUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.orhanobut.logger.Logger;
import com.netease.nim.avchatkit.event.IncomingCallEvent;
import com.netease.nim.uikit.business.session.event.KeyBoardHideEvent;
import com.netease.nim.uikit.business.session.event.KeyBoardShowEvent;
import com.netease.nim.uikit.business.session.event.UserPlusScoreEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen activity. It is also the pager's page-change listener, so swipes and tab taps both
 * end up in onPageSelected.
 */
public class HomeActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener {

    @BindView(R.id.tl_home_tabs)
    TabLayout mTlHomeTabs;
    @BindView(R.id.vp_home_pager)
    ViewPager mVpHomePager;

    /**
     * Set in initView and released in onDestroy. onDestroy calls unbind without a null check, so
     * initView must have run before the activity is destroyed.
     */
    private Unbinder unbinder;
    private ScreenReceiver screenReceiver;
    private HomePagerAdapter pagerAdapter;
    /**
     * Starts at 0, so the first back press always lands in the toast branch of onBackPressed,
     * because now minus 0 is far above 2000 ms.
     */
    private long lastBackPressTime;
    /**
     * Parallel to tabTitles: index i gives the icon and the title of tab i. The two arrays must
     * stay the same length, because setupTabs indexes both with one loop counter.
     */
    private int[] tabIcons = new int[]{
            R.drawable.selector_tab_chat_icon, R.drawable.selector_tab_medicine_icon,
            R.drawable.selector_tab_health_icon, R.drawable.selector_tab_user_icon
    };
    private int[] tabTitles = new int[]{R.string.tab_chat, R.string.tab_medicine, R.string.tab_health, R.string.tab_user};
    /**
     * Index of the visible page. Keyboard handling, the status bar colour, reminder pausing and
     * the tab-1 side effects all read it, so it must be updated before any of those run.
     */
    private int currentTab = 0;
    /**
     * Last value of the "push_content_mode" extra read in onNewIntent. It is null when the extra
     * is absent.
     */
    private String pushContentMode;

    /**
     * Convenience launcher. It adds no intent flags, so the launch mode of the activity decides
     * whether onNewIntent or a fresh instance handles the launch.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        // Registers with EventBus before any view exists. The matching unregister is in onDestroy,
        // so every subscriber method below can fire for the whole life of the activity.
        EventBus.getDefault().register(this);
        // ButterKnife can only bind after the layout is inflated, so this line must stay above the
        // bind call.
        setContentView(R.layout.activity_home);
        unbinder = ButterKnife.bind(HomeActivity.this);
    }

    @Override
    protected void initData() {
        // Sends an implicit broadcast with a custom action string. Whichever receivers in the app
        // listen for that action re-arm their alarms.
        sendBroadcast(new Intent("android.intent.action.reset_alarm"));
        uploadStepCount();
        registerScreenReceiver();
        // 检测APP通知权限
        checkNotificationPermission();
        initCommon();
        setupKeyboardListener();

        // Runs last and on the main thread, but the name clip itself is fetched and written
        // asynchronously.
        syncUserVoice();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(KeyBoardShowEvent event) {
        // The tab bar is hidden for the keyboard only on the first page. On other pages the event
        // is ignored, so the bar never disappears there.
        if (currentTab != 0 || mTlHomeTabs == null) return;
        if (event.isShow()) {
            mTlHomeTabs.setVisibility(View.GONE);
        } else {
            mTlHomeTabs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 软键盘监听
     */
    private void setupKeyboardListener() {
        // Keyboard show is only logged. The hide callback is the path that restores the tab bar
        // and tells the page that the keyboard is gone.
        KeyboardUtils.setListener(this, new KeyboardUtils.OnKeyboardListener() {
            @Override
            public void onKeyboardShow(int height) {
                LogUtils.debug(">>>>>>>>>>>>>>>>> keyBoard show >>>>>>>>>>> " + height);
            }

            @Override
            public void onKeyboardHide(int offset) {
                // Restores the bar hidden by the KeyBoardShowEvent handler and posts
                // KeyBoardHideEvent, but only on tab 0, matching the condition used when hiding.
                if (currentTab == 0 && mTlHomeTabs != null) {
                    mTlHomeTabs.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new KeyBoardHideEvent());
                }
                LogUtils.debug("******************** keyBoard hide >>>  " + offset);
            }
        });
    }

    /**
     * Relies on mVpHomePager and mTlHomeTabs already being bound by initView. Otherwise the first
     * setAdapter call throws.
     */
    @Override
    protected void setupTabs() {
        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager());
        mVpHomePager.setAdapter(pagerAdapter);
        mVpHomePager.addOnPageChangeListener(this);
        // A limit of 4 on each side keeps all four pages alive at once. Switching tabs therefore
        // never recreates a fragment, and each page keeps its state.
        mVpHomePager.setOffscreenPageLimit(4);

        // Builds one TabItem per title, for example i = 2 pairs the health icon with the health
        // title. Tab ids are list positions, which is why onTabSelected can pass them straight to
        // the pager.
        List<TabLayout.TabItem> tabIds = new ArrayList<>();
        for (int i = 0; i < tabTitles.length; i++) {
            tabIds.add(new TabLayout.TabItem(tabIcons[i], tabTitles[i]));
        }
        mTlHomeTabs.setTabs(tabIds, new TabLayout.TabSelectedListener() {
            @Override
            public void onTabSelected(int tabId) {
                mVpHomePager.setCurrentItem(tabId);
            }
        });
        // Forces tab 0 even after a restart. The pager then raises onPageSelected only if the
        // position actually changes.
        selectTab(0);
        // Restores the red dot on the medicine tab from a stored flag, so a dot set in an earlier
        // session survives a relaunch.
        if (AppPreferences.getInstance(this).isShowPillDot()) {
            setTabDot(1, true);
        }
    }

    /**
     * Defers the survey and project requests by 100 ms on the main looper, so they start after the
     * current layout pass rather than during set-up.
     */
    @Override
    protected void scheduleDialogs() {
        //100ms后拉取调研问卷
        new Handler().postDelayed(this::loadResearchDialogs, 100);
        LogUtils.info("2222222222222222222222");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // When the lifecycle helper reports state 1, the dialogs are requested again on every
        // onStart, with the same 100 ms delay as scheduleDialogs.
        if (AppLifecycle.getInstance().getState() == 1) {
            new Handler().postDelayed(HomeActivity.this::loadResearchDialogs, 100);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The order matters: currentTab is updated first, because updateStatusBar and the checks
        // below all read it.
        currentTab = position;
        mTlHomeTabs.setCurrentTab(currentTab);
        updateStatusBar();
        // Leaving tab 0 pauses medicine reminders and returning resumes them. Each return to tab 0
        // also re-requests the survey and project dialogs, so they can show again.
        if (currentTab == 0) {
            loadResearchDialogs();
            MedicRemindUtils.resumeRemind(this);
        } else {
            MedicRemindUtils.pauseRemind();
        }
        // Every selection of tab 1 starts the plan update service again.
        if (currentTab == 1) {
            startService(new Intent(this, UpdateClinicalMedicPlanService.class));
            // On API 23 and above, the alarm tip is shown only if at least one plan exists and the
            // user has not chosen not to see it again. Each failed check returns early, so nothing
            // after it runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PlanDao.getAllPlans().isEmpty()) {
                    return;
                }
                AppPreferences.getInstance(this);
                if (!AppPreferences.isShowAlarmTip()) {
                    return;
                }
                showMedicPlanAlarm(HomeActivity.this);
            }
        }

    }

    /**
     * Fires both requests at once without waiting. Each callback shows its own dialog, so up to
     * two dialogs may appear in whatever order the responses arrive.
     */
    private void loadDialogs(boolean showError) {
        // 加载调研问卷
        fetchResearchQuestions(showError);
        // 加载项目弹窗
        fetchResearchProjects(showError);
    }

    /**
     * 加载调研问卷和项目弹窗
     */
    private void loadResearchDialogs() {
        // Background refreshes pass false, so network errors stay silent. Only onNewIntent after a
        // restart passes true and shows error toasts.
        loadDialogs(false);
    }

    /**
     * 加载调研问卷
     */
    private void fetchResearchQuestions(boolean isShowError) {
        String url = ApiUrls.RESEARCH_QUESTION;
        // Callbacks are constructed with the activity context and a false flag. Results arrive in
        // onResult or onError.
        OkHttpManager.get().url(url).build().execute(new ResultCallBack<SucProjectDialogQuestionBean>(mContext, SucProjectDialogQuestionBean.class, false) {
            @Override
            public void onResult(SucProjectDialogQuestionBean result, int id) {
                // An unsuccessful result is dropped silently, even when errors should be shown,
                // because only onError shows a toast.
                if (!result.isSuccess()) return;
                List<ResearchQuestionTableBean.ScalePatientInfosBean> scalePatientInfos = result.data.getScalePatientInfos();
                // A survey dialog is opened only for a non-empty patient-scale list. A null or
                // empty list shows nothing.
                if (scalePatientInfos != null && scalePatientInfos.size() > 0) {
                    ResearchProjectDialog projectDialog = new ResearchProjectDialog(HomeActivity.this, 2, result.data.getScalePatientInfos());
                    projectDialog.show();
                }
            }

            @Override
            public void onError(String errMsg) {
                if (!TextUtils.isEmpty(errMsg) && isShowError)
                    ToastUtils.show(errMsg);
            }
        });
    }

    /**
     * 加载项目弹窗
     */
    private void fetchResearchProjects(boolean isShowError) {
        String url = ApiUrls.RESEARCH_PROJECT;
        OkHttpManager.get().url(url).build().execute(new ResultCallBack<SucProjectDialogInfoBean>(mContext, SucProjectDialogInfoBean.class, false) {
            @Override
            public void onResult(SucProjectDialogInfoBean result, int id) {
                if (!result.isSuccess()) return;
                // Project info wins over scale info. When both are present, only the mode 0 dialog
                // is built, and the mode 1 dialog appears only if project info is null.
                if (result.data.getProjectInfos() != null) {
                    ResearchProjectDialog projectDialog = new ResearchProjectDialog(HomeActivity.this, 0, result.data);
                    projectDialog.show();
                } else if (result.data.getScaleInfos() != null) {
                    ResearchProjectDialog projectDialog = new ResearchProjectDialog(HomeActivity.this, 1, result.data);
                    projectDialog.show();
                }
            }

            @Override
            public void onError(String errMsg) {
                if (!TextUtils.isEmpty(errMsg) && isShowError)
                    ToastUtils.show(errMsg);
            }
        });
    }

    /**
     * 设置首页TabId的小圆点标识
     *
     * @param tabId
     * @param isVisibility
     */
    public void setTabDot(int tabId, boolean isVisibility) {
        // Tab ids are pager positions. Callers here only ever pass 1, the medicine tab.
        mTlHomeTabs.setRedDotVisible(tabId, isVisibility);
    }

    /**
     * 选择首页TabId
     *
     * @param tabId
     */
    public void selectTab(int tabId) {
        // Moves the tab bar and the pager together. If the pager position changes, onPageSelected
        // also runs and sets currentTab again to the same value.
        currentTab = tabId;
        mTlHomeTabs.setCurrentTab(currentTab);
        mVpHomePager.setCurrentItem(currentTab);
        // Choosing the medicine tab from code also posts a CloseEvent with pill true and robotWave
        // false, so subscribers close whatever that combination targets.
        if (currentTab == 1) {
            CloseEvent closeEvent = new CloseEvent();
            closeEvent.robotWave = false;
            closeEvent.pill = true;
            EventBus.getDefault().post(closeEvent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // After a restart the dialogs are reloaded with error toasts enabled, unlike the silent
        // reloads triggered elsewhere.
        if (AppLifecycle.getInstance().isRestarted()) {
            loadDialogs(true);
        }
        // Replaces the stored intent, so later getIntent calls see this push intent rather than
        // the launch intent.
        setIntent(intent);
        if (mTlHomeTabs != null) {
            mTlHomeTabs.setVisibility(View.VISIBLE);
        }
        // Routing: "push_alarm_content" opens tab 1 and "push_message_content" opens tab 0. Any
        // other value, or a missing extra, leaves the current tab unchanged.
        pushContentMode = intent.getStringExtra("push_content_mode");
        if (pushContentMode != null) {
            boolean isShowMedicPlanAlarm = intent.getBooleanExtra("IS_SHOW_DIALOG", false);
            if (pushContentMode.equals("push_alarm_content")) {
                selectTab(1);
            } else if (TextUtils.equals(pushContentMode, "push_message_content")) {
                selectTab(0);
            }
        }
    }

    /**
     * 改变服药Tab的小圆点
     *
     * @param medicStartActivityEvent
     */
    @Subscribe
    public void onEventMainThread(TabDotEvent medicStartActivityEvent) {
        // Both branches call setTabDot on tab 1, which is the medicine page. No threadMode is set,
        // so the handler runs on whatever thread posted the event.
        if (medicStartActivityEvent.medicActivity) {
            setTabDot(1, true);
        } else {
            setTabDot(1, false);
        }
    }

    /**
     * 接收来电信息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IncomingCallEvent event) {
        // Each call event starts IncomingCallService again. Any repeat handling is left to the
        // service.
        startService(new Intent(this, IncomingCallService.class));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserPlusScoreEvent event) {
        // Maps each plus-type string to its own long toast. An unknown type shows nothing.
        switch (event.getPlusType()) {
            case "TAKE_MEDICINE":
                ToastUtils2.showLong(this, getString(R.string.home_user_plus_tip_1));
                break;
            case "CHAT_ANSWER_DOCTOR_QUESTION":
                ToastUtils2.showLong(this, getString(R.string.home_user_plus_tip_2));
                break;
            case "UPLOAD_IMAGE":
                ToastUtils2.showLong(this, getString(R.string.home_user_plus_tip_3));
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MedicBoxEvent medicBoxEvent) {
        // Failed events are ignored entirely. A successful event is routed first by its type and
        // then, for cell and battery types, by the action inside the response.
        if (medicBoxEvent.isSuccess()) {
            if (medicBoxEvent.getType()
                    .equals("NOTIFY_CELL_STATE") || medicBoxEvent.getType().equals("NOTIFY_LOW_BATTERY")) {
                // The action comes from the response body, not the event type. So an event of type
                // NOTIFY_CELL_STATE carrying a low-battery action takes the battery branch.
                String action = medicBoxEvent.getResponse().getAction();
                if ("NOTIFY_CELL_STATE".equals(action)) {
                    MedicBoxResponseBean.ContentResponseBean contentResponseBean = medicBoxEvent.getResponse()
                            .getContent();
                    if (contentResponseBean == null)
                        return;
                    // A null or empty state list skips record keeping, but the battery block below
                    // still runs.
                    if (contentResponseBean.getStateList() != null && !contentResponseBean.getStateList().isEmpty()) {
                        for (MedicBoxResponseBean.StateListBean stateListBean : contentResponseBean.getStateList()) {
                            MedicBoxResponseBean.StateListBean.CellStateBean cellStateBean = stateListBean.getCellState();
                            // A take record is added only when the cell cover equals 1. Any other
                            // value skips both the record and the low-pill toast.
                            if (cellStateBean.getCellCover() == 1) {
                                PlanBean planBean;
                                // Plan ids without "0" are resolved directly to a plan, and the
                                // device's take time is used for both timestamps.
                                if (!cellStateBean.getPlanIds().contains("0")) {
                                    planBean = MedicRemindUtils.findPlan(cellStateBean.getPlanIds());
                                    if (planBean != null) {
                                        // takeTime is in seconds. Multiplying by 1000L widens it
                                        // to long before scaling, so for example 90 becomes 90000
                                        // ms without int overflow.
                                        MedicListUtils.addTakeRecord(planBean, cellStateBean.getTakeTime() * 1000L, cellStateBean.getTakeTime() * 1000L);
                                    }
                                } else {
                                    // Fallback when the ids contain "0": the plan is looked up by
                                    // the cell position and by the current time of day, and the
                                    // record is stamped with the current time.
                                    Calendar calendar = Calendar.getInstance();
                                    int minute = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
                                    // Rounds down to the half-hour slot. For example, 14:47 gives
                                    // 887 minutes, which becomes 870, that is 14:30.
                                    minute = (minute / 30) * 30;
                                    planBean = PlanDao.findPlan(minute, stateListBean.getPosition());
                                    if (planBean != null) {
                                        MedicListUtils.addTakeRecord(planBean, System.currentTimeMillis(), System.currentTimeMillis());
                                    }
                                }
                                // A pill measure other than 1 shows a toast that starts with the
                                // cell position.
                                if (cellStateBean.getPillMeasure() != 1) {
                                    ToastUtils2.showShort(HomeActivity.this, stateListBean.getPosition() + getString(R.string.medic_box_cell_not_enough));
                                }
                            }
                            // 只处理第一个分隔仓状态
                            break;
                        }
                    }
                    // A non-empty battery value is saved and a BatteryEvent with refresh set is
                    // posted, so other screens can reload it.
                    if (contentResponseBean.getExtra() != null) {
                        if (!StringUtils.isEmpty(contentResponseBean.getExtra().getBatteryRemain())) {
                            AppPreferences.getInstance(HomeActivity.this);
                            AppPreferences.setBatteryRemain(contentResponseBean.getExtra().getBatteryRemain());
                            BatteryEvent batteryEvent = new BatteryEvent();
                            batteryEvent.setRefresh(true);
                            EventBus.getDefault().post(batteryEvent);
                        }
                    }
                } else if ("NOTIFY_LOW_BATTERY".equals(action)) {
                    // Shows an informational dialog that has only a dismiss button.
                    DialogUtils.showDialog(HomeActivity.this,
                            getString(R.string.home_notify_tip_1),
                            getString(R.string.home_notify_tip_4),
                            getString(R.string.i_know),
                            (dialog, which) -> dialog.dismiss());
                }
            } else if (medicBoxEvent.getType().equals("V3_CONFIRM_RECORD")) {
                // For V3_CONFIRM_RECORD the record string is passed unchanged to
                // MedicListUtils.confirmRecord.
                String action = medicBoxEvent.getRecord();
                MedicListUtils.confirmRecord(action);
            }
        }
    }

    @Override
    public void onBackPressed() {
        long nowTime = System.currentTimeMillis();
        // Two presses within 2000 ms are needed to exit. A press at 1500 ms after the last one
        // exits, while one at 2500 ms shows the toast again and restarts the window.
        if (nowTime - lastBackPressTime > 2000) {
            ToastUtils2.showShort(this, getString(R.string.double_click_to_exit));
            lastBackPressTime = nowTime;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 上传步数
     */
    private void uploadStepCount() {
        // Uploads at most once until the uploaded flag is reset elsewhere. It skips when nothing
        // was counted and when the local hour is earlier than 20.
        if (StepCounterUtils.isUploaded(this)) return;

        AppPreferences.getInstance(this);
        int stepCount = AppPreferences.getStepCount();
        if (stepCount == 0) return;

        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 20) return;

        // Builds the JSON by hand. For example, 5432 steps gives {"number":5432}.
        String params = "{\"number\":" + stepCount + "}";
        OkHttpManager.postString().url(ApiUrls.UPLOAD_STEP_COUNT).content(params).mediaType(MediaType.parse("application/json;charset=UTF-8")).build().execute(new CommonStringCallBack(this) {

            // Clearing the count before setting the flag means both the zero check and the
            // uploaded check would stop a second upload.
            @Override
            public void onSuccess(String s, int id) {
                // 步数上传成功后清零
                StepCounterUtils.clearStepCount(HomeActivity.this);
                // 标记为已上传
                StepCounterUtils.setUploaded(HomeActivity.this, true);
            }

            @Override
            public void onFailure(int id, String msg) {
                super.onFailure(id, msg);
                Logger.init("upload steps count failed.");
            }
        });
    }

    /**
     * 注册屏幕监听广播
     */
    private void registerScreenReceiver() {
        // Keeps a reference to the receiver, because onDestroy needs the same instance to
        // unregister it.
        screenReceiver = new ScreenReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, intentFilter);
    }

    /**
     * Inner, not static, class because it uses HomeActivity.this for the sync manager and the
     * vibrator service.
     */
    class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                CloudSyncManager cloudSyncManager = CloudSyncManager.getInstance(HomeActivity.this);
                // When the flag store is enabled, plan, record and the stored sync key are marked
                // with 1 instead of syncing now. Otherwise a full sync runs only if both the
                // access token and the refresh token are non-empty.
                if (FeatureFlags.isEnabled()) {
                    FeatureFlags.setFlag(CloudSyncManager.SYNC_KEY_PLAN, 1);
                    FeatureFlags.setFlag(CloudSyncManager.SYNC_KEY_RECORD, 1);
                    if (!TextUtils.isEmpty(TokenStore.getSyncKey(context))) {
                        FeatureFlags.setFlag(TokenStore.getSyncKey(context), 1);
                    }
                } else if (!StringUtils.isEmpty(TokenStore.getAccessToken(context)) && !StringUtils.isEmpty(TokenStore.getRefreshToken(context))) {
                    cloudSyncManager.syncAll();
                }

                // Posted on every screen-on, whichever sync branch was taken.
                CloseEvent closeEvent = new CloseEvent();
                closeEvent.clickHome = true;
                EventBus.getDefault().post(closeEvent);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // Screen off stops reminders and cancels any vibration that is still running.
                MedicRemindUtils.stopRemind();
                Vibrator vibrator = (Vibrator) HomeActivity.this.getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null)
                    vibrator.cancel();
            }
        }
    }

    /**
     * 通知APP开启通知权限
     */
    private void checkNotificationPermission() {
        // Asks only when notifications are disabled. The positive button opens the system settings
        // and the negative button just closes the dialog.
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            DialogUtils.showDialog(this, getString(R.string.home_notify_tip_1), getString(R.string.home_notify_tip_2), getString(R.string.home_notify_tip_3), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            NotificationUtils.openNotificationSetting(HomeActivity.this);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    @Override
    protected void updateStatusBar() {
        // The last index, 3 with four titles, uses the profile colour. Tab 0 uses the light grey
        // and the other tabs use white.
        if (currentTab == tabTitles.length - 1) {
            StatusBarUtils.setColor(this, getResources().getColor(R.color.bg_status_bar_mine), 0);
        } else if (currentTab == 0) {
            // On API 23 and above the window draws its own bar background, and the light status
            // bar flag switches to dark icons on the light colour. Older versions fall back to
            // StatusBarUtils.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.color_gray_f6));
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                StatusBarUtils.setColor(this, getResources().getColor(R.color.color_gray_f6), 0);
            }
        } else {
            // Same window set-up as tab 0 but in white. The pre-23 fallback uses a different
            // colour resource.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setStatusBarColor(Color.WHITE);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                StatusBarUtils.setColor(this, getResources().getColor(R.color.primary_status_color), 0);
            }
        }
    }

    private void showMedicPlanAlarm(Context context) {
        // show() is called before the content is replaced, so the dialog window is already built
        // when setContentView installs the custom view. Not cancelable means the user must pick
        // one of the three buttons.
        final android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(context).create();
        dialog.show();
        dialog.setCancelable(false);
        MedicPlanAlarmTipView view = new MedicPlanAlarmTipView(context);
        view.setListener(new MedicPlanAlarmTipView.AlarmTipListener() {
            @Override
            public void onSetClick() {
                dialog.dismiss();
                PermissionSettingActivity.start(HomeActivity.this);
            }

            @Override
            public void onNoNoticeClick() {
                dialog.dismiss();
                AppPreferences.getInstance(HomeActivity.this);
                AppPreferences.setShowAlarmTip(false);
            }

            @Override
            public void onCloseClick() {
                dialog.dismiss();
            }
        });
        // The custom view replaces the whole window content, so every exit path goes through the
        // listener's dismiss calls.
        dialog.getWindow().setContentView(view.getView());
        // Sizes the dialog window and applies the rounded background through the shared reminder
        // helper.
        MedicRemindUtils.setDialogWindow(dialog, 0, getResources().getDimensionPixelOffset(R.dimen.dialog_box_num_width), R.drawable.corner_l_r_t_b_half_white_bg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the visible page, because fragments started from there otherwise do
        // not receive them here. Nothing is forwarded when the adapter reports no current
        // fragment.
        if (pagerAdapter.getCurrentFragment() != null) {
            pagerAdapter.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 同步个人声音
     */
    private void syncUserVoice() {
        // The clip text is the formatted name followed by a gender phrase. Sex "0" gives the
        // female phrase and "1" the male phrase, any other number adds nothing, and an empty sex
        // defaults to the female phrase.
        UserBean userBean = UserDao.getUser(TokenStore.getUserId(this));
        if (!TextUtils.isEmpty(userBean.getName())) {
            StringBuffer userNameInfoStringBuffer = new StringBuffer();
            userNameInfoStringBuffer.append(StringUtils.formatName(userBean.getName()));
            if (!StringUtils.isEmpty(userBean.getSex())) {
                int sex = Integer.parseInt(userBean.getSex());
                if (sex == 0) {
                    userNameInfoStringBuffer.append(getString(R.string.female_info));
                } else if (sex == 1) {
                    userNameInfoStringBuffer.append(getString(R.string.male_info));
                }
            } else {
                userNameInfoStringBuffer.append(getString(R.string.female_info));
            }
            // The file is named after the spoken text, so a change of name or sex produces a new
            // file and triggers a new fetch.
            String dirName = ImageCompressUtils.getStorageDir(this) + "/" + "UserInfo";
            String fileName = userNameInfoStringBuffer.toString() + ".mp3";
            File file = new File(dirName, fileName);
            // Refuses any name whose path resolves outside the UserInfo folder.
            if (!isInsideDir(new File(dirName), file)) {
                return;
            }
            // An existing file counts as already synced, so the text-to-speech request is made
            // only once per text.
            if (file.exists()) {
                return;
            }
            String url = ApiUrls.TTS_URL + "?text=" + userNameInfoStringBuffer.toString();
            OkHttpManager.get().url(url).build().execute(new StringCallback(this) {
                @Override
                public void onSuccess(String result, int id) {
                    UserNameInfoBean userNameInfoBean = new JsonParser<UserNameInfoBean>().fromJson(result, UserNameInfoBean.class);
                    // The download starts only when the message equals that exact literal. Its
                    // data field is then used as the download URL.
                    if (TextUtils.equals(userNameInfoBean.getMessage(), "Succuss")) {
                        // The loading indicator is shown when the download starts and hidden when
                        // it finishes. Failure and success add nothing beyond that.
                        OkHttpManager.get().url(userNameInfoBean.getData()).build().execute(new FileDownloadCallback(dirName, fileName) {
                            @Override
                            public void onFinishDownload(int id) {
                                super.onFinishDownload(id);
                                hideLoading();
                            }

                            @Override
                            public void onSuccess(File file, int id) {
                            }

                            @Override
                            public void onError(okhttp3.Call call, Exception e, int id) {
                            }

                            @Override
                            public void onStartDownload(Request response, int id) {
                                super.onStartDownload(response, id);
                                showLoading();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int id, String msg) {
                    super.onFailure(id, msg);
                }
            });
        }
    }

    /**
     * Compares canonical paths, so ".." and links are resolved first. For example,
     * UserInfo/../a.mp3 resolves outside and fails the check, and an I/O error also returns false.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // Appending the separator stops a sibling such as UserInfoOld from passing a plain
            // prefix test.
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the views, the receiver and the EventBus subscription in turn, then calls the
        // parent. Setting the receiver to null makes a second pass skip the unregister call.
        unbinder.unbind();
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
