/*
 * Static helpers over the assistant table, each reaching the current DAO session through
 * UserDatabase. Writes look up the stored row of the same assistantId first and reuse its Mid, so
 * each insert replaces that row rather than adding a second one.
 */
package cn.evlalia.core.database.sqlite.dao;

import cn.evlalia.core.database.sqlite.databean.AssistantBean;
import cn.evlalia.core.database.sqlite.greendao.AssistantBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;

import java.util.List;

/**
 * The assistants the user is bound to (助理), one row per assistantId.
 */
public class AssistantDao {

    private static AssistantBeanDao dao() {
        return UserDatabase.getInstance().getDaoSession().getAssistantBeanDao();
    }

    public static List<AssistantBean> queryAll() {
        // Ordered by Mid ascending.
        return dao().queryBuilder().orderAsc(AssistantBeanDao.Properties.Mid).list();
    }

    /**
     * Stores the assistant, replacing the row of the same assistantId.
     */
    public static void insert(AssistantBean bean) {
        // A null bean is skipped silently.
        if (bean == null) {
            return;
        }
        // A bean without an assistantId has no row to match and is treated as new.
        AssistantBean stored = bean.getAssistantId() == null ? null : (AssistantBean)
                dao().queryBuilder().where(AssistantBeanDao.Properties.assistantId.eq(bean.getAssistantId())).limit(1).unique();
        // For example, a stored row with Mid 7 for assistant a1 and a new bean for a1 carrying Mid
        // 3: the bean takes Mid 7, so insertOrReplace overwrites row 7.
        bean.setMid(stored == null ? null : stored.getMid());
        dao().insertOrReplace(bean);
    }

    public static void insertAll(AssistantBean... beans) {
        // Each element goes through insert, so the per-assistantId replacement holds within one
        // batch too.
        for (AssistantBean bean : beans) {
            insert(bean);
        }
    }

    public static void clear() {
        dao().deleteAll();
    }

    public static void deleteAll() {
        dao().deleteAll();
    }
}
