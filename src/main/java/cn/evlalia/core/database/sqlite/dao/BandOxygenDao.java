package cn.evlalia.core.database.sqlite.dao;

import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.databean.BandOxygenBean;
import cn.evlalia.core.database.sqlite.greendao.BandOxygenBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;
import cn.evlalia.core.ui.common.XZLApplication;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The blood oxygen the smart band measured, one row per day.
 */
public class BandOxygenDao {

    private static BandOxygenBeanDao dao() {
        return UserDatabase.getInstance().getDaoSession().getBandOxygenBeanDao();
    }

    @SuppressWarnings("unchecked")
    private static QueryBuilder<BandOxygenBean> query() {
        return dao().queryBuilder();
    }

    /** The record of the day that holds time, or null. */
    private static BandOxygenBean findDay(long time) {
        return query().where(BandOxygenBeanDao.Properties.timestamp.ge(DayRange.start(time)),
                BandOxygenBeanDao.Properties.timestamp.lt(DayRange.end(time))).limit(1).unique();
    }

    /** The record of the day that holds timestamp, or null. */
    public static BandOxygenBean query(long timestamp) {
        return findDay(timestamp);
    }

    public static BandOxygenBean queryByDate(long time) {
        return findDay(time);
    }

    /** Every stored day, latest first. */
    public static List<BandOxygenBean> queryAll() {
        return query().orderDesc(BandOxygenBeanDao.Properties.timestamp).list();
    }

    /** The latest stored day, or null. */
    public static BandOxygenBean queryLatest() {
        return query().orderDesc(BandOxygenBeanDao.Properties.timestamp).limit(1).unique();
    }

    /**
     * Stores the day's record in place of the one stored for the same day, under the signed-in
     * user's id.
     */
    public static void save(BandOxygenBean bean) {
        BandOxygenBean stored = findDay(bean.getTimestamp());
        bean.setMid(stored == null ? null : stored.getMid());
        if (bean.getUserId() == null) {
            bean.setUserId(TokenStore.getUserId(XZLApplication.getContext()));
        }
        dao().insertOrReplace(bean);
    }

    public static void insert(List<BandOxygenBean> beans) {
        for (BandOxygenBean bean : beans) {
            save(bean);
        }
    }

    public static void saveAll(List<BandOxygenBean> beans) {
        for (BandOxygenBean bean : beans) {
            save(bean);
        }
    }

    /** The days the server does not hold yet, oldest first. */
    public static List<BandOxygenBean> getNotUploaded() {
        return query().where(BandOxygenBeanDao.Properties.isUpload.eq(false))
                .orderAsc(BandOxygenBeanDao.Properties.timestamp).list();
    }

    /** Marks the days as held by the server. */
    public static void updateUploaded(List<BandOxygenBean> beans) {
        for (BandOxygenBean bean : beans) {
            bean.setIsUpload(true);
            save(bean);
        }
    }
}
