/*
 * Drives the app's account screens under Robolectric and checks each outcome in the in-process
 * server's store: codes sent, passwords, tokens, WeChat bindings, device and login records. Each
 * test takes a phone number from newPhone(), opens a screen with open(), then types and taps. It
 * follows the next screen with next(), or with opened() when a server answer starts that screen.
 * Steps that go to the server are awaited with waitUntil on a toast, a finishing screen or a store
 * change before anything is asserted. Steps refused by a screen's own checks are asserted at once.
 */
package cn.evlalia.core.setting.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.evlalia.core.R;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.model.bean.WeChatUserInfoBean;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.ui.launch.LaunchLoginActivity;
import cn.evlalia.core.ui.setting.about.SettingAboutAppActivity;
import cn.evlalia.core.ui.setting.account.login.pwd.UserPassWordActivity;
import cn.evlalia.core.ui.setting.account.login.vcode.UserIdenCodeActivity;
import cn.evlalia.core.ui.setting.account.login.vcode.UserTelepActivity;
import cn.evlalia.core.ui.setting.account.login.wechat.BindUserTeleActivity;
import cn.evlalia.core.ui.setting.account.login.wechat.UserWeChatCodeActivity;
import cn.evlalia.core.ui.setting.account.update.ResetUserPwdActivity;
import cn.evlalia.core.ui.setting.account.update.SettingMyAccountActivity;
import cn.evlalia.core.ui.setting.activity.PermissionSettingActivity;
import cn.evlalia.core.ui.setting.kitbox.activity.SettingKitActivity;
import cn.evlalia.core.ui.setting.login.ConversateActivity;
import cn.evlalia.core.ui.setting.login.LoginActivity;
import cn.evlalia.core.ui.setting.login.RegisterActivity;
import cn.evlalia.core.ui.setting.login.check.CheckRegainPwdActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Registration, password reset and change, WeChat sign-in, account settings and logout. */
public class AccountJobsTest extends AccountScreensTest {

    /** The phone-login screen as the login choice opens it. */
    private static Activity loginScreen() {
        return open(new Intent(app(), LoginActivity.class));
    }

    // ---- registration (the login screen's "register") and the SMS-code steps

    @Test
    public void registerFromLoginScreenWithSmsCode() {
        String phone = newPhone();
        Activity login = loginScreen();
        tap(login, R.id.tv_register_user);
        Activity register = next(login);
        assertTrue(register instanceof RegisterActivity);

        // With the phone field empty, the screen refuses at once with the prompt to enter a
        // number, so the toast is read without waiting.
        tap(register, R.id.tv_get_identifying_code);
        assertEquals(register.getString(R.string.et_telephone_default), lastToast());

        type(register, R.id.et_telephone_content, phone);
        tap(register, R.id.tv_get_identifying_code);
        // The code request goes to the server, so the test waits for the success toast; only then
        // does lastCode(phone) hold the code sent to this number.
        waitUntil("the code", () -> register.getString(R.string.identifying_code_get_success).equals(lastToast()));
        type(register, R.id.et_identify_code_content, server.store.lastCode(phone));
        type(register, R.id.et_pwd_content, "abc12345");
        type(register, R.id.et_pwd_content_again, "abc12345");
        tap(register, R.id.tv_register_and_login);
        // Registering finishes the screen once the server answers; next(register) then gives the
        // screen it started.
        waitUntil("the next screen", register::isFinishing);
        assertTrue(next(register) instanceof ConversateActivity);
        String userId = server.store.userIdByPhone(phone);
        assertNotNull(userId);
        assertTrue(server.store.checkPassword(phone, "abc12345"));
        // The token saved on the device must map on the server to the new user, so registration
        // has also signed the user in.
        assertEquals(userId, server.store.userForToken(TokenStore.getToken(app())));
    }

