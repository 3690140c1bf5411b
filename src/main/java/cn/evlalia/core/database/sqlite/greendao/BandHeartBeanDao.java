/*
 * Stores BandHeartBean objects in a SQLite table through greenDAO, with the heart-rate list
 * flattened into one text column by HeartRateListConverter. bindValues writes an entity's fields
 * into a prepared statement in the column order of createTable, and readEntity reads them back
 * from a cursor at a given offset. After an insert, updateKeyAfterInsert stores the generated row
 * id in mid, which getKey and hasKey then report. The column order in Properties, the CREATE TABLE
 * statement, the bind indices and the cursor indices must stay in step.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.database.sqlite.converter.HeartRateListConverter;
import cn.evlalia.core.database.sqlite.databean.BandHeartBean;
import cn.evlalia.core.model.bean.BandHeartRateBean;

import java.util.LinkedList;

import org.greenrobot.greendao.Property;

/** 
 * DAO for table "BAND_HEART_BEAN".
*/
public class BandHeartBeanDao extends org.greenrobot.greendao.AbstractDao {

    public static final String TABLENAME = "BAND_HEART_BEAN";
    /**
     * A single converter is shared by all binds and reads here. It never receives null, because a
     * null heart list is skipped on write and a NULL column is mapped to null on read before the
     * converter is called.
     */
    private final HeartRateListConverter heartListConverter = new HeartRateListConverter();

    /**
     * Properties of entity BandHeartBean, with their column names.
     */
    public static class Properties {
        /**
         * The position argument links each field to its column. Reads use offset + position and
         * binds use position + 1, so heartList at 6 is bound at index 7 and read from offset + 6.
         */
        public final static Property mid = new Property(0, Long.class, "mid", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property timestamp = new Property(2, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property maxValue = new Property(3, int.class, "maxValue", false, "MAX_VALUE");
        public final static Property minValue = new Property(4, int.class, "minValue", false, "MIN_VALUE");
        public final static Property isUpload = new Property(5, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property heartList = new Property(6, String.class, "heartList", false, "HEART_LIST");
    }


    public BandHeartBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Passing true adds IF NOT EXISTS, so the call is harmless when the table is already
        // present. Passing false makes an existing table an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BAND_HEART_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mid
                "\"USER_ID\" TEXT," + // 1: userId
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 2: timestamp
                "\"MAX_VALUE\" INTEGER NOT NULL ," + // 3: maxValue
                "\"MIN_VALUE\" INTEGER NOT NULL ," + // 4: minValue
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 5: isUpload
                "\"HEART_LIST\" TEXT);"); // 6: heartList
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BAND_HEART_BEAN\"";
        db.execSQL(sql);
    }

    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, BandHeartBean entity) {
        // The nullable fields are bound only when present, so clearing all bindings first is what
        // makes a missing value NULL rather than whatever a previous use of the statement left
        // behind.
        stmt.clearBindings();
 
        Long mid = entity.getMid();
        // Leaving _id unbound for a new entity lets SQLite's AUTOINCREMENT pick the id.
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
        // isUpload is written as 1 or 0. It is read back with getShort(...) != 0, so any nonzero
        // stored value becomes true.
        stmt.bindLong(6, entity.getIsUpload() ? 1L: 0L);
 
        LinkedList<BandHeartRateBean> heartList = entity.getHeartList();
        if (heartList != null) {
            // The heart list is stored as the converter's text form. When the list is null, column
            // 7 stays NULL and later reads yield a null list.
            stmt.bindString(7, heartListConverter.convertToDatabaseValue(heartList));
        }
    }

    /**
     * This mirrors the DatabaseStatement version for Android's SQLiteStatement. Any change to one
     * binding must be made in both.
     */
    protected final void bindValues(SQLiteStatement stmt, BandHeartBean entity) {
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
 
        LinkedList<BandHeartRateBean> heartList = entity.getHeartList();
        if (heartList != null) {
            stmt.bindString(7, heartListConverter.convertToDatabaseValue(heartList));
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // Reads just the primary-key column, returning null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public BandHeartBean readEntity(Cursor cursor, int offset) {
        // Creates an entity from columns offset through offset + 6, in Properties order. Only mid,
        // userId and heartList are checked for NULL, since the other four columns are declared NOT
        // NULL.
        BandHeartBean entity = new BandHeartBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // timestamp
            cursor.getInt(offset + 3), // maxValue
            cursor.getInt(offset + 4), // minValue
            cursor.getShort(offset + 5) != 0, // isUpload
            cursor.isNull(offset + 6) ? null : heartListConverter.convertToEntityProperty(cursor.getString(offset + 6)) // heartList
        );
        return entity;
    }
    
    protected final Long updateKeyAfterInsert(BandHeartBean entity, long rowId) {
        // Putting the row id into mid ties this object to the inserted row, so later updates and
        // deletes through it target that row.
        entity.setMid(rowId);
        return rowId;
    }
    
    public Long getKey(BandHeartBean entity) {
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    public boolean hasKey(BandHeartBean entity) {
        // This reads entity.getMid() without a null check, so a null entity throws, while getKey
        // returns null for one.
        return entity.getMid() != null;
    }

    // The base class is extended raw; these hand its calls on to the typed methods above.

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        // The casts throw ClassCastException if an object that is not a BandHeartBean reaches
        // these methods.
        return updateKeyAfterInsert((BandHeartBean) entity, rowId);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (BandHeartBean) entity);
    }

    @Override
    protected void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Object entity) {
        bindValues(stmt, (BandHeartBean) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasKey((BandHeartBean) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((BandHeartBean) entity);
    }

    /**
     * Overwrites every field of an existing entity from the cursor, using the same offsets as the
     * readEntity that constructs a new object. The two readers must agree.
     */
    public void readEntity(Cursor cursor, BandHeartBean entity, int offset) {
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setMaxValue(cursor.getInt(offset + 3));
        entity.setMinValue(cursor.getInt(offset + 4));
        entity.setIsUpload(cursor.getShort(offset + 5) != 0);
        entity.setHeartList(cursor.isNull(offset + 6) ? null : heartListConverter.convertToEntityProperty(cursor.getString(offset + 6)));
    }

    @Override
    protected void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (BandHeartBean) entity, offset);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells the base class that BandHeartBean objects can be updated, which it carries out
        // through the in-place readEntity above.
        return true;
    }

}
