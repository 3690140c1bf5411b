package cn.evlalia.core.database.sqlite.dao;

import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.databean.BandStepBean;
import cn.evlalia.core.database.sqlite.greendao.BandStepBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;
import cn.evlalia.core.ui.common.XZLApplication;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * The steps the smart band counted, one row per day.
 */
public class BandStepDao {

    private static BandStepBeanDao dao() {
        return UserDatabase.getInstance().getDaoSession().getBandStepBeanDao();
    }

    private static QueryBuilder<BandStepBean> query() {
        return dao().queryBuilder();
    }

    /** The record of the day that holds time, or null. */
    private static BandStepBean findDay(long time) {
        return query().where(BandStepBeanDao.Properties.Timestamp.ge(DayRange.start(time)),
                BandStepBeanDao.Properties.Timestamp.lt(DayRange.end(time))).limit(1).unique();
    }

    /** The record of the day that holds timestamp, or null. */
    public static BandStepBean query(long timestamp) {
        return findDay(timestamp);
    }

    /** The latest stored day, or null. */
    public static BandStepBean queryLatest() {
        return query().orderDesc(BandStepBeanDao.Properties.Timestamp).limit(1).unique();
    }

    /**
     * Stores the day's record in place of the one stored for the same day, under the signed-in
     * user's id.
     */
    public static void save(BandStepBean bean) {
        BandStepBean stored = findDay(bean.getTimestamp());
        bean.setMid(stored == null ? null : stored.getMid());
        if (bean.getUserId() == null) {
            bean.setUserId(TokenStore.getUserId(XZLApplication.getContext()));
        }
        dao().insertOrReplace(bean);
    }

    /** The days the server does not hold yet, oldest first. */
    public static List<BandStepBean> getNotUploaded() {
        return query().where(BandStepBeanDao.Properties.IsUpload.eq(false))
                .orderAsc(BandStepBeanDao.Properties.Timestamp).list();
    }

    /** Marks the days as held by the server. */
    public static void updateUploaded(List<BandStepBean> beans) {
        for (BandStepBean bean : beans) {
            bean.setIsUpload(true);
            save(bean);
        }
    }
}
