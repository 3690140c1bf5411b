/*
 * Robolectric tests that drive the app's health records end to end: most tests register a user,
 * seed readings into server.store or through HealthEndpoints, open HomeActivity on its third tab
 * with healthTab, and then tap through to the measurement, life, input and history screens, each
 * reached with next() on the screen that started it. Results are read back in four ways: the texts
 * of visible views (texts, visibleTexts), the strings a chart passes to Canvas.drawText
 * (drawnTexts), the records the server holds afterwards (records), and the last toast. Pager pages
 * are found by FragmentPagerAdapter's fragment tag, so a page must be selected, usually by tapping
 * its title with tapText, before page() can return it. A finished screen's result reaches its
 * opener only when returnResult hands it over. The steps test changes the process-wide default
 * time zone and restores it in finally, so later tests run in the original zone.
 */
package cn.evlalia.core.health;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import backend.HealthEndpoints;
import cn.evlalia.core.AppTest;
import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.ui.health.PedometerService;
import cn.evlalia.core.ui.health.activity.BloodFatHistoryActivity;
import cn.evlalia.core.ui.health.activity.BloodHistoryActivity;
import cn.evlalia.core.ui.health.activity.BloodTendencyFullScreenActivity;
import cn.evlalia.core.ui.health.activity.IndicatorTitleActivity;
import cn.evlalia.core.ui.health.activity.LifeRateActivity;
import cn.evlalia.core.ui.health.activity.MedicineRateActivity;
import cn.evlalia.core.ui.health.activity.PressureInputActivity;
import cn.evlalia.core.ui.health.activity.RiskEvaluateActivity;
import cn.evlalia.core.ui.health.activity.SportConditionActivity;
import cn.evlalia.core.ui.health.activity.SugarHistoryActivity;
import cn.evlalia.core.ui.health.activity.SugarInputActivity;
import cn.evlalia.core.ui.health.activity.SugarTendencyFullScreenActivity;
import cn.evlalia.core.ui.health.activity.UricAcidHistoryActivity;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.ui.notice.activity.LifeCollectActivity;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.js.webview.BridgeWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The health records from the program's start: the health tab, the measurement and life
 * screens it opens, their entries, histories and charts, against the backend stand-in.
 */
public class HealthJobsTest extends AppTest {

    /**
     * The one password used both to register and to sign in, so healthTab's signedIn call matches
     * the account made by registeredUser.
     */
    private static final String PW = "abc12345";
    /**
     * Milliseconds in an hour (3,600,000). Seeded records are timed as now minus whole hours or
     * days, so they land in today or an earlier day.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private static final long DAY = 24 * HOUR;

    // ---- the health tab and its risk assessment

    @Test
    public void healthTabShowsLatestReadingsAndRiskItems() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        // One reading an hour old, so it is the latest pressure and heart rate the tab can show.
        server.store.add(userId, "pressures", pressure(150, 95, 72, System.currentTimeMillis() - HOUR));
        Activity home = healthTab(phone);
        View health = healthPage(home);
        ViewGroup medicine = health.findViewById(R.id.ll_medicine_rate_container);
        // The overview fills in asynchronously. Waiting for the medicine container to get children
        // keeps texts from reading an empty page.
        waitUntil("the readings", () -> medicine.getChildCount() > 0);
        List<String> shown = texts(health);
        assertTrue(shown.toString(), shown.contains("150/95"));
        assertTrue(shown.toString(), shown.contains("72"));
        assertTrue(shown.toString(), shown.contains("冠心病风险"));

        // The risk card opens RiskEvaluateActivity. next(home) returns the activity that home
        // started.
        health.findViewById(R.id.cv_risk_evaluate).performClick();
        Activity risks = next(home);
        assertTrue(risks instanceof RiskEvaluateActivity);
        // With the single 150/95 reading seeded above, the risk list is expected to hold exactly
        // four items.
        assertEquals(4, ((RecyclerView) risks.findViewById(R.id.rv_risk_items)).getAdapter().getItemCount());
        assertTrue(visibleTexts(risks).contains("血压偏高"));
    }

    /**
     * No readings yet: no risk items (the risk page shows its empty tip), the lab pages show their
     * empty tip; an overdue service is told on the tab.
     */
    @Test
    public void newUserSeesEmptyStatesAndOverdueServiceIsTold() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        // Marks the user's service as overdue and unpaid since a day ago.
        server.store.setServiceStatus(userId, "VIP", "OVERDUE_AND_UNPAID", System.currentTimeMillis() - DAY);
        // As the mine tab last read the service status.
        TokenStore.saveExpireTimeType(RuntimeEnvironment.getApplication(), "OVERDUE_AND_UNPAID");
        // Because the token store already holds the overdue type, the notice is expected as a
        // toast as soon as the tab opens.
        Activity home = healthTab(phone);
        assertEquals(home.getString(R.string.pay_info_tip_6), lastToast());
        View health = healthPage(home);
        // The life container filling is the sign that the overview has loaded. Only then does the
        // empty risk container show that there are no risk items, rather than items not yet
        // loaded.
        waitUntil("the overview", () -> ((ViewGroup) health.findViewById(R.id.ll_life_rate_container)).getChildCount() > 0);
        assertEquals(0, ((ViewGroup) health.findViewById(R.id.ll_risk_evaluate_container)).getChildCount());

