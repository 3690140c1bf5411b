/*
 * Maps BandBloodPressureBean objects to rows of a SQLite table through greenDAO, with the
 * pressure-value list stored in a single text column by a converter. Writing goes through
 * bindValues, which fills a prepared statement in the column order that createTable declares.
 * Reading goes through readEntity, which pulls the same columns back out of a cursor starting at a
 * given offset. After an insert, the base class hands the new row id to updateKeyAfterInsert,
 * which stores it in mid so that getKey and hasKey can find the row again. The Properties list,
 * the CREATE TABLE text, the bind positions and the cursor indices must all keep one column order.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.database.sqlite.converter.PressureListConverter;
import cn.evlalia.core.database.sqlite.databean.BandBloodPressureBean;
import cn.evlalia.core.model.bean.BloodPressureValueBean;

import java.util.LinkedList;

import org.greenrobot.greendao.Property;

/** 
 * DAO for table "BAND_BLOOD_PRESSURE_BEAN".
*/
public class BandBloodPressureBeanDao extends org.greenrobot.greendao.AbstractDao {

    public static final String TABLENAME = "BAND_BLOOD_PRESSURE_BEAN";
    /**
     * One converter instance serves every bind and read in this DAO. It is only called with
     * non-null values, because a null pressure list or a NULL column is handled before it is
     * reached.
     */
    private final PressureListConverter pressureListConverter = new PressureListConverter();

    /**
     * Properties of entity BandBloodPressureBean, with their column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column position. Cursor reads use offset plus
         * that number, and statement binds use that number plus one, because statement binding is
         * 1-based. For example, pressureList at position 6 is read from offset + 6 and bound at
         * index 7.
         */
        public final static Property mid = new Property(0, Long.class, "mid", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property timestamp = new Property(2, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property maxValue = new Property(3, int.class, "maxValue", false, "MAX_VALUE");
        public final static Property minValue = new Property(4, int.class, "minValue", false, "MIN_VALUE");
        public final static Property isUpload = new Property(5, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property pressureList = new Property(6, String.class, "pressureList", false, "PRESSURE_LIST");
    }


    public BandBloodPressureBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists set to true, the statement becomes CREATE TABLE IF NOT EXISTS, so
        // calling it on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BAND_BLOOD_PRESSURE_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mid
                "\"USER_ID\" TEXT," + // 1: userId
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 2: timestamp
                "\"MAX_VALUE\" INTEGER NOT NULL ," + // 3: maxValue
                "\"MIN_VALUE\" INTEGER NOT NULL ," + // 4: minValue
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 5: isUpload
                "\"PRESSURE_LIST\" TEXT);"); // 6: pressureList
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BAND_BLOOD_PRESSURE_BEAN\"";
        db.execSQL(sql);
    }

    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, BandBloodPressureBean entity) {
        // Clearing comes first because mid, userId and pressureList are bound only when non-null.
        // Without it, a statement used again could carry the previous entity's value into those
        // slots instead of NULL.
        stmt.clearBindings();
 
        Long mid = entity.getMid();
        // A null mid leaves slot 1 as NULL, so SQLite assigns the next AUTOINCREMENT id on insert.
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getTimestamp());
        stmt.bindLong(4, entity.getMaxValue());
        stmt.bindLong(5, entity.getMinValue());
        // The boolean is stored as 1 or 0 in an INTEGER column. readEntity turns any nonzero value
        // back into true.
        stmt.bindLong(6, entity.getIsUpload() ? 1L: 0L);
 
        LinkedList<BloodPressureValueBean> pressureList = entity.getPressureList();
        if (pressureList != null) {
            // The list is stored as whatever text the converter produces. A null list leaves the
            // column NULL, which readEntity turns back into a null list without calling the
            // converter.
            stmt.bindString(7, pressureListConverter.convertToDatabaseValue(pressureList));
        }
    }

    /**
     * This does the same binding as the DatabaseStatement overload, but for the Android statement
     * type. The two must stay identical, or the stored row would depend on which path the base
     * class takes.
     */
    protected final void bindValues(SQLiteStatement stmt, BandBloodPressureBean entity) {
        stmt.clearBindings();
 
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        stmt.bindLong(3, entity.getTimestamp());
        stmt.bindLong(4, entity.getMaxValue());
        stmt.bindLong(5, entity.getMinValue());
        stmt.bindLong(6, entity.getIsUpload() ? 1L: 0L);
 
        LinkedList<BloodPressureValueBean> pressureList = entity.getPressureList();
        if (pressureList != null) {
            stmt.bindString(7, pressureListConverter.convertToDatabaseValue(pressureList));
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read, at the cursor position given by offset, so the key can be
        // had without building the whole entity.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public BandBloodPressureBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from seven consecutive columns starting at offset, so the same
        // columns can be read from a cursor where they do not begin at column 0. Nullable columns
        // are checked with isNull first, while timestamp, maxValue, minValue and isUpload are read
        // directly because their columns are declared NOT NULL.
        BandBloodPressureBean entity = new BandBloodPressureBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // timestamp
            cursor.getInt(offset + 3), // maxValue
            cursor.getInt(offset + 4), // minValue
            cursor.getShort(offset + 5) != 0, // isUpload
            cursor.isNull(offset + 6) ? null : pressureListConverter.convertToEntityProperty(cursor.getString(offset + 6)) // pressureList
        );
        return entity;
    }
    
    protected final Long updateKeyAfterInsert(BandBloodPressureBean entity, long rowId) {
        // Writing the row id back into mid is what lets later update or delete calls on this same
        // object find its row.
        entity.setMid(rowId);
        return rowId;
    }
    
    public Long getKey(BandBloodPressureBean entity) {
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    public boolean hasKey(BandBloodPressureBean entity) {
        // Unlike getKey, this dereferences entity directly, so it must not be given null.
        return entity.getMid() != null;
    }

    // The base class is extended raw; these hand its calls on to the typed methods above.

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        // Each of these casts throws ClassCastException if the base class passes an entity of some
        // other type.
        return updateKeyAfterInsert((BandBloodPressureBean) entity, rowId);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (BandBloodPressureBean) entity);
    }

    @Override
    protected void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Object entity) {
        bindValues(stmt, (BandBloodPressureBean) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasKey((BandBloodPressureBean) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((BandBloodPressureBean) entity);
    }

    /**
     * Refills an existing object instead of creating one, reading the same columns at the same
     * offsets as the constructor-based readEntity. The two methods must change together.
     */
    public void readEntity(Cursor cursor, BandBloodPressureBean entity, int offset) {
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setMaxValue(cursor.getInt(offset + 3));
        entity.setMinValue(cursor.getInt(offset + 4));
        entity.setIsUpload(cursor.getShort(offset + 5) != 0);
        entity.setPressureList(cursor.isNull(offset + 6) ? null : pressureListConverter.convertToEntityProperty(cursor.getString(offset + 6)));
    }

    @Override
    protected void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (BandBloodPressureBean) entity, offset);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells the base class that entities of this type may be updated, which
        // depends on the in-place readEntity overload above.
        return true;
    }

}
