/*
 * Maps UserSmartBandBean objects to the four-column USER_SMART_BAND_BEAN table for greenDAO's
 * AbstractDao, in the same pattern as the other DAOs here. createTable and dropTable manage the
 * schema. bindValues writes mid, name, mac and isSupportHID into parameters 1 to 4, and readEntity
 * reads them from columns offset+0 to offset+3, so all of these share one column order. The
 * nullable mid is the _id key and is filled from the row id after insert.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.database.sqlite.databean.UserSmartBandBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_SMART_BAND_BEAN".
 */
public class UserSmartBandBeanDao extends AbstractDao<UserSmartBandBean, Long> {

    public static final String TABLENAME = "USER_SMART_BAND_BEAN";

    /**
     * Properties of entity UserSmartBandBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Mid = new Property(0, Long.class, "mid", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Mac = new Property(2, String.class, "mac", false, "MAC");
        /**
         * isSupportHID is a primitive boolean, so its column is NOT NULL and always holds 1 or 0.
         */
        public final static Property IsSupportHID = new Property(3, boolean.class, "isSupportHID", false, "IS_SUPPORT_HID");
    }

    public UserSmartBandBeanDao(DaoConfig config) {
        super(config);
    }

    public UserSmartBandBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on _id lets SQLite assign the key when mid is null. IS_SUPPORT_HID is NOT
        // NULL to match the flag that is always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_SMART_BAND_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mid
                "\"NAME\" TEXT," + // 1: name
                "\"MAC\" TEXT," + // 2: mac
                "\"IS_SUPPORT_HID\" INTEGER NOT NULL );"); // 3: isSupportHID
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_SMART_BAND_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserSmartBandBean entity) {
        // Clearing first makes a null name or mac bind as NULL instead of keeping a value bound
        // earlier.
        stmt.clearBindings();

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
        // Always bound, with true as 1L and false as 0L, since a primitive flag cannot be null.
        stmt.bindLong(4, entity.getIsSupportHID() ? 1L: 0L);
    }

    /**
     * Must stay in step with the DatabaseStatement overload above, or rows would differ by
     * statement type.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserSmartBandBean entity) {
        stmt.clearBindings();

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String mac = entity.getMac();
        if (mac != null) {
            stmt.bindString(3, mac);
        }
        stmt.bindLong(4, entity.getIsSupportHID() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UserSmartBandBean readEntity(Cursor cursor, int offset) {
        // The flag is read without isNull because its column is NOT NULL, and any nonzero value
        // gives true.
        UserSmartBandBean entity = new UserSmartBandBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // mac
            cursor.getShort(offset + 3) != 0 // isSupportHID
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserSmartBandBean entity, int offset) {
        // Refreshes all four fields of an existing entity in place, so none keeps a value from
        // before.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMac(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsSupportHID(cursor.getShort(offset + 3) != 0);
    }

    @Override
    protected final Long updateKeyAfterInsert(UserSmartBandBean entity, long rowId) {
        // Copies the generated row id into mid so that later update or delete calls by key find
        // the row.
        entity.setMid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserSmartBandBean entity) {
        if (entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserSmartBandBean entity) {
        // A null entity throws NullPointerException here, while getKey returns null for one.
        return entity.getMid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