        health.findViewById(R.id.cv_risk_evaluate).performClick();
        Activity risks = next(home);
        // The empty-data view is shown and the list is hidden, instead of an empty list being
        // shown.
        assertEquals(View.VISIBLE, risks.findViewById(R.id.vs_empty_data).getVisibility());
        assertEquals(View.GONE, risks.findViewById(R.id.rv_risk_items).getVisibility());

        Activity rate = openMedicineRate(home);
        // Selecting the blood fat title moves the pager to index 2. The ViewPager only creates
        // pages within its offscreen limit of the current one, so page() needs this tap first.
        tapText(rate.findViewById(R.id.vpi_rate_title), rate.getString(R.string.health_tab_blood_fat));
        View fat = page(rate, R.id.vp_rate_page, 2);
        waitUntil("the empty tip", () -> fat.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, fat.findViewById(R.id.ll_fat_has_data).getVisibility());
    }

    // ---- recording blood pressure and heart rate

    @Test
    public void recordPressureFromMeasurementPage() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        Activity home = healthTab(phone);
        Activity rate = openMedicineRate(home);
        View bp = page(rate, R.id.vp_rate_page, 0);
        // The manual record link on the pressure page (index 0) opens PressureInputActivity.
        bp.findViewById(R.id.tv_health_manual_record).performClick();
        idle();
        Activity input = next(rate);
        assertTrue(input instanceof PressureInputActivity);
        type(input, R.id.et_pressure_measure_high, "135");
        type(input, R.id.et_pressure_measure_low, "85");
        type(input, R.id.et_heart_rate, "66");
        tap(input, R.id.tv_pressure_measure_save);
        // The input screen finishes only after a successful save, so isFinishing marks the end of
        // the upload.
        waitUntil("the upload", input::isFinishing);
        assertEquals(input.getString(R.string.upload_success), lastToast());
        // Reads back what the server stored for this user under "pressures", which proves the
        // typed values reached it.
        List<JsonObject> saved = records(userId, "pressures");
        assertEquals(1, saved.size());
        assertEquals(135, saved.get(0).get("high").getAsInt());
        assertEquals(85, saved.get(0).get("low").getAsInt());
        assertEquals(66, saved.get(0).get("heartRate").getAsInt());

        // Back on the page the new reading is the latest; back on the tab the overview has it.
        returnResult(rate, input);
        // returnResult above passed the input screen's result to the rate screen. The
        // latest-reading fields are then expected to reload with 135/85 and 66.
        TextView latest = bp.findViewById(R.id.tv_pressure_last_record);
        waitUntil("the latest reading", () -> "135/85".equals(latest.getText().toString()));
        assertEquals("66", ((TextView) bp.findViewById(R.id.tv_rate_last_record)).getText().toString());
        // The rate screen is finished and its result is handed to home in turn, so the health tab
        // gets the chance to refresh its overview.
        rate.finish();
        returnResult(home, rate);
        View health = healthPage(home);
        waitUntil("the overview", () -> texts(health).contains("135/85"));
    }

    /**
     * Two refusals with the same error toast: a high value of 80 below the low of 90, and a valid
     * 130/80 with an empty heart rate.
     */
    @Test
    public void pressureHighNotAboveLowOrWithoutHeartRateIsRefused() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        Activity rate = openMedicineRate(healthTab(phone));
        page(rate, R.id.vp_rate_page, 0).findViewById(R.id.tv_health_manual_record).performClick();
        idle();
        Activity input = next(rate);
        type(input, R.id.et_pressure_measure_high, "80");
        type(input, R.id.et_pressure_measure_low, "90");
        type(input, R.id.et_heart_rate, "70");
        tap(input, R.id.tv_pressure_measure_save);
        // Gives the refusal toast time to post. The screen must stay open because nothing was
        // accepted.
        idleFor(300);
        assertEquals(input.getString(R.string.health_pressure_measure_error), lastToast());
        assertFalse(input.isFinishing());

        // a right pressure without a heart rate is refused too
        ShadowToast.reset();
        type(input, R.id.et_pressure_measure_high, "130");
        type(input, R.id.et_pressure_measure_low, "80");
        type(input, R.id.et_heart_rate, "");
        tap(input, R.id.tv_pressure_measure_save);
        idleFor(300);
        assertEquals(input.getString(R.string.health_pressure_measure_error), lastToast());
        assertFalse(input.isFinishing());
        // Neither attempt may have reached the server.
        assertTrue(records(userId, "pressures").isEmpty());
    }

    // ---- blood pressure and heart rate history and trend

    @Test
    public void pressureHistoryShowsTrendFullScreenAndTable() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        long now = System.currentTimeMillis();
        // Two readings on different days: 128/82/75 two hours ago and 152/96/104 a day and two
        // hours ago. All values are distinct, so each can be found on its own in the drawn texts.
        server.store.add(userId, "pressures", pressure(128, 82, 75, now - 2 * HOUR));
        server.store.add(userId, "pressures", pressure(152, 96, 104, now - DAY - 2 * HOUR));
        Activity rate = openMedicineRate(healthTab(phone));
        // The title's right button opens the history of the current page. Here that is page 0, the
        // pressure history.
        tap(rate, R.id.rl_title_right);
        Activity history = next(rate);
        assertTrue(history instanceof BloodHistoryActivity);

        View trend = page(history, R.id.vp_blood_history, 0);
        View bloodChart = trend.findViewById(R.id.line_view_blood);
        // Waits until the older day's high of 152 is drawn, which means both days are loaded. The
        // other values are checked after that.
        waitUntil("the pressure chart", () -> drawnTexts(bloodChart).contains("152"));
        assertTrue(drawnTexts(bloodChart).containsAll(Arrays.asList("128", "82", "96")));
        // Heart rates are drawn on their own chart, not on the pressure chart.
        assertTrue(drawnTexts(trend.findViewById(R.id.line_view_heart_rate)).containsAll(Arrays.asList("75", "104")));

        trend.findViewById(R.id.tv_full_screen).performClick();
        idle();
        Activity full = next(history);
        assertTrue(full instanceof BloodTendencyFullScreenActivity);
        idle();
        assertTrue(drawnTexts(full.findViewById(R.id.line_view_blood)).containsAll(Arrays.asList("128", "152")));

        // Switches the history to its table tab (page 1) so its fragment view exists.
        tapText(history.findViewById(R.id.magic_indicator), history.getString(R.string.health_tab_table));
        View table = page(history, R.id.vp_blood_history, 1);
        RecyclerView rows = table.findViewById(R.id.rv_blood_history);
        waitUntil("the table", () -> texts(rows).contains("152"));
        List<String> cells = texts(rows);
        assertTrue(cells.toString(), cells.containsAll(Arrays.asList("128", "82", "75", "96", "104")));

        // A start after the end is refused and the rows stay.
        table.findViewById(R.id.btn_select_date).performClick();
        idle();
        // Moves the start year one past the current one in the "datePickerFrom" range dialog and
        // confirms it.
        pickStartAfterEnd(history, "datePickerFrom");
        assertEquals(history.getString(R.string.select_time_overstep_tip_2), lastToast());
        // After the refused range, the earlier rows are still listed.
        assertTrue(texts(rows).contains("152"));
    }

    // ---- recording blood sugar

    @Test
    public void recordSugarWithPeriodAndDate() throws ParseException {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        Activity rate = openMedicineRate(healthTab(phone));
        tapText(rate.findViewById(R.id.vpi_rate_title), rate.getString(R.string.health_tab_blood_sugar));
        View sugar = page(rate, R.id.vp_rate_page, 1);
        // The before-sleep period is chosen on the page before the input opens. The input is
        // expected to open on that same period.
        sugar.findViewById(R.id.tv_tab_before_sleep).performClick();
        idle();
        sugar.findViewById(R.id.tv_health_manual_record).performClick();
        idle();
        Activity input = next(rate);
        assertTrue(input instanceof SugarInputActivity);
        // It opens on the page's period; the user picks another and last year's day.
        assertTrue(input.findViewById(R.id.tv_tab_before_sleep).isSelected());
        tap(input, R.id.tv_tab_after_breakfast);
        assertTrue(input.findViewById(R.id.tv_tab_after_breakfast).isSelected());
        // Opens the date dialog, which is shown with the fragment tag "datePicker".
        tap(input, R.id.ll_sugar_measure_date);
        View dialog = dialogView(input, "datePicker");
        WheelView years = dialog.findViewById(R.id.wv_year);
        // Moves the year wheel back one item. The first four characters of the date text must then
        // equal the current year minus one, for example 2023 read as 2022.
        years.setCurrentItem(years.getCurrentItem() - 1);
        dialog.findViewById(R.id.rl_dialog_ok).performClick();
        idle();
        String date = ((TextView) input.findViewById(R.id.tv_sugar_measure_date)).getText().toString();
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1), date.substring(0, 4));
        type(input, R.id.et_sugar_measure, "5.6");
        tap(input, R.id.tv_sugar_measure_save);
        waitUntil("the upload", input::isFinishing);

        List<JsonObject> saved = records(userId, "sugars");
        assertEquals(1, saved.size());
        assertEquals(5.6f, saved.get(0).get("value").getAsFloat(), 0.001f);
        // The after-breakfast tab is sent as the type "GLU_AFTER_BREAKFAST".
        assertEquals("GLU_AFTER_BREAKFAST", saved.get(0).get("type").getAsString());
        // measuredAt must equal the shown date text parsed with DateUtils.DATE_FORMAT, so the
        // saved time follows exactly what the picker displays, in that format's zone.
        assertEquals(DateUtils.DATE_FORMAT.parse(date).getTime(), saved.get(0).get("measuredAt").getAsLong());

        returnResult(rate, input);
        TextView latest = sugar.findViewById(R.id.tv_sugar_last_record);
        waitUntil("the latest reading", () -> "5.6".equals(latest.getText().toString()));
        // After the result returns, the page shows the new reading's period label and selects its
        // tab.
        assertEquals("早餐后", ((TextView) sugar.findViewById(R.id.tv_sugar_last_period)).getText().toString());
        assertTrue(sugar.findViewById(R.id.tv_tab_after_breakfast).isSelected());
    }

    @Test
    public void emptySugarValueIsRefused() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        Activity rate = openMedicineRate(healthTab(phone));
        tapText(rate.findViewById(R.id.vpi_rate_title), rate.getString(R.string.health_tab_blood_sugar));
        page(rate, R.id.vp_rate_page, 1).findViewById(R.id.tv_health_manual_record).performClick();
        idle();
        Activity input = next(rate);
        // Save with nothing typed in the value field.
        tap(input, R.id.tv_sugar_measure_save);
        idleFor(300);
        assertEquals(input.getString(R.string.health_sugar_empty_error), lastToast());
        assertFalse(input.isFinishing());
        assertTrue(records(userId, "sugars").isEmpty());
    }

    // ---- blood sugar history and trend

    @Test
    public void sugarHistoryShowsTrendFullScreenAndTable() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        long now = System.currentTimeMillis();
        // 9.1 after lunch yesterday and 5.2 before breakfast an hour ago. The latest reading's
        // period is therefore before breakfast.
        server.store.add(userId, "sugars", sugar(9.1f, "GLU_AFTER_LUNCH", now - DAY - HOUR));
        server.store.add(userId, "sugars", sugar(5.2f, "GLU_BEFORE_BREAKFAST", now - HOUR));
        Activity rate = openMedicineRate(healthTab(phone));
        tapText(rate.findViewById(R.id.vpi_rate_title), rate.getString(R.string.health_tab_blood_sugar));
        tap(rate, R.id.rl_title_right);
        Activity history = next(rate);
        assertTrue(history instanceof SugarHistoryActivity);

        // The trend opens on the latest reading's period; another period shows its own line.
        View trend = page(history, R.id.vp_sugar_history, 0);
        View chart = trend.findViewById(R.id.line_view_sugar);
        waitUntil("the sugar chart", () -> drawnTexts(chart).contains("5.2"));
        assertTrue(trend.findViewById(R.id.tv_tab_before_breakfast).isSelected());
        trend.findViewById(R.id.tv_tab_after_launch).performClick();
        idle();
        assertTrue(drawnTexts(chart).contains("9.1"));
        // Each period draws its own line: after switching to after lunch, 9.1 is drawn and 5.2 is
        // not.
        assertFalse(drawnTexts(chart).contains("5.2"));

        trend.findViewById(R.id.tv_full_screen).performClick();
        idle();
        Activity full = next(history);
        assertTrue(full instanceof SugarTendencyFullScreenActivity);
        idle();
        List<String> fullTexts = drawnTexts(full.findViewById(R.id.line_view_sugar));
        // The full-screen chart is checked for the before-breakfast value 5.2.
        assertTrue(fullTexts.toString(), fullTexts.contains("5.2"));

        tapText(history.findViewById(R.id.magic_indicator), history.getString(R.string.health_tab_table));
        RecyclerView rows = page(history, R.id.vp_sugar_history, 1).findViewById(R.id.rv_sugar_history);
        waitUntil("the table", () -> texts(rows).contains("9.1"));
        // Row 0 holds the recent day's before-breakfast cell and row 1 the earlier day's
        // after-lunch cell, so rows run newest day first, with one column per period.
        assertEquals("5.2", cell(rows, 0, R.id.tv_breakfast_before));
        assertEquals("9.1", cell(rows, 1, R.id.tv_lunch_after));
    }

    // ---- blood fat and uric acid

    @Test
    public void labResultsShowOnFatAndUricPagesAndTheirHistories() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        // Both lab results are dated two days back.
        long at = System.currentTimeMillis() - 2 * DAY;
        // One blood-fat result and one uric-acid result at the same time, so each page and history
        // must filter by kind rather than by date.
        HealthEndpoints.addInspection(server, userId, HealthEndpoints.BLOOD_FAT, "甘油三酯", 2.3f, "mmol/L", 0.56f, 1.7f, at);
        HealthEndpoints.addInspection(server, userId, HealthEndpoints.URIC_ACID, "尿酸", 480f, "μmol/L", 150f, 420f, at);
        Activity rate = openMedicineRate(healthTab(phone));

        tapText(rate.findViewById(R.id.vpi_rate_title), rate.getString(R.string.health_tab_blood_fat));
        View fat = page(rate, R.id.vp_rate_page, 2);
        // Value and unit are shown joined. The float 2.3f prints as "2.3", while 480f prints as
        // "480.0" (Java's Float.toString), which is why the uric text is "480.0μmol/L".
        waitUntil("the blood fat", () -> texts(fat).contains("2.3mmol/L"));
        assertTrue(texts(fat).contains("甘油三酯"));
        assertFalse(texts(fat).contains("尿酸"));
        // The history opened follows the current page: the blood fat page (index 2) gives
        // BloodFatHistoryActivity.
        tap(rate, R.id.rl_title_right);
        Activity fatHistory = next(rate);
        assertTrue(fatHistory instanceof BloodFatHistoryActivity);
        waitUntil("the blood fat history", () -> visibleTexts(fatHistory).contains("2.3mmol/L"));
        assertFalse(visibleTexts(fatHistory).contains("480.0μmol/L"));

        // Back on the rate screen, the uric acid title moves the pager to index 3. Its history
        // must show only the uric result.
        tapText(rate.findViewById(R.id.vpi_rate_title), rate.getString(R.string.health_tab_uric_acid));
        View uric = page(rate, R.id.vp_rate_page, 3);
        waitUntil("the uric acid", () -> texts(uric).contains("480.0μmol/L"));
        assertFalse(texts(uric).contains("甘油三酯"));
        tap(rate, R.id.rl_title_right);
        Activity uricHistory = next(rate);
        assertTrue(uricHistory instanceof UricAcidHistoryActivity);
        waitUntil("the uric acid history", () -> visibleTexts(uricHistory).contains("480.0μmol/L"));
        assertFalse(visibleTexts(uricHistory).contains("2.3mmol/L"));
    }

    // ---- diet

    @Test
    public void dietRecordedThroughItsFormShowsTodayAndInHistory() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        Activity home = healthTab(phone);
        Activity life = openLifeRate(home);
        tapText(life.findViewById(R.id.vpi_rate_title), life.getString(R.string.health_tab_diet));
        View diet = page(life, R.id.vp_rate_page, 1);
        // The update link starts the diet form. The start is awaited, because it is recorded only
        // once the app gets to it.
        diet.findViewById(R.id.tv_update_click).performClick();
        waitUntil("the diet form", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity form = next(life);
        assertTrue(form instanceof LifeCollectActivity);

        // What the diet page does: sends the answers through the bridge, then says it is done.
        BridgeWebView web = form.findViewById(R.id.wv_web_view);
        // Builds the answers the diet page would post: a dietHabit object with eight food fields
        // plus an energy value of 2100.
        JsonObject answers = new JsonObject();
        JsonObject habit = new JsonObject();
        habit.addProperty("mainFood", "米饭二两");
        habit.addProperty("meat", "瘦肉一两");
        habit.addProperty("vegetable", "一斤");
        habit.addProperty("oil", "少");
        habit.addProperty("salt", "少");
        habit.addProperty("egg", "一个");
        habit.addProperty("fruit", "一个");
        habit.addProperty("milk", "一杯");
        answers.add("dietHabit", habit);
        answers.addProperty("energy", "2100");
        // The call is wrapped as the page wraps it: the target ApiUrls.dietList, the POST method,
        // the answers serialized as a string in "data", and a JSON content type.
        JsonObject call = new JsonObject();
        call.addProperty("url", ApiUrls.dietList);
        call.addProperty("type", "POST");
        call.addProperty("data", answers.toString());
        call.addProperty("contentType", "application/json;charset=UTF-8");
        // The network handler makes the request natively. Its arrival in the user's "diets"
        // records is what the wait below checks.
        web.handleMessage(bridgeMessage("callAndoridNativeNetworkHandle", call.toString()));
        waitUntil("the diet saved", () -> !records(userId, "diets").isEmpty());
        assertEquals("米饭二两", records(userId, "diets").get(0).getAsJsonObject("dietHabit").get("mainFood").getAsString());
        // A transfer message whose data carries action "1" makes the form finish.
        web.handleMessage(bridgeMessage("transferDataToAndroidNativeHandle", "{\"data\":{\"action\":\"1\"}}"));
        idle();
        assertTrue(form.isFinishing());

        // The diet page (index 1) is expected to show the new record's main food without
        // reopening.
        waitUntil("today's diet", () -> texts(diet).contains("米饭二两"));
        tap(life, R.id.rl_title_right);
        Activity history = next(life);
        assertTrue(history instanceof IndicatorTitleActivity);
        // The history opens on page 1, the diet page, because the life screen was on its diet page
        // when the button was tapped.
        assertEquals(1, ((ViewPager) history.findViewById(R.id.vp_rate_page)).getCurrentItem());
        View dietHistory = page(history, R.id.vp_rate_page, 1);
        // The history shows the energy value with its unit, "2100千卡".
        waitUntil("the diet history", () -> texts(dietHistory).contains("2100千卡"));
    }

    // ---- steps and sport

    @Test
    public void stepsAreCountedShownAndUploadedInTheEvening() {
        // The original default zone, restored in finally so later tests are not run in the shifted
        // zone.
        TimeZone zone = TimeZone.getDefault();
        // The app's shared date formats keep the zone they were made in: made before the change.
        assertEquals(zone, DateUtils.DATE_FORMAT.getTimeZone());
        // The phone's clock in the evening (the daily upload waits for 20:00).
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Finds the whole-hour offset that makes local time 21:xx, kept in 0..23 by the double
        // modulo (Java's % keeps the sign). Example: utcHour 5 gives (16 + 24) % 24 = 16, then 16
        // > 12 becomes -8, so 5 - 8 = -3, which is 21 local time. Example: utcHour 23 gives -2 %
        // 24 = -2, then 22, then -2, so 23 - 2 = 21.
        int offset = ((21 - utcHour) % 24 + 24) % 24;
        // %+03d prints the sign and two digits, so -8 gives "GMT-08:00" and 5 gives "GMT+05:00".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset > 12 ? offset - 24 : offset)));
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The step counter sensor is registered with the shadow SensorManager before the app
            // starts, so the service finds a sensor to listen to.
            Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
            shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(counter);
            String phone = newPhone();
            String userId = registeredUser(phone, PW);
            Activity home = healthTab(phone);
            // The start started the step counter; the system runs it and the sensor reports.
            Intent started = shadowOf(app).getNextStartedService();
            // Other services may be recorded as started first, so the queue is drained until
            // PedometerService's intent appears or the queue is empty.
            while (started != null && !PedometerService.class.getName().equals(started.getComponent().getClassName())) {
                started = shadowOf(app).getNextStartedService();
            }
            assertTrue("the step counter was not started", started != null);
            // Runs the service from the recorded intent: onCreate, then onStartCommand with flags
            // 0 and start id 1, as the system would.
            PedometerService service = Robolectric.buildService(PedometerService.class, started)
                    .create().startCommand(0, 1).get();
            SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
            // The sensor reports totals since boot. The shown count is the difference from the
            // first report: 8200 - 5000 = 3200, and after 13400, 13400 - 5000 = 8400.
            report(sensors, counter, 5000);
            report(sensors, counter, 8200);
            idle();

            Activity life = openLifeRate(home);
            View sport = page(life, R.id.vp_rate_page, 0);
            assertEquals("3200", text(sport, R.id.tv_steps_count));
            // At 3200 the page shows the unfinished state. At 8400 it shows the finished state.
            assertEquals(life.getString(R.string.health_steps_unfinished), text(sport, R.id.tv_steps_state));
            report(sensors, counter, 13400);
            idle();
            assertEquals("8400", text(sport, R.id.tv_steps_count));
            assertEquals(life.getString(R.string.health_steps_finished), text(sport, R.id.tv_steps_state));

            // The next start of home in the evening uploads the day's steps once.
            open(new Intent(app, HomeActivity.class));
            waitUntil("the upload", () -> !records(userId, "steps").isEmpty());
            // The uploaded day count is the same 8400 the page showed.
            assertEquals(8400, records(userId, "steps").get(0).get("number").getAsInt());

            tap(life, R.id.rl_title_right);
            Activity history = next(life);
            View steps = page(history, R.id.vp_rate_page, 0);
            waitUntil("the step history", () -> texts(steps).contains("8400步"));
        } finally {
            // Runs even when an assertion fails, since the default zone is shared by the whole
            // test process.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void todaysSportAndSportConditionShowTheSportHabit() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        // A sport habit with regular, time, strength, two patterns and a monitored heart rate of
        // 110, stored as today's record made an hour ago.
        JsonObject habit = new JsonObject();
        habit.addProperty("regular", true);
        habit.addProperty("time", "30分钟");
        habit.addProperty("strength", "中等");
        JsonArray patterns = new JsonArray();
        patterns.add("快走");
        patterns.add("游泳");
        habit.add("patterns", patterns);
        JsonObject rate = new JsonObject();
        rate.addProperty("monitor", true);
        rate.addProperty("value", 110);
        habit.add("heartRate", rate);
        JsonObject record = new JsonObject();
        record.addProperty("createdAt", System.currentTimeMillis() - HOUR);
        record.add("sportHabit", habit);
        server.store.add(userId, "sports", record);
        Activity home = healthTab(phone);
        View sport = page(openLifeRate(home), R.id.vp_rate_page, 0);
        // The life page joins the patterns with "、", while the condition screen below joins them
        // with " | ". The heart rate is shown with "次/分" on both.
        waitUntil("today's sport", () -> texts(sport).contains("快走、游泳"));
        assertTrue(texts(sport).contains("110次/分"));
        // Nothing in the program opens this screen: it is opened as a declared activity.
        Activity condition = open(new Intent(home, SportConditionActivity.class));
        // The strength field is filled once the habit has loaded. Only then are the screen's texts
        // read.
        waitUntil("the sport habit", () -> ((TextView) condition.findViewById(R.id.tv_sport_strength)).length() > 0);
        List<String> shown = visibleTexts(condition);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("快走 | 游泳", "30分钟", "中等", "110次/分")));
    }

    // ---- sleep

    @Test
    public void sleepShowsLastNightAndHistory() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        // Two sleep records: "COMMONLY" a day and an hour ago, and "GOOD" an hour ago, which is
        // last night's.
        server.store.add(userId, "sleeps", sleep("COMMONLY", System.currentTimeMillis() - DAY - HOUR));
        server.store.add(userId, "sleeps", sleep("GOOD", System.currentTimeMillis() - HOUR));
        Activity life = openLifeRate(healthTab(phone));
        tapText(life.findViewById(R.id.vpi_rate_title), life.getString(R.string.health_tab_sleep));
        View sleep = page(life, R.id.vp_rate_page, 2);
        TextView quality = sleep.findViewById(R.id.tv_replace_rate);
        // The page shows the most recent record's quality label.
        waitUntil("last night's sleep", () -> "优".equals(quality.getText().toString()));
        // Each record carries a light-snoring answer, shown as the health_sleep_snoring_light
        // string.
        assertTrue(texts(sleep).contains(life.getString(R.string.health_sleep_snoring_light)));

        tap(life, R.id.rl_title_right);
        Activity history = next(life);
        // The history opens on page 2, matching the sleep page the life screen was on.
        assertEquals(2, ((ViewPager) history.findViewById(R.id.vp_rate_page)).getCurrentItem());
        View rows = page(history, R.id.vp_rate_page, 2);
        // Both records' quality labels appear in the history, one per record.
        waitUntil("the sleep history", () -> texts(rows).contains("良好"));
        assertTrue(texts(rows).contains("优"));
    }

    // ---- the measurement and life pagers

    @Test
    public void pagersShowTheirPagesAndHistoryFollowsThePage() {
        Activity home = healthTab(newPhone());
        Activity rate = openMedicineRate(home);
        List<String> titles = texts(rate.findViewById(R.id.vpi_rate_title));
        // The measurement titles in pager order. Their positions are the page indexes used
        // throughout: 0 pressure, 1 sugar, 2 blood fat, 3 uric acid.
        assertEquals(Arrays.asList("血压", "血糖", "血脂", "尿酸"), titles);
        tapText(rate.findViewById(R.id.vpi_rate_title), "尿酸");
        // Tapping a title moves the pager to that title's index.
        assertEquals(3, ((ViewPager) rate.findViewById(R.id.vp_rate_page)).getCurrentItem());
        tap(rate, R.id.rl_title_right);
        assertTrue(next(rate) instanceof UricAcidHistoryActivity);

        Activity life = openLifeRate(home);
        assertEquals(Arrays.asList("运动", "饮食", "睡眠"), texts(life.findViewById(R.id.vpi_rate_title)));
        tap(life, R.id.rl_title_right);
        Activity history = next(life);
        assertTrue(history instanceof IndicatorTitleActivity);
        assertEquals(Arrays.asList("运动", "饮食", "睡眠"), texts(history.findViewById(R.id.vpi_rate_title)));
        // The life screen was left on its first page, so its history opens on page 0.
        assertEquals(0, ((ViewPager) history.findViewById(R.id.vp_rate_page)).getCurrentItem());
    }

    // ---- helpers

    /** Starts signed in and taps the health tab (the third); returns home. */
    private static Activity healthTab(String phone) {
        signedIn(phone, PW);
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        ((ViewGroup) home.findViewById(R.id.tl_home_tabs)).getChildAt(2).performClick();
        idle();
        return home;
    }

    private static View healthPage(Activity home) {
        // Index 2 of the home pager is the health page. It exists only once healthTab has switched
        // to it or to a neighbouring page.
        return page(home, R.id.vp_home_pager, 2);
    }

    private static Activity openMedicineRate(Activity home) {
        // Each rate screen is reached by clicking its card on the health page and is then checked
        // for its expected type.
        healthPage(home).findViewById(R.id.cv_medicine_rate).performClick();
        idle();
        Activity rate = next(home);
        assertTrue(rate instanceof MedicineRateActivity);
        return rate;
    }

    private static Activity openLifeRate(Activity home) {
        healthPage(home).findViewById(R.id.cv_life_rate).performClick();
        idle();
        Activity life = next(home);
        assertTrue(life instanceof LifeRateActivity);
        return life;
    }

    /** Hands the finished screen's result back to the one that opened it, as the system does. */
    private static void returnResult(Activity opener, Activity finished) {
        ShadowActivity result = shadowOf(finished);
        // Robolectric does not deliver activity results by itself. receiveResult matches the
        // finished screen's start intent to the opener's pending request and calls its
        // onActivityResult with the result code and data.
        shadowOf(opener).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
        idle();
    }

    /** The view of a pager's page (FragmentPagerAdapter's tag). */
    private static View page(Activity activity, int pagerId, int position) {
        // FragmentPagerAdapter tags each page "android:switcher:" + pager id + ":" + position, for
        // example position 2 ends in ":2". A page outside the offscreen limit has no fragment and
        // fails the assert.
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pagerId + ":" + position);
        assertTrue("page " + position + " not shown", fragment != null && fragment.getView() != null);
        return fragment.getView();
    }

    private static View dialogView(Activity activity, String tag) {
        // DialogFragment.show commits its transaction asynchronously, so the looper runs first or
        // the tag lookup finds nothing.
        idle();
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        assertTrue("no dialog " + tag, dialog != null && dialog.getDialog() != null);
        // Returns the dialog window's decor view, so wheel and button ids can be found inside the
        // dialog.
        return dialog.getDialog().getWindow().getDecorView();
    }

    /** Picks next year as the range's start in the range dialog (so the start is after the end) and confirms. */
    private static void pickStartAfterEnd(Activity activity, String tag) {
        View dialog = dialogView(activity, tag);
        WheelView startYear = dialog.findViewById(R.id.wv_start_year);
        // One item past the current start year, which puts the start after the end, which is at
        // most the current date.
        startYear.setCurrentItem(startYear.getCurrentItem() + 1);
        dialog.findViewById(R.id.rl_dialog_ok).performClick();
        idle();
    }

    private static void tapText(View root, String text) {
        // Taps the first TextView, in depth-first order, whose text equals the given text exactly.
        View view = findText(root, text);
        assertTrue("no \"" + text + "\" to tap", view != null);
        view.performClick();
        idle();
    }

    private static View findText(View view, String text) {
        // contentEquals compares against the CharSequence, so styled or spanned text still matches
        // on its characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Unlike collectTexts, this search also enters hidden views.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts shown under a view, in layout order. */
    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        // A view that is GONE or INVISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // EditText is skipped so typed input is not mistaken for shown data, and empty texts are
        // left out. A TextView subclass still counts.
        if (view instanceof TextView && !(view instanceof EditText) && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String text(View root, int id) {
        // Reads the text whether or not the view is visible.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The step counter sensor reports its total since boot. */
    private static void report(SensorManager sensors, Sensor counter, int total) {
        // The event's single value is the running total. It goes to every listener registered with
        // that SensorManager.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{total}).build());
    }

    private static String cell(RecyclerView rows, int position, int id) {
        // Returns null for a row that is not laid out, which the assert reports as a missing row.
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        assertTrue("no row " + position, holder != null);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    /** The texts a chart draws (values, dates, reference lines). */
    private static List<String> drawnTexts(View chart) {
        List<String> out = new ArrayList<>();
        // Bitmap.createBitmap rejects a zero size, which a chart not yet laid out would have, so
        // each side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, chart.getWidth()), Math.max(1, chart.getHeight()), Bitmap.Config.ARGB_8888);
        // Only the drawText(String, float, float, Paint) overload is recorded and nothing is
        // really drawn. Text drawn through other overloads is not collected.
        chart.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }
        });
        return out;
    }

    /** A call of a screen's handler as the page makes it, awaiting the answer. */
    private static String bridgeMessage(String handler, String data) {
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handler);
        message.addProperty("data", data);
        // The callback id is derived from the handler name, for example
        // "cb_transferDataToAndroidNativeHandle", so each call has a distinct id.
        message.addProperty("callbackId", "cb_" + handler);
        return message.toString();
    }

    /**
     * A pressure record with the field names the app reads and the server stores. at is the
     * measuring time in milliseconds.
     */
    private static JsonObject pressure(int high, int low, int rate, long at) {
        JsonObject o = new JsonObject();
        o.addProperty("high", high);
        o.addProperty("low", low);
        o.addProperty("heartRate", rate);
        o.addProperty("measuredAt", at);
        return o;
    }

    /**
     * type is one of the period names, such as "GLU_AFTER_LUNCH". at is the measuring time.
     */
    private static JsonObject sugar(float value, String type, long at) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        o.addProperty("type", type);
        o.addProperty("measuredAt", at);
        return o;
    }

    private static JsonObject sleep(String condition, long at) {
        JsonObject answer = new JsonObject();
        // Every sleep record gets the same single answer, "SNORING_LIGHT", so only the condition
        // differs between records.
        answer.addProperty("question", "是否打鼾");
        answer.addProperty("sleepAnswer", "SNORING_LIGHT");
        JsonArray situations = new JsonArray();
        situations.add(answer);
        JsonObject habit = new JsonObject();
        habit.addProperty("sleepCondition", condition);
        habit.add("sleepSituations", situations);
        JsonObject o = new JsonObject();
        o.addProperty("createdAt", at);
        o.add("sleepHabit", habit);
        return o;
    }
}
