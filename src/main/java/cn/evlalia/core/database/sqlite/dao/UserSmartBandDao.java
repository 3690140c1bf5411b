package cn.evlalia.core.database.sqlite.dao;

import cn.evlalia.core.database.sqlite.databean.UserSmartBandBean;
import cn.evlalia.core.database.sqlite.greendao.UserSmartBandBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;

/**
 * The smart band bound to the user; there is at most one.
 */
public class UserSmartBandDao {

    private static UserSmartBandBeanDao dao() {
        return UserDatabase.getInstance().getDaoSession().getUserSmartBandBeanDao();
    }

    /** Stores the band in place of the one bound before. */
    public static void save(UserSmartBandBean band) {
        dao().deleteAll();
        band.setMid(null);
        dao().insert(band);
    }

    /** The bound band, or null. */
    public static UserSmartBandBean queryBand() {
        return dao().queryBuilder().limit(1).unique();
    }

    public static void clear() {
        dao().deleteAll();
    }
}
