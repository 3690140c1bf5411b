/*
 * Maps MedicBoxBean objects to rows of the MEDIC_BOX_BEAN table for greenDAO. Columns are a
 * nullable auto-increment key, nullable text columns, and two primitives, a boolean and an int,
 * kept in NOT NULL integer columns. Property ordinals fix the shared order of the CREATE columns,
 * the bindValues parameters (ordinal + 1) and the cursor reads (offset + ordinal). Text fields are
 * bound only when non-null, while the two primitives are always bound. After an insert,
 * updateKeyAfterInsert puts the new row id into mid for getKey and hasKey.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEDIC_BOX_BEAN".
 */
public class MedicBoxBeanDao extends AbstractDao<MedicBoxBean, Long> {

    /**
     * Must stay equal to the table name written into createTable and dropTable.
     */
    public static final String TABLENAME = "MEDIC_BOX_BEAN";

    /**
     * Properties of entity MedicBoxBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key at ordinal 0, mapped to _id; it is statement parameter 1 and cursor column
         * offset + 0.
         */
        public final static Property Mid = new Property(0, Long.class, "mid", true, "_id");
        /**
         * Text properties from ordinal 1 to 8 bind at parameters 2 to 9; for example Mac, ordinal
         * 7, binds at parameter 8.
         */
        public final static Property Imei = new Property(1, String.class, "imei", false, "IMEI");
        public final static Property BoxType = new Property(2, String.class, "boxType", false, "BOX_TYPE");
        public final static Property BoxVer = new Property(3, String.class, "boxVer", false, "BOX_VER");
        public final static Property GsmVer = new Property(4, String.class, "gsmVer", false, "GSM_VER");
        public final static Property McuVer = new Property(5, String.class, "mcuVer", false, "MCU_VER");
        public final static Property SystemVer = new Property(6, String.class, "systemVer", false, "SYSTEM_VER");
        public final static Property Mac = new Property(7, String.class, "mac", false, "MAC");
        public final static Property BondStatus = new Property(8, String.class, "bondStatus", false, "BOND_STATUS");
        /**
         * A primitive boolean has no null state, so its column is INTEGER NOT NULL and holds 1 or
         * 0.
         */
        public final static Property InShock = new Property(9, boolean.class, "inShock", false, "IN_SHOCK");
        /**
         * A primitive int, also stored in a NOT NULL column; it binds at parameter 11.
         */
        public final static Property Volume = new Property(10, int.class, "volume", false, "VOLUME");
        /**
         * Comes after the two primitives at ordinal 11, so it is parameter 12 and the last column,
         * offset + 11.
         */
        public final static Property BatteryRemain = new Property(11, String.class, "batteryRemain", false, "BATTERY_REMAIN");
    }

    /**
     * Builds the DAO from greenDAO's table configuration with no session.
     */
    public MedicBoxBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also hands the session to the base class.
     */
    public MedicBoxBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, turning a repeated create into a no-op instead of
        // an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // IN_SHOCK and VOLUME are NOT NULL to match their primitive fields; since bindValues
        // always binds both, inserts made through this DAO never leave them empty.
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIC_BOX_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mid
                "\"IMEI\" TEXT," + // 1: imei
                "\"BOX_TYPE\" TEXT," + // 2: boxType
                "\"BOX_VER\" TEXT," + // 3: boxVer
                "\"GSM_VER\" TEXT," + // 4: gsmVer
                "\"MCU_VER\" TEXT," + // 5: mcuVer
                "\"SYSTEM_VER\" TEXT," + // 6: systemVer
                "\"MAC\" TEXT," + // 7: mac
                "\"BOND_STATUS\" TEXT," + // 8: bondStatus
                "\"IN_SHOCK\" INTEGER NOT NULL ," + // 9: inShock
                "\"VOLUME\" INTEGER NOT NULL ," + // 10: volume
                "\"BATTERY_REMAIN\" TEXT);"); // 11: batteryRemain
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes the DROP fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIC_BOX_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MedicBoxBean entity) {
        // Clearing first means a null text field is sent as NULL rather than the value bound for
        // the previous entity that used this statement.
        stmt.clearBindings();

        // A null mid leaves _id as NULL, so SQLite assigns it on insert.
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(2, imei);
        }
        String boxType = entity.getBoxType();
        if (boxType != null) {
            stmt.bindString(3, boxType);
        }
        String boxVer = entity.getBoxVer();
        if (boxVer != null) {
            stmt.bindString(4, boxVer);
        }
        String gsmVer = entity.getGsmVer();
        if (gsmVer != null) {
            stmt.bindString(5, gsmVer);
        }
        String mcuVer = entity.getMcuVer();
        if (mcuVer != null) {
            stmt.bindString(6, mcuVer);
        }
        String systemVer = entity.getSystemVer();
        if (systemVer != null) {
            stmt.bindString(7, systemVer);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(8, mac);
        }
        String bondStatus = entity.getBondStatus();
        if (bondStatus != null) {
            stmt.bindString(9, bondStatus);
        }
        // Always bound, even when false: true becomes 1L and false becomes 0L.
        stmt.bindLong(10, entity.getInShock() ? 1L: 0L);
        // The int widens to long for binding; volume 7 is bound as 7L.
        stmt.bindLong(11, entity.getVolume());
        String batteryRemain = entity.getBatteryRemain();
        if (batteryRemain != null) {
            stmt.bindString(12, batteryRemain);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MedicBoxBean entity) {
        stmt.clearBindings();

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        String imei = entity.getImei();
        if (imei != null) {
            stmt.bindString(2, imei);
        }
        String boxType = entity.getBoxType();
        if (boxType != null) {
            stmt.bindString(3, boxType);
        }
        String boxVer = entity.getBoxVer();
        if (boxVer != null) {
            stmt.bindString(4, boxVer);
        }
        String gsmVer = entity.getGsmVer();
        if (gsmVer != null) {
            stmt.bindString(5, gsmVer);
        }
        String mcuVer = entity.getMcuVer();
        if (mcuVer != null) {
            stmt.bindString(6, mcuVer);
        }
        String systemVer = entity.getSystemVer();
        if (systemVer != null) {
            stmt.bindString(7, systemVer);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(8, mac);
        }
        String bondStatus = entity.getBondStatus();
        if (bondStatus != null) {
            stmt.bindString(9, bondStatus);
        }
        // Same 1 or 0 encoding as the other overload, so both statement kinds store identical
        // rows.
        stmt.bindLong(10, entity.getInShock() ? 1L: 0L);
        stmt.bindLong(11, entity.getVolume());
        String batteryRemain = entity.getBatteryRemain();
        if (batteryRemain != null) {
            stmt.bindString(12, batteryRemain);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Key only, from offset + 0; a NULL _id gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MedicBoxBean readEntity(Cursor cursor, int offset) {
        // Reads 12 columns from offset. inShock is true for any nonzero stored value, and volume
        // is read without a null check because its column is NOT NULL.
        MedicBoxBean entity = new MedicBoxBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // imei
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // boxType
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // boxVer
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // gsmVer
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // mcuVer
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // systemVer
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // mac
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // bondStatus
            cursor.getShort(offset + 9) != 0, // inShock
            cursor.getInt(offset + 10), // volume
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // batteryRemain
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MedicBoxBean entity, int offset) {
        // Refreshes every field of an existing entity from the row; nullable text fields become
        // null for NULL columns.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setImei(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBoxType(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBoxVer(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGsmVer(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMcuVer(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSystemVer(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMac(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBondStatus(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Any nonzero value reads as true: 1 gives true, 0 gives false, and a 2 written by other
        // code would also give true.
        entity.setInShock(cursor.getShort(offset + 9) != 0);
        // No null check, since the column is NOT NULL and the field is a primitive.
        entity.setVolume(cursor.getInt(offset + 10));
        entity.setBatteryRemain(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(MedicBoxBean entity, long rowId) {
        // Stores the row id of the insert as the entity's key and returns it.
        entity.setMid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MedicBoxBean entity) {
        // A null entity gives a null key rather than an exception.
        if (entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MedicBoxBean entity) {
        // Needs a non-null entity; true once mid holds a value.
        return entity.getMid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows greenDAO to change entities in place, such as setting mid after insert.
        return true;
    }

}
