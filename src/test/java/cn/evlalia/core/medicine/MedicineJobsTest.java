/*
 * Drives the medication tab and what it opens through real screens under Robolectric, against the
 * test server: clocking off today's dose, finding a medicine by name, category or QR code,
 * reporting an unknown medicine with a photo, the regular and insulin plan editors, editing and
 * deleting from the plan list, history, the leaflet page and a dose video. freshPhone resets the
 * local tables, static box state and permissions before each test. Each test then builds its user
 * and catalogue on the server, either with signedInUser and product or with userWithPlan, which
 * also syncs the plans to the phone. The helpers below find views by their visible text, walk
 * dialogs and lists, and feed the scanner a camera frame holding a QR code. Several of them are
 * static so MedicineBoxTest can reuse them.
 */
package cn.evlalia.core.medicine;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import backend.MedicationEndpoints;
import cn.evlalia.core.AppTest;
import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.dao.PlanDao;
import cn.evlalia.core.database.sqlite.dao.RecordDao;
import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;
import cn.evlalia.core.model.bean.MealBean;
import cn.evlalia.core.ui.common.zxing.camera.CameraManager;
import cn.evlalia.core.ui.medicine.medic_plan.activity.MedicEditPlanActivity;
import cn.evlalia.core.ui.medicine.medic_plan.activity.MedicInsulinPlanActivity;
import cn.evlalia.core.ui.medicine.medic_reminder.activity.StartTakeMedicActivity;
import cn.evlalia.core.utils.cloud.sync.CloudSyncManager;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The medication tab and what it opens: today's doses and clocking them off, finding a medicine
 * by name or by its code, the plan editors, the plan list, the history, the leaflet, a dose's
 * video.
 */
public class MedicineJobsTest extends AppTest {

    /**
     * Server id of the user a test signed in, used to read that user's server records.
     */
    private String userId;

