/*
 * Stores answers to doses and reads back those of one plan; insert and save both call
 * insertOrReplace, so a record whose key is already stored replaces that row.
 */
package cn.evlalia.core.database.sqlite.dao;

import cn.evlalia.core.database.sqlite.databean.RecordBean;
import cn.evlalia.core.database.sqlite.greendao.RecordBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers to doses (taken or not) kept on the phone.
 */
public class RecordDao {

    private static RecordBeanDao dao() {
        return UserDatabase.getInstance().getDaoSession().getRecordBeanDao();
    }

    public static void insert(RecordBean record) {
        dao().insertOrReplace(record);
    }

    public static void save(RecordBean record) {
        dao().insertOrReplace(record);
    }

    /** The records of one plan, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<RecordBean> queryByPlanId(String planId) {
        // A null plan id gives an empty list without querying, so callers such as
        // PlanDao.queryPlans can loop over the result directly.
        if (planId == null) {
            return new ArrayList<>();
        }
        return dao().queryBuilder().where(RecordBeanDao.Properties.planId.eq(planId))
                .orderAsc(RecordBeanDao.Properties.takeTime).list();
    }
}
