/*
 * Drives the medicine-box flows through the app's own screens under Robolectric, against the test
 * server: binding by scanning the box's code, refusing an unknown code, unbinding, the box pages
 * on the medication tab, the shake switch, putting a medicine in a cell, and a dose taken from a
 * cell. phoneWithBox runs before each test and resets the static app state, permissions,
 * Bluetooth, location and the server's factory record, so every test starts with a newly signed-in
 * user who owns no box. Tests act with the shared helpers and MedicineJobsTest's static ones. They
 * then check the server store, the local DAOs and StandInBox for MAC.
 */
package cn.evlalia.core.medicine;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnefen.btsdk.BluetoothLeService;
import com.pelnefen.btsdk.BtSdkMain;
import com.pelnefen.btsdk.StandInBox;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import backend.MedicationEndpoints;
import cn.evlalia.core.AppTest;
import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.BandDataStore;
import cn.evlalia.core.database.sqlite.dao.MedicNameBoxDao;
import cn.evlalia.core.database.sqlite.dao.MedicBoxDao;
import cn.evlalia.core.database.sqlite.dao.PlanDao;
import cn.evlalia.core.database.sqlite.dao.RecordDao;
import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;
import cn.evlalia.core.device.ble.manager.BoxBleManager;
import cn.evlalia.core.service.SyncBoxVoiceFileService;
import cn.evlalia.core.ui.medicine.medic_scan.dialog.DialogDisplayActivity;
import cn.evlalia.core.ui.setting.kitbox.activity.SettingKitActivity;
import cn.evlalia.core.utils.cloud.sync.CloudSyncManager;
import cn.evlalia.core.utils.constant.ApiUrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The medicine box: binding it, its settings, medicines put in its cells, the doses it reports. */
@Config(shadows = ShadowGifInfoHandle.class)
public class MedicineBoxTest extends AppTest {

    /**
     * IMEI identifies the box on the server: it is the scanned code, the factory record's key and
     * the boxUuid of plans. MAC is the Bluetooth address that StandInBox.of looks the box up by.
     */
    private static final String IMEI = "860001000012345";
    private static final String MAC = "C8:FD:19:00:12:34";

    /**
     * The server id of the user that phoneWithBox signs in. Owner checks and record lookups
     * compare against it.
     */
    private String userId;

