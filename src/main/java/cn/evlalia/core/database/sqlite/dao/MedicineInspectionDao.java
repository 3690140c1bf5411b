package cn.evlalia.core.database.sqlite.dao;

import cn.evlalia.core.database.sqlite.databean.MedicineInspectionBean;
import cn.evlalia.core.database.sqlite.greendao.MedicineInspectionBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;

/**
 * The reference values of the user's check items, one row per item name.
 */
public class MedicineInspectionDao {

    private static MedicineInspectionBeanDao dao() {
        return UserDatabase.getInstance().getDaoSession().getMedicineInspectionBeanDao();
    }

    /** The stored item of this name, or null. */
    public static MedicineInspectionBean query(String name) {
        if (name == null) {
            return null;
        }
        return (MedicineInspectionBean) dao().queryBuilder()
                .where(MedicineInspectionBeanDao.Properties.Name.eq(name)).limit(1).unique();
    }

    public static void insert(MedicineInspectionBean bean) {
        dao().insertOrReplace(bean);
    }

    /**
     * Stores the bean as the item of this name, replacing what was stored for it.
     */
    public static void update(String name, MedicineInspectionBean bean) {
        MedicineInspectionBean stored = query(name);
        bean.setName(name);
        bean.setHId(stored == null ? null : stored.getHId());
        dao().insertOrReplace(bean);
    }
}