    @Before
    public void freshPhone() {
        Context app = RuntimeEnvironment.getApplication();
        // a fresh install: the phone's tables outlive a test in this process
        UserDatabase.getInstance().clear();
        // These static box and device references would otherwise survive from an earlier test in
        // the same process.
        ApiUrls.currentBox = ApiUrls.connectedBox = ApiUrls.boxDevice = ApiUrls.currentDevice = ApiUrls.currentMedicBox
                = ApiUrls.bleDevice = ApiUrls.bindingBox = null;
        // the user let the app use the camera, location and Bluetooth when the launcher asked,
        // and run in the background
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // the phone plays its sounds (the scanner's beep) as a player of any length
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    // ---- the jobs

    @Test
    public void clockOffTodaysDose() {
        // The only reminder is set to the current minute, so today's row offers the on-time
        // button.
        userWithPlan("硝苯地平缓释片", nowMinute());
        Activity home = medicationTab();
        assertTrue(visibleTexts(home).contains("硝苯地平缓释片"));
        // Finds the first visible view showing the text and taps it or its nearest clickable
        // ancestor.
        tapText(home, "准时服药");
        waitUntil("the toast", () -> home.getString(R.string.medicine_operate_success).equals(lastToast()));
        assertTrue(visibleTexts(home).contains(home.getString(R.string.medic_clock_off_done)));
        assertFalse(visibleTexts(home).contains("准时服药"));
        // Clocking off must leave one server record with status "1" and one local record for the
        // synced plan.
        assertEquals(1, records(userId, "records").size());
        assertEquals("1", records(userId, "records").get(0).get("status").getAsString());
        assertEquals(1, RecordDao.queryByPlanId(PlanDao.getAllPlans().get(0).getPlanId()).size());
        // every dose of the day taken: the days in a row so far
        waitUntil("the day's summary", () -> dialogTexts().contains(home.getString(R.string.medic_clock_off_days, 1)));
    }

    @Test
    public void findMedicineByNameAndCategory() {
        JsonObject product = new JsonObject();
        product.addProperty("name", "阿司匹林肠溶片");
        product.addProperty("commodityName", "拜阿司匹灵");
        product.addProperty("company", "拜耳医药");
        product.addProperty("dosageForm", "片剂");
        product.addProperty("dosageFormUnit", "片");
        product.addProperty("strength", "100mg");
        product.addProperty("category", "抗血小板药");
        // No code is given, so this product can only be found by name or category.
        MedicationEndpoints.addMedicine(server, product, null);
        signedInUser();
        Activity home = medicationTab();
        tap(home, R.id.rl_select_plan_list_btn);
        assertTrue(visibleTexts(home).contains(home.getString(R.string.medicine_no_medicine_list)));
        // The add button is looked up under the plan page, the parent of the record-list area.
        // That targets the button beside the plan list rather than whichever view with that id
        // findViewById would reach first on home.
        View planPage = (View) home.findViewById(R.id.ll_medic_record_list_area).getParent();
        planPage.findViewById(R.id.ll_add_medic_area).performClick();
        idle();
        Activity scan = next(home);
        tap(scan, R.id.ll_medic_name_search);
        Activity search = next(scan);
        waitUntil("the categories", () -> visibleTexts(search).contains("抗血小板药"));
        tapText(search, "抗血小板药");
        // The category's list sits somewhere under vp_medic_type. tapListItem searches the whole
        // subtree for the row showing the name, and picking it fills the search box.
        tapListItem(search.findViewById(R.id.vp_medic_type), "阿司匹林肠溶片");
        assertEquals("阿司匹林肠溶片", ((TextView) search.findViewById(R.id.et_search_input)).getText().toString());
        waitUntil("the results", () -> visibleTexts(search).contains("拜阿司匹灵 | 阿司匹林肠溶片"));
        // The result line shows the dosage form and how many companies make the product, here one.
        assertTrue(visibleTexts(search).contains("片剂 · 1个厂家：拜耳医药"));
        ((ListView) search.findViewById(R.id.lv_search_results)).performItemClick(null, 1, 0);
        Activity choice = next(search);
        Activity editor = next(choice);
        assertTrue(editor instanceof MedicEditPlanActivity);
        assertTrue(visibleTexts(editor).contains("阿司匹林肠溶片"));
        assertTrue(visibleTexts(editor).contains("100mg(1片)"));
        // the plan saved, the flow's screens close: the scanner and the search under the editor
        save(editor);
        assertTrue(search.isFinishing());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void reportUnknownMedicineWithPhoto() throws Exception {
        signedInUser();
        Activity home = medicationTab();
        tap(home, R.id.ll_add_medic_area);
        Activity scan = next(home);
        tap(scan, R.id.ll_medic_name_search);
        Activity search = next(scan);
        // A name the catalogue lacks leads to the no-results note and the custom-plan button.
        type(search, R.id.et_search_input, "不知名的药");
        waitUntil("no results", () -> visibleTexts(search).contains(search.getString(R.string.medic_search_no_results)));
        tap(search, R.id.tv_add_custom_plan);
        Activity feedback = next(search);
        // "next" before any photo is taken does nothing
        tap(feedback, R.id.rl_title_right);
        // Peeking does not consume the queue, so a null here means the tap opened no screen at
        // all.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
        ((RecyclerView) feedback.findViewById(R.id.rv_picture)).getChildAt(0).findViewById(R.id.iv_camera).performClick();
        idle();
        // the user picks a photo in the album the app opens
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // An 8x8 JPEG written to the cache dir is the photo the album hands back.
        File photo = new File(feedback.getCacheDir(), "medicine.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent picked = new Intent();
        picked.putStringArrayListExtra("REQUEST_PHOTO_LIST", new ArrayList<>(Collections.singletonList(photo.getPath())));
        // Delivers the album's result to the feedback screen under the request it started, with
        // the photo path in REQUEST_PHOTO_LIST.
        shadowOf(feedback).receiveResult(album, Activity.RESULT_OK, picked);
        idle();
        tap(feedback, R.id.rl_title_right);
        // nextAfter is used because the editor opens only after the report's server answer.
        Activity editor = nextAfter(feedback);
        assertEquals(editor.getString(R.string.unknown_medic_not_in_medic_box), lastToast());
        assertTrue(visibleTexts(editor).contains(editor.getString(R.string.unknown_medic)));
        save(editor);
        JsonObject plan = records(userId, "plans").get(0);
        assertEquals("UNKNOWN", plan.get("isUnknown").getAsString());
        // The saved plan is marked UNKNOWN and carries the one uploaded image.
        assertEquals(1, plan.getAsJsonArray("imageId").size());
    }

    @Test
    public void readMedicineLeaflet() {
        userWithPlan("硝苯地平缓释片", 8 * 60);
        Activity menu = planMenu(medicationTab());
        ((ListView) menu.findViewById(R.id.lv_menu_items)).performItemClick(null, 1, 1);
        idle();
        Activity leaflet = next(menu);
        assertTrue(visibleTexts(leaflet).contains(leaflet.getString(R.string.machine_descript_book)));
        BridgeWebView page = leaflet.findViewById(R.id.wv_web_view);
        // The page starts at the fixed description URL. The medicine itself reaches the page only
        // through the bridge.
        assertEquals(ApiUrls.MEDICINE_DESCRIPTION_URL, shadowOf(page).getLastLoadedUrl());
        // the page's script tells the app its bridge is ready; the app hands it the manual
        page.handleMessage("{\"handlerName\":\"transferDataToAndroidNativeHandle\","
                + "\"data\":\"{\\\"data\\\":{\\\"action\\\":\\\"FinishedLoadBridge\\\"}}\"}");
        // The app answers by loading a script URL. The checks below expect it to carry manualInfo
        // and the medicine's name.
        waitUntil("the manual in the page", () -> shadowOf(page).getLastLoadedUrl().contains("_AndroidNativeHandleJSAccess"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("manualInfo"));
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("硝苯地平缓释片"));
    }

    @Test
    public void scanMedicineCode() {
        // Only this product has a code, so a scan of any other number finds nothing.
        KeyWordBean known = product("瑞格列奈片", "1mg", "6901234567892");
        signedInUser();
        Activity home = medicationTab();
        tap(home, R.id.ll_add_medic_area);
        Activity scan = next(home);
        // a code the catalogue does not know is refused and the camera scans on
        showCode(scan, "6909999999999");
        waitUntil("the refusal", () -> scan.getString(R.string.medicine_invalid_medicine_code).equals(lastToast()));
        assertFalse(scan.isFinishing());
        showCode(scan, "6901234567892");
        // nextAfter waits because the code lookup answers asynchronously before the choice screen
        // opens.
        Activity choice = nextAfter(scan);
        Activity editor = next(choice);
        assertTrue(scan.isFinishing());
        assertTrue(editor instanceof MedicEditPlanActivity);
        assertTrue(visibleTexts(editor).contains(known.getName()));
    }

    @Test
    public void addRegularPlan() {
        signedInUser();
        // The clock-off page is the parent of ll_display_medic_clock. It is kept so the same views
        // can be checked after the editor closes.
        View clockOff = (View) medicationTab().findViewById(R.id.ll_display_medic_clock).getParent();
        assertEquals(View.VISIBLE, clockOff.findViewById(R.id.ll_no_record).getVisibility());
        Activity editor = newPlanEditor(MedicEditPlanActivity.class, product("二甲双胍片", "500mg", null));
        assertTrue(visibleTexts(editor).contains("500mg(1片)"));
        // Switching to the next-day option is what the test expects to give cycleDays 1.
        tap(editor, R.id.tv_next_day);
        save(editor);
        assertEquals(editor.getString(R.string.add_success), lastToast());
        List<JsonObject> plans = records(userId, "plans");
        assertEquals(1, plans.size());
        assertEquals("二甲双胍片", plans.get(0).get("medicineName").getAsString());
        // The default morning reminder is 07:00, that is 7*60 = 420 minutes.
        assertEquals(7 * 60, plans.get(0).get("takeAt").getAsInt());
        assertEquals(1, plans.get(0).get("cycleDays").getAsInt());
        // Counts and dosages are kept in thousandths: one tablet is 1000, and 500 mg is 500000.
        assertEquals(1000, plans.get(0).get("count").getAsInt());
        assertEquals(500000, plans.get(0).get("dosage").getAsInt());
        assertEquals(plans.get(0).get("planId").getAsString(), PlanDao.getAllPlans().get(0).getPlanId());
        // the medication tab below shows the new dose in place of its empty note
        assertEquals(View.GONE, clockOff.findViewById(R.id.ll_no_record).getVisibility());
        List<String> shown = new ArrayList<>();
        waitUntil("the dose", () -> {
            // Clearing on every poll keeps texts from earlier polls from piling up in the list.
            shown.clear();
            collectTexts(clockOff, shown);
            return shown.contains("二甲双胍片");
        });
    }

    @Test
    public void planKeepsAtLeastOneReminder() {
        signedInUser();
        Activity editor = newPlanEditor(MedicEditPlanActivity.class, product("格列美脲片", "2mg", null));
        // Morning is the only reminder, so tapping it would remove the last one; the editor
        // refuses with a toast instead.
        tap(editor, R.id.ll_morning);
        assertEquals(editor.getString(R.string.medicine_must_remain_one_reminder), lastToast());
        assertTrue(visibleTexts(editor).contains("07:00"));
        // the only reminder left is an added one: deleting it in its own dialog is refused too
        for (Class<? extends Activity> type : Arrays.asList(MedicEditPlanActivity.class, MedicInsulinPlanActivity.class)) {
            Activity opened = newPlanEditor(type, product("格列美脲片", "2mg", null));
            tap(opened, R.id.ll_noon);
            pickerButton(R.id.rl_dialog_ok);
            tap(opened, R.id.ll_morning);
            tap(opened, R.id.ll_add_medic_plan_reminder);
            pickerButton(R.id.rl_dialog_ok);
            tap(opened, R.id.ll_noon);
            ViewGroup added = opened.findViewById(R.id.ll_add_medic_area_list);
            added.getChildAt(0).performClick();
            idle();
            pickerButton(R.id.rl_dialog_cancel);
            assertEquals(opened.getString(R.string.medicine_must_remain_one_reminder), lastToast());
            assertEquals(1, added.getChildCount());
        }
    }

    /**
     * Idles first so the dialog is showing, taps the button with that id in the latest dialog,
     * then idles again for what the tap schedules.
     */
    private static void pickerButton(int id) {
        idle();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void planEditorsOpenForAMedicineWithNoStrength() {
        signedInUser();
        // An empty strength must still let both editors open, showing the unit placeholder line.
        KeyWordBean noStrength = product("复方甘草片", "", null);
        for (Class<? extends Activity> editor : Arrays.asList(MedicEditPlanActivity.class, MedicInsulinPlanActivity.class)) {
            Activity opened = newPlanEditor(editor, noStrength);
            assertTrue(visibleTexts(opened).contains(opened.getString(R.string.medicine_unit_eng_line)));
        }
    }

    @Test
    public void addInsulinPlan() {
        signedInUser();
        View clockOff = (View) medicationTab().findViewById(R.id.ll_display_medic_clock).getParent();
        Activity editor = newPlanEditor(MedicInsulinPlanActivity.class, product("门冬胰岛素注射液", "300U", null));
        // The insulin editor's default dose is 15U, saved as count 15000 in thousandths.
        assertTrue(visibleTexts(editor).contains("15U"));
        save(editor);
        assertEquals(editor.getString(R.string.add_success), lastToast());
        JsonObject plan = records(userId, "plans").get(0);
        assertEquals("门冬胰岛素注射液", plan.get("medicineName").getAsString());
        assertEquals(15000, plan.get("count").getAsInt());
        // its clock-off row shows the units, not a count of pens
        List<String> shown = new ArrayList<>();
        waitUntil("the dose", () -> {
            shown.clear();
            collectTexts(clockOff, shown);
            return shown.contains("门冬胰岛素注射液");
        });
        // The shown texts are the assertion's message, so a failure lists what the row did show.
        assertTrue(shown.toString(), shown.contains("15UL"));
    }

    @Test
    public void editPlanFromPlanList() {
        userWithPlan("硝苯地平缓释片", 8 * 60);
        Activity home = medicationTab();
        ((ListView) planMenu(home).findViewById(R.id.lv_menu_items)).performItemClick(null, 0, 0);
        idle();
        assertTrue(dialogTexts().contains("硝苯地平缓释片"));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_medic_edit).performClick();
        idle();
        Activity editor = nextAfter(home);
        assertTrue(visibleTexts(editor).contains(editor.getString(R.string.medicine_edit_medicine_plan)));
        assertTrue(visibleTexts(editor).contains("08:00"));
        tap(editor, R.id.tv_next_day);
        save(editor);
        assertEquals(editor.getString(R.string.update_success), lastToast());
        List<JsonObject> plans = records(userId, "plans");
        // Editing ends the old plan on the server and adds a new one. The phone keeps only the new
        // plan, and its time and count carry over.
        assertEquals(2, plans.size());
        assertFalse(plans.get(0).get("ended").getAsString().isEmpty());
        assertEquals("", plans.get(1).get("ended").getAsString());
        assertEquals(1, plans.get(1).get("cycleDays").getAsInt());
        assertEquals(8 * 60, plans.get(1).get("takeAt").getAsInt());
        assertEquals(1000, plans.get(1).get("count").getAsInt());
        assertEquals(1, PlanDao.getAllPlans().size());
        assertEquals(plans.get(1).get("planId").getAsString(), PlanDao.getAllPlans().get(0).getPlanId());
    }

    @Test
    public void deletePlanFromPlanList() {
        userWithPlan("硝苯地平缓释片", 8 * 60);
        Activity home = medicationTab();
        ((ListView) planMenu(home).findViewById(R.id.lv_menu_items)).performItemClick(null, 0, 0);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_medic_delete).performClick();
        idle();
        assertTrue(dialogTexts().contains(home.getString(R.string.medicine_fill_tip_2)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        waitUntil("the list emptied", () -> visibleTexts(home).contains(home.getString(R.string.medicine_no_medicine_list)));
        // Deleting ends the plan on the server but leaves the record there, while the local row is
        // removed.
        assertFalse(records(userId, "plans").get(0).get("ended").getAsString().isEmpty());
        assertTrue(PlanDao.getAllPlans().isEmpty());
    }

    @Test
    public void historyShowsDayRecordsAndSummary() {
        userWithPlan("硝苯地平缓释片", 8 * 60);
        JsonObject dose = new JsonObject();
        // The record uses the synced plan's ids so the history can match it to the plan. Count
        // 1000 and dosage 10000 should show as one tablet and 10mg.
        dose.addProperty("planId", PlanDao.getAllPlans().get(0).getPlanId());
        dose.addProperty("medicineId", PlanDao.getAllPlans().get(0).getMedicineId());
        dose.addProperty("medicineName", "硝苯地平缓释片");
        dose.addProperty("takeTime", System.currentTimeMillis());
        dose.addProperty("status", "1");
        dose.addProperty("count", 1000);
        dose.addProperty("dosage", 10000);
        server.store.add(userId, "records", dose);
        Activity home = medicationTab();
        tap(home, R.id.rl_medic_history_btn);
        Activity history = next(home);
        waitUntil("the day's records", () -> visibleTexts(history).contains("硝苯地平缓释片"));
        assertTrue(visibleTexts(history).contains(history.getString(R.string.medic_history_dose_line, "1片", "10mg", 1)));
        Calendar today = Calendar.getInstance();
        // The month header is built with Calendar months counted from zero. March, for example,
        // gives MONTH 2, so 2 + 1 = 3.
        assertTrue(visibleTexts(history).contains(today.get(Calendar.YEAR) + history.getString(R.string.year)
                + (today.get(Calendar.MONTH) + 1) + history.getString(R.string.month)));
        tap(history, R.id.rl_title_right);
        Activity summary = next(history);
        waitUntil("the timeline", () -> visibleTexts(summary).contains("硝苯地平缓释片"));
    }

    @Test
    public void recordVideoOfTakingDose() {
        userWithPlan("硝苯地平缓释片", 8 * 60);
        // the phone's back camera (id 0) and front camera (id 1), and what the front one records
        // at high quality
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Robolectric knows of no cameras until they are registered, so ids 0 (back) and 1 (front)
        // are added here.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // Registers a high-quality recording profile for camera 1 at 640x480.
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(30, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 1, 1));
        // the dose of the reminder, as StartTakeMedicActivity.start3 opens the camera for it
        MealBean meal = new MealBean();
        meal.setRemindTime(8 * 60);
        // The meal carries the synced plans as its doses and its remind time as minutes of the
        // day, 8*60 = 480.
        meal.setDataList(new ArrayList<>(PlanDao.getAllPlans()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartTakeMedicActivity.class);
        intent.putExtra("MEAL_BEAN", meal);
        Activity camera = open(intent);
        assertTrue(visibleTexts(camera).contains("请准备好服用药品: 硝苯地平缓释片"));
        tap(camera, R.id.ll_start_take_medic);
        assertTrue(visibleTexts(camera).contains("服药中 1s"));
        // Lets three seconds of recording time pass before the second tap stops it.
        idleFor(3000);
        tap(camera, R.id.ll_start_take_medic);
        waitUntil("the video confirmed", camera::isFinishing);
        List<JsonObject> confirmed = records(userId, "video_confirms");
        assertEquals(1, confirmed.size());
        assertEquals("硝苯地平缓释片", confirmed.get(0).get("medicineName").getAsString());
        // A dose recorded outside a box carries the medic_out_of_box string as its place.
        assertEquals(camera.getString(R.string.medic_out_of_box), confirmed.get(0).get("medicineLocal").getAsString());
        assertTrue(confirmed.get(0).get("medicineVideoUrl").getAsString().startsWith("http"));
    }

    // ---- what the user starts from

    /** A user with the session an earlier login left; userId is theirs. */
    private void signedInUser() {
        // A new phone number for each call keeps every test's account separate.
        String phone = newPhone();
        signedIn(phone, "abc12345");
        userId = server.store.userIdByPhone(phone);
    }

    /** A signed-in user with plans of one medicine at these minutes of the day, synced earlier. */
    private void userWithPlan(String name, int... takeAts) {
        signedInUser();
        JsonObject product = new JsonObject();
        product.addProperty("name", name);
        product.addProperty("dosageFormUnit", "片");
        product.addProperty("strength", "10mg");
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
        for (int takeAt : takeAts) {
            JsonObject reminder = new JsonObject();
            reminder.addProperty("takeAt", takeAt);
            // cycleDays 0 and count 1000 give one tablet a day at each given minute. The dosage
            // 10000 is 10 mg in thousandths.
            reminder.addProperty("cycleDays", 0);
            reminder.addProperty("count", 1000);
            plans.add(reminder);
        }
        body.add("plans", plans);
        MedicationEndpoints.addPlan(server, userId, body);
        CloudSyncManager.getInstance(RuntimeEnvironment.getApplication()).syncAll();
        // Waits until the phone holds one plan per given time. For example, two takeAts wait for
        // two local plans.
        waitUntil("the plans synced", () -> PlanDao.getAllPlans().size() == takeAts.length);
    }

    /** A product of the catalogue, found by its name and, with a code, by scanning it. */
    static KeyWordBean product(String name, String strength, String code) {
        JsonObject product = new JsonObject();
        product.addProperty("name", name);
        product.addProperty("company", "华东制药");
        product.addProperty("dosageForm", "片剂");
        product.addProperty("dosageFormUnit", "片");
        product.addProperty("strength", strength);
        product.addProperty("category", "降糖药");
        // The record the server stores for the product is turned into the KeyWordBean that screens
        // and intents carry. A null code leaves the product findable by name only.
        return new Gson().fromJson(MedicationEndpoints.addMedicine(server, product, code), KeyWordBean.class);
    }

    /** The program from its start, on the medication tab (the second of home). */
    static Activity medicationTab() {
        Activity home = launch();
        ((ViewGroup) home.findViewById(R.id.tl_home_tabs)).getChildAt(1).performClick();
        idle();
        return home;
    }

    /** The menu of the first medicine of the tab's plan list. */
    private static Activity planMenu(Activity home) {
        tap(home, R.id.rl_select_plan_list_btn);
        ((RecyclerView) home.findViewById(R.id.rv_medic_record)).getChildAt(0).performClick();
        idle();
        return next(home);
    }

    /** The plan editor as the medicine's dialog (DialogDisplayActivity) opens it for a new plan. */
    private static Activity newPlanEditor(Class<? extends Activity> editor, KeyWordBean medicine) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), editor);
        // The same extras the medicine dialog would pass: a new plan for this KeyWordBean, found
        // with search_by 2.
        intent.putExtra("make_medic_mode", "make_new");
        intent.putExtra("key_word_bean", medicine);
        intent.putExtra("search_by", 2);
        return open(intent);
    }

    // ---- what the user does and sees

    /** Saves the plan, taking note of the tip on alarms the editor shows first. */
    private static void save(Activity editor) {
        tap(editor, R.id.tv_medic_plan_save);
        // The tip dialog must show before the save goes through. Tapping its button lets the
        // editor save and finish, which the wait then checks.
        assertTrue(dialogTexts().contains(editor.getString(R.string.medic_i_know)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_i_know).performClick();
        idle();
        waitUntil("the plan saved", editor::isFinishing);
    }

    /** Taps the shown view with this text (or the view holding it). */
    private static void tapText(Activity activity, String text) {
        // The view with the text may be a plain TextView inside a clickable row, so the loop
        // climbs to the nearest clickable ancestor. If none exists, the top view reached is
        // tapped.
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("nothing shows " + text, view != null);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    /**
     * A depth-first search in child order that returns the first TextView whose text equals the
     * given string. INVISIBLE and GONE views are skipped together with their children.
     * contentEquals compares styled text by its characters.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row showing this text in one of the lists under the view. */
    private static void tapListItem(View under, String text) {
        if (under instanceof ListView) {
            ListView list = (ListView) under;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (find(row, text) != null) {
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                    idle();
                    return;
                }
            }
        } else if (under instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) under).getChildCount(); i++) {
                tapListItem(((ViewGroup) under).getChildAt(i), text);
            }
        }
    }

    /** The texts of the dialog shown last. */
    static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * Adds the non-empty texts of visible TextViews in depth-first order, skipping hidden
     * subtrees.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The screen the given one opens once an answer (network, box) arrives. */
    static Activity nextAfter(Activity from) {
        // Peeking waits without consuming the queued intent, so next can still take it afterwards.
        waitUntil("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(from);
    }

    /**
     * The phone's camera shows the scan screen a QR code: the preview surface comes up, then the
     * camera hands over a frame with the code in it.
     */
    static void showCode(Activity scan, String code) {
        // Copying the callbacks first keeps a callback that adds or removes itself during
        // surfaceCreated from disturbing the loop.
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        idle();
        Camera camera;
        try {
            // The camera is read from CameraManager's private field after the surface callbacks
            // and an idle, so a camera opened in response to them is found.
            Field field = CameraManager.class.getDeclaredField("camera");
            field.setAccessible(true);
            camera = (Camera) field.get(CameraManager.get());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // width*height*3/2 is the size of an NV21 preview frame, the luminance plane followed by
        // the chroma. Filling it with 255 gives a white picture.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 255);
        try {
            // The QR is drawn at half the frame height as a square, offset by a quarter of the
            // height and width inside the luminance plane. For 640x480, the frame is 460800 bytes
            // and a 240x240 code starts at row 120, column 160, with dark modules set to 0.
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    if (matrix.get(x, y)) {
                        frame[(y + size.height / 4) * size.width + x + size.width / 4] = 0;
                    }
                }
            }
        } catch (WriterException e) {
            throw new AssertionError(e);
        }
        // Hands the frame to the preview callback the scanner registered, then idles so the decode
        // result is handled.
        shadowOf(camera).invokePreviewCallback(frame);
        idle();
    }

    /**
     * Minutes since midnight. For example, 09:05 gives 9*60+5 = 545.
     */
    private static int nowMinute() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }
}
