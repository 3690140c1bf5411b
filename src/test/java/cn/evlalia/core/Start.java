package cn.evlalia.core;

import android.app.Activity;

import org.junit.Test;

/**
 * The program's start command (README): runs the app from its launcher under Robolectric with the
 * backend and the other stand-ins, prints what each screen shows, logs in as a user the backend
 * holds and prints the home screen. Not part of the test run (run it by name).
 */
public class Start extends AppTest {

    @Test
    public void run() {
        System.out.println("backend stand-in: " + server.baseUrl());
        Activity first = launch();
        print(first);
        String phone = System.getProperty("start.phone", "13900000000");
        String password = System.getProperty("start.password", "abc12345");
        if (server.store.userIdByPhone(phone) == null) {
            registeredUser(phone, password);
        }
        tap(first, R.id.tv_user_login);
        Activity login = next(first);
        type(login, R.id.et_telephone_content, phone);
        type(login, R.id.et_pwd_content, password);
        print(login);
        tap(login, R.id.tv_login);
        waitUntil("home", login::isFinishing);
        Activity home = next(login);
        idleFor(1000);
        print(home);
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + " ==");
        for (String text : visibleTexts(screen)) {
            System.out.println("  " + text);
        }
    }
}
