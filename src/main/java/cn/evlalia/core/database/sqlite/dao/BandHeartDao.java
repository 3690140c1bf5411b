package cn.evlalia.core.database.sqlite.dao;

import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.databean.BandHeartBean;
import cn.evlalia.core.database.sqlite.greendao.BandHeartBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;
import cn.evlalia.core.ui.common.XZLApplication;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The heart rate the smart band measured, one row per day.
 */
public class BandHeartDao {

    private static BandHeartBeanDao dao() {
        return UserDatabase.getInstance().getDaoSession().getBandHeartBeanDao();
    }

    @SuppressWarnings("unchecked")
    private static QueryBuilder<BandHeartBean> query() {
        return dao().queryBuilder();
    }

    /** The record of the day that holds time, or null. */
    private static BandHeartBean findDay(long time) {
        return query().where(BandHeartBeanDao.Properties.timestamp.ge(DayRange.start(time)),
                BandHeartBeanDao.Properties.timestamp.lt(DayRange.end(time))).limit(1).unique();
    }

    /** The record of the day that holds timestamp, or null. */
    public static BandHeartBean query(long timestamp) {
        return findDay(timestamp);
    }

    public static BandHeartBean queryByDay(long time) {
        return findDay(time);
    }

    /** Every stored day, latest first. */
    public static List<BandHeartBean> queryAll() {
        return query().orderDesc(BandHeartBeanDao.Properties.timestamp).list();
    }

    /** The latest stored day, or null. */
    public static BandHeartBean queryLatest() {
        return query().orderDesc(BandHeartBeanDao.Properties.timestamp).limit(1).unique();
    }

    /**
     * Stores the day's record in place of the one stored for the same day, under the signed-in
     * user's id.
     */
    public static void save(BandHeartBean bean) {
        BandHeartBean stored = findDay(bean.getTimestamp());
        bean.setMid(stored == null ? null : stored.getMid());
        if (bean.getUserId() == null) {
            bean.setUserId(TokenStore.getUserId(XZLApplication.getContext()));
        }
        dao().insertOrReplace(bean);
    }

    public static void insert(List<BandHeartBean> beans) {
        for (BandHeartBean bean : beans) {
            save(bean);
        }
    }

    public static void insertAll(List<BandHeartBean> beans) {
        for (BandHeartBean bean : beans) {
            save(bean);
        }
    }

    /** The days the server does not hold yet, oldest first. */
    public static List<BandHeartBean> getNotUploaded() {
        return query().where(BandHeartBeanDao.Properties.isUpload.eq(false))
                .orderAsc(BandHeartBeanDao.Properties.timestamp).list();
    }

    /** Marks the days as held by the server. */
    public static void updateUploaded(List<BandHeartBean> beans) {
        for (BandHeartBean bean : beans) {
            bean.setIsUpload(true);
            save(bean);
        }
    }
}
