/*
 * Robolectric tests of the mine tab (tab index 3 of HomeActivity) that seed the shared fake
 * server, sign in, drive the real views and then check both what is shown and what the server
 * stored. Each test first puts data into server.store or through the MineEndpoints and
 * ChatEndpoints helpers, and then opens the tab through mineTab. It reaches the UserFragment's
 * view through mineView and taps with tapIn, tap or performClick. Network answers arrive
 * asynchronously, so assertions on them sit inside waitUntil, while plain taps need only idle.
 * mineTab empties the queue of started activities, so later getNextStartedActivity and nextOpened
 * calls see only what a test's own taps open.
 */
package cn.evlalia.core.setting.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.ChatEndpoints;
import backend.MineEndpoints;
import cn.evlalia.core.AppTest;
import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.ui.setting.account.update.SettingUserInfoActivity;
import cn.evlalia.core.ui.home.dialog.BindDoctorDialog;
import cn.evlalia.core.ui.setting.mine.dialog.BindDoctorListDialog;
import cn.evlalia.core.ui.setting.mine.activity.CROInquiryListActivity;
import cn.evlalia.core.ui.setting.mine.activity.CroInquiryWebViewActivity;
import cn.evlalia.core.ui.setting.mine.activity.MyCreditScoreActivity;
import cn.evlalia.core.ui.setting.mine.activity.PatientCroActivity;
import cn.evlalia.core.ui.setting.mine.activity.QuestionTableActivity;
import cn.evlalia.core.ui.setting.mine.activity.ResearchProjectActivity;
import cn.evlalia.core.ui.setting.mine.activity.ResearchProjectDetailActivity;
import cn.evlalia.core.ui.setting.mine.activity.ResearchProjectFileWebActivity;
import cn.evlalia.core.ui.setting.mine.activity.ScanBindDoctorActivity;
import cn.evlalia.core.ui.setting.mine.fragment.UserFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab: service status, credit, binding a doctor, research projects and clinical trials. */
public class MineJobsTest extends AppTest {

    /**
     * The one password every helper uses both to register and to sign in, so signedIn in mineTab
     * matches registeredUser in the tests.
     */
    static final String PW = "abc12345";

