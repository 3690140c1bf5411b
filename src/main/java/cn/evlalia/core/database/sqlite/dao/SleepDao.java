package cn.evlalia.core.database.sqlite.dao;

import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.databean.BandSleepBean;
import cn.evlalia.core.database.sqlite.greendao.BandSleepBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;
import cn.evlalia.core.ui.common.XZLApplication;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The sleep the smart band recorded, one row per night (keyed by the day it ends in).
 */
public class SleepDao {

    private static BandSleepBeanDao dao() {
        return UserDatabase.getInstance().getDaoSession().getBandSleepBeanDao();
    }

    private static QueryBuilder<BandSleepBean> query() {
        return dao().queryBuilder();
    }

    /** The record of the day that holds time, or null. */
    private static BandSleepBean findDay(long time) {
        return query().where(BandSleepBeanDao.Properties.Timestamp.ge(DayRange.start(time)),
                BandSleepBeanDao.Properties.Timestamp.lt(DayRange.end(time))).limit(1).unique();
    }

    public static BandSleepBean findByDate(long time) {
        return findDay(time);
    }

    /** Every stored day, latest first. */
    public static List<BandSleepBean> queryAll() {
        return query().orderDesc(BandSleepBeanDao.Properties.Timestamp).list();
    }

    public static List<BandSleepBean> findAll() {
        return queryAll();
    }

    /** The latest stored day, or null. */
    public static BandSleepBean queryLatest() {
        return query().orderDesc(BandSleepBeanDao.Properties.Timestamp).limit(1).unique();
    }

    /**
     * Stores the day's record in place of the one stored for the same day, under the signed-in
     * user's id.
     */
    public static void save(BandSleepBean bean) {
        BandSleepBean stored = findDay(bean.getTimestamp());
        bean.setMid(stored == null ? null : stored.getMid());
        if (bean.getUserId() == null) {
            bean.setUserId(TokenStore.getUserId(XZLApplication.getContext()));
        }
        dao().insertOrReplace(bean);
    }

    public static void insert(List<BandSleepBean> beans) {
        for (BandSleepBean bean : beans) {
            save(bean);
        }
    }

    public static void saveAll(List<BandSleepBean> beans) {
        for (BandSleepBean bean : beans) {
            save(bean);
        }
    }

    /** The days the server does not hold yet, oldest first. */
    public static List<BandSleepBean> getNotUploaded() {
        return query().where(BandSleepBeanDao.Properties.IsUpload.eq(false))
                .orderAsc(BandSleepBeanDao.Properties.Timestamp).list();
    }

    /** Marks the days as held by the server. */
    public static void updateUploaded(List<BandSleepBean> beans) {
        for (BandSleepBean bean : beans) {
            bean.setIsUpload(true);
            save(bean);
        }
    }
}
