/*
 * Persists BandOxygenBean objects in a SQLite table via greenDAO, keeping the list of blood-oxygen
 * readings in a single text column through OxygenListConverter. On write, bindValues places the
 * fields into a prepared statement in the order createTable declares the columns. On read,
 * readEntity takes the same seven columns from a cursor starting at an offset. When an insert
 * finishes, updateKeyAfterInsert records the generated row id in mid, which getKey and hasKey rely
 * on. The column order shared by Properties, the table definition, the bind positions and the
 * cursor reads must not drift apart.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.database.sqlite.converter.OxygenListConverter;
import cn.evlalia.core.database.sqlite.databean.BandOxygenBean;
import cn.evlalia.core.model.bean.BandBloodOxygenBean;

import java.util.LinkedList;

import org.greenrobot.greendao.Property;

/** 
 * DAO for table "BAND_OXYGEN_BEAN".
*/
public class BandOxygenBeanDao extends org.greenrobot.greendao.AbstractDao {

    public static final String TABLENAME = "BAND_OXYGEN_BEAN";
    /**
     * The converter is created once and reused for every entity this DAO writes or reads. Null
     * lists and NULL columns are dealt with before it is called, so it only handles real values.
     */
    private final OxygenListConverter oxygenListConverter = new OxygenListConverter();

    /**
     * Properties of entity BandOxygenBean, with their column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used everywhere else. For example, oxygenList
         * at 6 is read from cursor column offset + 6 and bound to statement index 7, since binding
         * counts from 1.
         */
        public final static Property mid = new Property(0, Long.class, "mid", true, "_id");
        public final static Property userId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property timestamp = new Property(2, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property maxValue = new Property(3, int.class, "maxValue", false, "MAX_VALUE");
        public final static Property minValue = new Property(4, int.class, "minValue", false, "MIN_VALUE");
        public final static Property isUpload = new Property(5, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property oxygenList = new Property(6, String.class, "oxygenList", false, "OXYGEN_LIST");
    }


    public BandOxygenBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // When ifNotExists is true, the SQL reads CREATE TABLE IF NOT EXISTS, so creating the
        // table twice is not an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BAND_OXYGEN_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mid
                "\"USER_ID\" TEXT," + // 1: userId
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 2: timestamp
                "\"MAX_VALUE\" INTEGER NOT NULL ," + // 3: maxValue
                "\"MIN_VALUE\" INTEGER NOT NULL ," + // 4: minValue
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 5: isUpload
                "\"OXYGEN_LIST\" TEXT);"); // 6: oxygenList
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BAND_OXYGEN_BEAN\"";
        db.execSQL(sql);
    }

    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, BandOxygenBean entity) {
        // Because mid, userId and oxygenList are bound only when non-null, the statement is
        // cleared first. Otherwise a slot skipped for this entity could keep an earlier entity's
        // value rather than being NULL.
        stmt.clearBindings();
 
        Long mid = entity.getMid();
        // With no mid, slot 1 stays NULL and the AUTOINCREMENT _id column gets a fresh id on
        // insert.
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
        // The flag is stored as 1 for true and 0 for false. On read, any nonzero value counts as
        // true.
        stmt.bindLong(6, entity.getIsUpload() ? 1L: 0L);
 
        LinkedList<BandBloodOxygenBean> oxygenList = entity.getOxygenList();
        if (oxygenList != null) {
            // The readings list goes into column 7 as converter text. When the list is null, the
            // column is left NULL and reads back as a null list.
            stmt.bindString(7, oxygenListConverter.convertToDatabaseValue(oxygenList));
        }
    }

    /**
     * This has the same binding steps as the DatabaseStatement overload, but for Android's
     * SQLiteStatement. Keep the two identical.
     */
    protected final void bindValues(SQLiteStatement stmt, BandOxygenBean entity) {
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
 
        LinkedList<BandBloodOxygenBean> oxygenList = entity.getOxygenList();
        if (oxygenList != null) {
            stmt.bindString(7, oxygenListConverter.convertToDatabaseValue(oxygenList));
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // Returns the primary key found at the offset column, or null if that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public BandOxygenBean readEntity(Cursor cursor, int offset) {
        // Builds a fresh entity from the seven columns beginning at offset, which allows these
        // columns to sit after others in a joined cursor. Only mid, userId and oxygenList may be
        // NULL and are checked first. The NOT NULL columns are read straight away.
        BandOxygenBean entity = new BandOxygenBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // timestamp
            cursor.getInt(offset + 3), // maxValue
            cursor.getInt(offset + 4), // minValue
            cursor.getShort(offset + 5) != 0, // isUpload
            cursor.isNull(offset + 6) ? null : oxygenListConverter.convertToEntityProperty(cursor.getString(offset + 6)) // oxygenList
        );
        return entity;
    }
    
    protected final Long updateKeyAfterInsert(BandOxygenBean entity, long rowId) {
        // Storing the generated id in mid links this object to its new row, so getKey, update and
        // delete can locate it.
        entity.setMid(rowId);
        return rowId;
    }
    
    public Long getKey(BandOxygenBean entity) {
        if(entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    public boolean hasKey(BandOxygenBean entity) {
        // getMid() is called on entity without a null check, so passing null throws, whereas
        // getKey returns null for a null entity.
        return entity.getMid() != null;
    }

    // The base class is extended raw; these hand its calls on to the typed methods above.

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        // A ClassCastException results if any of these receives an object that is not a
        // BandOxygenBean.
        return updateKeyAfterInsert((BandOxygenBean) entity, rowId);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (BandOxygenBean) entity);
    }

    @Override
    protected void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Object entity) {
        bindValues(stmt, (BandOxygenBean) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasKey((BandOxygenBean) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((BandOxygenBean) entity);
    }

    /**
     * Updates an existing entity in place from the cursor, reading each column at the same offset
     * as the constructing readEntity. Both must be edited together.
     */
    public void readEntity(Cursor cursor, BandOxygenBean entity, int offset) {
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setMaxValue(cursor.getInt(offset + 3));
        entity.setMinValue(cursor.getInt(offset + 4));
        entity.setIsUpload(cursor.getShort(offset + 5) != 0);
        entity.setOxygenList(cursor.isNull(offset + 6) ? null : oxygenListConverter.convertToEntityProperty(cursor.getString(offset + 6)));
    }

    @Override
    protected void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (BandOxygenBean) entity, offset);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true marks BandOxygenBean as updatable for the base class, which uses the
        // in-place readEntity for that purpose.
        return true;
    }

}
