package cn.evlalia.core.database.sqlite.dao;

import android.text.TextUtils;

import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.database.sqlite.databean.RecordBean;
import cn.evlalia.core.database.sqlite.greendao.PlanBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The user's medication plans. takeAt is the dose's minute of the day, boxUuid the IMEI of the
 * box the medicine is in, ended the end time in milliseconds as text (empty while running).
 */
public class PlanDao {

    private static final long MINUTE = 60 * 1000L;

    private static PlanBeanDao dao() {
        return UserDatabase.getInstance().getDaoSession().getPlanBeanDao();
    }

    @SuppressWarnings("unchecked")
    private static QueryBuilder<PlanBean> query() {
        return dao().queryBuilder();
    }

    /** Every stored plan, by time of day. */
    public static List<PlanBean> getAllPlans() {
        return query().orderAsc(PlanBeanDao.Properties.takeAt).list();
    }

    public static List<PlanBean> queryAll() {
        return getAllPlans();
    }

    /** The plans of the box with this IMEI, by slot. */
    public static List<PlanBean> getPlansByImei(String imei) {
        if (imei == null) {
            return new ArrayList<>();
        }
        return query().where(PlanBeanDao.Properties.boxUuid.eq(imei))
                .orderAsc(PlanBeanDao.Properties.positionNo, PlanBeanDao.Properties.takeAt).list();
    }

    /** The plans of one medicine (by its hash). */
    public static List<PlanBean> findByHash(String medicineHash) {
        if (medicineHash == null) {
            return new ArrayList<>();
        }
        return query().where(PlanBeanDao.Properties.medicineHash.eq(medicineHash))
                .orderAsc(PlanBeanDao.Properties.takeAt).list();
    }

    /** The plans of one medicine (by its hash) in the box with this IMEI. */
    public static List<PlanBean> findByHashAndImei(String medicineHash, String imei) {
        if (medicineHash == null || imei == null) {
            return new ArrayList<>();
        }
        return query().where(PlanBeanDao.Properties.medicineHash.eq(medicineHash),
                PlanBeanDao.Properties.boxUuid.eq(imei))
                .orderAsc(PlanBeanDao.Properties.takeAt).list();
    }

    public static List<PlanBean> queryByHash(String medicineHash) {
        return findByHash(medicineHash);
    }

    public static List<PlanBean> queryByHashAndImei(String medicineHash, String imei) {
        return findByHashAndImei(medicineHash, imei);
    }

    public static List<PlanBean> findByMedicine(String medicineHash) {
        return findByHash(medicineHash);
    }

    public static List<PlanBean> findByMedicineAndImei(String medicineHash, String imei) {
        return findByHashAndImei(medicineHash, imei);
    }

    public static List<PlanBean> queryByMedicine(String medicineHash) {
        return findByHash(medicineHash);
    }

    public static List<PlanBean> queryByMedicineAndImei(String medicineHash, String imei) {
        return findByHashAndImei(medicineHash, imei);
    }

    /**
     * The running plan of the box slot whose dose falls in the half hour that starts at minute
     * (minute of the day), or null.
     */
    public static PlanBean findPlan(int minute, int positionNo) {
        List<PlanBean> plans = query().where(PlanBeanDao.Properties.positionNo.eq(positionNo),
                PlanBeanDao.Properties.takeAt.ge(minute), PlanBeanDao.Properties.takeAt.lt(minute + 30))
                .orderAsc(PlanBeanDao.Properties.takeAt).list();
        long now = System.currentTimeMillis();
        for (PlanBean plan : plans) {
            if (isRunning(plan, DayRange.start(now), DayRange.end(now))) {
                return plan;
            }
        }
        return null;
    }

    /**
     * The plans running on the day of dayTime, each with its dose time on that day (middleTime).
     * A dose still to come after minutes (minute of the day) that was already taken that day is
     * marked early handled, with the time it was taken.
     */
    public static List<PlanBean> queryPlans(long dayTime, int minutes) {
        long dayStart = DayRange.start(dayTime);
        long dayEnd = DayRange.end(dayTime);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        List<PlanBean> result = new ArrayList<>();
        for (PlanBean plan : getAllPlans()) {
            if (!isRunning(plan, dayStart, dayEnd)) {
                continue;
            }
            long middleTime = dayStart + plan.getTakeAt() * MINUTE;
            plan.setMiddleTime(middleTime);
            plan.setEarlyHandle(false);
            plan.setEarlyHandleTime(null);
            if (plan.getTakeAt() > minutes && plan.getPlanId() != null) {
                for (RecordBean record : RecordDao.queryByPlanId(plan.getPlanId())) {
                    long takeTime = record.getTakeTime();
                    if ("1".equals(record.getStatus()) && takeTime >= dayStart && takeTime < middleTime) {
                        plan.setEarlyHandle(true);
                        plan.setEarlyHandleTime(format.format(new Date(takeTime)));
                        break;
                    }
                }
            }
            result.add(plan);
        }
        return result;
    }

    /** Whether the plan has started before dayEnd and not ended before dayStart. */
    private static boolean isRunning(PlanBean plan, long dayStart, long dayEnd) {
        if (plan.getStarted() != null && plan.getStarted() >= dayEnd) {
            return false;
        }
        if (TextUtils.isEmpty(plan.getEnded())) {
            return true;
        }
        try {
            return Long.parseLong(plan.getEnded()) >= dayStart;
        } catch (NumberFormatException e) {
            return true;
        }
    }
}
