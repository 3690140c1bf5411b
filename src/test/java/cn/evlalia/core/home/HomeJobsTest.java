/*
 * Robolectric tests that drive the login choice screen, the home screen and its home tab, and the
 * in-app web pages against the `server` that each test seeds through its store and endpoint
 * helpers. Each test registers or signs in an account under a fresh phone, launches the app, and
 * checks started intents, toasts, dialogs and the URLs and headers loaded into web views. The
 * static helpers gather the visible text of a view tree or the latest dialog, pull started intents
 * until one targets a wanted screen, and click home tabs.
 */
package cn.evlalia.core.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import backend.AccountEndpoints;
import backend.ChatEndpoints;
import backend.MineEndpoints;
import cn.evlalia.core.AppTest;
import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.prefs.LocalDataStore;
import cn.evlalia.core.test.wxapi.WXEntryActivity;
import cn.evlalia.core.ui.common.webview.WebViewActivity;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.ui.home.dialog.GuideNewFeatureDialog;
import cn.evlalia.core.ui.launch.LaunchLoginActivity;
import cn.evlalia.core.ui.notice.activity.AppRemindActivity;
import cn.evlalia.core.ui.nurse.NurseHomeActivity;
import cn.evlalia.core.ui.setting.book.activity.ThirdBookVisitActivity;
import cn.evlalia.core.ui.setting.mine.activity.QuestionTableActivity;
import cn.evlalia.core.ui.setting.mine.activity.ResearchProjectFileWebActivity;
import cn.evlalia.core.utils.constant.ApiUrls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login choice, home and its home tab, and the web pages. */
public class HomeJobsTest extends AppTest {

    /**
     * Every account here uses this one password; a fresh phone from newPhone() keeps each test's
     * account apart.
     */
    private static final String PASSWORD = "abc12345";

