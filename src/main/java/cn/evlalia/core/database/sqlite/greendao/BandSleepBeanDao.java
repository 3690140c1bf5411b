/*
 * Maps BandSleepBean objects to the BAND_SLEEP_BEAN table for greenDAO's AbstractDao. bindValues
 * fills insert and update statements, and readKey and readEntity turn query rows back into beans.
 * Three places must agree on column positions: the Properties ordinals, the column order in
 * createTable, and the 1-based bind indices and 0-based cursor offsets. The sleep chart list is
 * stored in one text column, converted both ways by SleepChartListConverter. After an insert,
 * updateKeyAfterInsert puts the new row id into mid, which getKey then returns for later updates
 * and deletes.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.database.sqlite.converter.SleepChartListConverter;
import cn.evlalia.core.database.sqlite.databean.BandSleepBean;
import cn.evlalia.core.model.bean.BandSleepChartBean;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BAND_SLEEP_BEAN".
 */
public class BandSleepBeanDao extends AbstractDao<BandSleepBean, Long> {

    public static final String TABLENAME = "BAND_SLEEP_BEAN";

    /**
     * Properties of entity BandSleepBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 match the column order of createTable and the cursor offsets in
         * readEntity. Mid, on _id, is the only primary key.
         */
        public final static Property Mid = new Property(0, Long.class, "mid", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Date = new Property(2, String.class, "date", false, "DATE");
        public final static Property Timestamp = new Property(3, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property DeepSleepTime = new Property(4, String.class, "deepSleepTime", false, "DEEP_SLEEP_TIME");
        public final static Property LightSleepTime = new Property(5, String.class, "lightSleepTime", false, "LIGHT_SLEEP_TIME");
        public final static Property SoberSleepTime = new Property(6, String.class, "soberSleepTime", false, "SOBER_SLEEP_TIME");
        public final static Property TotalSleepTime = new Property(7, String.class, "totalSleepTime", false, "TOTAL_SLEEP_TIME");
        public final static Property IsUpload = new Property(8, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property SleepList = new Property(9, String.class, "sleepList", false, "SLEEP_LIST");
    }

    /**
     * One converter per DAO is used both when binding and when reading, so the text written for a
     * list is the text parsed back.
     */
    private final SleepChartListConverter sleepListConverter = new SleepChartListConverter();

    public BandSleepBeanDao(DaoConfig config) {
        super(config);
    }

    public BandSleepBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with no bound _id gets a new
        // id from SQLite that is not reused even after deletes. TIMESTAMP and IS_UPLOAD are NOT
        // NULL, matching fields of primitive type, which always have a value.
        db.execSQL("CREATE TABLE " + constraint + "\"BAND_SLEEP_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mid
                "\"USER_ID\" TEXT," + // 1: userId
                "\"DATE\" TEXT," + // 2: date
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 3: timestamp
                "\"DEEP_SLEEP_TIME\" TEXT," + // 4: deepSleepTime
                "\"LIGHT_SLEEP_TIME\" TEXT," + // 5: lightSleepTime
                "\"SOBER_SLEEP_TIME\" TEXT," + // 6: soberSleepTime
                "\"TOTAL_SLEEP_TIME\" TEXT," + // 7: totalSleepTime
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 8: isUpload
                "\"SLEEP_LIST\" TEXT);"); // 9: sleepList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BAND_SLEEP_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BandSleepBean entity) {
        // The statement can be reused, so clearing first matters. A null field is simply not
        // bound, and without the clear it would keep the previous entity's value instead of
        // becoming NULL.
        stmt.clearBindings();

        Long mid = entity.getMid();
        // A null mid leaves _id unbound, so SQLite assigns the key on insert. Each bind index here
        // is the Properties ordinal plus one; for example, mid with ordinal 0 binds at 1.
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
        // timestamp and isUpload are bound unconditionally; isUpload is stored as 1 or 0, so true
        // becomes 1.
        stmt.bindLong(4, entity.getTimestamp());
        String deepSleepTime = entity.getDeepSleepTime();
        if (deepSleepTime != null) {
            stmt.bindString(5, deepSleepTime);
        }
        String lightSleepTime = entity.getLightSleepTime();
        if (lightSleepTime != null) {
            stmt.bindString(6, lightSleepTime);
        }
        String soberSleepTime = entity.getSoberSleepTime();
        if (soberSleepTime != null) {
            stmt.bindString(7, soberSleepTime);
        }
        String totalSleepTime = entity.getTotalSleepTime();
        if (totalSleepTime != null) {
            stmt.bindString(8, totalSleepTime);
        }
        stmt.bindLong(9, entity.getIsUpload() ? 1L: 0L);
        List<BandSleepChartBean> sleepList = entity.getSleepList();
        // A null list stores NULL and reads back as null. An empty list goes through the converter
        // and stores whatever text it returns, so the two are kept apart.
        if (sleepList != null) {
            stmt.bindString(10, sleepListConverter.convertToDatabaseValue(sleepList));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BandSleepBean entity) {
        // Same binding as the DatabaseStatement overload, but for a raw Android statement. Both
        // overloads must change together, or the two paths store different rows.
        stmt.clearBindings();

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
        stmt.bindLong(4, entity.getTimestamp());
        String deepSleepTime = entity.getDeepSleepTime();
        if (deepSleepTime != null) {
            stmt.bindString(5, deepSleepTime);
        }
        String lightSleepTime = entity.getLightSleepTime();
        if (lightSleepTime != null) {
            stmt.bindString(6, lightSleepTime);
        }
        String soberSleepTime = entity.getSoberSleepTime();
        if (soberSleepTime != null) {
            stmt.bindString(7, soberSleepTime);
        }
        String totalSleepTime = entity.getTotalSleepTime();
        if (totalSleepTime != null) {
            stmt.bindString(8, totalSleepTime);
        }
        stmt.bindLong(9, entity.getIsUpload() ? 1L: 0L);
        List<BandSleepChartBean> sleepList = entity.getSleepList();
        if (sleepList != null) {
            stmt.bindString(10, sleepListConverter.convertToDatabaseValue(sleepList));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the row, which lets the same code read
        // rows whose queries select other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BandSleepBean readEntity(Cursor cursor, int offset) {
        // Builds a new bean for each row. Nullable columns are checked with isNull so that NULL
        // becomes a Java null, while the NOT NULL columns are read directly.
        BandSleepBean entity = new BandSleepBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // date
            cursor.getLong(offset + 3), // timestamp
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // deepSleepTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // lightSleepTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // soberSleepTime
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // totalSleepTime
            cursor.getShort(offset + 8) != 0, // isUpload
            cursor.isNull(offset + 9) ? null : sleepListConverter.convertToEntityProperty(cursor.getString(offset + 9)) // sleepList
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BandSleepBean entity, int offset) {
        // Fills an existing bean in place instead of creating one; every field, mid included, is
        // overwritten from the row.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.getLong(offset + 3));
        entity.setDeepSleepTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLightSleepTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSoberSleepTime(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTotalSleepTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        entity.setIsUpload(cursor.getShort(offset + 8) != 0);
        entity.setSleepList(cursor.isNull(offset + 9) ? null : sleepListConverter.convertToEntityProperty(cursor.getString(offset + 9)));
    }

    @Override
    protected final Long updateKeyAfterInsert(BandSleepBean entity, long rowId) {
        // Copies the new row id into the bean so later update or delete calls find it by key. For
        // example, the first insert into a new table gives rowId 1 and therefore mid 1.
        entity.setMid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BandSleepBean entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BandSleepBean entity) {
        // True only once a key has been assigned, either by the caller or by updateKeyAfterInsert.
        return entity.getMid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
