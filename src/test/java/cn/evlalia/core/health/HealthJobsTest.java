package cn.evlalia.core.health;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import cn.evlalia.core.AppTest;
import cn.evlalia.core.R;
import cn.evlalia.core.ui.health.activity.RiskEvaluateActivity;
import cn.evlalia.core.ui.health.fragment.HealthFragment;
import cn.evlalia.core.ui.home.activity.HomeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The health tab's jobs, from the program's start. */
public class HealthJobsTest extends AppTest {

    /** Starts signed in and taps the health tab (the third); returns home. */
    private static Activity healthTab(String phone) {
        signedIn(phone, "abc12345");
        Activity home = launch();
        assertTrue(home instanceof HomeActivity);
        ((ViewGroup) home.findViewById(R.id.tl_home_tabs)).getChildAt(2).performClick();
        idle();
        return home;
    }

    private static View healthView(Activity home) {
        ViewPager pager = home.findViewById(R.id.vp_home_pager);
        Fragment page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2);
        assertTrue(page instanceof HealthFragment);
        return page.getView();
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static JsonObject pressure(int high, int low, int rate, long at) {
        JsonObject o = new JsonObject();
        o.addProperty("high", high);
        o.addProperty("low", low);
        o.addProperty("heartRate", rate);
        o.addProperty("measuredAt", at);
        return o;
    }

    @Test
    public void overviewShowsLatestReadingsAndRiskItems() {
        String phone = newPhone();
        String userId = registeredUser(phone, "abc12345");
        server.store.add(userId, "pressures", pressure(150, 95, 72, System.currentTimeMillis() - 3600_000));
        Activity home = healthTab(phone);
        View health = healthView(home);
        LinearLayout medicine = health.findViewById(R.id.ll_medicine_rate_container);
        waitUntil("the readings", () -> medicine.getChildCount() > 0);
        List<String> shown = texts(health);
        assertTrue(shown.toString(), shown.contains("150/95"));
        assertTrue(shown.toString(), shown.contains("72"));
        assertTrue(shown.toString(), shown.contains("冠心病风险"));

        health.findViewById(R.id.cv_risk_evaluate).performClick();
        Activity risks = next(home);
        assertTrue(risks instanceof RiskEvaluateActivity);
        RecyclerView list = risks.findViewById(R.id.rv_risk_items);
        assertEquals(4, list.getAdapter().getItemCount());
        List<String> riskTexts = visibleTexts(risks);
        assertTrue(riskTexts.toString(), riskTexts.contains("血压偏高"));
    }
}