    /**
     * Walks the tree depth-first, so a parent's text comes before its children's; empty texts are
     * dropped and repeated texts are kept.
     */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A hidden or gone view cuts off its whole subtree, so a visible child inside a hidden
        // parent is not collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Looks only at the most recent dialog; if there is none or it has been dismissed, the list is
     * empty, so waitUntil polls on this get false instead of failing.
     */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    /** The intent of the next screen of this class the program opened (others are passed over). */
    static Intent opened(Class<? extends Activity> cls) {
        // A one-element array lets the lambda store its result, since it can only capture
        // effectively final locals.
        Intent[] found = new Intent[1];
        waitUntil(cls.getSimpleName(), () -> {
            Intent i;
            // Drains the started-activity queue: intents for other classes are consumed and
            // dropped, so a later call looking for one of them will not find it.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The tab index is the child position inside tl_home_tabs; idle() runs after the click so the
     * pager has switched before callers check it.
     */
    static void tapTab(Activity home, int tab) {
        ((ViewGroup) home.findViewById(R.id.tl_home_tabs)).getChildAt(tab).performClick();
        idle();
    }

    // ---- the login choice

    @Test
    public void agreementOpensItsPageWithoutToken() {
        // No one is signed in, so the agreement page must load without an access token.
        Activity choice = launch();
        tap(choice, R.id.tv_user_agreement);
        Activity page = next(choice);
        assertTrue(page instanceof WebViewActivity);
        assertTrue(visibleTexts(page).contains(page.getString(R.string.user_user_agreement)));
        WebView web = page.findViewById(R.id.wv_web_view);
        assertEquals(ApiUrls.USER_AGREEMENT_URL, shadowOf(web).getLastLoadedUrl());
        // No additional headers at all means no Authorization header was sent.
        assertNull(shadowOf(web).getLastAdditionalHttpHeaders());
    }

    @Test
    public void weChatLoginWithoutWeChatSaysSo() {
        // The test device has no WeChat app, so the login button must stop at a toast.
        Activity choice = launch();
        tap(choice, R.id.ll_wx_login);
        assertEquals(choice.getString(R.string.wechat_not_installed), lastToast());
        // Opening no screen proves the app did not go on to the authorisation step.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
    }

    @Test
    public void weChatAuthorisationSignsInTheBoundAccount() {
        String phone = newPhone();
        String userId = registeredUser(phone, PASSWORD);
        // The union id is bound to the account and the auth code maps to that union id, so
        // exchanging the code resolves to this user.
        server.store.bindWeChat(userId, "union-" + phone);
        AccountEndpoints.addWeChatCode(server, "code-" + phone, "union-" + phone, "微信用户", "", "1");
        Activity choice = launch();
        assertTrue(choice instanceof LaunchLoginActivity);
        // WeChat, once the user agreed, hands the auth code to the app's WXEntryActivity.
        WXEntryActivity entry = (WXEntryActivity) open(new Intent(choice, WXEntryActivity.class));
        SendAuth.Resp answer = new SendAuth.Resp();
        // An errCode of 0 is success in the WeChat SDK, so the app goes on to exchange the code.
        answer.errCode = 0;
        answer.code = "code-" + phone;
        entry.onResp(answer);
        // Waits for both sides: the token stored on the device and the login record written on the
        // server.
        waitUntil("the session", () -> userId.equals(TokenStore.getUserId(RuntimeEnvironment.getApplication()))
                && !records(userId, "login_logs").isEmpty());
        assertEquals(userId, server.store.userForToken(TokenStore.getAccessToken(RuntimeEnvironment.getApplication())));
        Intent home = opened(HomeActivity.class);
        // The home intent clears the task, so Back cannot return to the login screens.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(entry.isFinishing());
        assertTrue(AppPreferences.getInstance(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    // ---- home

    @Test
    public void tabsSwitchAndBackTwiceLeaves() {
        signedIn(newPhone(), PASSWORD);
        Activity home = launch();
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        tapTab(home, 2);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((ViewGroup) home.findViewById(R.id.tl_home_tabs)).getChildAt(2).isSelected());
        tapTab(home, 0);
        assertEquals(0, pager.getCurrentItem());

        // The first Back only shows the toast and leaves the activity open; the second, right
        // after, finishes it.
        home.onBackPressed();
        assertEquals(home.getString(R.string.double_click_to_exit), lastToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    // ---- the home tab

    @Test
    public void homeTabShowsHospitalRemindsAndGuideOnce() {
        String phone = newPhone();
        String userId = registeredUser(phone, PASSWORD);
        JsonObject hospital = new JsonObject();
        hospital.addProperty("id", "H" + phone);
        // The suffix taken from index 7 of the phone makes the hospital name differ between tests,
        // so the displayed name proves this user's hospital was fetched.
        hospital.addProperty("name", "东城医院" + phone.substring(7));
        hospital.addProperty("logoUrl", "");
        hospital.addProperty("pictureUrl", "");
        MineEndpoints.addOrganization(server, hospital);
        JsonObject doctor = new JsonObject();
        doctor.addProperty("id", "D" + phone);
        doctor.addProperty("name", "李医生");
        doctor.addProperty("organizationId", "H" + phone);
        ChatEndpoints.addDoctor(server, doctor);
        // Links the user to the doctor and, through the doctor's organizationId, to the hospital.
        server.store.user(userId).addProperty("doctorId", "D" + phone);
        // Two notices are seeded, so the remind badge must read 2.
        ChatEndpoints.addNotice(server, userId, "SIDE_EFFECT", "请填写不良反应", null);
        ChatEndpoints.addNotice(server, userId, "SYMPTOM_NOTIFY", "请记录症状", null);
        signedIn(phone, PASSWORD);

        Activity home = launch();
        // The new-feature guide shows on the first start only.
        Dialog guide = null;
        // The loop keeps the last showing guide dialog it finds.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof GuideNewFeatureDialog && d.isShowing()) {
                guide = d;
            }
        }
        assertTrue(guide != null);
        guide.findViewById(R.id.tv_ok).performClick();
        idle();
        assertFalse(guide.isShowing());
        // Confirming the guide records that it was shown, which is what keeps it from appearing on
        // the next start.
        assertTrue(LocalDataStore.getInstance(home).isGuideShown());

        TextView hospitalName = home.findViewById(R.id.tv_hospital_name);
        TextView remindNumber = home.findViewById(R.id.tv_remind_number);
        waitUntil("the hospital and reminds", () -> hospitalName.getText().length() > 0 && remindNumber.isShown());
        assertEquals("东城医院" + phone.substring(7), hospitalName.getText().toString());
        assertEquals("2", remindNumber.getText().toString());
        // The enter-app check keeps the doctor the advice came from.
        waitUntil("the doctor", () -> ("D" + phone).equals(TokenStore.getDoctorId(home)));

        tap(home, R.id.rl_remind);
        opened(AppRemindActivity.class);
        // Opening the reminders screen hides the badge.
        assertFalse(remindNumber.isShown());
    }

    @Test
    public void researchInvitationOpensTheProjectFile() {
        String phone = newPhone();
        String userId = registeredUser(phone, PASSWORD);
        // The project id is 7000 plus the number formed by the phone's digits from index 8, so
        // each test gets its own project; the file id is ten times that, e.g. 7123 gives 71230.
        int projectId = 7000 + Integer.parseInt(phone.substring(8));
        JsonObject project = new JsonObject();
        project.addProperty("id", projectId);
        project.addProperty("name", "高血压随访研究");
        project.addProperty("duration", 90);
        JsonArray files = new JsonArray();
        JsonObject file = new JsonObject();
        file.addProperty("id", projectId * 10);
        file.addProperty("name", "知情同意书");
        file.addProperty("content", "研究内容");
        files.add(file);
        project.add("files", files);
        MineEndpoints.addResearchProject(server, project);
        MineEndpoints.inviteToResearch(server, userId, projectId);
        signedIn(phone, PASSWORD);
        // Marking the guide as shown keeps the new-feature dialog from appearing at launch.
        LocalDataStore.getInstance(RuntimeEnvironment.getApplication()).markGuideShown();

        Activity home = launch();
        String invite = home.getString(R.string.new_project_remind);
        waitUntil("the invitation", () -> dialogTexts().contains(invite));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        Intent opened = opened(ResearchProjectFileWebActivity.class);
        // The invitation page is addressed by project id in its query string, and the project's
        // files travel in the json_data extra.
        assertEquals(ApiUrls.PROJECT_INVITATION_PAGE_URL + "?id=" + projectId, opened.getStringExtra("url"));
        assertTrue(opened.getStringExtra("json_data"), opened.getStringExtra("json_data").contains("知情同意书"));
    }

    @Test
    public void pendingQuestionnairesOpenTheFirstOne() {
        String phone = newPhone();
        String userId = registeredUser(phone, PASSWORD);
        // Same scheme as the invitation test, offset by 8000 so the two project ranges do not
        // overlap.
        int projectId = 8000 + Integer.parseInt(phone.substring(8));
        JsonObject project = new JsonObject();
        project.addProperty("id", projectId);
        project.addProperty("name", "血压管理研究");
        project.addProperty("duration", 60);
        MineEndpoints.addResearchProject(server, project);
        MineEndpoints.inviteToResearch(server, userId, projectId);
        // The user has both been invited and joined, so the scale task is pending for them.
        MineEndpoints.joinResearch(server, userId, projectId);
        int taskId = MineEndpoints.addScaleTask(server, userId, projectId, 11, 0, "血压随访表", false).get("id").getAsInt();
        signedIn(phone, PASSWORD);
        LocalDataStore.getInstance(RuntimeEnvironment.getApplication()).markGuideShown();

        launch();
        String many = RuntimeEnvironment.getApplication().getString(R.string.new_question_table_multiple);
        Dialog[] list = new Dialog[1];
        waitUntil("the questionnaires", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The loop keeps the last showing dialog whose text has the
                // multiple-questionnaires message.
                if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(many)) {
                    list[0] = d;
                }
            }
            return list[0] != null;
        });
        assertTrue(texts(list[0].getWindow().getDecorView()).contains("血压随访表"));
        list[0].findViewById(R.id.tv_confirm).performClick();
        Intent opened = opened(QuestionTableActivity.class);
        // The questionnaire page is addressed by the task id returned when the task was added.
        assertEquals(ApiUrls.QUESTION_TABLE_PAGE_URL + "?id=" + taskId, opened.getStringExtra("url"));
        assertTrue(opened.getStringExtra("json_data"), opened.getStringExtra("json_data").contains("血压随访表"));
    }

    // ---- web pages

    @Test
    public void pageWithTokenSendsIt() {
        signedIn(newPhone(), PASSWORD);
        Activity home = launch();
        // The page URL lies on the test server, and a signed-in user's token is expected to go
        // with it.
        String url = server.baseUrl() + "pages/news?id=1";
        WebViewActivity.startWithDefaultType(home, url, home.getString(R.string.home_health_news));
        Activity page = open(opened(WebViewActivity.class));
        WebView web = page.findViewById(R.id.wv_web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The header must carry the same access token the session stored, in Bearer form.
        assertEquals("Bearer " + TokenStore.getAccessToken(page), shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void pageWithoutUrlIsRefused() {
        Activity choice = launch();
        // An empty URL must be refused before anything is loaded.
        WebViewActivity.start2(choice, "", choice.getString(R.string.user_user_agreement));
        Activity page = next(choice);
        assertEquals(page.getString(R.string.exception_invalid_url), lastToast());
        // The page shows an invalid-URL toast and closes itself.
        assertTrue(page.isFinishing());
    }

    @Test
    public void nursePageLoadsSignedParameters() throws Exception {
        String phone = newPhone();
        signedIn(phone, PASSWORD);
        // The phone login left the phone as the login name.
        TokenStore.saveUsername(RuntimeEnvironment.getApplication(), phone);
        Activity home = launch();
        // Tab 3 holds the service menu.
        tapTab(home, 3);
        RecyclerView menu = home.findViewById(R.id.rv_menu);
        // Nothing is drawn here: the menu is laid out so that its items exist.
        menu.measure(0, 0);
        menu.layout(0, 0, 1080, 1920);
        View service = null;
        // The loop keeps the last menu item whose text has the service label.
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (texts(menu.getChildAt(i)).contains("陪诊服务")) {
                service = menu.getChildAt(i);
            }
        }
        assertTrue(service != null);
        service.performClick();
        idle();
        Activity book = open(opened(ThirdBookVisitActivity.class));
        tap(book, R.id.ll_nurse);
        Activity nurse = open(opened(NurseHomeActivity.class));
        // Signed as the partner's service checks it: MD5 of the sorted name-value pairs and the key.
        String partner = nurse.getString(R.string.nurse_partner);
        String key = nurse.getString(R.string.nurse_partner_key);
        StringBuilder sign = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5")
                .digest(("partner" + partner + "phone" + phone + "thirdPartId" + phone + key).getBytes("UTF-8"))) {
            // Each digest byte becomes two upper-case hex digits, so the 16-byte MD5 gives a
            // 32-character sign.
            sign.append(String.format("%02X", b));
        }
        String loaded = shadowOf((WebView) nurse.findViewById(R.id.wv_nurse)).getLastLoadedUrl();
        // The loaded string is only the query, and its parameter order differs from the order used
        // for signing.
        assertEquals("sign=" + sign + "&partner=" + partner + "&thirdPartId=" + phone + "&phone=" + phone, loaded);
    }
}
