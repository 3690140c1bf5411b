package cn.evlalia.core.database.sqlite.dao;

import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.databean.BandBloodPressureBean;
import cn.evlalia.core.database.sqlite.greendao.BandBloodPressureBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;
import cn.evlalia.core.ui.common.XZLApplication;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The blood pressure the smart band measured, one row per day.
 */
public class BandBloodPressureDao {

    private static BandBloodPressureBeanDao dao() {
        return UserDatabase.getInstance().getDaoSession().getBandBloodPressureBeanDao();
    }

    @SuppressWarnings("unchecked")
    private static QueryBuilder<BandBloodPressureBean> query() {
        return dao().queryBuilder();
    }

    /** The record of the day that holds time, or null. */
    private static BandBloodPressureBean findDay(long time) {
        return query().where(BandBloodPressureBeanDao.Properties.timestamp.ge(DayRange.start(time)),
                BandBloodPressureBeanDao.Properties.timestamp.lt(DayRange.end(time))).limit(1).unique();
    }

    /** The record of the day that holds timestamp, or null. */
    public static BandBloodPressureBean query(long timestamp) {
        return findDay(timestamp);
    }

    public static BandBloodPressureBean getByDate(long time) {
        return findDay(time);
    }

    /** Every stored day, latest first. */
    public static List<BandBloodPressureBean> queryAll() {
        return query().orderDesc(BandBloodPressureBeanDao.Properties.timestamp).list();
    }

    public static List<BandBloodPressureBean> getAll() {
        return queryAll();
    }

    /** The latest stored day, or null. */
    public static BandBloodPressureBean queryLatest() {
        return query().orderDesc(BandBloodPressureBeanDao.Properties.timestamp).limit(1).unique();
    }

    public static BandBloodPressureBean getLatest() {
        return queryLatest();
    }

    /**
     * Stores the day's record in place of the one stored for the same day, under the signed-in
     * user's id.
     */
    public static void save(BandBloodPressureBean bean) {
        BandBloodPressureBean stored = findDay(bean.getTimestamp());
        bean.setMid(stored == null ? null : stored.getMid());
        if (bean.getUserId() == null) {
            bean.setUserId(TokenStore.getUserId(XZLApplication.getContext()));
        }
        dao().insertOrReplace(bean);
    }

    public static void insert(List<BandBloodPressureBean> beans) {
        for (BandBloodPressureBean bean : beans) {
            save(bean);
        }
    }

    public static void saveAll(List<BandBloodPressureBean> beans) {
        for (BandBloodPressureBean bean : beans) {
            save(bean);
        }
    }

    /** The days the server does not hold yet, oldest first. */
    public static List<BandBloodPressureBean> getNotUploaded() {
        return query().where(BandBloodPressureBeanDao.Properties.isUpload.eq(false))
                .orderAsc(BandBloodPressureBeanDao.Properties.timestamp).list();
    }

    /** Marks the days as held by the server. */
    public static void updateUploaded(List<BandBloodPressureBean> beans) {
        for (BandBloodPressureBean bean : beans) {
            bean.setIsUpload(true);
            save(bean);
        }
    }
}
