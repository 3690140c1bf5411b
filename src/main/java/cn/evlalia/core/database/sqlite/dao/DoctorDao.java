/*
 * Static helpers over the doctor table, reached through UserDatabase's current DAO session on
 * every call. queryById finds one doctor by doctorId, and insert first looks up the stored row
 * with that doctorId and takes its Mid, so insertOrReplace overwrites that row instead of adding a
 * second row for the same doctor.
 */
package cn.evlalia.core.database.sqlite.dao;

import cn.evlalia.core.database.sqlite.databean.DoctorBean;
import cn.evlalia.core.database.sqlite.greendao.DoctorBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;

import java.util.List;

/**
 * The doctors the user is bound to (医生), one row per doctorId.
 */
public class DoctorDao {

    private static DoctorBeanDao dao() {
        return UserDatabase.getInstance().getDaoSession().getDoctorBeanDao();
    }

    public static List<DoctorBean> queryAll() {
        // Rows come back in Mid order, ascending.
        return dao().queryBuilder().orderAsc(DoctorBeanDao.Properties.Mid).list();
    }

    /** The stored doctor with this doctorId, or null. */
    public static DoctorBean queryById(String doctorId) {
        // A null id matches nothing and returns null without querying.
        if (doctorId == null) {
            return null;
        }
        // limit(1) keeps unique from failing when duplicate doctorIds exist.
        return dao().queryBuilder().where(DoctorBeanDao.Properties.DoctorId.eq(doctorId)).limit(1).unique();
    }

    /**
     * Stores the doctor, replacing the row of the same doctorId.
     */
    public static void insert(DoctorBean bean) {
        // A null bean is ignored.
        if (bean == null) {
            return;
        }
        // With a null doctorId there is no lookup and the bean is stored as a new row.
        DoctorBean stored = bean.getDoctorId() == null ? null
                : dao().queryBuilder().where(DoctorBeanDao.Properties.DoctorId.eq(bean.getDoctorId())).limit(1).unique();
        // For example, stored row Mid 4 for doctor d9 and an incoming d9 bean with Mid 12: the
        // bean's Mid becomes 4 and row 4 is replaced.
        bean.setMid(stored == null ? null : stored.getMid());
        dao().insertOrReplace(bean);
    }

    public static void insertAll(DoctorBean... beans) {
        // Every element, including duplicates, passes through insert, so repeated doctorIds
        // collapse into one row.
        for (DoctorBean bean : beans) {
            insert(bean);
        }
    }

    public static void clear() {
        // Removes every doctor row in the current session's table.
        dao().deleteAll();
    }

    public static void deleteAll() {
        dao().deleteAll();
    }
}
