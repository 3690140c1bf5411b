/*
 * Robolectric tests for the app's background work, run against the test server held in `server`: a
 * release offered through Bugly's Beta API, the nearby-places map, push broadcasts, Bluetooth
 * pairing, medicine alarms, the services the app starts, and the DBUtil content provider. A
 * typical test first seeds the server with a user, medicine, plan, box or doctor, then signs in
 * and launches home. It then feeds in the outside event a device would deliver, such as a
 * broadcast, an SDK callback or a service start. Finally it checks notifications, dialogs, started
 * activities, the server's records or the local database. The push, notifications, planOf and
 * runStarted helpers build those events and read the shadows, so each test stays on one path.
 */
package cn.evlalia.core.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.netease.nim.avchatkit.AVChatKit;
import com.netease.nim.uikit.business.session.event.RequestRecommendEvent;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.tencent.bugly.beta.Beta;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import backend.ChatEndpoints;
import backend.HomeEndpoints;
import backend.MedicationEndpoints;
import backend.ReferenceData;
import cn.evlalia.core.AppTest;
import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.DBUtil;
import cn.evlalia.core.database.sqlite.dao.AlarmDao;
import cn.evlalia.core.database.sqlite.dao.MedicNameBoxDao;
import cn.evlalia.core.database.sqlite.dao.PlanDao;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.database.sqlite.databean.MedicNameBoxInfoBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.receiver.NotificationReceiver;
import cn.evlalia.core.service.AlarmService;
import cn.evlalia.core.service.IncomingCallService;
import cn.evlalia.core.service.SyncBoxVoiceFileService;
import cn.evlalia.core.service.UpdateClinicalMedicPlanService;
import cn.evlalia.core.service.UpdateMedicBoxPowerService;
import cn.evlalia.core.ui.home.activity.AroundRecommendActivity;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.ui.home.activity.HomeNotificationActivity;
import cn.evlalia.core.ui.home.activity.UpgradeActivity;
import cn.evlalia.core.ui.launch.LaunchLoginActivity;
import cn.evlalia.core.utils.constant.ApiUrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Upgrade, map, push, alarms, services and the heart-data provider. */
public class BackgroundJobsTest extends AppTest {

    /**
     * Shared password for every account the tests register and sign in with.
     */
    private static final String PASSWORD = "abc12345";

    /**
     * The Robolectric application, used here for broadcasts, system services and shared
     * preferences.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A push as LeanCloud hands it to the receiver declared for it. */
    private static void push(String action, int type, String title, String alert, String content) {
        // The payload nests as {title, alert, extra: {type, data: {content, createdAt}}} and
        // travels as one JSON string in the intent extra; the tests send type 1 for a plain
        // message and type 2 for a forced logout.
        JsonObject data = new JsonObject();
        data.addProperty("content", content);
        data.addProperty("createdAt", System.currentTimeMillis());
        JsonObject extra = new JsonObject();
        extra.addProperty("type", type);
        extra.add("data", data);
        JsonObject message = new JsonObject();
        message.addProperty("title", title);
        message.addProperty("alert", alert);
        message.add("extra", extra);
        // Limiting the broadcast to this package means only the app's own receivers get it.
        Intent intent = new Intent(action).setPackage(app().getPackageName());
        intent.putExtra("com.avos.avoscloud.Data", message.toString());
        app().sendBroadcast(intent);
        // Running the main looper lets the receiver finish its dialogs, notifications and
        // preference writes before the caller asserts.
        idle();
    }

    /**
     * Reads every notification posted through the shadowed NotificationManager; callers take the
     * last entry as the one just posted.
     */
    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    // ---- upgrade

