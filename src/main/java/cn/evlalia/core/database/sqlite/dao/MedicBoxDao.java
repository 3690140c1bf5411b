package cn.evlalia.core.database.sqlite.dao;

import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.database.sqlite.greendao.MedicBoxBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;

import java.util.List;

/**
 * The pillboxes bound to the user, one row per IMEI.
 */
public class MedicBoxDao {

    private static MedicBoxBeanDao dao() {
        return UserDatabase.getInstance().getDaoSession().getMedicBoxBeanDao();
    }

    private static MedicBoxBean find(String imei) {
        if (imei == null) {
            return null;
        }
        return dao().queryBuilder().where(MedicBoxBeanDao.Properties.Imei.eq(imei)).limit(1).unique();
    }

    /** Every stored box, in the order they were first stored. */
    public static List<MedicBoxBean> queryAll() {
        return dao().queryBuilder().orderAsc(MedicBoxBeanDao.Properties.Mid).list();
    }

    public static List<MedicBoxBean> findAll() {
        return queryAll();
    }

    public static List<MedicBoxBean> getAllBoxes() {
        return queryAll();
    }

    /**
     * Stores the box, replacing the row of the same IMEI.
     */
    public static void saveBox(MedicBoxBean box) {
        MedicBoxBean stored = find(box.getImei());
        box.setMid(stored == null ? null : stored.getMid());
        dao().insertOrReplace(box);
    }

    /** Stores whether the box shakes when a dose is due. */
    public static void updateShock(MedicBoxBean box, boolean inShock) {
        MedicBoxBean stored = find(box.getImei());
        if (stored != null) {
            stored.setInShock(inShock);
            dao().update(stored);
        }
    }

    public static void updateVolume(MedicBoxBean box, int volume) {
        MedicBoxBean stored = find(box.getImei());
        if (stored != null) {
            stored.setVolume(volume);
            dao().update(stored);
        }
    }

    /** Stores the battery left, in percent. */
    public static void updateBattery(MedicBoxBean box, String batteryRemain) {
        MedicBoxBean stored = find(box.getImei());
        if (stored != null) {
            stored.setBatteryRemain(batteryRemain);
            dao().update(stored);
        }
    }

    public static void updateBatteryRemain(MedicBoxBean box, String batteryRemain) {
        updateBattery(box, batteryRemain);
    }
}
