package cn.evlalia.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.Endpoints;
import cn.evlalia.core.database.helper.AppPreferences;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.prefs.LocalDataStore;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;
import cn.evlalia.core.model.bean.success.SucLoginBean;
import cn.evlalia.core.test.wxapi.WXPayEntryActivity;
import cn.evlalia.core.ui.launch.MainActivity;
import cn.evlalia.core.utils.cloud.sync.CloudSyncManager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the program as Robolectric hosts it, against the backend stand-in: one server for the
 * whole run (started before the application is created, so its requests reach it), a user per
 * test, and helpers that do what a user does (start, type, tap) and read what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static BackendServer server;
    private static final AtomicInteger phones = new AtomicInteger();

    /**
     * The app's preference stores and its database keep the Application of the test that first
     * asked for them; Robolectric makes a new one for every test, so each test starts them afresh.
     */
    @Before
    public void freshApp() {
        try {
            for (Class<?> store : new Class<?>[]{AppPreferences.class, LocalDataStore.class, UserDatabase.class,
                    CloudSyncManager.class}) {
                Field instance = store.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppPreferences.init(RuntimeEnvironment.getApplication());
    }

    @BeforeClass
    public static void startBackend() {
        if (server == null) {
            server = Endpoints.start();
        }
    }

    /** A phone number no other test has used. */
    protected static String newPhone() {
        return String.valueOf(13800000000L + phones.incrementAndGet());
    }

    /** A user the backend holds, as if registered earlier; returns its id. */
    protected static String registeredUser(String phone, String password) {
        return server.store.addUser(phone, password).get("id").getAsString();
    }

    /** A stored session of this user, as a login earlier would have left it. */
    protected static void signedIn(String phone, String password) {
        String userId = server.store.userIdByPhone(phone);
        if (userId == null) {
            userId = registeredUser(phone, password);
        }
        String[] tokens = server.store.issueTokens(userId);
        SucLoginBean bean = new com.google.gson.Gson().fromJson(String.format(
                "{\"access_token\":\"%s\",\"refresh_token\":\"%s\",\"token_type\":\"bearer\",\"uid\":\"%s\"}",
                tokens[0], tokens[1], userId), SucLoginBean.class);
        TokenStore.saveLoginInfo(RuntimeEnvironment.getApplication(), bean);
        AppPreferences.getInstance(RuntimeEnvironment.getApplication()).setFirstLogin(false);
    }

    /**
     * Starts the program from its launcher and returns the screen it shows after the splash's two
     * seconds (also let pass for real: the SDKs started by the application, Bugly's upgrade check
     * among them, finish their set-up on their own threads meanwhile).
     */
    protected static Activity launch() {
        Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        idleFor(2000);
        return next(splash);
    }

    /** The screen the given one opened, started as the system would start it. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("no screen was opened from " + from.getClass().getSimpleName(), intent != null);
        return open(intent);
    }

    protected static Activity open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the main thread run until the condition holds (network answers arrive on it). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idleFor(50);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view to tap", view != null);
        view.performClick();
        idle();
    }

    /** The texts the screen shows, in layout order. */
    protected static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The user's records of one kind as the backend holds them. */
    protected static List<JsonObject> records(String userId, String kind) {
        List<JsonObject> out = new ArrayList<>();
        server.store.records(userId, kind).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    /** WeChat comes back to the app with its answer to a payment (errCode 0: paid). */
    protected static Intent weChatPayAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://pay";
        int sdkVersion = 0x27000d00;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 5);
        return intent;
    }
}
