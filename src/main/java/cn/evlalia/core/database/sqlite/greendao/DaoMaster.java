/*
 * Sets up the schema for nineteen entity tables over one database and hands out sessions that work
 * on it. createAllTables and dropAllTables run each DAO's own static SQL in a fixed order, and the
 * open helpers call them when Android's SQLite helper creates or upgrades the file. The
 * constructor registers each DAO class so the base class can build a configuration for it.
 * newSession then passes that configuration map to a DaoSession, which copies what it needs. The
 * usual path is to open the file through a helper, wrap it in a DaoMaster, and then ask for
 * sessions.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed both to the master and to the open helpers. Raising it makes the helper call
     * onUpgrade on a file stored at a lower version, and with DevOpenHelper that throws away every
     * stored row.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // ifNotExists is forwarded unchanged. As DoctorBeanDao.createTable shows, true adds IF NOT
        // EXISTS, so a second run leaves existing tables and their rows alone. With false, a table
        // that already exists makes its statement fail.
        AlarmBeanDao.createTable(db, ifNotExists);
        AssistantBeanDao.createTable(db, ifNotExists);
        BandBloodPressureBeanDao.createTable(db, ifNotExists);
        BandHeartBeanDao.createTable(db, ifNotExists);
        BandOxygenBeanDao.createTable(db, ifNotExists);
        BandSleepBeanDao.createTable(db, ifNotExists);
        BandStepBeanDao.createTable(db, ifNotExists);
        DoctorBeanDao.createTable(db, ifNotExists);
        KeyWordBeanDao.createTable(db, ifNotExists);
        MedicBoxBeanDao.createTable(db, ifNotExists);
        MedicNameBoxInfoBeanDao.createTable(db, ifNotExists);
        MedicineInspectionBeanDao.createTable(db, ifNotExists);
        PatientMessageDetailBeanDao.createTable(db, ifNotExists);
        PatientMessageInfoBeanDao.createTable(db, ifNotExists);
        PlanBeanDao.createTable(db, ifNotExists);
        RecordBeanDao.createTable(db, ifNotExists);
        UserBeanDao.createTable(db, ifNotExists);
        UserRelativeBeanDao.createTable(db, ifNotExists);
        UserSmartBandBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // With ifExists true, a missing table is skipped. With false, the first missing table
        // makes its DROP statement fail.
        AlarmBeanDao.dropTable(db, ifExists);
        AssistantBeanDao.dropTable(db, ifExists);
        BandBloodPressureBeanDao.dropTable(db, ifExists);
        BandHeartBeanDao.dropTable(db, ifExists);
        BandOxygenBeanDao.dropTable(db, ifExists);
        BandSleepBeanDao.dropTable(db, ifExists);
        BandStepBeanDao.dropTable(db, ifExists);
        DoctorBeanDao.dropTable(db, ifExists);
        KeyWordBeanDao.dropTable(db, ifExists);
        MedicBoxBeanDao.dropTable(db, ifExists);
        MedicNameBoxInfoBeanDao.dropTable(db, ifExists);
        MedicineInspectionBeanDao.dropTable(db, ifExists);
        PatientMessageDetailBeanDao.dropTable(db, ifExists);
        PatientMessageInfoBeanDao.dropTable(db, ifExists);
        PlanBeanDao.dropTable(db, ifExists);
        RecordBeanDao.dropTable(db, ifExists);
        UserBeanDao.dropTable(db, ifExists);
        UserRelativeBeanDao.dropTable(db, ifExists);
        UserSmartBandBeanDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all table on Upgrade! Use only during development.
     * Convenience method using a {@link DevOpenHelper}.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file, and that is the point where onCreate or
        // onUpgrade runs. Each call builds a new helper and a new master.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's StandardDatabase, so the rest of the class
        // works only against the Database interface.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // Each registerDaoClass call builds a DaoConfig for that class and stores it in
        // daoConfigMap, keyed by the class. DaoSession looks up each of its 19 DAO classes in that
        // map, so a DAO left out here makes session construction fail.
        super(db, SCHEMA_VERSION);
        registerDaoClass(daoClass(AlarmBeanDao.class));
        registerDaoClass(daoClass(AssistantBeanDao.class));
        registerDaoClass(daoClass(BandBloodPressureBeanDao.class));
        registerDaoClass(daoClass(BandHeartBeanDao.class));
        registerDaoClass(daoClass(BandOxygenBeanDao.class));
        registerDaoClass(BandSleepBeanDao.class);
        registerDaoClass(BandStepBeanDao.class);
        registerDaoClass(DoctorBeanDao.class);
        registerDaoClass(KeyWordBeanDao.class);
        registerDaoClass(MedicBoxBeanDao.class);
        registerDaoClass(MedicNameBoxInfoBeanDao.class);
        registerDaoClass(daoClass(MedicineInspectionBeanDao.class));
        registerDaoClass(daoClass(PatientMessageDetailBeanDao.class));
        registerDaoClass(daoClass(PatientMessageInfoBeanDao.class));
        registerDaoClass(daoClass(PlanBeanDao.class));
        registerDaoClass(daoClass(RecordBeanDao.class));
        registerDaoClass(UserBeanDao.class);
        registerDaoClass(UserRelativeBeanDao.class);
        registerDaoClass(UserSmartBandBeanDao.class);
    }

    /**
     * The older DAOs extend the raw AbstractDao, so their classes are passed on unchecked.
     */
    @SuppressWarnings("unchecked")
    private static Class<? extends AbstractDao<?, ?>> daoClass(Class<?> daoClass) {
        // The cast is unchecked, so nothing is verified at runtime. It only makes the argument fit
        // the parameter type of registerDaoClass.
        return (Class<? extends AbstractDao<?, ?>>) daoClass;
    }

    public DaoSession newSession() {
        // Session scope means that within one session, loading the same key twice returns the same
        // cached object instead of a second copy.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // The caller picks the caching; for example, IdentityScopeType.None builds a fresh object
        // on every load.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)} -
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Hands SCHEMA_VERSION to the Android helper, which compares it with the version
            // recorded in the file to decide between onCreate and onUpgrade.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a file that has no recorded version yet, so plain CREATE
            // TABLE statements are used here without IF NOT EXISTS.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Dropping with IF EXISTS keeps a table missing from the old file from stopping the
            // upgrade. onCreate then rebuilds empty tables at the new version.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

}