    @Test
    public void upgradeStrategyOpensTheUpgradeScreen() throws Exception {
        signedIn(newPhone(), PASSWORD);
        launch();
        // 4 MiB of seeded random bytes gives a payload that repeats from run to run and is large
        // enough that a pause lands mid-download.
        byte[] apk = new byte[4 * 1024 * 1024];
        new Random(5).nextBytes(apk);
        // Formatting each digest byte with "%02x" gives two lowercase hex digits per byte (0x0a
        // becomes "0a"), so the 16-byte MD5 becomes a 32-character string passed with the release.
        StringBuilder md5 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
            md5.append(String.format("%02x", b));
        }
        // The server serves the bytes under that file name and returns the URL the release points
        // at.
        String url = HomeEndpoints.addDownload(server, "app-2.0.0.apk", apk);
        // Bugly's part: its server answered the start's check with a new release, which it keeps.
        Beta.onUpgradeReceived("新版本", 1, "修复已知问题", System.currentTimeMillis(), 1, 200, "2.0.0", url,
                apk.length, md5.toString(), "", 1, 1, 0L, "release-200", false, true, 0, "", 0L);
        // Bugly hands the release to the app's upgrade listener, which opens its screen 3 s later.
        Beta.upgradeListener.onUpgrade(0, Beta.getUpgradeInfo(), false, true);
        // Advancing the clock by 3000 ms covers the listener's delay before it opens the upgrade
        // screen.
        idleFor(3000);
        Activity upgrade = open(HomeJobsTest.opened(UpgradeActivity.class));
        List<String> shown = visibleTexts(upgrade);
        assertTrue(shown.toString(), shown.contains("2.0.0"));
        assertTrue(shown.toString(), shown.contains("修复已知问题"));
        assertTrue(shown.toString(), shown.contains(upgrade.getString(R.string.user_app_update_start)));

