package cn.evlalia.core.band;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Process;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.heinlink.library.bean.MessageNotice;
import com.heinlink.library.ble.BandConnectionManager;
import com.heinlink.library.ble.VirtualBand;
import com.suke.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.evlalia.core.AppTest;
import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.BandDataStore;
import cn.evlalia.core.database.sqlite.dao.BandHeartDao;
import cn.evlalia.core.database.sqlite.dao.UserSmartBandDao;
import cn.evlalia.core.database.sqlite.databean.UserSmartBandBean;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;
import cn.evlalia.core.ui.band.activity.BandBloodPressureActivity;
import cn.evlalia.core.ui.band.activity.BandDisturbActivity;
import cn.evlalia.core.ui.band.activity.BandHeartDetectSettingActivity;
import cn.evlalia.core.ui.band.activity.BandHeartRateActivity;
import cn.evlalia.core.ui.band.activity.BandMessageRemindActivity;
import cn.evlalia.core.ui.band.activity.BandOxygenActivity;
import cn.evlalia.core.ui.band.activity.BandSleepActivity;
import cn.evlalia.core.ui.band.activity.SearchSmartBandActivity;
import cn.evlalia.core.ui.band.activity.SedentaryRemindActivity;
import cn.evlalia.core.ui.band.activity.SmartBandActivity;
import cn.evlalia.core.ui.band.activity.SmartBandInfoActivity;
import cn.evlalia.core.ui.band.listener.NotificationListener;
import cn.evlalia.core.ui.band.service.BandSyncDataService;
import cn.evlalia.core.ui.band.service.BandUploadDataService;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.ui.setting.kitbox.activity.SettingKitActivity;
import cn.evlalia.core.view.CircleProgressBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The smart band from the program's start: binding it from the device management of the
 * mine tab, its home from the health tab, its menu and settings, measurements, sleep and steps,
 * and its records on the backend stand-in. The band is VirtualBand, the band SDK's stand-in device.
 */
public class BandJobsTest extends AppTest {

    /**
     * The one password every user in these tests is registered and signed in with.
     */
    private static final String PW = "abc12345";
    /**
     * 86,400,000 ms; yesterday's start is todayStart() minus this.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** Screens opened here, kept so a finished one can be ended as the system ends it. */
    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();
    /**
     * Set by home() to the user the test signs in as; records() looks up that user's uploads with
     * it, so home() must run before any upload check.
     */
    private String userId;

    /**
     * JUnit runs AppTest's freshApp before this method, so the UserDatabase instance cleared here
     * is already a new one bound to this test's Application.
     */
    @Before
    public void freshBandAndPhone() {
        Application app = RuntimeEnvironment.getApplication();
        // A band out of its box, no band remembered by the phone, no band records on it.
        BandConnectionManager.getInstance().disconnect();
        // The connection is dropped before the band is reset, and the phone's stored band and
        // records are cleared, so no test starts with a bound or connected band.
        VirtualBand.get().reset();
        BandDataStore.getInstance().clearBand();
        UserDatabase.getInstance().clear();
        // A phone with Bluetooth LE switched on, location on and location allowed to the app.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Runs whatever the resets and shadow changes posted to the main looper before the test
        // body begins.
        idle();
    }

    @After
    public void endProgram() {
        // The program ends: the application lets its band service go; the phone forgets the band.
        RuntimeEnvironment.getApplication().onTerminate();
        idle();
        // Dropping the connection and the stored band again after termination leaves nothing of
        // this test's band for the next setup.
        BandConnectionManager.getInstance().disconnect();
        BandDataStore.getInstance().clearBand();
        idle();
    }

    // ---- find and bind a band, unbind it (device management of the mine tab)

