package cn.evlalia.core.database.sqlite.manager;

import android.content.Context;

import cn.evlalia.core.database.sqlite.greendao.DaoMaster;
import cn.evlalia.core.database.sqlite.greendao.DaoSession;
import cn.evlalia.core.ui.common.XZLApplication;

import org.greenrobot.greendao.AbstractDao;

/**
 * The app's greenDAO database: opened once by the application, then used by the DAOs in
 * database.sqlite.dao through getDaoSession.
 */
public class UserDatabase {

    private static final String DATABASE_NAME = "user_data.db";

    private static UserDatabase instance;

    private DaoSession daoSession;

    private UserDatabase() {
    }

    public static synchronized UserDatabase getInstance() {
        if (instance == null) {
            instance = new UserDatabase();
        }
        return instance;
    }

    /**
     * Opens the database with the application's context; a second call keeps the open one.
     */
    public synchronized void init() {
        if (daoSession != null) {
            return;
        }
        Context context = XZLApplication.getContext();
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DATABASE_NAME);
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    /**
     * The session of the open database, opening it first when the application has not.
     */
    public synchronized DaoSession getDaoSession() {
        if (daoSession == null) {
            init();
        }
        return daoSession;
    }

    /**
     * Deletes every row of every table, so the next account starts with no data of the last one.
     */
    public synchronized void clear() {
        DaoSession session = getDaoSession();
        for (AbstractDao<?, ?> dao : session.getAllDaos()) {
            dao.deleteAll();
        }
        session.clear();
    }
}
