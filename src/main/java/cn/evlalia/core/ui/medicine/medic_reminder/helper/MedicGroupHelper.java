/*
 * Turns stored plans into the groups the clock-off pages show for today. It takes today's local
 * midnight-to-midnight window and keeps the plans that run in it. Those plans are bucketed by
 * takeAt in a TreeMap, so groups come out in ascending minute order with one cell per plan. Each
 * group's clocked time is the latest taken record of its plans inside the window, read through
 * RecordDao.
 */
package cn.evlalia.core.ui.medicine.medic_reminder.helper;

import android.text.TextUtils;

import cn.evlalia.core.database.sqlite.dao.RecordDao;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.database.sqlite.databean.RecordBean;
import cn.evlalia.core.model.bean.medic.MedicPlanCellBean;
import cn.evlalia.core.model.bean.medic.MedicStatusGroupViewBean;
import cn.evlalia.core.utils.date.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Today's doses for the clock-off pages: the plans running today, one group per time of day
 * (earliest first), each with its medicines and the time it was clocked off today (0 if not).
 */
public class MedicGroupHelper {

    private static final String TAKEN = "1";

    public static List<MedicStatusGroupViewBean> buildGroups(List<PlanBean> plans) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // The window is half-open: times from dayStart up to, but not including, dayEnd count as
        // today.
        long dayStart = day.getTimeInMillis();
        long dayEnd = dayStart + 24L * 60 * 60 * 1000;

        // Plans with the same takeAt share a group and keep their input order inside it.
        TreeMap<Integer, List<PlanBean>> byTime = new TreeMap<>();
        if (plans != null) {
            for (PlanBean plan : plans) {
                if (runsOn(plan, dayStart, dayEnd)) {
                    List<PlanBean> list = byTime.get(plan.getTakeAt());
                    if (list == null) {
                        list = new ArrayList<>();
                        byTime.put(plan.getTakeAt(), list);
                    }
                    list.add(plan);
                }
            }
        }

        List<MedicStatusGroupViewBean> groups = new ArrayList<>();
        String today = DateUtils.getTodayDate();
        for (Map.Entry<Integer, List<PlanBean>> entry : byTime.entrySet()) {
            MedicStatusGroupViewBean group = new MedicStatusGroupViewBean();
            group.setSectionIndex(groups.size());
            group.setYmdTime(today);
            group.setTakeAt(entry.getKey());
            group.setTakeAtTime(DateUtils.minutesToTime(entry.getKey()));
            group.setHeaderTitle(DateUtils.minutesToTime(entry.getKey()));
            group.setDisplayDay(today);
            List<MedicPlanCellBean> cells = new ArrayList<>();
            // A group counts as all in the box only when every plan has a positive position
            // number; a single plan with 0 or less clears the flag.
            boolean allInBox = true;
            // Stays 0 when no plan in the group has a taken record today. Otherwise the latest
            // such time wins; for example, records at 8:05 and 8:20 give 8:20.
            long clockTakeTime = 0;
            for (PlanBean plan : entry.getValue()) {
                MedicPlanCellBean cell = new MedicPlanCellBean();
                cell.setCellIndexPath(cells.size());
                cell.setPlanModel(plan);
                cell.setCycleTime(DateUtils.minutesToTime(plan.getTakeAt()));
                cells.add(cell);
                if (plan.getPositionNo() <= 0) {
                    allInBox = false;
                }
                // Plans without an id get no record lookup but still appear as cells.
                if (plan.getPlanId() != null) {
                    for (RecordBean record : RecordDao.queryByPlanId(plan.getPlanId())) {
                        if (TAKEN.equals(record.getStatus()) && record.getTakeTime() >= dayStart
                                && record.getTakeTime() < dayEnd && record.getTakeTime() > clockTakeTime) {
                            clockTakeTime = record.getTakeTime();
                        }
                    }
                }
            }
            group.setCellModelsArr(cells);
            group.setAllPillBoxCell(allInBox ? 1 : 0);
            group.setClockTakeTime(clockTakeTime);
            groups.add(group);
        }
        return groups;
    }

    /** Started before the day ends, not ended before it starts, and every other day on its days. */
    private static boolean runsOn(PlanBean plan, long dayStart, long dayEnd) {
        // A null start sets no lower bound and also skips the every-other-day check.
        Long started = plan.getStarted();
        if (started != null && started >= dayEnd) {
            return false;
        }
        // ended holds epoch milliseconds as text. A plan that ends during today still runs,
        // because only an end before midnight excludes it.
        if (!TextUtils.isEmpty(plan.getEnded())) {
            try {
                if (Long.parseLong(plan.getEnded()) < dayStart) {
                    return false;
                }
            } catch (NumberFormatException ignored) {
                // not a time: the plan runs
            }
        }
        // With cycleDays 1, the plan runs when the day count from its start, as given by
        // DateUtils.daysBetween, is even: counts 0, 2 and 4 run, while 1 and 3 do not. Any other
        // cycleDays value runs every day.
        if (plan.getCycleDays() == 1 && started != null) {
            long days = DateUtils.daysBetween(started, dayStart);
            return days % 2 == 0;
        }
        return true;
    }
}
