package cn.evlalia.core;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.ui.home.activity.HomeActivity;
import cn.evlalia.core.ui.launch.LaunchLoginActivity;
import cn.evlalia.core.ui.setting.login.LoginActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The program's start, the login choice, logging in, and home. */
public class ProgramStartTest extends AppTest {

    @Test
    public void startWithoutSessionShowsLoginChoice() {
        Activity shown = launch();
        assertTrue(shown instanceof LaunchLoginActivity);
        // The label is read from the view itself, so the check holds whatever the string resource
        // says; it must also be among the texts visibleTexts collects, which skips any view that
        // is not VISIBLE.
        String phoneLogin = ((TextView) shown.findViewById(R.id.tv_user_login)).getText().toString();
        assertTrue(visibleTexts(shown).contains(phoneLogin));
    }

    @Test
    public void startWithSessionShowsHome() {
        signedIn(newPhone(), "abc12345");
        Activity shown = launch();
        assertTrue(shown instanceof HomeActivity);
    }

    @Test
    public void loginWithPhoneAndPasswordOpensHomeWithFourTabs() {
        String phone = newPhone();
        String userId = registeredUser(phone, "abc12345");
        server.store.user(userId).addProperty("name", "李明");
        Activity choice = launch();
        tap(choice, R.id.tv_user_login);
        Activity login = next(choice);
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.et_telephone_content, phone);
        type(login, R.id.et_pwd_content, "abc12345");
        tap(login, R.id.tv_login);
        // Login answers arrive on the main thread, so waitUntil keeps idling it; the login screen
        // finishing marks the point where it opened home.
        waitUntil("home", () -> login.isFinishing());
        Activity home = next(login);
        assertTrue(home instanceof HomeActivity);
        assertEquals(userId, TokenStore.getUserId(RuntimeEnvironment.getApplication()));
        // Home's pager is expected to hold four pages; the mine tab is the fourth child, index 3,
        // of the tab layout.
        assertEquals(4, ((ViewPager) home.findViewById(R.id.vp_home_pager)).getAdapter().getCount());
        // the mine tab shows who signed in
        ((ViewGroup) home.findViewById(R.id.tl_home_tabs)).getChildAt(3).performClick();
        idle();
        assertEquals("李明", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
        // Started again, the program goes home.
        assertTrue(launch() instanceof HomeActivity);
    }

    @Test
    public void wrongPasswordIsRefusedAndNoSessionStored() {
        String phone = newPhone();
        registeredUser(phone, "abc12345");
        Activity choice = launch();
        tap(choice, R.id.tv_user_login);
        Activity login = next(choice);
        type(login, R.id.et_telephone_content, phone);
        type(login, R.id.et_pwd_content, "wrong1234");
        tap(login, R.id.tv_login);
        // The refusal is only visible as a toast; comparing against the string resource keeps the
        // check independent of the text itself.
        waitUntil("the refusal", () -> login.getString(R.string.user_telep_pwd_error).equals(lastToast()));
        // TextUtils.isEmpty accepts both a null token and an empty one as "no session stored".
        assertTrue(TextUtils.isEmpty(TokenStore.getToken(RuntimeEnvironment.getApplication())));
    }
}
