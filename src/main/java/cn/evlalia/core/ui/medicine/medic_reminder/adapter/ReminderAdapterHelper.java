package cn.evlalia.core.ui.medicine.medic_reminder.adapter;

import cn.evlalia.core.database.sqlite.dao.RecordDao;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.database.sqlite.databean.RecordBean;
import cn.evlalia.core.model.bean.MealBean;

/**
 * Marks a reminder's meal as answered: a record with the status ("1" taken) for each of its
 * plans, and the meal flagged as handled.
 */
public class ReminderAdapterHelper {

    /** Record source of a dose confirmed in the app. */
    private static final int SOURCE_APP = 1;

    public static MealBean applyStatus(MealBean meal, String status, boolean handled) {
        long now = System.currentTimeMillis();
        for (PlanBean plan : meal.getDataList()) {
            RecordBean record = new RecordBean();
            record.setPlanId(plan.getPlanId());
            record.setMedicineId(plan.getMedicineId());
            record.setMedicineName(plan.getMedicineName());
            record.setCount(plan.getCount());
            record.setDosage(plan.getDosage());
            record.setTakeTime(now);
            record.setConfirmedAt(now);
            record.setStatus(status);
            record.setSource(SOURCE_APP);
            RecordDao.save(record);
        }
        meal.setEdited(handled);
        return meal;
    }
}