    /** The three-step registration, opened as LaunchActivity's "add account" opens it. */
    @Test
    public void registerInThreeStepsOpensHome() {
        String phone = newPhone();
        // The "make_user_mode" extra set to "make_user_new" opens the phone screen on its new-user
        // path.
        Activity tel = open(new Intent(app(), UserTelepActivity.class).putExtra("make_user_mode", "make_user_new"));
        // This number is eleven digits but fails the screen's format check, so the toast comes at
        // once.
        type(tel, R.id.et_telephone_content, "12345678901");
        tap(tel, R.id.tv_get_identifying_code);
        assertEquals(tel.getString(R.string.register_phone_format_error), lastToast());

        type(tel, R.id.et_telephone_content, phone);
        // The field groups the digits as 3, 4 and the rest: for 13800001234 it shows "138 0000
        // 1234".
        assertEquals(phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7),
                text(tel, R.id.et_telephone_content));
        tap(tel, R.id.tv_get_identifying_code);
        // The server's answer starts the code screen, so opened() waits for its intent and open()
        // builds the activity from it.
        Activity code = open(opened("the code screen"));
        assertTrue(code instanceof UserIdenCodeActivity);

        // Picks a code that surely differs from the one sent: if the sent code is 000000 it types
        // 111111, else 000000.
        type(code, R.id.et_user_iden_code, "000000".equals(server.store.lastCode(phone)) ? "111111" : "000000");
        waitUntil("the refusal", () -> "验证码错误".equals(lastToast()));
        // No tap follows: typing the full code is enough for the screen to submit it and, on
        // success, finish into the password screen.
        type(code, R.id.et_user_iden_code, server.store.lastCode(phone));
        waitUntil("the password screen", code::isFinishing);
        Activity pwd = next(code);
        assertTrue(pwd instanceof UserPassWordActivity);