        // Start, pause at once, go on: the release is fetched from where it stopped.
        tap(upgrade, R.id.tv_complete_update_app);
        assertEquals(url, Beta.getStrategyTask().getDownloadUrl());
        assertEquals(upgrade.getString(R.string.user_app_update_pause), ((TextView) upgrade.findViewById(R.id.tv_complete_update_app)).getText().toString());
        tap(upgrade, R.id.tv_complete_update_app);
        assertEquals(upgrade.getString(R.string.user_app_update_ing), ((TextView) upgrade.findViewById(R.id.tv_complete_update_app)).getText().toString());
        // The single-element array lets the lambda keep the previous poll; the download counts as
        // stopped once two polls in a row read the same positive length, e.g. 1048576 and then
        // 1048576 again.
        long[] saved = {-1};
        waitUntil("the download to stop", () -> {
            long now = Beta.getStrategyTask().getSavedLength();
            boolean stopped = now > 0 && now == saved[0];
            saved[0] = now;
            return stopped;
        });
        // Stopping short of the full length shows the pause took effect before the whole file
        // arrived.
        assertTrue(saved[0] < apk.length);
        // The third tap resumes; the wait treats status 1 as finished.
        tap(upgrade, R.id.tv_complete_update_app);
        waitUntil("the download", () -> Beta.getStrategyTask().getStatus() == 1);
        idle();
        assertEquals(upgrade.getString(R.string.user_app_update_now), ((TextView) upgrade.findViewById(R.id.tv_complete_update_app)).getText().toString());
        // A byte-for-byte match with the generated APK shows resuming neither lost nor repeated
        // any bytes.
        assertTrue(java.util.Arrays.equals(apk, java.nio.file.Files.readAllBytes(Beta.getStrategyTask().getSaveFile().toPath())));
        // Back does not close the screen; only the close control finishes it.
        upgrade.onBackPressed();
        assertTrue(!upgrade.isFinishing());
        tap(upgrade, R.id.rl_app_version_close);
        assertTrue(upgrade.isFinishing());
    }

    // ---- map

    /** The chat's "周边推荐" action, with the permissions the user granted before. */
    private static void recommendFromChat() {
        // The granted permissions let the recommend action run on without stopping at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // Posting on the default EventBus stands in for the chat action; idling lets main-thread
        // subscribers run.
        EventBus.getDefault().post(new RequestRecommendEvent());
        idle();
    }

    @Test
    public void nearbyPlacesFromTheChatAreSearchedAroundTheFix() {
        signedIn(newPhone(), PASSWORD);
        launch();
        recommendFromChat();
        AroundRecommendActivity around = (AroundRecommendActivity) open(HomeJobsTest.opened(AroundRecommendActivity.class));
        assertTrue(visibleTexts(around).contains(around.getString(R.string.home_around_recommend)));
        // AMap's location service reports where the phone is: the hospitals nearby are searched.
        AMapLocation fix = new AMapLocation("gps");
        // Error code 0 marks the fix as successful, so the activity goes on to search around these
        // coordinates.
        fix.setLatitude(39.9042);
        fix.setLongitude(116.4074);
        fix.setErrorCode(0);
        around.onLocationChanged(fix);
        idle();
        // The hospital category is the one selected for the first search.
        assertTrue(around.findViewById(R.id.tv_around_hospital).isSelected());
        // AMap's search answers with two hospitals, which are marked on the map.
        ArrayList<PoiItem> found = new ArrayList<>();
        found.add(new PoiItem("B1", new LatLonPoint(39.91, 116.41), "协和医院", "帅府园1号"));
        found.add(new PoiItem("B2", new LatLonPoint(39.90, 116.40), "同仁医院", "东交民巷1号"));
        // Two numbers joined by ';' test how the card splits them; it must show "010-69156114" as
        // its own text.
        found.get(0).setTel("010-69156114;010-69156699");
        around.onPoiSearched(PoiResult.createPagedResult(new PoiSearch.Query("医院", "", ""), null, null, null, 10, 1, found), 1000);
        // The map engine does not draw here: its tap on the first hospital's marker is handed in.
        Marker first = ((MapView) around.findViewById(R.id.mv_around_map)).getMap()
                .addMarker(new MarkerOptions().position(new LatLng(39.91, 116.41)));
        // The marker carries its index in the result list as a string, so "0" selects the first
        // result.
        first.setObject("0");
        // Returning true means the activity consumed the marker tap instead of leaving it to the
        // map.
        assertTrue(around.onMarkerClick(first));
        idle();
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card.isShowing());
        List<String> shown = HomeJobsTest.texts(card.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("协和医院"));
        assertTrue(shown.toString(), shown.contains("010-69156114"));
        // Switching to drugstores clears the hospital selection, so only one category is selected
        // at a time.
        tap(around, R.id.tv_around_drugstore);
        assertTrue(around.findViewById(R.id.tv_around_drugstore).isSelected());
        assertTrue(!around.findViewById(R.id.tv_around_hospital).isSelected());
    }

    @Test
    public void nearbyPlacesAskForLocationServices() {
        signedIn(newPhone(), PASSWORD);
        launch();
        // Location services are turned off before the recommend action, so the app must prompt
        // instead of opening the map.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        recommendFromChat();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt != null && prompt.isShowing());
        assertEquals(app().getString(R.string.gpsNotifyMsg), shadowOf(prompt).getMessage().toString());
        // Every started activity is drained from the queue, and none may be
        // AroundRecommendActivity; intents without a component, such as a settings action, are
        // allowed.
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertTrue(started.getComponent() == null
                    || !AroundRecommendActivity.class.getName().equals(started.getComponent().getClassName()));
        }
    }

    // ---- push

    @Test
    public void messagePushIsKeptAndItsNotificationOpensHome() {
        signedIn(newPhone(), PASSWORD);
        Activity home = launch();
        // Moving to tab 2 first lets the later switch back to page 0 be observed.
        HomeJobsTest.tapTab(home, 2);
        push("cn.evlalia.service.PUSH_NOTIFY", 1, "医生消息", "请按时服药", "今天记得量血压");
        // The message body is kept in the "push_message" preferences file under "content".
        assertEquals("今天记得量血压", app().getSharedPreferences("push_message", Context.MODE_PRIVATE).getString("content", null));
        Notification shown = notifications().get(notifications().size() - 1);
        assertEquals("医生消息", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("请按时服药", shown.extras.getString(Notification.EXTRA_TEXT));
        // The notification's content intent targets HomeActivity and is delivered to the running
        // home through onNewIntent, which must move the pager back to the first page.
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, open);
        idle();
        assertEquals(0, ((ViewPager) home.findViewById(R.id.vp_home_pager)).getCurrentItem());
    }

    @Test
    public void forcedOfflinePushLogsOut() {
        signedIn(newPhone(), PASSWORD);
        Activity home = launch();
        // Type 2 is the forced-offline push; its alert and content are the same text, shown as the
        // dialog's message.
        push("cn.evlalia.service.PUSH_NOTIFY", 2, "下线通知", "您的账号已在其他设备登录", "您的账号已在其他设备登录");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("您的账号已在其他设备登录", shadowOf(dialog).getMessage().toString());
        // The token is already cleared while the dialog is still showing, before the user answers
        // it.
        assertTrue(TextUtils.isEmpty(TokenStore.getAccessToken(app())));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog must start the login screen.
        HomeJobsTest.opened(LaunchLoginActivity.class);
    }

    @Test
    public void roleTypeMessageClearsTheSession() {
        // No launch is needed: the receiver clears the stored session on its own when it gets a
        // role type.
        signedIn(newPhone(), PASSWORD);
        // The push service hands its pass-through message to the receiver.
        new NotificationReceiver().onReceive(app(), new Intent(app(), NotificationReceiver.class).putExtra("push_role_type", "DOCTOR"));
        assertTrue(TextUtils.isEmpty(TokenStore.getAccessToken(app())));
        assertTrue(TextUtils.isEmpty(TokenStore.getUserId(app())));
    }

    @Test
    public void pairingRequestOfTheBoxIsAnswered() {
        BluetoothDevice box = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // A name built on ApiUrls.boxDeviceName counts as the box; the "Headset" device further
        // down does not.
        shadowOf(box).setName(ApiUrls.boxDeviceName + "-BOX");
        Intent request = new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST).putExtra(BluetoothDevice.EXTRA_DEVICE, box)
                .setPackage(app().getPackageName());
        // Pairing requests are sent as ordered broadcasts, as the system sends them.
        app().sendOrderedBroadcast(request, null);
        idle();
        // The box is paired by confirmation alone, with an empty PIN.
        assertEquals(Boolean.TRUE, shadowOf(box).getPairingConfirmation());
        assertEquals(0, shadowOf(box).getPin().length);

        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(other).setName("Headset");
        app().sendOrderedBroadcast(new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, other).setPackage(app().getPackageName()), null);
        idle();
        assertEquals(app().getString(R.string.machine_box_is_not_taget), lastToast());
        // For any other device the app only shows a toast, and the pairing confirmation is never
        // set.
        assertEquals(null, shadowOf(other).getPairingConfirmation());
    }

    // ---- alarms and services

    /** A catalogue medicine and the user's plan of it at takeAt (minutes of the day), kept by the backend. */
    private static JsonObject planOf(String userId, String name, int takeAt) {
        // The catalogue medicine is created first, because the plan body needs its medicId.
        JsonObject product = new JsonObject();
        product.addProperty("name", name);
        product.addProperty("dosageFormUnit", "片");
        product.addProperty("category", "降压药");
        JsonObject medicine = MedicationEndpoints.addMedicine(server, product, null);
        JsonObject body = new JsonObject();
        body.addProperty("medicineId", medicine.get("medicId").getAsString());
        body.addProperty("medicineName", name);
        body.addProperty("dosageFormUnit", "片");
        body.addProperty("dosage", 10000);
        body.addProperty("dosageUnit", "mg");
        body.addProperty("isUnknown", "KNOWN");
        JsonArray plans = new JsonArray();
        // takeAt counts minutes after midnight, so 8 * 60 + 30 = 510 means 08:30; each plan gets a
        // single reminder.
        JsonObject reminder = new JsonObject();
        reminder.addProperty("takeAt", takeAt);
        reminder.addProperty("cycleDays", 0);
        reminder.addProperty("count", 1000);
        plans.add(reminder);
        body.add("plans", plans);
        MedicationEndpoints.addPlan(server, userId, body);
        // The medicine record is returned so callers can reach its medicId.
        return medicine;
    }

    /** Runs the service the program started last of this class, as the system would. */
    private static void runStarted(Class<? extends Service> cls) {
        // Pulls intents off the started-service queue until one names cls; earlier intents for
        // other classes are consumed, so a later call sees only services started after it.
        Intent found = null;
        Intent i;
        while (found == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                found = i;
            }
        }
        // Fails the test when nothing of that class was started.
        assertTrue("no " + cls.getSimpleName() + " was started", found != null);
        // Robolectric does not run started services itself, so the service is built with the found
        // intent and given one start command.
        Robolectric.buildService(cls, found).create().startCommand(0, 1);
    }

    @Test
    public void medicineTabUpdatesThePlans() {
        String phone = newPhone();
        String userId = registeredUser(phone, PASSWORD);
        planOf(userId, "氨氯地平片", 8 * 60 + 30);
        signedIn(phone, PASSWORD);
        Activity home = launch();
        // Opening tab 1, the medicine tab, is what starts UpdateClinicalMedicPlanService.
        HomeJobsTest.tapTab(home, 1);
        runStarted(UpdateClinicalMedicPlanService.class);
        // Polls until the service has written the server's plan into the local plan table.
        waitUntil("the plans", () -> !PlanDao.getAllPlans().isEmpty());
        PlanBean plan = PlanDao.getAllPlans().get(0);
        assertEquals(8 * 60 + 30, plan.getTakeAt());
        assertEquals("氨氯地平片", plan.getMedicineName());
    }

    @Test
    public void alarmShowsTheReminderThatOpensTheMedicineTab() {
        String phone = newPhone();
        String userId = registeredUser(phone, PASSWORD);
        // 7 * 60 + 30 = 450, i.e. 07:30.
        int takeAt = 7 * 60 + 30;
        planOf(userId, "阿司匹林肠溶片", takeAt);
        signedIn(phone, PASSWORD);
        Activity home = launch();
        HomeJobsTest.tapTab(home, 1);
        runStarted(UpdateClinicalMedicPlanService.class);
        // Waits for the plan with this exact takeAt, not just any plan.
        waitUntil("the plans", () -> PlanDao.getAllPlans().stream().anyMatch(p -> p.getTakeAt() == takeAt));
        // The plans' alarm is set for 07:30.
        ShadowAlarmManager.ScheduledAlarm set = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms().stream().filter(a -> shadowOf(a.operation).getSavedIntent().getIntExtra("oldAlarmId", -1) == takeAt)
                .findFirst().get();
        // Turning the trigger time back into local hour and minute must give 7 * 60 + 30 = 450
        // again.
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(set.getTriggerAtMs());
        assertEquals(takeAt, at.get(java.util.Calendar.HOUR_OF_DAY) * 60 + at.get(java.util.Calendar.MINUTE));
        // The phone is locked when the alarm goes off.
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        Intent alarm = shadowOf(set.operation).getSavedIntent();
        // The alarm's own saved intent is what AlarmService receives, as when the alarm fires.
        AlarmService service = Robolectric.buildService(AlarmService.class, alarm).create().startCommand(0, 1).get();

        List<Notification> posted = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Notification shown = posted.get(posted.size() - 1);
        assertEquals(app().getString(R.string.home_notify_tip_6), shown.extras.getString(Notification.EXTRA_TITLE));
        // The alarm that went off is cancelled; the daily plan keeps its alarm row.
        assertTrue(!shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().contains(set));
        // The alarm row is looked up by the same id, 450, and stays enabled for the next day.
        assertEquals("ON", AlarmDao.queryById(takeAt).getEnable());
        // The service also opens the reminder screen with the time, formatted "07:30", and the
        // medicine name.
        Activity reminder = open(HomeJobsTest.opened(HomeNotificationActivity.class));
        List<String> texts = visibleTexts(reminder);
        assertTrue(texts.toString(), texts.contains(app().getString(R.string.home_notify_tip_6)));
        assertTrue(texts.toString(), texts.contains("07:30"));
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("阿司匹林肠溶片")));

        // The check control opens HomeActivity and finishes the reminder; delivered to home, that
        // intent selects page 1, the medicine tab.
        tap(reminder, R.id.tv_notify_check);
        Intent open = HomeJobsTest.opened(HomeActivity.class);
        assertTrue(reminder.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home, open);
        idle();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_home_pager)).getCurrentItem());
    }

    @Test
    public void incomingCallShowsTheRemainingServiceTime() {
        String phone = newPhone();
        String userId = registeredUser(phone, PASSWORD);
        JsonObject doctor = new JsonObject();
        doctor.addProperty("id", "DV" + phone);
        doctor.addProperty("name", "王医生");
        doctor.addProperty("organizationId", ReferenceData.HOSPITAL_ID);
        // The server returns the doctor with an "accid" account id, used below as the caller.
        doctor = ChatEndpoints.addDoctor(server, doctor);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "O" + phone);
        order.addProperty("orderNo", "N" + phone);
        order.addProperty("orderStatus", "TO_BE_PAID");
        order.addProperty("goodsCategory", "MEDIA_SERVICE");
        order.addProperty("goodsType", "VIDEO");
        order.addProperty("doctorId", "DV" + phone);
        // The video order is stored unpaid and then marked paid through its order number, which
        // must succeed.
        server.store.add(userId, "orders", order);
        assertTrue(server.store.markOrderPaid("N" + phone));
        signedIn(phone, PASSWORD);
        launch();

        // The SDK is handed an incoming video call from the doctor's account; idling lets the app
        // start IncomingCallService.
        AVChatManager.incomingCall(doctor.get("accid").getAsString(), AVChatType.VIDEO, "");
        idle();
        runStarted(IncomingCallService.class);
        waitUntil("the remaining time", () -> AVChatKit.getCallScreenRemainTime() != null);
        long remain = Long.parseLong(AVChatKit.getCallScreenRemainTime());
        // The remaining time is read in seconds and must lie in (86400 - 600, 86400], i.e. close
        // to 24 hours with up to 10 minutes of slack for elapsed test time.
        assertTrue(String.valueOf(remain), remain > 24 * 3600 - 600 && remain <= 24 * 3600);
    }

    @Test
    public void boxStatusIsReported() {
        String phone = newPhone();
        String userId = registeredUser(phone, PASSWORD);
        // The MAC's last octet is phone.substring(9), the number's tail from index 9 on, e.g. the
        // last two digits of an 11-digit number.
        JsonObject box = MedicationEndpoints.addBox(server, "86" + phone, "00:11:22:33:44:" + phone.substring(9), "V3", "GENERAL");
        // The test later reads the service's writes from this same object, so it is the record the
        // server updates.
        box.addProperty("owner", userId);
        signedIn(phone, PASSWORD);
        launch();
        // The box last reported 80 %; the medication tab starts the service with the box it shows.
        AppPreferences.setBatteryRemain("80");
        MedicBoxBean current = new MedicBoxBean();
        current.setImei("86" + phone);
        current.setBoxVer("V3");
        current.setVolume(3);
        current.setInShock(false);
        Intent report = new Intent(app(), UpdateMedicBoxPowerService.class).putExtra("MEDIC_BOX_BEAN", current);
        Robolectric.buildService(UpdateMedicBoxPowerService.class, report).create().startCommand(0, 1);
        // Polls the server's box record until the reported battery level reads "80".
        waitUntil("the report", () -> "80".equals(box.get("batteryRemain").getAsString()));
        assertEquals(3, box.get("volume").getAsInt());
        assertEquals(false, box.get("inShock").getAsBoolean());
    }

    @Test
    public void boxVoiceOfAMedicineIsDownloaded() {
        String phone = newPhone();
        String userId = registeredUser(phone, PASSWORD);
        JsonObject medicine = planOf(userId, "硝苯地平缓释片", 9 * 60);
        signedIn(phone, PASSWORD);
        launch();
        String medicId = medicine.get("medicId").getAsString();
        // The plan editor starts it for a medicine the box has no voice of yet.
        Intent sync = new Intent(app(), SyncBoxVoiceFileService.class).putExtra("MEDIC_ID", medicId);
        Robolectric.buildService(SyncBoxVoiceFileService.class, sync).create().startCommand(0, 1);
        // Polls until the voice row for that medicine exists locally.
        waitUntil("the voice", () -> MedicNameBoxDao.findByMedicId(medicId) != null);
        MedicNameBoxInfoBean voice = MedicNameBoxDao.findByMedicId(medicId);
        assertEquals("硝苯地平缓释片", voice.getShowName());
        File file = new File(voice.getVoiceLocalPath());
        // The local file must exist and be non-empty, so the audio was actually downloaded, not
        // only recorded.
        assertTrue(voice.getVoiceLocalPath(), file.isFile() && file.length() > 0);
    }

    // ---- the heart-data provider

    @Test
    public void heartProviderKeepsUsersAndAlarms() {
        UserBean user = new UserBean();
        user.setUserId("u-heart");
        user.setName("张三");
        user.setTel("13900001111");
        // DBUtil stores and reads through the app's content provider; the user is read back by id.
        DBUtil.addUser(app(), user);
        UserBean stored = DBUtil.getUserById(app(), "u-heart");
        assertEquals("张三", stored.getName());
        assertEquals("13900001111", stored.getTel());

        cn.evlalia.core.model.bean.AlarmBean alarm = new cn.evlalia.core.model.bean.AlarmBean();
        alarm.setAlarmId(77);
        alarm.setHour(8);
        alarm.setMinute(0);
        alarm.setCycleDay(0);
        // Days one to seven joined by ':' make the alarm repeat every day of the week.
        alarm.setWeek("1:2:3:4:5:6:7");
        alarm.setEnable("ON");
        DBUtil.addMeidicAlarm(app(), alarm);
        // Alarms are matched by hour, minute and cycle day; 08:00 with cycle 0 finds alarm 77,
        // while 09:00 finds none.
        List<cn.evlalia.core.model.bean.AlarmBean> found = DBUtil.getMeidicAlarmByHourMinCycleDay(app(), 8, 0, 0);
        assertEquals(1, found.size());
        assertEquals(77, (int) found.get(0).getAlarmId());
        assertEquals(0, DBUtil.getMeidicAlarmByHourMinCycleDay(app(), 9, 0, 0).size());

        // the next plan after 07:00 is the earliest later one
        for (int takeAt : new int[]{12 * 60, 8 * 60, 6 * 60}) {
            cn.evlalia.core.database.sqlite.databean.PlanBean plan = new cn.evlalia.core.database.sqlite.databean.PlanBean();
            plan.setPlanId(String.valueOf(takeAt));
            plan.setMedicineId("1");
            plan.setMedicineName("阿司匹林肠溶片");
            plan.setTakeAt(takeAt);
            DBUtil.addMedicPlan(app(), plan);
        }
        // The provider takes the reference minute, 7 * 60 = 420, in the projection and the query's
        // name in the selection.
        try (android.database.Cursor next = app().getContentResolver().query(DBUtil.MEDIC_PLAN_DB_URI,
                new String[]{String.valueOf(7 * 60)}, "getLastestMedicPlan", null, null)) {
            assertTrue(next.moveToFirst());
            // Of 360, 480 and 720, only 480 and 720 come after 420, and the earliest of those, 480
            // (08:00), is the one row returned.
            assertEquals(8 * 60, new cn.evlalia.core.database.sqlite.databean.PlanBean().cursorToBean(next).getTakeAt());
            assertEquals(1, next.getCount());
        }
    }
}