    /**
     * Robolectric's application, whose shadow records started activities and granted permissions
     * for the assertions below.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the program signed in and taps the fourth tab (mine); returns home. */
    static Activity mineTab(String phone) {
        // Signing in must come before launch, otherwise home would not open in its signed-in state
        // and the instanceof check would fail.
        signedIn(phone, PW);
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        ((ViewGroup) home.findViewById(R.id.tl_home_tabs)).getChildAt(3).performClick();
        // Runs the main looper so the tab switch and the fragment's first layout have happened
        // before anyone reads its views.
        idle();
        // getNextStartedActivity removes one intent per call, so the empty loop drains the whole
        // queue; without it a test's first getNextStartedActivity could return something home
        // opened on its own.
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what home opened by itself is not what the user opens next
        }
        return home;
    }

    /**
     * Takes page 3 from the pager's adapter, asserts it is the mine fragment and returns its root
     * view, on which the tests look up ids.
     */
    static View mineView(Activity home) {
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        assertTrue(page instanceof UserFragment);
        return page.getView();
    }

    /**
     * Reads a TextView's current text; a view of another type throws ClassCastException and a
     * missing id throws NullPointerException.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * All non-empty texts under root in depth-first, document order, duplicates kept; tests check
     * membership with contains.
     */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree, so hidden
        // rows never count as shown text.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps a view of the given root (a fragment or a dialog) and lets the main thread run. */
    static void tapIn(View root, int id) {
        View v = root.findViewById(id);
        // Fails with a readable message rather than a NullPointerException when the id is not in
        // this root.
        assertNotNull("no view to tap", v);
        v.performClick();
        // Lets the click's handlers and any posted work run before the caller checks the result.
        idle();
    }

    /**
     * Robolectric's most recently shown dialog, which may be an old one; callers therefore also
     * check its type or isShowing.
     */
    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The screen opened next, waiting for it (answers of the network open them). */
    static Activity nextOpened(Activity from) {
        // Only peeks, so the intent stays queued for next(from) to take; the wait covers screens
        // started from a network callback rather than from the tap itself.
        waitUntil("the next screen", () -> shadowOf(app()).peekNextStartedActivity() != null);
        return next(from);
    }

    /**
     * A doctor record for the fake directory; only id, name and organization vary, and the other
     * fields are fixed display values.
     */
    static JsonObject doctor(String id, String name, String orgId) {
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("name", name);
        d.addProperty("title", "主任医师");
        d.addProperty("organizationId", orgId);
        d.addProperty("hospitalName", "示范医院");
        d.addProperty("departmentId", "CARDIO");
        d.addProperty("departmentName", "心内科");
        d.addProperty("status", "NORMAL");
        return d;
    }

    // ---- the mine tab and its service status

    /** The user opens his profile from the mine tab (it keeps the server's copy on the phone). */
    static void visitProfile(Activity home, String userId) {
        // Opening the profile screen makes the app fetch the user and save it locally; the wait
        // ends once UserDao holds a copy that has a showId.
        tapIn(mineView(home), R.id.ll_user_profile);
        Activity profile = next(home);
        assertTrue(profile instanceof SettingUserInfoActivity);
        waitUntil("the profile", () -> UserDao.getUser(userId) != null && UserDao.getUser(userId).getShowId() != null);
        // The profile screen is closed again so the caller is back on home with a clean activity
        // stack.
        profile.finish();
        idle();
    }

    /**
     * Credit 30 is seeded on the server, and with no service status set the status row shows the
     * free-trial text.
     */
    @Test
    public void mineTabShowsUserTrialStatusAndCredit() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        server.store.user(userId).addProperty("name", "王芳");
        MineEndpoints.addCredit(server, userId, 30, "测量血压");
        Activity home = mineTab(phone);
        View mine = mineView(home);
        waitUntil("the credit", () -> "30".equals(text(mine, R.id.tv_user_credit_code)));
        waitUntil("the status", () -> home.getString(R.string.try_out_free_status).equals(text(mine, R.id.tv_pay_time_limit)));
        // The show id and the name appear in the tab only after the profile visit has stored them
        // locally, so the tab is opened a second time before they are checked.
        visitProfile(home, userId);
        Activity again = mineTab(phone);
        List<String> shown = texts(mineView(again));
        assertTrue(shown.toString(), shown.contains(server.store.user(userId).get("showId").getAsString()));
        assertTrue(shown.toString(), shown.contains("王芳"));
    }

    @Test
    public void paidServiceShowsItsEndDateAndExpiredServiceWarns() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        // 90 days ahead in milliseconds: 90 × 24 × 3600 × 1000 = 7,776,000,000, above the int
        // range, so the L keeps the product a long.
        long end = System.currentTimeMillis() + 90L * 24 * 3600 * 1000;
        server.store.setServiceStatus(userId, "VIP", "PAYMENTED", end);
        Activity home = mineTab(phone);
        View mine = mineView(home);
        // The date must be formatted the same way the app fills user_pay_result for the two
        // strings to be equal.
        String day = new java.text.SimpleDateFormat("yyyy年MM月dd日").format(new java.util.Date(end));
        waitUntil("the paid status", () -> home.getString(R.string.user_pay_result, day).equals(text(mine, R.id.tv_pay_time_limit)));
        // With a paid service, tapping the pay row shows a toast instead of opening a purchase
        // screen.
        tapIn(mine, R.id.ll_click_to_pay);
        assertEquals("您已购买服务", lastToast());

        String phone2 = newPhone();
        String user2 = registeredUser(phone2, PW);
        // A trial that ended two days ago, in the past, so on opening the tab the app shows the
        // expiry dialog with the end date formatted as yyyy-MM-dd.
        long ended = System.currentTimeMillis() - 2L * 24 * 3600 * 1000;
        server.store.setServiceStatus(user2, "TRIAL", "HALF_MONTH", ended);
        Activity home2 = mineTab(phone2);
        String endedDay = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(ended));
        waitUntil("the expiry dialog", () -> latestDialog() != null && latestDialog().isShowing()
                && texts(latestDialog().getWindow().getDecorView()).contains(home2.getString(R.string.service_expired_tip, endedDay)));
    }

    @Test
    public void mineRowsAndMenuOpenTheirScreens() {
        Activity home = mineTab(newPhone());
        View mine = mineView(home);
        // rows and screens are parallel arrays: tapping rows[i] must start the screen named by
        // screens[i].
        int[] rows = {R.id.ll_user_app_settings, R.id.ll_user_profile, R.id.tv_user_visit_doctor, R.id.ll_devices,
                R.id.rl_user_qr_code};
        String[] screens = {"SettingMyAccountActivity", "SettingUserInfoActivity", "UserOrderVisitActivity",
                "SettingKitActivity", "UserQrCodeActivity"};
        for (int i = 0; i < rows.length; i++) {
            tapIn(mine, rows[i]);
            Intent opened = shadowOf(app()).getNextStartedActivity();
            assertNotNull(screens[i], opened);
            // The greedy ".*\\." removes everything up to the last dot, so a short name like
            // ".ui.kit.SettingKitActivity" becomes "SettingKitActivity".
            assertEquals(screens[i], opened.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        RecyclerView menu = mine.findViewById(R.id.rv_menu);
        String[] menuScreens = {"DiagnoseInfoActivity", "MyRelativesDisplayActivity", "MedicDoctorTeamActivity",
                "MedicHistoryActivity", "ThirdBookVisitActivity", "UserOrderListActivity"};
        // The menu must hold exactly these six entries, in this order.
        assertEquals(menuScreens.length, menu.getAdapter().getItemCount());
        for (int i = 0; i < menuScreens.length; i++) {
            // findViewHolderForAdapterPosition returns null for an item not laid out, so all six
            // items must be bound on screen for the loop to reach them.
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            idle();
            Intent opened = shadowOf(app()).getNextStartedActivity();
            assertNotNull(menuScreens[i], opened);
            assertEquals(menuScreens[i], opened.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        tapIn(mine, R.id.ll_click_to_call);
        Intent call = shadowOf(app()).getNextStartedActivity();
        // The call row starts an intent whose data is the tel: URI of the number shown.
        assertEquals("tel:010-55501234", call.getData().toString());
        // The hospital's default doctor (no doctor bound) offers no video/voice service.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The service status is loaded first because the voice/video tap decides what to do from
        // it.
        waitUntil("the service status", () -> text(mine, R.id.tv_pay_time_limit).length() > 0);
        tapIn(mine, R.id.tv_user_voice_video);
        waitUntil("the tip", () -> home.getString(R.string.voice_video_service_tip).equals(lastToast()));
    }

    // ---- binding a doctor

    /** Mine tab, scan row, the bound-doctor dialog's confirm: the scan-and-bind screen. */
    private static Activity bindScreen(Activity home) {
        // The scan-and-bind screen uses the camera, so the permission is granted before it opens.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // The phone is on silent: the screen then plays no beep (see report: with sound on the
        // beep's file descriptor needs java.io opened to Robolectric).
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The tab's status must have loaded before the scan tap, so the bound-doctor dialog is
        // shown with current data.
        View mine = mineView(home);
        waitUntil("the service status", () -> text(mine, R.id.tv_pay_time_limit).length() > 0);
        tapIn(mine, R.id.tv_user_scan);
        waitUntil("the bound doctor dialog", () -> latestDialog() instanceof BindDoctorListDialog && latestDialog().isShowing());
        // Confirming in the dialog starts the scan screen from a callback, hence nextOpened rather
        // than next.
        tapIn(latestDialog().getWindow().getDecorView(), R.id.tv_sure);
        Activity scan = nextOpened(home);
        assertTrue(scan instanceof ScanBindDoctorActivity);
        return scan;
    }

    /** Types the digits on the screen's number pad. */
    private static void typeCode(Activity scan, String digits) {
        // Types each digit by item click on the on-screen keyboard's grid.
        GridView pad = ((cn.evlalia.core.ui.common.views.VirtualKeyBoardView) scan.findViewById(R.id.vk_view)).getGridView();
        for (char c : digits.toCharArray()) {
            // '1' to '9' map to positions 0 to 8 and '0' to position 10; for example "905" clicks
            // 8, 10, 4.
            int position = c == '0' ? 10 : c - '1';
            pad.performItemClick(pad.getChildAt(position), position, position);
            idle();
        }
    }

    /** A four-digit code of this test's own (the doctors' directory is shared). */
    private static String code(String prefix, String userId) {
        // The prefix followed by the user id's last three digits, zero-padded: user id "12345"
        // with prefix "1" gives "1345", and "7" gives "1007". Integer.parseInt throws if the id is
        // not a decimal int.
        return prefix + String.format("%03d", Integer.parseInt(userId) % 1000);
    }

    @Test
    public void hospitalDoctorCodeStartingWithNineBindsAtOnce() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        // The doctor is stored under a code that starts with 1, but the user types the same code
        // with a leading 9.
        String doctorId = code("1", userId);
        ChatEndpoints.addDoctor(server, doctor(doctorId, "周红", "57MYOl"));
        Activity home = mineTab(phone);
        Activity scan = bindScreen(home);
        typeCode(scan, "9" + doctorId.substring(1));
        waitUntil("the binding", () -> server.store.user(userId).has("doctorId"));
        // The binding stores the stored doctor's code, not the typed 9 form, together with a fixed
        // assistant id.
        assertEquals(doctorId, server.store.user(userId).get("doctorId").getAsString());
        assertEquals("8KKEy8", server.store.user(userId).get("assistantId").getAsString());
        // After a direct binding the scan screen closes by itself and shows the success toast.
        waitUntil("the screen closes", scan::isFinishing);
        assertEquals(scan.getString(R.string.bind_doctor_success), lastToast());
    }

    @Test
    public void doctorOfAnotherHospitalIsBoundInItsHospitalDialog() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        String doctorId = code("2", userId);
        // The organization differs from the one used in the previous test, and this makes the app
        // ask in a hospital dialog instead of binding at once.
        ChatEndpoints.addDoctor(server, doctor(doctorId, "吴刚", "ORG2"));
        Activity home = mineTab(phone);
        Activity scan = bindScreen(home);
        typeCode(scan, doctorId);
        waitUntil("the hospital dialog", () -> latestDialog() instanceof BindDoctorDialog && latestDialog().isShowing());
        Dialog hospitals = latestDialog();
        // An extra idle lets the dialog's list lay out its rows before they are counted.
        idle();
        assertEquals("吴刚", ((TextView) hospitals.findViewById(R.id.tv_name)).getText().toString());
        // One row, the doctor's single hospital.
        assertEquals(1, ((RecyclerView) hospitals.findViewById(R.id.rv_hospital)).getChildCount());
        tapIn(hospitals.getWindow().getDecorView(), R.id.tv_sure);
        waitUntil("the binding", () -> server.store.user(userId).has("doctorId"));
        assertEquals(doctorId, server.store.user(userId).get("doctorId").getAsString());
        waitUntil("the dialog closes", () -> !hospitals.isShowing());
    }

    @Test
    public void unknownDoctorCodeIsRefused() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        Activity home = mineTab(phone);
        Activity scan = bindScreen(home);
        // Prefix 3 is never added to the directory, so the lookup fails, nothing is bound and the
        // scan screen stays open.
        typeCode(scan, code("3", userId));
        waitUntil("the refusal", () -> "医生不存在".equals(lastToast()));
        assertFalse(server.store.user(userId).has("doctorId"));
        assertFalse(scan.isFinishing());
    }

    // ---- credit

    @Test
    public void exchangeCreditForMoney() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        // Bank details on the server user; the next test leaves them out and is sent to the
        // profile screen instead.
        server.store.user(userId).addProperty("bank", "招商银行");
        server.store.user(userId).addProperty("bankCardNumber", "6225880000000000");
        MineEndpoints.addCreditActivity(server, 11, "积分兑现金", 10);
        MineEndpoints.addCredit(server, userId, 250, "完成随访");
        Activity home = mineTab(phone);
        View mine = mineView(home);
        // The profile visit stores the server's user, bank fields included, on the phone before
        // the exchange reads them.
        visitProfile(home, userId);
        waitUntil("the credit", () -> "250".equals(text(mine, R.id.tv_user_credit_code)));
        tapIn(mine, R.id.ll_user_credit_code);
        Activity credit = nextOpened(home);
        assertTrue(credit instanceof MyCreditScoreActivity);
        assertTrue(visibleTexts(credit).contains("积分兑现金"));
        tap(credit, R.id.tv_user_change_activity_action);
        tapIn(latestDialog().getWindow().getDecorView(), R.id.tv_credit_exchange_confirm);
        waitUntil("the exchange", () -> records(userId, "credit_exchanges").size() == 1);
        // 2500 is 250 × 10: the seeded credit times the last argument given to addCreditActivity.
        assertEquals(2500, records(userId, "credit_exchanges").get(0).get("exchangeMoney").getAsInt());
        // After the exchange both the credit screen and the mine tab show a score of 0.
        waitUntil("the reset score", () -> "0".equals(((TextView) credit.findViewById(R.id.tv_credit_score)).getText().toString()));
        waitUntil("the mine tab's score", () -> "0".equals(text(mine, R.id.tv_user_credit_code)));
    }

    @Test
    public void creditExchangeAsksForABankCardFirst() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        MineEndpoints.addCreditActivity(server, 12, "积分兑现金", 10);
        MineEndpoints.addCredit(server, userId, 250, "完成随访");
        Activity home = mineTab(phone);
        View mine = mineView(home);
        waitUntil("the credit", () -> "250".equals(text(mine, R.id.tv_user_credit_code)));
        tapIn(mine, R.id.ll_user_credit_code);
        Activity credit = nextOpened(home);
        tap(credit, R.id.tv_user_change_activity_action);
        tapIn(latestDialog().getWindow().getDecorView(), R.id.tv_credit_exchange_confirm);
        // Without a bank card the confirm opens the profile screen at once, with no network wait,
        // and no exchange record is written.
        assertEquals("SettingUserInfoActivity", shadowOf(app()).getNextStartedActivity().getComponent()
                .getShortClassName().replaceAll(".*\\.", ""));
        assertTrue(records(userId, "credit_exchanges").isEmpty());
    }

    // ---- research projects

    private static JsonObject project(int id, String name) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("name", name);
        p.addProperty("duration", 90);
        p.addProperty("doctorName", "李明");
        p.addProperty("organizationName", "示范医院");
        JsonArray files = new JsonArray();
        JsonObject f = new JsonObject();
        f.addProperty("id", id * 10);
        f.addProperty("name", "知情同意书");
        f.addProperty("content", "项目说明");
        files.add(f);
        p.add("files", files);
        return p;
    }

    @Test
    public void researchProjectQuestionnaireAndLeaving() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        // nanoTime % 100 lies in -99..99, so the id falls between 601 and 799 and changes between
        // runs.
        int projectId = 700 + (int) (System.nanoTime() % 100);
        MineEndpoints.addResearchProject(server, project(projectId, "高血压随访研究"));
        MineEndpoints.inviteToResearch(server, userId, projectId);
        MineEndpoints.joinResearch(server, userId, projectId);
        JsonObject task = MineEndpoints.addScaleTask(server, userId, projectId, 3, 1, "生活质量问卷", false);
        Activity home = mineTab(phone);
        View mine = mineView(home);
        // The research row stays hidden until the tab has loaded the user's projects.
        waitUntil("the research row", () -> mine.findViewById(R.id.ll_research_project).getVisibility() == View.VISIBLE);
        tapIn(mine, R.id.ll_research_project);
        Activity list = nextOpened(home);
        assertTrue(list instanceof ResearchProjectActivity);
        RecyclerView projects = list.findViewById(R.id.rv_project);
        waitUntil("the projects", () -> projects.getAdapter().getItemCount() == 1);
        assertTrue(visibleTexts(list).contains("高血压随访研究"));
        projects.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Activity detail = nextOpened(list);
        assertTrue(detail instanceof ResearchProjectDetailActivity);
        RecyclerView questions = detail.findViewById(R.id.rv_question);
        waitUntil("the questionnaires", () -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 1);
        assertTrue(visibleTexts(detail).contains("生活质量问卷"));
        questions.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Activity questionnaire = nextOpened(detail);
        assertTrue(questionnaire instanceof QuestionTableActivity);
        String page = questionnaire.getIntent().getStringExtra("url");
        // The questionnaire page is opened with the task's id as the first query parameter.
        assertTrue(page, page.contains("?id=" + task.get("id").getAsInt() + "&"));

        // Leaving takes several steps in one dialog: the first confirm keeps the second section
        // hidden, the phrase is then typed into the verify field, and two more confirms follow.
        tap(detail, R.id.tv_project_exit);
        View exit = latestDialog().getWindow().getDecorView();
        tapIn(exit, R.id.tv_confirm);
        assertEquals(View.GONE, exit.findViewById(R.id.ll_second_view).getVisibility());
        ((TextView) exit.findViewById(R.id.et_verify)).setText("退出项目");
        tapIn(exit, R.id.tv_confirm);
        tapIn(exit, R.id.tv_confirm);
        // Leaving sets the membership record's proStatus to 2 on the server.
        waitUntil("leaving", () -> server.store.find(userId, "research", "projectId", String.valueOf(projectId))
                .get("proStatus").getAsInt() == 2);
        waitUntil("the detail closes", detail::isFinishing);
        assertEquals("退出项目成功", lastToast());
    }

    @Test
    public void invitedProjectOpensItsInvitationFile() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        // Same scheme as above, giving ids between 701 and 899.
        int projectId = 800 + (int) (System.nanoTime() % 100);
        MineEndpoints.addResearchProject(server, project(projectId, "糖尿病饮食研究"));
        MineEndpoints.inviteToResearch(server, userId, projectId);
        Activity home = mineTab(phone);
        View mine = mineView(home);
        waitUntil("the research row", () -> mine.findViewById(R.id.ll_research_project).getVisibility() == View.VISIBLE);
        tapIn(mine, R.id.ll_research_project);
        Activity list = nextOpened(home);
        RecyclerView projects = list.findViewById(R.id.rv_project);
        waitUntil("the projects", () -> projects.getAdapter().getItemCount() == 1);
        // A project the user is only invited to shows the to-be-confirmed label, and tapping it
        // opens its file instead of the detail screen.
        assertTrue(visibleTexts(list).contains(list.getString(R.string.research_tobe_confirmed)));
        projects.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        Activity file = nextOpened(list);
        assertTrue(file instanceof ResearchProjectFileWebActivity);
        assertTrue(file.getIntent().getStringExtra("url").endsWith("?id=" + projectId));
        // The file screen gets the project's JSON, file names included, as the json_data extra.
        assertTrue(file.getIntent().getStringExtra("json_data").contains("知情同意书"));
    }

    // ---- clinical trials and CRO inquiries

    @Test
    public void endClinicalProjectWithAReason() {
        // One ongoing trial that started a day ago and is planned to end in 30 days (30 ×
        // 86,400,000 ms).
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        JsonObject p = new JsonObject();
        p.addProperty("projectName", "降压药三期试验");
        p.addProperty("organizationName", "示范医院");
        p.addProperty("relationId", "r" + userId);
        p.addProperty("trialStatus", "ONGOING");
        p.addProperty("startAt", String.valueOf(System.currentTimeMillis() - 86400000L));
        p.addProperty("predictEndAt", String.valueOf(System.currentTimeMillis() + 30 * 86400000L));
        p.addProperty("upperDoctorName", "李明");
        server.store.add(userId, "clinical_projects", p);
        // Only signs in; the trial screen is then opened directly without going through home.
        signedIn(phone, PW);
        // The mine tab's clinical row is hidden in both branches of its code (see report), so the
        // screen is opened as that row opens it.
        Activity cro = open(new Intent(app(), PatientCroActivity.class));
        RecyclerView list = cro.findViewById(R.id.rv_cro);
        waitUntil("the projects", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(visibleTexts(cro).contains("降压药三期试验"));
        // The end-time view inside the first row opens the end dialog.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_end_time).performClick();
        idle();
        View dialog = latestDialog().getWindow().getDecorView();
        tapIn(dialog, R.id.tv_early_exit);
        // A first tap with an empty reason leaves the trial ongoing on the server.
        assertEquals("ONGOING", records(userId, "clinical_projects").get(0).get("trialStatus").getAsString());
        ((TextView) dialog.findViewById(R.id.et_cro_over_cause)).setText("搬家去外地");
        tapIn(dialog, R.id.tv_early_exit);
        // With a reason typed, the trial becomes COMPLETE and the server keeps the reason text.
        waitUntil("the end", () -> "COMPLETE".equals(records(userId, "clinical_projects").get(0).get("trialStatus").getAsString()));
        assertEquals("搬家去外地", records(userId, "clinical_projects").get(0).get("reason").getAsString());
        waitUntil("the message", () -> "退出成功".equals(lastToast()));
    }

    @Test
    public void croInquiryShowsSubmittedAndOpensTheList() {
        String phone = newPhone();
        String userId = registeredUser(phone, PW);
        JsonObject inquiry = new JsonObject();
        // The inquiry's submitedAt is set, so the form is expected to show its submitted banner.
        inquiry.addProperty("formId", "f" + userId);
        inquiry.addProperty("formName", "不良事件问询");
        inquiry.addProperty("projectName", "降压药三期试验");
        inquiry.addProperty("sentAt", System.currentTimeMillis() - 3600000L);
        inquiry.addProperty("submitedAt", System.currentTimeMillis());
        server.store.add(userId, "cro_inquiries", inquiry);
        Activity home = mineTab(phone);
        // A CRO inquiry message of the chat opens the form as DoctorChatFragment does.
        CroInquiryWebViewActivity.launch(home, server.baseUrl() + "pages/cro/form", "不良事件问询", "f" + userId, "降压药三期试验");
        Activity form = nextOpened(home);
        assertTrue(form instanceof CroInquiryWebViewActivity);
        waitUntil("the submitted banner", () -> form.findViewById(R.id.ll_submit_success).getVisibility() == View.VISIBLE);
        tap(form, R.id.tv_see_inquiry);
        // The list opens straight from the tap, not from a network answer, so next suffices here.
        Activity list = next(form);
        assertTrue(list instanceof CROInquiryListActivity);
        waitUntil("the inquiries", () -> visibleTexts(list).contains("不良事件问询"));
    }
}