        // "abc-1234" fails the screen's own password check, so it is refused before any request.
        type(pwd, R.id.et_pwd_content, "abc-1234");
        tap(pwd, R.id.tv_register_and_login);
        assertEquals(pwd.getString(R.string.login_password_error), lastToast());
        type(pwd, R.id.et_pwd_content, "abc12345");
        tap(pwd, R.id.tv_register_and_login);
        assertTrue(open(opened("home")) instanceof HomeActivity);
        String userId = server.store.userIdByPhone(phone);
        assertTrue(server.store.checkPassword(phone, "abc12345"));
        assertEquals(userId, TokenStore.getUserId(app()));
        // Signing in after registration leaves exactly one device record for the new user.
        assertEquals(1, records(userId, "devices").size());
    }

    // ---- forgotten password (the login screen's "forgot password")

    @Test
    public void resetForgottenPassword() {
        String phone = newPhone();
        // The account exists on the server with the old password, so the reset can be checked
        // against it.
        registeredUser(phone, "abc12345");
        Activity login = loginScreen();
        tap(login, R.id.tv_forget_pwd);
        Activity reset = next(login);
        assertTrue(reset instanceof CheckRegainPwdActivity);

        type(reset, R.id.et_telephone_content, phone);
        tap(reset, R.id.tv_get_identifying_code);
        waitUntil("the code", () -> reset.getString(R.string.identifying_code_get_success).equals(lastToast()));
        type(reset, R.id.et_identify_code_content, server.store.lastCode(phone));
        type(reset, R.id.et_pwd_content, "new12345");
        // The confirmation differs from the new password in its last digit, so the screen refuses
        // locally and stays open.
        type(reset, R.id.et_pwd_content_confirm, "new12346");
        tap(reset, R.id.tv_set_pwd_again);
        assertEquals(reset.getString(R.string.confirm_pwd_difference), lastToast());
        assertFalse(reset.isFinishing());

        type(reset, R.id.et_pwd_content_confirm, "new12345");
        tap(reset, R.id.tv_set_pwd_again);
        waitUntil("the reset", reset::isFinishing);
        assertTrue(server.store.checkPassword(phone, "new12345"));
        // The reset replaces the password: the new one passes and the old one no longer does.
        assertFalse(server.store.checkPassword(phone, "abc12345"));
    }

    // ---- WeChat sign-in

    private static WeChatUserInfoBean weChatUser(String unionId, String nickName) {
        // Gson fills the bean from a JSON object with the given unionId and nickName, an empty
        // avatar and sex "1"; String.format inserts both values unescaped, so they must not
        // contain quotes.
        WeChatUserInfoBean bean = new com.google.gson.Gson().fromJson(String.format(
                "{\"unionId\":\"%s\",\"nickName\":\"%s\",\"avatar\":\"\",\"sex\":\"1\"}", unionId, nickName),
                WeChatUserInfoBean.class);
        return bean;
    }

    /** The phone-binding screen as WXEntryActivity opens it on WeChat's answer for an unbound account. */
    private static Activity bindScreen(WeChatUserInfoBean bean) {
        // The bean travels in the intent under "WE_CHAT_USER_INFO_BEAN", the key the binding
        // screen reads it from.
        return open(new Intent(app(), BindUserTeleActivity.class).putExtra("WE_CHAT_USER_INFO_BEAN", bean));
    }

    @Test
    public void weChatNewPhoneIsRegisteredAndBound() {
        String phone = newPhone();
        String unionId = "union-" + phone;
        Activity bind = bindScreen(weChatUser(unionId, "微信用户"));
        type(bind, R.id.et_telephone_content, phone);
        // Typing a phone number enables the next button; tapping it asks the server whether the
        // number already has an account.
        assertTrue(bind.findViewById(R.id.btn_next).isEnabled());
        tap(bind, R.id.btn_next);
        Activity code = open(opened("the code screen"));
        assertTrue(code instanceof UserWeChatCodeActivity);
        // For a number with no account, the tip names the phone as unregistered; the known-number
        // test below checks the other tip.
        assertEquals(code.getString(R.string.wx_user_un_register, phone), text(code, R.id.tv_user_content_tip));

        type(code, R.id.et_user_iden_code, server.store.lastCode(phone));
        tap(code, R.id.btn_next);
        // The test waits until the server has tied the unionId to a user, then checks that user is
        // the one registered for the phone.
        waitUntil("the binding", () -> server.store.userIdByUnionId(unionId) != null);
        String userId = server.store.userIdByPhone(phone);
        assertEquals(userId, server.store.userIdByUnionId(unionId));
        assertEquals(userId, TokenStore.getUserId(app()));
        // An account made through WeChat takes its name from the WeChat nickname.
        assertEquals("微信用户", server.store.user(userId).get("name").getAsString());
        // The login log is awaited on its own until it holds exactly one entry.
        waitUntil("the login log", () -> records(userId, "login_logs").size() == 1);
        assertHomeOpensFrom(code);
    }

    /** A finished WeChat sign-in goes home in place of the sign-in screens. */
    private static void assertHomeOpensFrom(Activity code) {
        Intent home = opened("home");
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes home replace the whole task, so the sign-in screens are
        // not left behind it.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(code.isFinishing());
    }

    @Test
    public void weChatKnownPhoneSignsInWithSmsCode() {
        String phone = newPhone();
        String userId = registeredUser(phone, "abc12345");
        // Naming the existing account lets the tip and the last check show that binding keeps this
        // name and does not take the WeChat nickname.
        server.store.user(userId).addProperty("name", "张三");
        String unionId = "union-" + phone;
        Activity bind = bindScreen(weChatUser(unionId, "微信用户"));
        type(bind, R.id.et_telephone_content, phone);
        tap(bind, R.id.btn_next);
        Activity code = open(opened("the code screen"));
        assertEquals(code.getString(R.string.wx_user_registered, phone, "张三"), text(code, R.id.tv_user_content_tip));

        type(code, R.id.et_user_iden_code, "000000".equals(server.store.lastCode(phone)) ? "111111" : "000000");
        tap(code, R.id.btn_next);
        // On this screen a wrong code is refused by the server with this message, so the test
        // waits for it.
        waitUntil("the refusal", () -> "用户名或密码错误".equals(lastToast()));
        type(code, R.id.et_user_iden_code, server.store.lastCode(phone));
        tap(code, R.id.btn_next);
        waitUntil("the binding", () -> server.store.userIdByUnionId(unionId) != null);
        assertEquals(userId, server.store.userIdByUnionId(unionId));
        assertEquals(userId, TokenStore.getUserId(app()));
        assertEquals("张三", server.store.user(userId).get("name").getAsString());
        assertHomeOpensFrom(code);
    }

    // ---- account settings

    @Test
    public void accountSettingsOpenTheirScreens() {
        signedIn(newPhone(), "abc12345");
        // mineTab shows the fourth tab and drains the screens home started by itself, so
        // next(home) sees only the screen this tap opens.
        Activity home = mineTab();
        tap(home, R.id.ll_user_app_settings);
        Activity settings = next(home);
        assertTrue(settings instanceof SettingMyAccountActivity);
        assertTrue(text(settings, R.id.tv_version_name).startsWith("V"));

        tap(settings, R.id.ll_about_app);
        // Settings stays open, so each row is tapped on the same screen and next(settings) takes
        // the one screen that tap started.
        assertTrue(next(settings) instanceof SettingAboutAppActivity);
        tap(settings, R.id.ll_user_medic_plan_setting);
        assertTrue(next(settings) instanceof PermissionSettingActivity);
        tap(settings, R.id.ll_user_device);
        assertTrue(next(settings) instanceof SettingKitActivity);
        // The upgrade check is Bugly's: its server (pointed at the stand-in, which offers no
        // release) has none.
        tap(settings, R.id.ll_check_upgrade);
        waitUntil("Bugly's answer", () -> com.tencent.bugly.beta.Beta.strToastYourAreTheLatestVersion.equals(lastToast()));
    }

    @Test
    public void changePassword() {
        String phone = newPhone();
        signedIn(phone, "abc12345");
        Activity settings = open(new Intent(app(), SettingMyAccountActivity.class).putExtra("has_new", false));
        tap(settings, R.id.ll_reset_pwd);
        Activity change = next(settings);
        assertTrue(change instanceof ResetUserPwdActivity);

        // The empty old password, the mismatched confirmation and the unchanged password are all
        // refused on the screen, so each toast is read at once.
        tap(change, R.id.tv_save_pwd);
        assertEquals(change.getString(R.string.user_old_password_hint), lastToast());
        type(change, R.id.et_old_pwd_content, "abc12345");
        type(change, R.id.et_new_pwd_content, "new12345");
        type(change, R.id.et_confirm_new_pwd_content, "new12346");
        tap(change, R.id.tv_save_pwd);
        assertEquals(change.getString(R.string.user_password_differ_error), lastToast());
        type(change, R.id.et_new_pwd_content, "abc12345");
        type(change, R.id.et_confirm_new_pwd_content, "abc12345");
        tap(change, R.id.tv_save_pwd);
        assertEquals(change.getString(R.string.user_reset_password_the_same_error), lastToast());

        // A wrong old password passes the local checks and is refused by the server, so the test
        // waits for its message and the screen stays open.
        type(change, R.id.et_old_pwd_content, "wrong1234");
        type(change, R.id.et_new_pwd_content, "new12345");
        type(change, R.id.et_confirm_new_pwd_content, "new12345");
        tap(change, R.id.tv_save_pwd);
        waitUntil("the refusal", () -> "原密码错误".equals(lastToast()));
        assertFalse(change.isFinishing());

        type(change, R.id.et_old_pwd_content, "abc12345");
        tap(change, R.id.tv_save_pwd);
        waitUntil("the change", change::isFinishing);
        // The success toast is shown as the screen finishes, so it is already the last toast once
        // finishing is seen.
        assertEquals(change.getString(R.string.update_success), lastToast());
        assertTrue(server.store.checkPassword(phone, "new12345"));
    }

    @Test
    public void logoutClearsSessionAndShowsLoginChoice() {
        String phone = newPhone();
        signedIn(phone, "abc12345");
        String token = TokenStore.getToken(app());
        Activity settings = open(new Intent(app(), SettingMyAccountActivity.class).putExtra("has_new", false));
        tap(settings, R.id.tv_log_out);
        // Logout first asks for confirmation in a dialog; clicking its positive button sends the
        // logout.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Logout is done once the server no longer maps the old token to any user.
        waitUntil("the logout", () -> server.store.userForToken(token) == null);
        Intent choice = opened("the login choice");
        assertEquals(LaunchLoginActivity.class.getName(), choice.getComponent().getClassName());
        assertNull(server.store.userForToken(token));
        // The device's stored token is cleared as well, so no session survives the logout.
        assertTrue(TextUtils.isEmpty(TokenStore.getToken(app())));
    }
}
