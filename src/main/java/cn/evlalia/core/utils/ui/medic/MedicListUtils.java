package cn.evlalia.core.utils.ui.medic;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import cn.evlalia.core.R;
import cn.evlalia.core.database.sqlite.dao.PlanDao;
import cn.evlalia.core.database.sqlite.dao.RecordDao;
import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.database.sqlite.databean.RecordBean;
import cn.evlalia.core.model.bean.MealBean;
import cn.evlalia.core.utils.date.DateUtils;
import cn.evlalia.core.utils.text.StringUtils;

/**
 * The day's doses as the home screen, the reminders and the box show them: plans grouped by
 * their time of day (takeAt, minutes since midnight) into meals, records of doses taken, and the
 * medicine lists of a search or scan.
 */
public class MedicListUtils {

    /** A dose may be answered from half an hour before its time to half an hour after. */
    public static final int TAKE_WINDOW_MINUTES = 30;
    /** Counts and dosages are kept scaled by 1000. */
    private static final double SCALE = 1000.0;
    /** Record status "1": taken. */
    private static final String TAKEN = "1";
    /** Record source of a dose the pillbox reported. */
    private static final int SOURCE_BOX = 2;

    private MedicListUtils() {
    }

    // ---- plans of a time -------------------------------------------------------------------

    /** Today's running plans whose dose is at exactly this minute of the day. */
    public static List<PlanBean> getPlansAt(int minutes) {
        List<PlanBean> result = new ArrayList<>();
        for (PlanBean plan : PlanDao.queryPlans(System.currentTimeMillis(), minutes)) {
            if (plan.getTakeAt() == minutes) {
                result.add(plan);
            }
        }
        return result;
    }

    /**
     * The plans from {@code minutes} on (the current half hour); with {@code includeEarlier}
     * the earlier ones of the day too.
     */
    public static List<PlanBean> filterByTime(List<PlanBean> plans, int minutes, boolean includeEarlier) {
        List<PlanBean> result = new ArrayList<>();
        if (plans == null) {
            return result;
        }
        for (PlanBean plan : plans) {
            if (includeEarlier || plan.getTakeAt() >= minutes) {
                result.add(plan);
            }
        }
        return result;
    }

    /** The plans by time of day, earliest first. */
    public static TreeMap<Integer, List<PlanBean>> groupByTakeAt(List<PlanBean> plans) {
        TreeMap<Integer, List<PlanBean>> groups = new TreeMap<>();
        if (plans != null) {
            for (PlanBean plan : plans) {
                List<PlanBean> group = groups.get(plan.getTakeAt());
                if (group == null) {
                    group = new ArrayList<>();
                    groups.put(plan.getTakeAt(), group);
                }
                group.add(plan);
            }
        }
        return groups;
    }

    /**
     * One meal per time of day, earliest first. A meal whose dose can be answered now
     * ({@code currentTime}, the minute of the day) is of type 0, recorded at the current time;
     * the others are of type 1, recorded at their dose time.
     */
    public static ArrayList<MealBean> buildMeals(Context context, TreeMap<Integer, List<PlanBean>> groups,
                                                 int currentTime, int minutes) {
        ArrayList<MealBean> meals = new ArrayList<>();
        if (groups == null) {
            return meals;
        }
        long dayStart = DateUtils.getTodayStartTime();
        for (Map.Entry<Integer, List<PlanBean>> entry : groups.entrySet()) {
            int takeAt = entry.getKey();
            MealBean meal = new MealBean();
            meal.setRemindTime(dayStart + takeAt * 60000L);
            meal.setMealEndTime(meal.getRemindTime() + TAKE_WINDOW_MINUTES * 60000L);
            meal.setDataList(new ArrayList<>(entry.getValue()));
            meal.setType(Math.abs(currentTime - takeAt) <= TAKE_WINDOW_MINUTES ? 0 : 1);
            meal.setInBoxStatus(getBoxStatus(entry.getValue()));
            boolean clinical = false;
            for (PlanBean plan : entry.getValue()) {
                clinical |= !TextUtils.isEmpty(plan.getClinicalProjectId());
            }
            meal.setClinicalProject(clinical);
            meals.add(meal);
        }
        return meals;
    }

