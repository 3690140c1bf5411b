/*
 * These tests check the storage and input rules that the rest of the app relies on. One test
 * checks that signing in leaves a stored user id with a matching user row and an unexpired token,
 * and that clearing the token expires it. Another checks that the plan query for one box returns
 * plans ordered by slot and then by time. A third checks which phone numbers and passwords the
 * validator accepts.
 */
package cn.evlalia.core.database;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.evlalia.core.AppTest;
import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.PlanDao;
import cn.evlalia.core.database.sqlite.dao.UserDao;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.validate.InputValidator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The rules of the shared layers that the jobs rest on. */
public class StorageRulesTest extends AppTest {

    @Test
    public void loginKeepsTokensAndTheUsersRowAndLogoutForgetsThem() {
        Context context = RuntimeEnvironment.getApplication();
        // signedIn and newPhone come from AppTest. The assertions show only their effect:
        // TokenStore holds a user id, UserDao has a row for it, and the token counts as unexpired.
        signedIn(newPhone(), "abc12345");
        String userId = TokenStore.getUserId(context);
        assertFalse(DateUtils.isTokenExpired(context));
        assertNotNull(UserDao.getUser(userId));
        // clearToken alone is enough to make isTokenExpired report true, so expiry here depends on
        // the stored token and not on elapsed time.
        TokenStore.clearToken(context);
        assertTrue(DateUtils.isTokenExpired(context));
    }

    @Test
    public void plansOfABoxComeBySlotThenTime() {
        // Each pair is a slot and a time in minutes. They are inserted out of order, slot 2 first
        // and then slot 1 at 900 before 480, so any ordering in the result must come from the
        // query.
        for (int[] p : new int[][]{{2, 1200}, {1, 900}, {1, 480}}) {
            PlanBean plan = new PlanBean();
            // The ids come out as p21200, p1900 and p1480, one per pair, so the three inserts
            // never share an id.
            plan.setPlanId("p" + p[0] + p[1]);
            plan.setBoxUuid("IMEI-1");
            plan.setPositionNo(p[0]);
            plan.setTakeAt(p[1]);
            plan.setMedicineName("阿司匹林");
            UserDatabase.getInstance().getDaoSession().getPlanBeanDao().insert(plan);
        }
        List<PlanBean> plans = PlanDao.getPlansByImei("IMEI-1");
        // The rows are deleted before any assertion runs, so a failing assertion still leaves
        // nothing behind for later tests.
        UserDatabase.getInstance().getDaoSession().getPlanBeanDao().deleteInTx(plans);
        assertEquals(3, plans.size());
        // Slot 1 at 480 comes first; 480 / 60 = 8 gives "08:00". Slot 1 at 900 comes next as
        // "15:00", and slot 2 comes last.
        assertEquals("08:00", DateUtils.minutesToTime(plans.get(0).getTakeAt()));
        assertEquals("15:00", DateUtils.minutesToTime(plans.get(1).getTakeAt()));
        assertEquals(2, plans.get(2).getPositionNo());
        // A box with no plans yields an empty list rather than null.
        assertTrue(PlanDao.getPlansByImei("IMEI-2").isEmpty());
    }

    @Test
    public void registrationInputRules() {
        // Eleven digits starting with 13 pass. A 12 prefix fails, and ten digits fail.
        assertTrue(InputValidator.isPhoneNumber("13812345678"));
        assertFalse(InputValidator.isPhoneNumber("12812345678"));
        assertFalse(InputValidator.isPhoneNumber("1381234567"));
        // Six characters pass, while five characters and seventeen characters both fail the length
        // rule.
        assertTrue(InputValidator.isPasswordLength("abc123"));
        assertFalse(InputValidator.isPasswordLength("abc12"));
        assertFalse(InputValidator.isPasswordLength("abcdefghij1234567"));
        // A space fails the format rule even though the length would pass.
        assertFalse(InputValidator.isPasswordFormat("abc 12345"));
    }
}
