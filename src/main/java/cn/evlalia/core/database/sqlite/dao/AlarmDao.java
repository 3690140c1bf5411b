/*
 * Static helpers over the alarm table, each going through the user database's current DAO session.
 * Lookups, deletes and state changes all locate a row by its AlarmId through queryById.
 */
package cn.evlalia.core.database.sqlite.dao;

import cn.evlalia.core.database.sqlite.greendao.AlarmBeanDao;
import cn.evlalia.core.database.sqlite.manager.UserDatabase;
import cn.evlalia.core.model.bean.AlarmBean;

/**
 * The medication alarms, found by their alarm id.
 */
public class AlarmDao {

    /**
     * Fetched on every call rather than cached, so each operation uses whatever session
     * UserDatabase holds at that moment.
     */
    private static AlarmBeanDao dao() {
        return UserDatabase.getInstance().getDaoSession().getAlarmBeanDao();
    }

    public static java.util.List<AlarmBean> queryAll() {
        return dao().loadAll();
    }

    public static void save(AlarmBean alarm) {
        dao().insert(alarm);
    }

    /** The alarm with this id, or null. */
    public static AlarmBean queryById(int alarmId) {
        // limit(1) means unique sees at most one row, so duplicate alarm ids give the first match
        // instead of an error.
        return (AlarmBean) dao().queryBuilder().where(AlarmBeanDao.Properties.AlarmId.eq(alarmId)).limit(1).unique();
    }

    public static void deleteById(int alarmId) {
        // An unknown id is ignored, so deleting twice does nothing the second time.
        AlarmBean alarm = queryById(alarmId);
        if (alarm != null) {
            dao().delete(alarm);
        }
    }

    /** Stores the alarm's state in enable, e.g. "OFF". */
    public static void updateState(int alarmId, String state) {
        // Changes only enable and writes the whole row back, so the alarm must already exist.
        AlarmBean alarm = queryById(alarmId);
        if (alarm != null) {
            alarm.setEnable(state);
            dao().update(alarm);
        }
    }
}
