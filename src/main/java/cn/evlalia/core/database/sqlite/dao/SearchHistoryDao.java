/*
 * Reads the stored search keywords for display and clears them all at once; nothing here adds
 * entries.
 */
package cn.evlalia.core.database.sqlite.dao;

import cn.evlalia.core.database.sqlite.databean.KeyWordBean;
import cn.evlalia.core.database.sqlite.greendao.KeyWordBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;

import java.util.List;

/**
 * The medicines searched before, for the search screen's history.
 */
public class SearchHistoryDao {

    private static KeyWordBeanDao dao() {
        return UserDatabase.getInstance().getDaoSession().getKeyWordBeanDao();
    }

    /** The history, latest first. */
    public static List<KeyWordBean> queryAll() {
        // Descending Mid puts the latest first only as long as each new entry gets a larger Mid.
        return dao().queryBuilder().orderDesc(KeyWordBeanDao.Properties.Mid).list();
    }

    public static void deleteAll() {
        dao().deleteAll();
    }
}