    /** The plans of a meal that can still be answered: not handled early already. */
    public static List<PlanBean> getOperablePlans(List<PlanBean> plans) {
        List<PlanBean> result = new ArrayList<>();
        if (plans != null) {
            for (PlanBean plan : plans) {
                if (!plan.isEarlyHandle()) {
                    result.add(plan);
                }
            }
        }
        return result;
    }

    /** 1 when a plan of the meal is in a pillbox slot, 0 otherwise. */
    public static int getBoxStatus(List<PlanBean> plans) {
        if (plans != null) {
            for (PlanBean plan : plans) {
                if (plan.getPositionNo() > 0 || !TextUtils.isEmpty(plan.getBoxUuid())) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /** Whether a dose at {@code takeAt} (minute of the day) can be answered now. */
    public static boolean isTakeTimeValid(int takeAt) {
        Calendar c = Calendar.getInstance();
        int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
        return Math.abs(now - takeAt) <= TAKE_WINDOW_MINUTES;
    }

    // ---- texts -----------------------------------------------------------------------------

    private static String dose(Context context, PlanBean plan) {
        String unit = plan.getDosageFormUnit();
        if (TextUtils.isEmpty(unit)) {
            unit = context.getString(R.string.utils_unit_piece);
        }
        return StringUtils.formatNumber(plan.getCount() / SCALE) + unit;
    }

    private static String name(Context context, PlanBean plan) {
        String name = plan.getMedicineName();
        return TextUtils.isEmpty(name) ? context.getString(R.string.utils_unknown_medic_name) : name;
    }

    /**
     * The reminder's text: the medicines due ("药A、药B"); {@code detailed} gives one line per
     * medicine with its dose.
     */
    public static String buildContent(Context context, List<PlanBean> plans, boolean detailed) {
        if (plans == null || plans.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (!detailed) {
            sb.append(context.getString(R.string.utils_take_medicine)).append(context.getString(R.string.utils_colon));
            for (int i = 0; i < plans.size(); i++) {
                if (i > 0) {
                    sb.append('、');
                }
                sb.append(name(context, plans.get(i)));
            }
            return sb.toString();
        }
        for (PlanBean plan : plans) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(name(context, plan)).append("  ").append(context.getString(R.string.utils_each_time)).append(dose(context, plan));
        }
        return sb.toString();
    }

    /** The meal dialog's text: one line per medicine, with its dose when {@code withDose}. */
    public static String buildDialogMessage(Context context, List<PlanBean> plans, boolean withDose) {
        StringBuilder sb = new StringBuilder();
        if (plans == null) {
            return "";
        }
        for (PlanBean plan : plans) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(name(context, plan));
            if (withDose) {
                sb.append("  ").append(dose(context, plan));
            }
            if (plan.isEarlyHandle() && !TextUtils.isEmpty(plan.getEarlyHandleTime())) {
                sb.append("  ").append(context.getString(R.string.utils_taken_at, plan.getEarlyHandleTime()));
            }
        }
        return sb.toString();
    }

    // ---- records ---------------------------------------------------------------------------

    /** Keeps a dose of the plan as taken (reported by the pillbox). */
    public static void addTakeRecord(PlanBean plan, long takeTime, long confirmedAt) {
        if (plan == null) {
            return;
        }
        RecordBean record = new RecordBean();
        record.setPlanId(plan.getPlanId());
        record.setMedicineId(plan.getMedicineId());
        record.setMedicineName(plan.getMedicineName());
        record.setCount(plan.getCount());
        record.setDosage(plan.getDosage());
        record.setTakeTime(takeTime);
        record.setConfirmedAt(confirmedAt);
        record.setStatus(TAKEN);
        record.setSource(SOURCE_BOX);
        RecordDao.insert(record);
    }

    /**
     * A dose the third-generation box confirms, as JSON {"planIds": [...] or "a,b",
     * "takeTime": seconds or ms}: a taken record for each plan named; without a time, now.
     */
    public static void confirmRecord(String record) {
        if (TextUtils.isEmpty(record)) {
            return;
        }
        JsonObject o;
        try {
            JsonElement e = new JsonParser().parse(record);
            if (!e.isJsonObject()) {
                return;
            }
            o = e.getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        Set<String> ids = new LinkedHashSet<>();
        JsonElement planIds = o.has("planIds") ? o.get("planIds") : o.get("planId");
        if (planIds != null && planIds.isJsonArray()) {
            JsonArray array = planIds.getAsJsonArray();
            for (JsonElement id : array) {
                ids.add(id.getAsString());
            }
        } else if (planIds != null && planIds.isJsonPrimitive()) {
            for (String id : planIds.getAsString().split(",")) {
                ids.add(id.trim());
            }
        }
        long time = System.currentTimeMillis();
        if (o.has("takeTime") && o.get("takeTime").isJsonPrimitive()) {
            long t = o.get("takeTime").getAsLong();
            time = t < 100000000000L ? t * 1000 : t;
        }
        for (PlanBean plan : PlanDao.getAllPlans()) {
            if (plan.getPlanId() != null && ids.contains(plan.getPlanId().trim())) {
                addTakeRecord(plan, time, System.currentTimeMillis());
            }
        }
    }

    // ---- medicines of a search or scan -----------------------------------------------------

    /** Whether every medicine of the group has the name and the id a plan needs. */
    public static boolean checkMedicData(Context context, List<KeyWordBean> group) {
        if (group == null) {
            return false;
        }
        for (KeyWordBean bean : group) {
            if (bean == null || TextUtils.isEmpty(bean.getName())
                    || (TextUtils.isEmpty(bean.getMedicineHash()) && TextUtils.isEmpty(bean.getMedicId()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The medicines by kind: groups as the server sends them (lists), or single medicines put
     * together by name; empty groups dropped, a medicine twice in a group (same hash) kept once.
     */
    public static List<List<KeyWordBean>> groupMedicines(List<?> summaries) {
        Map<String, List<KeyWordBean>> byName = new LinkedHashMap<>();
        List<List<KeyWordBean>> groups = new ArrayList<>();
        if (summaries == null) {
            return groups;
        }
        for (Object item : summaries) {
            if (item instanceof List) {
                List<KeyWordBean> group = distinct((List<?>) item);
                if (!group.isEmpty()) {
                    groups.add(group);
                }
            } else if (item instanceof KeyWordBean) {
                KeyWordBean bean = (KeyWordBean) item;
                String key = bean.getName() == null ? "" : bean.getName();
                List<KeyWordBean> group = byName.get(key);
                if (group == null) {
                    group = new ArrayList<>();
                    byName.put(key, group);
                    groups.add(group);
                }
                if (!containsHash(group, bean)) {
                    group.add(bean);
                }
            }
        }
        return groups;
    }

    public static List<List<KeyWordBean>> toKindList(List<?> summaries) {
        return groupMedicines(summaries);
    }

    private static List<KeyWordBean> distinct(List<?> items) {
        List<KeyWordBean> result = new ArrayList<>();
        for (Object o : items) {
            if (o instanceof KeyWordBean && !containsHash(result, (KeyWordBean) o)) {
                result.add((KeyWordBean) o);
            }
        }
        return result;
    }

    private static boolean containsHash(List<KeyWordBean> group, KeyWordBean bean) {
        if (TextUtils.isEmpty(bean.getMedicineHash())) {
            return false;
        }
        for (KeyWordBean b : group) {
            if (bean.getMedicineHash().equals(b.getMedicineHash())) {
                return true;
            }
        }
        return false;
    }
}
