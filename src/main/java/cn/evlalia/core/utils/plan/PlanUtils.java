package cn.evlalia.core.utils.plan;

import android.app.Dialog;
import android.content.Context;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.dao.PlanDao;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.database.sqlite.greendao.PlanBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;
import cn.evlalia.core.model.bean.PlanRequestBean;
import cn.evlalia.core.model.event.ReminderDotEvent;
import cn.evlalia.core.ui.common.views.ReminderItemView;
import cn.evlalia.core.ui.medicine.medic_plan.PlanTextUtils;
import cn.evlalia.core.utils.constant.ApiUrls;
import cn.evlalia.core.utils.alarm.AlarmHelper;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;
import cn.evlalia.core.utils.ui.medic.MedicListUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * What the plan editors do with plans on the phone: keep the server's plans, drop the ones an edit
 * or delete replaced, build the reminders of a request, and the small checks and tips around them.
 */
public class PlanUtils {

    private static final String PREFS = "plan_sync";
    private static final String KEY_SYNC_TYPE = "sync_type";

    private static PlanBeanDao dao() {
        return UserDatabase.getInstance().getDaoSession().getPlanBeanDao();
    }

    /** Keeps the plans, replacing stored ones with the same plan id. */
    public static void savePlans(List<PlanBean> plans) {
        if (plans == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (PlanBean plan : plans) {
            if (plan.getPlanId() != null) {
                ids.add(plan.getPlanId());
            }
        }
        if (!ids.isEmpty()) {
            dao().queryBuilder().where(PlanBeanDao.Properties.planId.in(ids))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            dao().detachAll();
        }
        for (PlanBean plan : plans) {
            plan.setMid(null);
        }
        dao().insertInTx(plans);
    }

    /** The plans an edit or delete replaced end at the change's time (ms) and leave the phone. */
    public static void archivePlans(Context context, List<PlanBean> plans, String endedAt) {
        if (plans == null || plans.isEmpty()) {
            return;
        }
        List<String> ids = new ArrayList<>();
        for (PlanBean plan : plans) {
            plan.setEnded(endedAt);
            if (plan.getPlanId() != null) {
                ids.add(plan.getPlanId());
            }
        }
        if (!ids.isEmpty()) {
            dao().queryBuilder().where(PlanBeanDao.Properties.planId.in(ids))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            dao().detachAll();
        }
    }

    /** After plans changed: their alarms are set anew, the reminder tab's dot shows whether a dose is due now. */
    public static void notifyPlanSaved(Context context) {
        AlarmHelper.resetAlarms(context);
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        boolean due = false;
        for (PlanBean plan : PlanDao.queryPlans(now.getTimeInMillis(), minutes)) {
            if (Math.abs(plan.getTakeAt() - minutes) <= MedicListUtils.TAKE_WINDOW_MINUTES && !plan.isEarlyHandle()) {
                due = true;
            }
        }
        EventBus.getDefault().post(new ReminderDotEvent(due));
    }

    /** The extra reminders of an editor as request plans, all with the editor's cycle. */
    public static ArrayList<PlanRequestBean> buildPlanRequests(int cycleDays, List<ReminderItemView> items) {
        ArrayList<PlanRequestBean> beans = new ArrayList<>();
        if (items == null) {
            return beans;
        }
        for (ReminderItemView item : items) {
            String count = PlanTextUtils.stripUnit(item.getCountText());
            if (item.getTime() == null || count.isEmpty()) {
                continue;
            }
            PlanRequestBean bean = new PlanRequestBean();
            bean.setTakeAt(DateUtils.parseTime(item.getTime()));
            bean.setCycleDays(cycleDays);
            bean.setCount((int) (Double.parseDouble(count) * ApiUrls.dosageRatio));
            beans.add(bean);
        }
        return beans;
    }

    /** A real cell of a box (cells are numbered from 1; 0 is out of the box). */
    public static boolean isValidBoxCode(int boxCode) {
        return boxCode > 0;
    }

    public static void showNotConnectedTip(Context context) {
        ToastUtils2.show(context, context.getString(R.string.medic_box_not_connected));
    }

    /** Remembers which kind of change waits to be synced with the box (local mode). */
    public static void saveSyncType(Context context, int syncType) {
        context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putInt(KEY_SYNC_TYPE, syncType).apply();
    }

    public static void applyDialogLayout(Dialog dialog, int gravity, int width, int backgroundRes) {
        DialogUtils.setDialogWindow(dialog, gravity, width, backgroundRes);
    }
}
