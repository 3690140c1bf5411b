/*
 * Routes the app's local user, search-keyword, medication-plan, medication-record and alarm data
 * through static calls on the ContentResolver, each aimed at one of the URIs declared at the top.
 * Inserts take ContentValues from a bean's beanToValues, and updates build theirs column by
 * column. Each read puts a query name in the selection slot and any arguments in the projection
 * array, then maps each cursor row to a bean through cursorToBean. Every read closes its cursor in
 * a finally block. If an exception is thrown while rows are read, it is printed and the method
 * returns what it has so far: an empty or partial list, or null.
 */
package cn.evlalia.core.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.evlalia.core.model.bean.AlarmBean;
import cn.evlalia.core.model.bean.DeleteMedicPlanBean;
import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.database.sqlite.databean.RecordBean;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.utils.constant.ApiUrls;

import java.util.ArrayList;

/**
 * Uses BaseDBUtil.build to create the URIs below and holds no instance state, so callers need only
 * a Context.
 */
public class DBUtil extends BaseDBUtil {
    public static final Uri USER_DB_URI = build("user_uri/");

    public static final Uri MEDIC_KEY_WORDS_BY_SEARCH_DB_URI = build("medic_key_words_by_search_url/");

    public static final Uri MEDIC_PLAN_DB_URI = build("medic_plan_url/");

    /**
     * Unlike the other table paths, this one has no trailing slash, so its URI string ends in
     * medic_record_operator_url.
     */
    public static final Uri MEDIC_RECORD_OPERATOR_DB_URI = build("medic_record_operator_url");

    /**
     * Target of cnmonSql, whose update call carries a raw SQL statement instead of row values.
     */
    public static final Uri cnMON_EXEC_SQL_URI = build("common_url/");

    public static final Uri MEDIC_ALARM_DB_URI = build("medic_alarm_url/");


    /**
     * 执行非select语句
     */
    public static void cnmonSql(Context context, String sql) {
        // The statement goes in the selection argument, with null values and null arguments, so
        // nothing is bound as a parameter; the row count returned by update is discarded.
        context.getContentResolver().update(cnMON_EXEC_SQL_URI, null, sql, null);
    }


    /**
     * 增加 User 的uri
     */
    public static void addUser(Context context, UserBean userBean) {

        // A bean with a null userId is skipped without error, so such a user never reaches the
        // provider.
        if (userBean.getUserId() != null) context.getContentResolver().insert(USER_DB_URI, userBean.beanToValues());

    }

    /**
     * 删除User 的uri
     */
    public static void deleteUser(Context context) {

        // No selection or arguments are passed and there is no userId parameter, so no single user
        // is targeted.
        context.getContentResolver().delete(USER_DB_URI, null, null);
    }


    /**
     * 跟新User 的uri
     */
    public static void updateUserInfo(Context context, String userId, UserBean userBean) {
        // Unlike the reads, updates use a real where-clause with a ? placeholder filled from
        // selectionArgs, so userId is bound as a value and not spliced into the text.
        String selection = "userId=?";

        String[] selectionArgs = new String[]{userId};
        // Exactly these eleven columns are written; userId and any other field of the row are left
        // as they are.
        ContentValues values = new ContentValues();
        values.put("area", userBean.getArea());
        values.put("address", userBean.getAddress());
        values.put("birthday", userBean.getBirthday());
        values.put("name", userBean.getName());
        values.put("sex", userBean.getSex());
        values.put("avatar", userBean.getAvatar());
        values.put("tel", userBean.getTel());
        values.put("type", userBean.getType());
        values.put("height", userBean.getHeight());
        values.put("weight", userBean.getWeight());
        values.put("waistline", userBean.getWaistline());

        context.getContentResolver().update(USER_DB_URI, values, selection, selectionArgs);

    }

