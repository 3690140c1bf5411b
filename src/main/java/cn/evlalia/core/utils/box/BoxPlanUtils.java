package cn.evlalia.core.utils.box;

import android.content.Context;
import android.content.SharedPreferences;

import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.utils.plan.PlanUtils;
import cn.evlalia.core.utils.ui.DialogUtils;

import java.util.List;

/**
 * The stand-alone box mode's bookkeeping: the product picked (kept in the search history), the
 * box action that waits for the box (e.g. ApiUrls.ACTION_FILL), and plans a refill replaced.
 */
public class BoxPlanUtils {

    private static final String PREFS = "box_plan";
    private static final String KEY_PENDING_ACTION = "pending_action";
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The product picked goes to the search history. */
    public static void saveKeyWord(KeyWordBean bean) {
        DialogUtils.saveSelectedMedic(bean);
    }

    public static void setPendingAction(Context context, int action) {
        prefs(context).edit().putInt(KEY_PENDING_ACTION, action).apply();
    }

    public static int getPendingAction(Context context) {
        return prefs(context).getInt(KEY_PENDING_ACTION, 0);
    }

    /** The plans a refill replaced end at the time given. */
    public static void saveBoxPlan(Context context, List<PlanBean> replaced, String endedAt) {
        PlanUtils.archivePlans(context, replaced, endedAt);
    }

    /** Nothing waits for the box any more. */
    public static void clearBoxPlan(Context context) {
        prefs(context).edit().remove(KEY_PENDING_ACTION).apply();
    }

    private static SharedPreferences prefs(Context context) {
        Context c = context != null ? context.getApplicationContext() : appContext;
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
