package cn.evlalia.core.database.sqlite.dao;

import cn.evlalia.core.database.sqlite.databean.MedicNameBoxInfoBean;
import cn.evlalia.core.database.sqlite.greendao.MedicNameBoxInfoBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;

/**
 * The spoken medicine names the pillbox plays, one row per medicine id.
 */
public class MedicNameBoxDao {

    private static MedicNameBoxInfoBeanDao dao() {
        return UserDatabase.getInstance().getDaoSession().getMedicNameBoxInfoBeanDao();
    }

    /** The stored voice of the medicine, or null. */
    public static MedicNameBoxInfoBean findByMedicId(String medicId) {
        if (medicId == null) {
            return null;
        }
        return dao().queryBuilder().where(MedicNameBoxInfoBeanDao.Properties.MedicId.eq(medicId)).limit(1).unique();
    }

    /**
     * Stores the voice, replacing the row of the same medicine id.
     */
    public static void update(MedicNameBoxInfoBean info) {
        MedicNameBoxInfoBean stored = findByMedicId(info.getMedicId());
        info.setMid(stored == null ? null : stored.getMid());
        dao().insertOrReplace(info);
    }
}