    /**
     * 根据userId跟新头像
     */
    public static void updateUserAvatar(Context context, String userId, String avatar) {
        String selection = "userId=?";

        String[] selectionArgs = new String[]{userId};
        ContentValues values = new ContentValues();
        // Only the avatar column is set, so the rest of the user row stays unchanged.
        values.put("avatar", avatar);

        context.getContentResolver().update(USER_DB_URI, values, selection, selectionArgs);

    }

    /**
     * 根据userId查询User 的uri
     */
    public static UserBean getUserById(Context context, String userId) {
        UserBean usl = null;
        String[] selection = {userId};
        // The projection array carries the user id and the selection slot carries the query name
        // getUser, not a column list and a where-clause.
        Cursor cursor = context.getContentResolver().query(USER_DB_URI, selection, "getUser", null, null);

        try {

            if (cursor != null) {
                // Only the first row becomes a bean; with a null or empty cursor, usl stays null
                // and null is returned.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    usl = UserBean.getInstance().cursorToBean(cursor);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return usl;
    }


    /**
     * 增加大家都在搜的关键字
     */
    public static void addMedicKeyWordsBySearch(Context context, KeyWordBean keyWordBean) {
        // Inserts the bean as one new row; this code does not check for duplicates.
        context.getContentResolver().insert(MEDIC_KEY_WORDS_BY_SEARCH_DB_URI, keyWordBean.beanToValues());
    }

    /**
     * 增加大家都在搜的药品名字
     */
    public static void getMedicKeyWordsBySearch(Context context, KeyWordBean keyWordBean) {
        // Performs the same insert as addMedicKeyWordsBySearch, adding a row and returning
        // nothing.
        context.getContentResolver().insert(MEDIC_KEY_WORDS_BY_SEARCH_DB_URI, keyWordBean.beanToValues());
    }

    /**
     * 获取大家都在搜的关键字
     */
    public static ArrayList<KeyWordBean> getKeyWordsBySearchBean(Context context) {
        ArrayList<KeyWordBean> keyWordBeans = new ArrayList<>();
        // The only argument is the constant ApiUrls.KEY_WORD_QUERY_ARG, and getNote names the
        // query.
        Cursor cursor = context.getContentResolver().query(MEDIC_KEY_WORDS_BY_SEARCH_DB_URI, new String[]{ApiUrls.KEY_WORD_QUERY_ARG}, "getNote", null, null);
        try {
            // moveToNext is called without a null check, so a null cursor throws inside the try,
            // is caught, and an empty list is returned.
            while (cursor.moveToNext()) {
                KeyWordBean keyWordBean = new KeyWordBean();
                keyWordBeans.add(keyWordBean.cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keyWordBeans;
    }

    /**
     * 根据MedicId获取大家都在搜的关键字
     */
    public static ArrayList<KeyWordBean> getKeyWordBeansByMedicId(Context context, int medicIndex) {
        ArrayList<KeyWordBean> keyWordBeans = new ArrayList<>();
        // Arguments go in order, KEY_WORD_QUERY_ARG first and then the medic index as text; for
        // example, medicIndex 12 gives {KEY_WORD_QUERY_ARG, "12"}.
        Cursor cursor = context.getContentResolver().query(MEDIC_KEY_WORDS_BY_SEARCH_DB_URI, new String[]{ApiUrls.KEY_WORD_QUERY_ARG, String.valueOf(medicIndex)}, "getKeyWordBeansBySearch", null, null);

        try {
            while (cursor.moveToNext()) {
                KeyWordBean keyWordBean = new KeyWordBean();
                keyWordBeans.add(keyWordBean.cursorToBean(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return keyWordBeans;
    }

    /**
     * 根据MedicId删除大家都在搜的关键字
     */
    public static void deleteKeyWordBeansByMedicId(Context context, int medicIndex) {
        // The selection slot holds the name of the delete, and selectionArgs holds the medic index
        // as text, the same convention the reads use.
        context.getContentResolver().delete(MEDIC_KEY_WORDS_BY_SEARCH_DB_URI, "deleteKeyWordBeansByMedicId", new String[]{String.valueOf(medicIndex)});
    }

    /**
     * 清除所有大家都在搜的关键字
     */
    public static void deleteAllKeyWordBeans(Context context) {
        // Only the name of the delete is passed, with no arguments.
        context.getContentResolver().delete(MEDIC_KEY_WORDS_BY_SEARCH_DB_URI, "deleteAllKeyWordBeans", null);
    }

    /**
     * 增加药品用药计划
     */
    public static int addMedicPlan(Context context, PlanBean planBean) {
        Uri uri = context.getContentResolver().insert(MEDIC_PLAN_DB_URI, planBean.beanToValues());
        // The new id is parsed from the last segment of the URI returned by insert, so
        // .../medic_plan_url/42 gives 42. A null URI throws NullPointerException and a non-numeric
        // segment throws NumberFormatException; neither is caught here, so both reach the caller.
        return Integer.parseInt(uri.getLastPathSegment());
    }

    /**
     * 清除所有的药品用药计划
     */
    public static void deleteAllMedicPlan(Context context) {
        // No selection is given; records and alarms use separate URIs and are not touched by this
        // call.
        context.getContentResolver().delete(MEDIC_PLAN_DB_URI, null, null);
    }

    /**
     * Returns the plan rows for medicId, each mapped by a fresh PlanBean, in the order the cursor
     * yields them.
     */
    public static ArrayList<PlanBean> getMedicPlansByMedicId(Context context, int medicId) {
        ArrayList<PlanBean> planBeans = new ArrayList<>();
        // medicId is passed as text, so 5 becomes {"5"} in the projection slot.
        Cursor cursor = context.getContentResolver().query(MEDIC_PLAN_DB_URI, new String[]{String.valueOf(medicId)}, "getMedicPlansByMedicId", null, null);
        try {
            while (cursor.moveToNext()) {
                PlanBean planBean = new PlanBean();
                planBeans.add(planBean.cursorToBean(cursor));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return planBeans;
    }

    /**
     * Only the query name is passed, with no arguments, so which plans come back depends entirely
     * on the getMedicPlansAlarmTime query.
     */
    public static ArrayList<PlanBean> getMedicPlansAlarmTime(Context context) {
        ArrayList<PlanBean> planBeans = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(MEDIC_PLAN_DB_URI, null, "getMedicPlansAlarmTime", null, null);
        try {
            while (cursor.moveToNext()) {
                PlanBean planBean = new PlanBean();
                planBeans.add(planBean.cursorToBean(cursor));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return planBeans;
    }

    public static ArrayList<PlanBean> getMedicPlansByTakeAt(Context context, int takeAt) {
        ArrayList<PlanBean> planBeans = new ArrayList<>();
        // takeAt is the single argument, sent as its decimal string.
        Cursor cursor = context.getContentResolver().query(MEDIC_PLAN_DB_URI, new String[]{String.valueOf(takeAt)}, "getMedicPlansByTakeAt", null, null);
        try {
            while (cursor.moveToNext()) {
                PlanBean planBean = new PlanBean();
                planBeans.add(planBean.cursorToBean(cursor));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return planBeans;
    }

    public static ArrayList<PlanBean> getMedicPlansByTakeAtAndCycleDay(Context context, int takeAt, int cycleDay) {
        ArrayList<PlanBean> planBeans = new ArrayList<>();
        // Argument order matters: takeAt comes first, then cycleDay, so takeAt 1 and cycleDay 3
        // give {"1", "3"}.
        Cursor cursor = context.getContentResolver().query(MEDIC_PLAN_DB_URI, new String[]{String.valueOf(takeAt), String.valueOf(cycleDay)}, "getMedicPlansByTakeAtAndCycleDay", null, null);
        try {
            while (cursor.moveToNext()) {
                PlanBean planBean = new PlanBean();
                planBeans.add(planBean.cursorToBean(cursor));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return planBeans;
    }

    public static ArrayList<PlanBean> getMedicPlansByMedicName(Context context, String medicName) {
        ArrayList<PlanBean> planBeans = new ArrayList<>();
        // The medicine name is passed as given, so a null name puts null into the argument array.
        Cursor cursor = context.getContentResolver().query(MEDIC_PLAN_DB_URI, new String[]{medicName}, "getMedicPlanByName", null, null);
        try {
            while (cursor.moveToNext()) {
                PlanBean planBean = new PlanBean();
                planBeans.add(planBean.cursorToBean(cursor));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return planBeans;
    }


    public static ArrayList<PlanBean> getAllMedicPlans(Context context) {
        ArrayList<PlanBean> planBeans = new ArrayList<>();
        // Runs with no arguments; the list is empty when the cursor has no rows.
        Cursor cursor = context.getContentResolver().query(MEDIC_PLAN_DB_URI, null, "getAllMedicPlans", null, null);
        try {

            while (cursor.moveToNext()) {
                PlanBean planBean = new PlanBean();
                planBeans.add(planBean.cursorToBean(cursor));

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return planBeans;
    }

    public static ArrayList<PlanBean> getnextMedicReminderAndRecord(Context context) {
        ArrayList<PlanBean> planBeans = new ArrayList<>();
        // Runs the getnextMedicReminderAndRecord query with no arguments, and each row is read as
        // a PlanBean, so the query's columns have to fit PlanBean.cursorToBean.
        Cursor cursor = context.getContentResolver().query(MEDIC_PLAN_DB_URI, null, "getnextMedicReminderAndRecord", null, null);
        try {
            while (cursor.moveToNext()) {
                PlanBean planBean = new PlanBean();
                planBeans.add(planBean.cursorToBean(cursor));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return planBeans;
    }

    public static PlanBean getLastestMedicPlan(Context context, int medicId) {
        PlanBean usl = null;
        // The query passes no arguments; only its first row is kept, and null is returned when
        // there are no rows.
        Cursor cursor = context.getContentResolver().query(MEDIC_PLAN_DB_URI, null, "getLastestMedicPlan", null, null);

        try {

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    usl = new PlanBean().cursorToBean(cursor);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return usl;
    }


    public static void updateMedicPlanByMedicPlanId(Context context, PlanBean planBean) {

        // Matches the row by id through a bound placeholder, and only the ended column is
        // rewritten.
        String selection = "id=?";
        String[] selectionArgs = new String[]{String.valueOf(planBean.getId())};
        ContentValues values = new ContentValues();
        values.put("ended", planBean.getEnded());
        context.getContentResolver().update(MEDIC_PLAN_DB_URI, values, selection, selectionArgs);
    }


    public static void deleteMedicPlanByMedicPlanId(Context context, DeleteMedicPlanBean deleteMedicPlanBean) {

        String selection = "id=?";
        String[] selectionArgs = new String[]{String.valueOf(deleteMedicPlanBean.getId())};
        ContentValues values = new ContentValues();
        // The row is not removed: only its ended column is overwritten with the bean's value,
        // matched by id, so the plan row remains in the table.
        values.put("ended", deleteMedicPlanBean.getEnded());
        context.getContentResolver().update(MEDIC_PLAN_DB_URI, values, selection, selectionArgs);
    }


    public static void addMeidicRecordOperator(Context context, RecordBean recordBean) {
        // Adds one operation record per call, with values built by RecordBean.beanToValues.
        context.getContentResolver().insert(MEDIC_RECORD_OPERATOR_DB_URI, recordBean.beanToValues());
    }

    public static void deleteAllMeidicRecordOperator(Context context) {

        // A null selection and null arguments mean no record is singled out.
        context.getContentResolver().delete(MEDIC_RECORD_OPERATOR_DB_URI, null, null);
    }

    public static ArrayList<RecordBean> getMeidicRecordOperatorsByPlanId(Context context, int planId) {
        ArrayList<RecordBean> recordBeans = new ArrayList<>();
        // The plan id, as a decimal string, is the only argument to the
        // getMedicRecordOperatorsByPlanId query.
        Cursor cursor = context.getContentResolver().query(MEDIC_RECORD_OPERATOR_DB_URI, new String[]{String.valueOf(planId)}, "getMedicRecordOperatorsByPlanId", null, null);
        try {
            while (cursor.moveToNext()) {
                RecordBean recordBean = new RecordBean();
                recordBeans.add(recordBean.cursorToBean(cursor));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return recordBeans;
    }


    public static void addMeidicAlarm(Context context, AlarmBean planBean) {
        // Each call inserts one alarm row built by AlarmBean.beanToValues.
        context.getContentResolver().insert(MEDIC_ALARM_DB_URI, planBean.beanToValues());
    }

    public static void deleteMeidicAlarmByAlarmId(Context context, int alarmId) {

        // The alarm id, passed as text, is the single argument of the delete named
        // deleteMedicAlarmByAlarmId.
        context.getContentResolver().delete(MEDIC_ALARM_DB_URI, "deleteMedicAlarmByAlarmId", new String[]{String.valueOf(alarmId)});
    }

    public static ArrayList<AlarmBean> getMeidicAlarmByHourMinCycleDay(Context context, int hour, int min, int cycleDay) {
        ArrayList<AlarmBean> planBeans = new ArrayList<>();
        // Three arguments in fixed order: hour, minute, cycle day. So 8:30 on cycle day 2 gives
        // {"8", "30", "2"}.
        Cursor cursor = context.getContentResolver().query(MEDIC_ALARM_DB_URI, new String[]{String.valueOf(hour), String.valueOf(min), String.valueOf(cycleDay)}, "getMeidicAlarmByHourMinCycleDay", null, null);
        try {

            while (cursor.moveToNext()) {
                AlarmBean planBean = new AlarmBean();
                planBeans.add(planBean.cursorToBean(cursor));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return planBeans;
    }

    public static AlarmBean getMeidicAlarmByAlarmId(Context context, int alarmId) {

        AlarmBean usl = null;
        Cursor cursor = context.getContentResolver().query(MEDIC_ALARM_DB_URI, new String[]{String.valueOf(alarmId)}, "getMeidicAlarmByAlarmId", null, null);

        try {

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    // A fresh AlarmBean reads the first row; zero rows or a null cursor leave null
                    // as the result.
                    usl = new AlarmBean().cursorToBean(cursor);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return usl;
    }

    public static void deleteMeidicAlarmWeekNullByAlarmId(Context context, int cycleDay) {

        // The value sent as the single argument of this delete is cycleDay, as text.
        context.getContentResolver().delete(MEDIC_ALARM_DB_URI, "deleteMedicAlarmWeekNullByAlarmId", new String[]{String.valueOf(cycleDay)});
    }

    public static void deleteAllMeidicAlarm(Context context) {

        // A null selection and null arguments leave the whole alarm URI as the target.
        context.getContentResolver().delete(MEDIC_ALARM_DB_URI, null, null);
    }

    public static ArrayList<AlarmBean> getAllMeidicAlarmASC(Context context) {
        ArrayList<AlarmBean> planBeans = new ArrayList<>();
        // Backed by the getAllMedicAlarm query; rows are added in cursor order, so any ascending
        // order comes from that query.
        Cursor cursor = context.getContentResolver().query(MEDIC_ALARM_DB_URI, null, "getAllMedicAlarm", null, null);
        try {

            while (cursor.moveToNext()) {
                AlarmBean planBean = new AlarmBean();
                planBeans.add(planBean.cursorToBean(cursor));

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return planBeans;
    }

}
