package cn.evlalia.core.setting.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.evlalia.core.AppTest;
import cn.evlalia.core.R;
import cn.evlalia.core.ui.home.activity.HomeActivity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: the mine tab, screens opened for a result, rows found by their text. */
abstract class AccountScreensTest extends AppTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Home of the signed-in user with its fourth tab (mine) shown. */
    static Activity mineTab() {
        Activity home = open(new Intent(app(), HomeActivity.class));
        ((ViewPager) home.findViewById(R.id.vp_home_pager)).setCurrentItem(3);
        idle();
        while (shadowOf(app()).getNextStartedActivity() != null) {
            // what home opened by itself is not what the user opens next
        }
        return home;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The intent of the screen just opened (waiting for it when a network answer opens it). */
    static Intent opened(String what) {
        waitUntil(what, () -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Hands the result a screen finished with back to the screen that opened it for that result. */
    static void returnResult(Activity caller, Intent request, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** The child of the list (RecyclerView, grid, ...) that shows the text, once it shows it. */
    static View row(View list, String label) {
        View[] found = new View[1];
        try {
            waitUntil("a row " + label, () -> (found[0] = childWithText((ViewGroup) list, label)) != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " among " + visibleTexts((android.app.Activity) list.getContext()));
        }
        return found[0];
    }

    static void tapRow(View list, String label) {
        row(list, label).performClick();
        idle();
    }

    private static View childWithText(ViewGroup list, String label) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), label)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static boolean hasText(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