    @Test
    public void bandIsFoundBoundAndUnboundFromDeviceManagement() {
        // Before any band is bound, device management shows its bind entry.
        Activity home = home();
        Activity kit = deviceManagement(home);
        assertEquals(View.VISIBLE, kit.findViewById(R.id.tv_bind_smart_band).getVisibility());

        // Out of range, the search finds nothing and keeps searching.
        VirtualBand.get().setAvailable(false);
        tap(kit, R.id.tv_bind_smart_band);
        Activity search = nextKept(kit);
        assertTrue(search instanceof SearchSmartBandActivity);
        // Three seconds of looper time pass with the band unavailable; the device list stays GONE
        // and the title stays the search title, meaning nothing was found.
        idleFor(3000);
        assertEquals(View.GONE, search.findViewById(R.id.rv_device).getVisibility());
        assertEquals(search.getString(R.string.title_band_search), text(search, R.id.tv_title));
        // Cancel must finish the search screen, as ended asserts before it takes the screen down.
        tap(search, R.id.tv_cancel);
        ended(search);

        VirtualBand.get().setAvailable(true);
        tap(kit, R.id.tv_bind_smart_band);
        Activity search2 = nextKept(kit);
        RecyclerView devices = search2.findViewById(R.id.rv_device);
        // The list gets a child only once the scan reports the now-available band; waitUntil idles
        // the looper until then.
        waitUntil("the band in the list", () -> devices.getChildCount() > 0);
        assertEquals(search2.getString(R.string.title_band_selected_bind), text(search2, R.id.tv_title));
        assertTrue(texts(devices.getChildAt(0)).contains(VirtualBand.NAME));
        // Tapping the first row binds that band; the search screen finishing marks the binding as
        // done.
        devices.getChildAt(0).performClick();
        waitUntil("the band bound", search2::isFinishing);
        ended(search2);
        assertTrue(VirtualBand.get().isBound());
        // A binding is checked in two places: the MAC in BandDataStore and a row in the band
        // table.
        assertEquals(VirtualBand.MAC, BandDataStore.getInstance().getBandMac());
        assertEquals(VirtualBand.MAC, UserSmartBandDao.queryBand().getMac());
        RecyclerView boxes = kit.findViewById(R.id.rv_medic_box);
        // Idling lets device management's list lay out its new row before its children are
        // counted.
        idle();
        assertEquals(1, boxes.getChildCount());
        assertTrue(texts(boxes.getChildAt(0)).contains(VirtualBand.NAME));
        assertEquals(View.GONE, kit.findViewById(R.id.tv_bind_smart_band).getVisibility());

        // The unbind button sits inside the row; its confirmation is the latest dialog
        // ShadowDialog recorded.
        boxes.getChildAt(0).findViewById(R.id.tv_unbind_medic_box).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_sure).performClick();
        waitUntil("the band unbound", () -> kit.getString(R.string.smart_band_unbind_success).equals(lastToast()));
        assertFalse(VirtualBand.get().isBound());
        // After unbinding, the stored MAC reads back as an empty string rather than null, the
        // table holds no band, and the bind entry shows again.
        assertEquals("", BandDataStore.getInstance().getBandMac());
        assertNull(UserSmartBandDao.queryBand());
        assertEquals(View.VISIBLE, kit.findViewById(R.id.tv_bind_smart_band).getVisibility());
    }

    /** Reconnect a bound band that was out of range; a band not connected can't be unbound. */
    @Test
    public void boundBandOutOfRangeIsRefusedUnbindAndReconnectsFromBandHome() {
        // A band bound earlier but out of range: the stored binding exists while VirtualBand
        // answers nothing.
        boundBand();
        VirtualBand.get().setAvailable(false);
        Activity home = home();
        Activity kit = deviceManagement(home);
        RecyclerView boxes = kit.findViewById(R.id.rv_medic_box);
        boxes.getChildAt(0).findViewById(R.id.tv_unbind_medic_box).performClick();
        idle();
        // Unbinding a band that is not connected is expected to show exactly this toast.
        assertEquals("请先连接手环", lastToast());
        tap(kit, R.id.rl_title_left);
        ended(kit);

        Activity band = bandHome(home);
        // Ten seconds of looper time let the connection attempt end; the state then reads
        // connect_fail while the name row shows the stored MAC.
        idleFor(10000);
        assertEquals(band.getString(R.string.connect_fail), text(band, R.id.tv_band_connect_state));
        assertEquals(VirtualBand.MAC, text(band, R.id.tv_band_name));

        VirtualBand.get().setAvailable(true);
        // The band row, tapped while not connected, is expected to connect again; bandMenu relies
        // on the same row opening the menu once connected.
        tap(band, R.id.ll_smart_band);
        waitUntil("the band connected", () -> band.getString(R.string.connected).equals(text(band, R.id.tv_band_connect_state)));
        assertTrue(VirtualBand.get().isBound());
    }

    // ---- the band home from the health tab

    @Test
    public void bandHomeShowsTodaysStepsAndUploadsThemOnLeaving() {
        boundBand();
        // Steps are put on the band before its home opens, so the first read already brings them.
        VirtualBand.get().walk(2500);
        Activity home = home();
        Activity band = connectedBandHome(home);
        // For 2500 steps, the expected 1.75km and 100kcal work out to 0.7 m and 0.04 kcal per
        // step.
        waitUntil("today's steps", () -> "1.75km".equals(text(band, R.id.tv_kilometers)));
        assertEquals("100kcal", text(band, R.id.tv_calorie));
        // A further second of looper time passes before the ring's shown progress is read as 2500.
        idleFor(1000);
        assertEquals(2500, ((CircleProgressBar) band.findViewById(R.id.cpb_view)).getShowProgress());
        assertEquals(VirtualBand.MAC, text(band, R.id.tv_band_name));
        // With nothing measured yet, heart rate and blood pressure show the placeholder.
        assertEquals("--", text(band, R.id.tv_heart));
        assertEquals("--", text(band, R.id.tv_blood_pressure));

        tap(band, R.id.iv_back);
        ended(band);
        // Leaving the band home is expected to have queued BandUploadDataService; it runs here,
        // and waitUntil idles while its requests are answered.
        runStartedService(BandUploadDataService.class);
        waitUntil("the steps uploaded", () -> !records(userId, "band_step").isEmpty());
        JsonObject day = records(userId, "band_step").get(0);
        assertEquals(2500, day.get("step").getAsInt());
        // The uploaded day carries the default goal of 10000 and is stamped with today's local
        // midnight.
        assertEquals(10000, day.get("goal").getAsInt());
        assertEquals(todayStart(), day.get("measureAt").getAsLong());
    }

    // ---- the band menu (find, step goal, factory reset) and the band finding the phone

    @Test
    public void bandMenuFindsBandSetsStepGoalAndResetsIt() {
        boundBand();
        Activity home = home();
        Activity band = connectedBandHome(home);
        Activity menu = bandMenu(band);
        // The menu shows the band's name, its MAC and the default goal.
        assertEquals(VirtualBand.NAME, text(menu, R.id.tv_band_name));
        assertEquals(VirtualBand.MAC, text(menu, R.id.tv_band_mac));
        assertEquals("10000", text(menu, R.id.tv_step_num));

        // Find the band: it vibrates. The band's own key finds the phone: it vibrates.
        tap(menu, R.id.tv_band_search);
        idleFor(500);
        // One find request counts as one vibration on the band; the phone's vibrator has no
        // pattern until the band's own key asks for the phone.
        assertEquals(1, VirtualBand.get().getVibrations());
        Vibrator vibrator = (Vibrator) menu.getSystemService(Context.VIBRATOR_SERVICE);
        assertNull(shadowOf(vibrator).getPattern());
        VirtualBand.get().findPhone();
        idleFor(500);
        assertNotNull(shadowOf(vibrator).getPattern());

        tap(menu, R.id.rl_remind_standard);
        Dialog goal = ShadowDialog.getLatestDialog();
        ((WheelView) goal.findViewById(R.id.wheel_view)).setCurrentItem(11);
        // Wheel item 11 is expected to give a goal of 12000, shown in the menu and stored both on
        // the band and in BandDataStore.
        goal.findViewById(R.id.tv_sure).performClick();
        assertEquals("设置目标步数", lastToast());
        waitUntil("the new goal", () -> "12000".equals(text(menu, R.id.tv_step_num)));
        assertEquals(12000, VirtualBand.get().getStepGoal());
        assertEquals(12000, BandDataStore.getInstance().getStepGoal());

        tap(menu, R.id.rl_reset_factory);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        idle();
        // The reset toast and a goal text of 10000 are expected at once; the band and the store
        // reach 10000 within the following second.
        assertEquals("恢复出厂中", lastToast());
        assertEquals("10000", text(menu, R.id.tv_step_num));
        idleFor(1000);
        assertEquals(10000, VirtualBand.get().getStepGoal());
        assertEquals(10000, BandDataStore.getInstance().getStepGoal());

        // The band drops out while the goal is being picked: the goal is refused.
        tap(menu, R.id.rl_remind_standard);
        Dialog again = ShadowDialog.getLatestDialog();
        // The band becomes unavailable while the goal dialog is open; idling lets the app see that
        // before confirming.
        VirtualBand.get().setAvailable(false);
        idle();
        again.findViewById(R.id.tv_sure).performClick();
        // Confirming then shows confirm_connected, leaves the dialog open and sends no goal, so
        // the band keeps 10000.
        assertEquals(menu.getString(R.string.confirm_connected), lastToast());
        assertTrue(again.isShowing());
        assertEquals(10000, VirtualBand.get().getStepGoal());
    }

    // ---- message reminders and forwarding phone notifications

    @Test
    public void messageRemindersForwardPhoneNotificationsToTheBand() {
        boundBand();
        Activity home = home();
        Activity menu = bandMenu(connectedBandHome(home));
        tap(menu, R.id.tv_band_message);
        Activity remind = nextKept(menu);
        assertTrue(remind instanceof BandMessageRemindActivity);
        idleFor(500);
        tap(remind, R.id.switch_button_wechat);
        tap(remind, R.id.switch_button_phone);
        idleFor(500);
        // With the WeChat and phone switches on and QQ off, the flags expected on the band and in
        // the store are 0x8 | 0x1 = 9.
        assertEquals(0x8 | 0x1, VirtualBand.get().getRemindFlags());
        assertEquals(0x8 | 0x1, BandDataStore.getInstance().getRemindFlags());
        assertTrue(((SwitchButton) remind.findViewById(R.id.switch_button_wechat)).isChecked());
        assertFalse(((SwitchButton) remind.findViewById(R.id.switch_button_qq)).isChecked());

        // The system hands the app's notification listener what the phone shows.
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        // The listener service is created directly and fed notifications as the system would post
        // them.
        listener.onNotificationPosted(notification("com.tencent.mm", "晚上一起吃饭"));
        listener.onNotificationPosted(notification("com.tencent.mobileqq", "QQ消息"));
        listener.onNotificationPosted(notification("com.example.news", "今日新闻"));
        listener.onNotificationPosted(notification("com.tencent.mm", ""));
        idleFor(500);
        List<MessageNotice> notices = VirtualBand.get().getNotices();
        // Of four notifications, only the non-empty one from the WeChat package, whose switch is
        // on, is expected on the band, with type 3 and its text. The QQ one (switch off), the
        // other package and the empty text send nothing.
        assertEquals(1, notices.size());
        assertEquals(3, notices.get(0).getType());
        assertEquals("晚上一起吃饭", notices.get(0).getText());
    }

    // ---- sedentary reminder

    @Test
    public void sedentaryReminderIsSwitchedOnWithItsIntervalAndTimes() {
        boundBand();
        Activity home = home();
        Activity menu = bandMenu(connectedBandHome(home));
        tap(menu, R.id.rl_remind_sedentary);
        Activity sedentary = nextKept(menu);
        assertTrue(sedentary instanceof SedentaryRemindActivity);
        idleFor(500);
        // The defaults shown are a 60-minute interval and a 09:00 start.
        assertEquals("60分钟", text(sedentary, R.id.tv_sedentary_time));
        assertEquals("09:00", text(sedentary, R.id.tv_start_time));

        // While it is off, its times can't be changed.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(sedentary, R.id.rl_sedentary_time);
        // Identity comparison: had tapping the interval row opened a dialog, the latest dialog
        // would be a different object.
        assertTrue(before == ShadowDialog.getLatestDialog());

        tap(sedentary, R.id.switch_button);
        idleFor(500);
        // Switching the reminder on is kept in BandDataStore.
        assertTrue(BandDataStore.getInstance().getSedentarySettings().isEnabled());

        tap(sedentary, R.id.rl_sedentary_time);
        Dialog interval = ShadowDialog.getLatestDialog();
        // The wheel holds 2 to 120 minutes.
        ((WheelView) interval.findViewById(R.id.wheel_view)).setCurrentItem(88);
        // Item 88 on a wheel starting at 2 is 2 + 88 = 90 minutes, which the screen and the stored
        // interval must both show.
        interval.findViewById(R.id.tv_sure).performClick();
        idleFor(500);
        assertEquals("90分钟", text(sedentary, R.id.tv_sedentary_time));
        assertEquals(90, BandDataStore.getInstance().getSedentarySettings().getInterval());

        tap(sedentary, R.id.rl_sedentary_start_time);
        Dialog start = ShadowDialog.getLatestDialog();
        ((WheelView) start.findViewById(R.id.wv_minute)).setCurrentItem(10);
        ((WheelView) start.findViewById(R.id.wv_second)).setCurrentItem(30);
        // The wheels with ids wv_minute and wv_second carry the hour and the minute, so items 10
        // and 30 give 10:30.
        start.findViewById(R.id.tv_sure).performClick();
        idleFor(500);
        assertEquals("10:30", text(sedentary, R.id.tv_start_time));
        assertEquals(10, BandDataStore.getInstance().getSedentarySettings().getStartHour());
        assertEquals(30, BandDataStore.getInstance().getSedentarySettings().getStartMinute());

        // Without the band the reminder can't be switched off.
        VirtualBand.get().setAvailable(false);
        idle();
        tap(sedentary, R.id.switch_button);
        // With the band unavailable, tapping the switch only shows confirm_connected, and the
        // stored reminder stays enabled.
        assertEquals(sedentary.getString(R.string.confirm_connected), lastToast());
        assertTrue(BandDataStore.getInstance().getSedentarySettings().isEnabled());
    }

    // ---- all-day heart detection and do-not-disturb

    @Test
    public void heartDetectionIntervalAndDoNotDisturbTimesAreSent() {
        boundBand();
        Activity home = home();
        Activity menu = bandMenu(connectedBandHome(home));
        tap(menu, R.id.rl_checked_heart);
        Activity heart = nextKept(menu);
        assertTrue(heart instanceof BandHeartDetectSettingActivity);
        idleFor(500);
        // The default detection interval shown is 30 minutes.
        assertEquals("30分钟", text(heart, R.id.tv_interval_time));
        tap(heart, R.id.switch_button);
        idleFor(500);
        // The test expects a() of the stored heart-detection setting to be true after the switch
        // is tapped.
        assertTrue(BandDataStore.getInstance().getHeartDetectSetting().a());
        tap(heart, R.id.rl_time);
        Dialog interval = ShadowDialog.getLatestDialog();
        ((WheelView) interval.findViewById(R.id.wheel_view)).setCurrentItem(2);
        // Wheel item 2 is expected to give a 60-minute interval, read back through b() of the
        // stored setting.
        interval.findViewById(R.id.tv_sure).performClick();
        idleFor(500);
        assertEquals("60分钟", text(heart, R.id.tv_interval_time));
        assertEquals(60, BandDataStore.getInstance().getHeartDetectSetting().b());
        tap(heart, R.id.rl_title_left);
        ended(heart);

        tap(menu, R.id.rl_quiet_mode);
        Activity quiet = nextKept(menu);
        assertTrue(quiet instanceof BandDisturbActivity);
        idleFor(500);
        tap(quiet, R.id.switch_button);
        idleFor(500);
        assertTrue(BandDataStore.getInstance().getDisturbConfig().a());
        // Once switched on, do-not-disturb shows 09:00 to 18:00.
        assertEquals("09:00", text(quiet, R.id.tv_start_time));
        assertEquals("18:00", text(quiet, R.id.tv_end_time));

        // A start after the end is refused.
        pickTime(quiet, R.id.rl_start_time, 20, 0);
        // A 20:00 start is later than the 18:00 end, so it is refused with this toast, and b() of
        // the stored config still returns 9.
        assertEquals("开始时间不能大于结束时间", lastToast());
        assertEquals(9, BandDataStore.getInstance().getDisturbConfig().b());

        // After the end is set to 22:30, the start of 20:00 picked before is expected to be stored
        // and shown too, with d() and e() returning 22 and 30.
        pickTime(quiet, R.id.rl_end_time, 22, 30);
        idleFor(500);
        assertEquals(20, BandDataStore.getInstance().getDisturbConfig().b());
        assertEquals(22, BandDataStore.getInstance().getDisturbConfig().d());
        assertEquals(30, BandDataStore.getInstance().getDisturbConfig().e());
        assertEquals("20:00", text(quiet, R.id.tv_start_time));
        assertEquals("22:30", text(quiet, R.id.tv_end_time));
    }

    // ---- measure heart rate, blood pressure and blood oxygen; kept and uploaded

    @Test
    public void measurementsAreShownStoredAndUploaded() {
        boundBand();
        // The values are set on the band before its home opens; each measuring screen gets them
        // when its measurement runs.
        VirtualBand.get().setHeartRate(88);
        VirtualBand.get().setBloodPressure(135, 85);
        VirtualBand.get().setOxygen(96);
        Activity home = home();
        Activity band = connectedBandHome(home);

        tap(band, R.id.ll_band_heart);
        Activity heart = nextKept(band);
        assertTrue(heart instanceof BandHeartRateActivity);
        // Before any measurement, the max reads the placeholder because no heart rate is stored.
        waitUntil("no heart rate yet", () -> "最大 --".equals(text(heart, R.id.tv_max_value)));
        tap(heart, R.id.tv_checked_heart);
        Dialog measuring = ShadowDialog.getLatestDialog();
        assertTrue(measuring.isShowing());
        // The measuring dialog must close within eight seconds of looper time; blood pressure and
        // oxygen get six and seven seconds below.
        idleFor(8000);
        assertFalse(measuring.isShowing());
        assertEquals("最大 88", text(heart, R.id.tv_max_value));
        // A single measurement makes the max and the min the same value, 88.
        assertEquals("最小 88", text(heart, R.id.tv_min_value));
        tap(heart, R.id.rl_title_left);
        ended(heart);

        tap(band, R.id.ll_blood_pressure);
        Activity pressure = nextKept(band);
        assertTrue(pressure instanceof BandBloodPressureActivity);
        idleFor(500);
        tap(pressure, R.id.tv_checked_pressure);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleFor(6000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("收缩压 135", text(pressure, R.id.tv_max_value));
        assertEquals("舒张压 85", text(pressure, R.id.tv_min_value));
        tap(pressure, R.id.rl_title_left);
        ended(pressure);

        tap(band, R.id.ll_blood_oxygen);
        Activity oxygen = nextKept(band);
        assertTrue(oxygen instanceof BandOxygenActivity);
        idleFor(500);
        tap(oxygen, R.id.tv_checked_oxygen);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        idleFor(7000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("最大 96", text(oxygen, R.id.tv_max_value));
        tap(oxygen, R.id.rl_title_left);
        ended(oxygen);

        // Back on the band home, once the looper runs, the three latest values appear.
        idle();
        assertEquals("88", text(band, R.id.tv_heart));
        assertEquals("135/85", text(band, R.id.tv_blood_pressure));
        assertEquals("96%", text(band, R.id.tv_blood_oxygen));

        tap(band, R.id.iv_back);
        ended(band);
        runStartedService(BandUploadDataService.class);
        // The upload check also waits until the local heart table reports nothing left to upload.
        waitUntil("the measurements uploaded", () -> !records(userId, "band_heart").isEmpty()
                && !records(userId, "band_pressure").isEmpty() && !records(userId, "band_oxygen").isEmpty()
                && BandHeartDao.getNotUploaded().isEmpty());
        assertEquals(88, records(userId, "band_heart").get(0).get("max").getAsInt());
        assertEquals(135, records(userId, "band_pressure").get(0).get("max").getAsInt());
        assertEquals(85, records(userId, "band_pressure").get(0).get("min").getAsInt());
        assertEquals(96, records(userId, "band_oxygen").get(0).get("max").getAsInt());
    }

    // ---- a night's sleep

    @Test
    public void nightsSleepIsShownOnBandHomeAndSleepScreenAndUploaded() {
        boundBand();
        // Light from 23:00, deep from 01:00, awake at 04:00, light from 04:30, up at 07:00.
        VirtualBand.get().sleep(23 * 60, 1);
        // Together the five calls give the band five segments: light 2h, deep 3h, awake 30m, light
        // 2h30, then the 07:00 wake.
        VirtualBand.get().sleep(60, 2);
        VirtualBand.get().sleep(4 * 60, 0);
        VirtualBand.get().sleep(4 * 60 + 30, 1);
        VirtualBand.get().sleep(7 * 60, 0);
        Activity home = home();
        Activity band = connectedBandHome(home);
        // Deep 3h plus light 2h + 2h30 = 4h30 makes the 7h30 total; the 30 minutes awake from
        // 04:00 do not count.
        waitUntil("the night", () -> "7时30分".equals(text(band, R.id.tv_sleep_time)));

        tap(band, R.id.ll_band_sleep);
        Activity sleep = nextKept(band);
        assertTrue(sleep instanceof BandSleepActivity);
        assertEquals("7小时30分钟", text(sleep, R.id.tv_sleep_all_time));
        assertEquals("3时0分", text(sleep, R.id.tv_sleep_deeply));
        assertEquals("4时30分", text(sleep, R.id.tv_sleep_light));
        assertEquals("30分", text(sleep, R.id.tv_sleep_sober));
        assertEquals("23:00", text(sleep, R.id.tv_sleep_start));
        assertEquals("07:00", text(sleep, R.id.tv_sleep_end));
        // The chart holds one entry per segment the band sent, five in all, and the data list
        // holds one night.
        assertEquals(5, ((RecyclerView) sleep.findViewById(R.id.rv_chart)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) sleep.findViewById(R.id.rv_data)).getAdapter().getItemCount());
        tap(sleep, R.id.rl_title_left);
        ended(sleep);

        tap(band, R.id.iv_back);
        ended(band);
        runStartedService(BandUploadDataService.class);
        waitUntil("the night uploaded", () -> !records(userId, "band_sleep").isEmpty());
        JsonObject night = records(userId, "band_sleep").get(0);
        assertEquals("7时30分", night.get("sumSleep").getAsString());
        assertEquals("3时0分", night.get("deep").getAsString());
        // The uploaded night keeps its totals as the same formatted strings the screens show, plus
        // its five segments.
        assertEquals(5, night.getAsJsonArray("list").size());
    }

    @Test
    public void tonightsSleepFromTheServerIsShownOnTheSleepScreen() {
        boundBand();
        Activity home = home();
        // The night is put on the backend after home opens and before the band home, so the sleep
        // screen has to fetch it.
        server.store.add(userId, "band_sleep", sleepNight(todayStart()));
        Activity band = bandHome(home);
        tap(band, R.id.ll_band_sleep);
        Activity sleep = nextKept(band);
        waitUntil("the fetched night", () -> "6小时0分钟".equals(text(sleep, R.id.tv_sleep_all_time)));
        assertEquals(View.VISIBLE, sleep.findViewById(R.id.tv_sleep_all_time).getVisibility());
        // With data present, the total is visible and the no-data block is INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, sleep.findViewById(R.id.rl_no_data).getVisibility());
        assertEquals("23:00", text(sleep, R.id.tv_sleep_start));
    }

    // ---- the band records the server holds come to a phone that has none

    @Test
    public void bandRecordsArePulledFromTheServerOnFirstOpen() {
        boundBand();
        Activity home = home();
        // Records stamped with yesterday's midnight exist only on the backend; setup cleared the
        // phone's database.
        long yesterday = todayStart() - DAY;
        server.store.add(userId, "band_heart", heartDay(yesterday, 76));
        server.store.add(userId, "band_sleep", sleepNight(yesterday));

        Activity band = bandHome(home);
        // Opening the band home is expected to have queued BandSyncDataService, which pulls the
        // records when run here.
        runStartedService(BandSyncDataService.class);
        // The 76 shown is the heart period's value point; the record's max and min are 86 and 66.
        // The pulled night totals six hours.
        waitUntil("the pulled records", () -> "76".equals(text(band, R.id.tv_heart)));
        waitUntil("the pulled night", () -> "6时0分".equals(text(band, R.id.tv_sleep_time)));
        // The pulled heart record is kept once locally and is not marked for upload, so it is not
        // sent back.
        assertEquals(1, BandHeartDao.queryAll().size());
        assertTrue(BandHeartDao.getNotUploaded().isEmpty());
    }

    // ---- helpers

    /** A signed-in user's start of the program: home. */
    private Activity home() {
        String phone = newPhone();
        // The id is kept in userId for records(); signedIn then finds this user by phone instead
        // of registering another.
        userId = registeredUser(phone, PW);
        signedIn(phone, PW);
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        return home;
    }

    /** The band as binding it earlier left it on the phone. */
    private static void boundBand() {
        // Only the phone's side of a binding is written, to BandDataStore and the band table;
        // VirtualBand itself is left alone, and connecting is left to the band home.
        BandDataStore.getInstance().saveBand(VirtualBand.NAME, VirtualBand.MAC, true);
        UserSmartBandBean bean = new UserSmartBandBean();
        bean.setName(VirtualBand.NAME);
        bean.setMac(VirtualBand.MAC);
        bean.setIsSupportHID(true);
        UserSmartBandDao.save(bean);
    }

    /** The mine tab's device management. */
    private Activity deviceManagement(Activity home) {
        // Tab 3 is the mine tab; its device row is expected to open the kit screen.
        tab(home, 3).findViewById(R.id.ll_devices).performClick();
        idle();
        Activity kit = nextKept(home);
        assertTrue(kit instanceof SettingKitActivity);
        return kit;
    }

    /** The band home as the health tab's band row opens it. */
    private Activity bandHome(Activity home) {
        // Tab 2 is the health tab; the band row must be visible before it is clicked.
        View row = tab(home, 2).findViewById(R.id.ll_smart_band);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        idle();
        Activity band = nextKept(home);
        assertTrue(band instanceof SmartBandActivity);
        return band;
    }

    private Activity connectedBandHome(Activity home) {
        Activity band = bandHome(home);
        // Waits for the connected state, then lets half a second of looper time pass before the
        // test goes on.
        waitUntil("the band connected", () -> band.getString(R.string.connected).equals(text(band, R.id.tv_band_connect_state)));
        idleFor(500);
        return band;
    }

    /** The band menu, opened from the band home's band row once connected. */
    private Activity bandMenu(Activity band) {
        tap(band, R.id.ll_smart_band);
        Activity menu = nextKept(band);
        assertTrue(menu instanceof SmartBandInfoActivity);
        idleFor(500);
        return menu;
    }

    private static View tab(Activity home, int position) {
        ((ViewGroup) home.findViewById(R.id.tl_home_tabs)).getChildAt(position).performClick();
        idle();
        // FragmentPagerAdapter tags its pages android:switcher:<pager id>:<position>, so the page
        // is found by that tag; it is absent until the tab's page has been created.
        Fragment page = ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_home_pager + ":" + position);
        assertTrue("tab " + position + " not shown", page != null && page.getView() != null);
        return page.getView();
    }

    /** Picks a time in the time dialog the row opens. */
    private static void pickTime(Activity screen, int row, int hour, int minute) {
        // The row must open a dialog with two wheels: the one with id wv_minute takes the hour and
        // wv_second the minute. Item index equals the value, so 20 and 0 give 20:00.
        tap(screen, row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((WheelView) dialog.findViewById(R.id.wv_minute)).setCurrentItem(hour);
        ((WheelView) dialog.findViewById(R.id.wv_second)).setCurrentItem(minute);
        dialog.findViewById(R.id.tv_sure).performClick();
        idle();
    }

    /** The screen the given one opened, kept so it can be ended once it finishes. */
    private Activity nextKept(Activity from) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen was opened from " + from.getClass().getSimpleName(), intent);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            idle();
            // Controllers are keyed by the activity instance itself; Activity keeps Object's
            // identity equality, so ended finds exactly this screen's controller.
            screens.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A screen that finished, ended as the system ends it. */
    private void ended(Activity screen) {
        assertTrue(screen.getClass().getSimpleName() + " did not finish", screen.isFinishing());
        // Only screens opened through nextKept have a controller in the map, so ended accepts only
        // those.
        screens.remove(screen).pause().stop().destroy();
        idle();
    }

    /** Runs the service the program started, as the system runs an IntentService. */
    private static void runStartedService(Class<? extends IntentService> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        // Started services are queued in order; services of other classes are skipped until one of
        // the wanted class appears, and running out of queued services fails the test.
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull(type.getSimpleName() + " was not started", intent);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        // create and handleIntent run onHandleIntent on the test thread, so the service's work has
        // been done or posted when this returns.
        Robolectric.buildIntentService(type, intent).create().handleIntent();
    }

    private static StatusBarNotification notification(String app, String text) {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "messages")
                .setContentTitle(app)
                .setContentText(text)
                .build();
        // The package name serves as both the notification's package and its title; the notice the
        // test expects on the band carries the content text.
        return new StatusBarNotification(app, app, 1, null, 10001, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
    }

    private static JsonObject heartDay(long day, int value) {
        JsonObject period = new JsonObject();
        // A single period at minute 480 (08:00) holds the value, with max and min points at value
        // + 10 and value − 10; for 76 these are 86 and 66, matching the record's max and min.
        period.addProperty("time", 8 * 60);
        period.add("value", point(value, 8 * 60));
        period.add("max", point(value + 10, 8 * 60));
        period.add("min", point(value - 10, 8 * 60));
        JsonArray periods = new JsonArray();
        periods.add(period);
        JsonObject record = new JsonObject();
        record.addProperty("measureAt", day);
        record.addProperty("max", value + 10);
        record.addProperty("min", value - 10);
        record.add("heartRateList", periods);
        return record;
    }

    private static JsonObject sleepNight(long day) {
        JsonArray list = new JsonArray();
        // Light from 23:00, deep from 01:00, light from 03:00, awake at 05:00 gives 2h deep and 2h
        // + 2h light, six hours in all, as the strings below state; each of the four parts gets a
        // percent of 0.25.
        int[][] parts = {{23 * 60, 1}, {60, 2}, {3 * 60, 1}, {5 * 60, 0}};
        for (int[] part : parts) {
            JsonObject segment = new JsonObject();
            segment.addProperty("time", part[0]);
            segment.addProperty("type", part[1]);
            segment.addProperty("percent", 0.25);
            list.add(segment);
        }
        JsonObject night = new JsonObject();
        night.addProperty("measureAt", day);
        night.addProperty("deep", "2时0分");
        night.addProperty("shallow", "4时0分");
        night.addProperty("awake", "0分");
        night.addProperty("sumSleep", "6时0分");
        night.add("list", list);
        return night;
    }

    private static JsonObject point(int data, int time) {
        JsonObject point = new JsonObject();
        point.addProperty("data", data);
        point.addProperty("time", time);
        return point;
    }

    private static long todayStart() {
        Calendar today = Calendar.getInstance();
        // Local midnight in the default time zone, the same stamp the step upload is expected to
        // carry as measureAt.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today.getTimeInMillis();
    }

    private static String text(Activity screen, int id) {
        // The id must name a TextView, or the cast fails.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Unlike visibleTexts, this collects every TextView whatever its visibility, and keeps empty
     * texts.
     */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
