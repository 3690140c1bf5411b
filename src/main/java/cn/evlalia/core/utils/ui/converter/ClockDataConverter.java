package cn.evlalia.core.utils.ui.converter;

import java.util.ArrayList;
import java.util.List;

import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.database.sqlite.databean.RecordBean;
import cn.evlalia.core.model.bean.medic.MedicPlanCellBean;
import cn.evlalia.core.model.bean.medic.MedicStatusGroupViewBean;

/**
 * A clock-off as dose records: one "taken" record per medicine of the group, at the time of the
 * tap.
 */
public class ClockDataConverter {

    private static final String TAKEN = "1";
    /** Record source of a dose the user clocked off in the app. */
    private static final int SOURCE_APP = 1;

    public static List<RecordBean> toRecordBeans(MedicStatusGroupViewBean group) {
        List<RecordBean> records = new ArrayList<>();
        long now = System.currentTimeMillis();
        if (group == null || group.getCellModelsArr() == null) {
            return records;
        }
        for (MedicPlanCellBean cell : group.getCellModelsArr()) {
            PlanBean plan = cell.getPlanModel();
            RecordBean record = new RecordBean();
            record.setPlanId(cell.getPlanId());
            record.setMedicineId(cell.getMedicineId());
            record.setMedicineName(cell.getMedicineName());
            if (plan != null) {
                record.setCount(plan.getCount());
                record.setDosage(plan.getDosage());
            }
            record.setTakeTime(now);
            record.setConfirmedAt(now);
            record.setStatus(TAKEN);
            record.setSource(SOURCE_APP);
            records.add(record);
        }
        return records;
    }
}