    @Before
    public void phoneWithBox() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // a fresh install of the app on a phone with Bluetooth and location on, the user having
        // granted what the launcher asked for
        UserDatabase.getInstance().clear();
        // These static ApiUrls fields hold box and device references that would otherwise carry
        // over from an earlier test in the same process. The chained assignment sets all seven to
        // null.
        ApiUrls.currentBox = ApiUrls.connectedBox = ApiUrls.boxDevice = ApiUrls.currentDevice = ApiUrls.currentMedicBox
                = ApiUrls.bleDevice = ApiUrls.bindingBox = null;
        // These are the permissions the launcher asks for, granted up front so no request screen
        // interrupts a flow.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH);
        // Any sound the app plays reports a 200 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The app sees itself exempt from battery optimisation, so it has no reason to ask for the
        // exemption.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        BluetoothAdapter.getDefaultAdapter().enable();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setLocationEnabled(true);
        // the Bluetooth layer of an earlier test's app is gone, as in a new process
        BluetoothLeService.checkAndClearOldService();
        // Nulling these static fields by reflection drops the instances a previous test left
        // behind. The Bluetooth layer therefore starts out empty, as in a new process.
        setStatic(BtSdkMain.class, "mInstance", null);
        setStatic(BtSdkMain.class, "mBluetoothLeService", null);
        setStatic(BoxBleManager.class, "instance", null);
        // the box, made at the factory and bound to nobody, lies next to the phone
        StandInBox.clear();
        // After clear, of(MAC) is called so that a box for MAC exists before any scan or
        // connection looks for it.
        StandInBox.of(MAC);
        // The factory record is added only when the store lacks it. A record left by an earlier
        // test is reused, which is why its owner is reset on the next step.
        if (server.store.find("_factory", "boxes", "imei", IMEI) == null) {
            MedicationEndpoints.addBox(server, IMEI, MAC, "V3", "MOBILE");
        }
        // An empty owner marks the box as unbound. unbindBox expects the same empty string after
        // unbinding.
        box().addProperty("owner", "");
        // Each run signs in with a new phone number, so records never mix across tests.
        String phone = newPhone();
        signedIn(phone, "abc12345");
        userId = server.store.userIdByPhone(phone);
    }

    /**
     * Looks up the factory record each time it is called, so changes the app makes through the
     * server are visible. It returns null if the record has not been added.
     */
    private static JsonObject box() {
        return server.store.find("_factory", "boxes", "imei", IMEI);
    }

    /**
     * Writes a static field, private or not, by reflection with a null target. A missing field or
     * denied access fails the test with an AssertionError rather than passing silently.
     */
    private static void setStatic(Class<?> owner, String field, Object value) {
        try {
            java.lang.reflect.Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The user bound the box in an earlier session of the app. */
    private void boundEarlier() {
        // Both sides are set: the server record names the user as owner, and the local preference
        // says a box is bound. tabWithBox relies on these to list the box.
        box().addProperty("owner", userId);
        AppPreferences.setBoxBound(true);
    }

    /** Saves the plan, taking note of the tip on alarms the editor shows first. */
    private static void saveThroughTips(Activity editor) {
        // Unlike MedicineJobsTest.save, this does not wait for the editor to finish. In
        // putMedicineInBoxCell the first save leads to a voice prompt and the editor stays open.
        tap(editor, R.id.tv_medic_plan_save);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        idle();
    }

    /** The system runs the service of that class the app started. */
    private static void runStartedService(Class<? extends android.app.Service> service) {
        // Started-service intents are consumed in order, and ones for other services are skipped.
        // The assertion fails the test if the queue runs out before an intent for the given class
        // is found.
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertTrue("the service was not started", intent != null);
        } while (!service.getName().equals(intent.getComponent().getClassName()));
        // Creates the service with the found intent, then calls onStartCommand with flags 0 and
        // start id 1. The app only asks for the service to start, so the test runs it here.
        org.robolectric.Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    /** The medication tab's plan list, once it shows the user's box. */
    private static Activity tabWithBox() {
        Activity home = MedicineJobsTest.medicationTab();
        tap(home, R.id.rl_select_plan_list_btn);
        // Polls until some visible text on home starts with "2345 ", which the test takes as the
        // box's row on the tab.
        waitUntil("the box on the tab", () -> visibleTexts(home).stream().anyMatch(t -> t.startsWith("2345 ")));
        return home;
    }

    @Test
    public void bindBoxByScanningItsCode() {
        // The devices page is opened by intent from home instead of through the settings menus.
        Activity home = launch();
        Activity devices = open(new Intent(home, SettingKitActivity.class));
        tap(devices, R.id.tv_to_collect_medic_box);
        Activity scan = next(devices);
        // Shows the IMEI to the scanner as a QR code frame. Decoding it is what sends the bind
        // request.
        MedicineJobsTest.showCode(scan, IMEI);
        waitUntil("the bind", () -> home.getString(R.string.bind_success).equals(lastToast()));
        assertTrue(scan.isFinishing());
        // The bind is checked from three sides: the box reports being bound, the server names the
        // user as owner, and the device list shows the box name in place of the add-box entry.
        assertTrue(StandInBox.of(MAC).isBound());
        assertEquals(userId, box().get("owner").getAsString());
        assertTrue(visibleTexts(devices).contains("Box_P4_2345"));
        assertFalse(visibleTexts(devices).contains(home.getString(R.string.medic_add_box)));
    }

    @Test
    public void boxCodeUnknownToServerIsRefused() {
        Activity home = launch();
        Activity devices = open(new Intent(home, SettingKitActivity.class));
        tap(devices, R.id.tv_to_collect_medic_box);
        Activity scan = next(devices);
        // An IMEI with no factory record on the server.
        MedicineJobsTest.showCode(scan, "860009999999999");
        waitUntil("the refusal", () -> "没有找到该药箱".equals(lastToast()));
        assertTrue(scan.isFinishing());
        assertFalse(StandInBox.of(MAC).isBound());
        // A refused code leaves no local box row, and the add-box entry stays on the devices page.
        assertTrue(MedicBoxDao.queryAll().isEmpty());
        assertTrue(visibleTexts(devices).contains(home.getString(R.string.medic_add_box)));
    }

    @Test
    public void unbindBox() {
        boundEarlier();
        Activity home = tabWithBox();
        // a smart band is bound as well, and listed below the box
        BandDataStore.getInstance().saveBand("Band_B7", "D4:36:39:00:00:B7", false);
        Activity devices = open(new Intent(home, SettingKitActivity.class));
        RecyclerView list = devices.findViewById(R.id.rv_medic_box);
        // The box is the first row of rv_medic_box. Its unbind button opens a confirmation dialog,
        // and the positive button there sends the unbind.
        list.getChildAt(0).findViewById(R.id.tv_unbind_medic_box).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_box_option_positive).performClick();
        idle();
        waitUntil("the unbind", () -> home.getString(R.string.unbinding_medic_box_success).equals(lastToast()));
        assertEquals("", box().get("owner").getAsString());
        assertFalse(visibleTexts(devices).contains("Box_P4_2345"));
        assertTrue(visibleTexts(devices).contains("Band_B7"));
        assertTrue(visibleTexts(devices).contains(home.getString(R.string.medic_add_box)));
        // The box also disappears from the medication tab that is still open under the devices
        // page.
        assertFalse(visibleTexts(home).stream().anyMatch(t -> t.startsWith("2345 ")));
    }

    @Test
    public void mobileBoxPageShownAfterHomeBox() {
        // the user holds a home box listed before a portable one
        MedicationEndpoints.addBox(server, "860001000022221", "C8:FD:19:00:22:21", "V3", "HOME")
                .addProperty("owner", userId);
        MedicationEndpoints.addBox(server, "860001000033332", "C8:FD:19:00:33:32", "V3", "MOBILE")
                .addProperty("owner", userId);
        AppPreferences.setBoxBound(true);
        Activity home = MedicineJobsTest.medicationTab();
        tap(home, R.id.rl_select_plan_list_btn);
        waitUntil("the boxes on the tab", () -> visibleTexts(home).stream().anyMatch(t -> t.startsWith("2221 ")));
        // Opening the box control should bring up the portable box's page ("3332"), and the pager
        // must have been laid out with a real height.
        tap(home, R.id.ll_control_medic_box);
        assertTrue(visibleTexts(home).contains("3332"));
        assertTrue(home.findViewById(R.id.vp_medic_box).getHeight() > 0);
    }

    @Test
    public void switchBoxShakeOff() {
        boundEarlier();
        Activity home = tabWithBox();
        tap(home, R.id.ll_control_medic_box);
        // The shake switch starts in its "on" state. Tapping it flips the label and clears inShock
        // in the first local box row.
        assertTrue(visibleTexts(home).contains(home.getString(R.string.medic_box_shake_on)));
        tap(home, R.id.ll_control_medic_box_shake);
        waitUntil("the box shaking no more", () -> visibleTexts(home).contains(home.getString(R.string.medic_box_shake_off)));
        assertFalse(MedicBoxDao.queryAll().get(0).getInShock());
    }

    @Test
    public void putMedicineInBoxCell() {
        boundEarlier();
        // Registers the product in the catalogue and keeps its KeyWordBean, whose medicId is used
        // later to find the voice row.
        KeyWordBean medicine = MedicineJobsTest.product("阿卡波糖片", "50mg", null);
        Activity home = tabWithBox();
        // the medicine was picked from a search, as the search screen opens its dialog
        Intent pick = new Intent(home, DialogDisplayActivity.class);
        pick.putExtra("MEDIC_DIALOG_TYPE", "MEDIC_DIALOG_SINGLE_KIND");
        pick.putExtra("MEDIC_ACTIVITY_ACCEPT_TYPE", "MEDIC_OTHER_ACTIVITY");
        pick.putExtra("MEDIC_KEY_WORD_DATA", new ArrayList<>(Collections.singletonList(medicine)));
        pick.putExtra("search_by", 2);
        Activity choice = open(pick);
        Activity slots = MedicineJobsTest.nextAfter(choice);
        // Cells on the box pager carry Integer tags. Tag 3 picks cell 3, which later shows in the
        // cover dialog, in the editor and in the saved plan's positionNo.
        slots.findViewById(R.id.vp_medic_box).findViewWithTag(3).performClick();
        idle();
        tap(slots, R.id.btn_select_box_code);
        Activity cover = MedicineJobsTest.nextAfter(slots);
        // The instruction dialog names the same cell number, 3.
        assertTrue(MedicineJobsTest.dialogTexts().contains("请按指示灯提示，拨动按钮打开3号仓"));
        Activity editor = MedicineJobsTest.nextAfter(cover);
        assertTrue(visibleTexts(editor).contains("3"));
        // the first save asks for the medicine's name voice the box will speak, and fetches it
        saveThroughTips(editor);
        // The second dialog is the voice prompt. Accepting it makes the app ask for
        // SyncBoxVoiceFileService.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        idle();
        runStartedService(SyncBoxVoiceFileService.class);
        // fetched once the editor has its path and the local row has it too
        waitUntil("the voice fetched", () -> MedicNameBoxDao.findByMedicId(medicine.getMedicId()) != null
                && MedicNameBoxDao.findByMedicId(medicine.getMedicId()).getVoiceLocalPath() != null);
        // Lets delayed work due within half a second run before saving again.
        idleFor(500);
        // This save goes on to the screen that sends the name and voice to the box.
        saveThroughTips(editor);
        Activity names = MedicineJobsTest.nextAfter(editor);
        waitUntil("the name sent", () -> visibleTexts(names).contains(home.getString(R.string.text_send_success)));
        waitUntil("the screens closed", () -> names.isFinishing() && editor.isFinishing());
        List<JsonObject> plans = records(userId, "plans");
        assertEquals(1, plans.size());
        assertEquals(3, plans.get(0).get("positionNo").getAsInt());
        assertEquals(IMEI, plans.get(0).get("boxUuid").getAsString());
        // The server's plan and the plan the box holds share one id, and the box has cell 3's name
        // and a non-empty voice.
        assertEquals(plans.get(0).get("planId").getAsString(), StandInBox.of(MAC).getPlans().get(0).get("id").getAsString());
        assertEquals("阿卡波糖片", StandInBox.of(MAC).getCellName(3));
        assertTrue(StandInBox.of(MAC).getCellVoiceBytes(3) > 0);
        assertTrue(visibleTexts(names).contains(home.getString(R.string.voice_send_success)));
    }

    @Test
    public void doseTakenFromBoxIsRecorded() {
        boundEarlier();
        // The current time as minutes since midnight. For example, 14:47 gives 14*60+47 = 887.
        int minute = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
        JsonObject body = new JsonObject();
        body.addProperty("medicineId", "m-box");
        body.addProperty("medicineName", "缬沙坦胶囊");
        // Dosage and count are in thousandths of a unit here, as elsewhere in these tests
        // (addRegularPlan expects 500000 for 500mg). So 80000 is 80 mg, and count 1000 is one
        // capsule.
        body.addProperty("dosage", 80000);
        body.addProperty("dosageUnit", "mg");
        body.addProperty("dosageFormUnit", "粒");
        body.addProperty("isUnknown", "KNOWN");
        // Cell 2 is the cell that takeDose(2) reports from below.
        body.addProperty("positionNo", 2);
        body.addProperty("boxUuid", IMEI);
        JsonArray reminders = new JsonArray();
        JsonObject reminder = new JsonObject();
        // Rounds down to the last half hour so the reminder is already due today. From 887, 887/30
        // = 29 in integer division, and 29*30 = 870, which is 14:30.
        reminder.addProperty("takeAt", minute / 30 * 30);
        reminder.addProperty("count", 1000);
        reminders.add(reminder);
        body.add("plans", reminders);
        MedicationEndpoints.addPlan(server, userId, body);
        // The sync copies the server plan into the local tables. Waiting for PlanDao keeps the tab
        // from being opened before the plan is there.
        CloudSyncManager.getInstance(RuntimeEnvironment.getApplication()).syncAll();
        waitUntil("the plans synced", () -> !PlanDao.getAllPlans().isEmpty());
        Activity home = tabWithBox();
        // the user looks at the medicine in the box: the phone connects to it
        ((RecyclerView) home.findViewById(R.id.rv_medic_record)).getChildAt(0).performClick();
        idle();
        // Only the opening of the screen matters here, not what it shows.
        MedicineJobsTest.nextAfter(home);
        // The box reports a dose from cell 2. The app must tie it to the plan for that cell and
        // record it locally with status "1", the status clockOffTodaysDose also expects for a dose
        // taken.
        StandInBox.of(MAC).takeDose(2);
        String planId = PlanDao.getAllPlans().get(0).getPlanId();
        waitUntil("the dose recorded", () -> !RecordDao.queryByPlanId(planId).isEmpty());
        assertEquals("1", RecordDao.queryByPlanId(planId).get(0).getStatus());
    }
}
