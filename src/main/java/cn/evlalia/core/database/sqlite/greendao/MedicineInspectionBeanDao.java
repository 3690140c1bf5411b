/*
 * Maps MedicineInspectionBean objects to and from the MEDICINE_INSPECTION_BEAN SQLite table for
 * greenDAO's AbstractDao. The Properties ordinals, the column order in createTable, the 1-based
 * bind slots and the cursor offsets in readEntity all follow one sequence: _id, NAME,
 * REFERENCE_VALUE, OLD_REFERENCE_VALUE, REAL_VALUE, STATUS, UPDATE_TIME. Adding or moving a column
 * therefore means changing all four places together. On insert, the base DAO fills a statement
 * through bindValues and then writes the new row id back into the bean through
 * updateKeyAfterInsert. On query, it builds beans through readEntity.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.database.sqlite.databean.MedicineInspectionBean;

import org.greenrobot.greendao.Property;

/** 
 * DAO for table "MEDICINE_INSPECTION_BEAN".
*/
public class MedicineInspectionBeanDao extends org.greenrobot.greendao.AbstractDao {

    /**
     * Must match the quoted table name in the createTable and dropTable SQL, because those strings
     * do not read this constant.
     */
    public static final String TABLENAME = "MEDICINE_INSPECTION_BEAN";

    /**
     * Properties of entity MedicineInspectionBean, one per column.
    */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, field name, primary-key flag and column name. The
         * ordinal equals the cursor offset used in readEntity, and hId is the only property
         * flagged as key, mapped to "_id".
         */
        public final static Property HId = new Property(0, Long.class, "hId", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property ReferenceValue = new Property(2, String.class, "referenceValue", false, "REFERENCE_VALUE");
        public final static Property OldReferenceValue = new Property(3, String.class, "oldReferenceValue", false, "OLD_REFERENCE_VALUE");
        public final static Property RealValue = new Property(4, String.class, "realValue", false, "REAL_VALUE");
        public final static Property Status = new Property(5, String.class, "status", false, "STATUS");
        /**
         * UpdateTime is a primitive long, so its column is declared NOT NULL. Both bindValues
         * overloads always bind it, and readEntity reads it without a null check.
         */
        public final static Property UpdateTime = new Property(6, long.class, "updateTime", false, "UPDATE_TIME");
    };


    public MedicineInspectionBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes "CREATE TABLE IF NOT EXISTS ...", so running
        // it against an existing table does nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which makes it SQLite's rowid. AUTOINCREMENT also stops
        // SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"MEDICINE_INSPECTION_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: hId
                "\"NAME\" TEXT," + // 1: name
                "\"REFERENCE_VALUE\" TEXT," + // 2: referenceValue
                "\"OLD_REFERENCE_VALUE\" TEXT," + // 3: oldReferenceValue
                "\"REAL_VALUE\" TEXT," + // 4: realValue
                "\"STATUS\" TEXT," + // 5: status
                "\"UPDATE_TIME\" INTEGER NOT NULL );"); // 6: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false the DROP fails when the table is absent, so pass true for an
        // unconditional reset.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDICINE_INSPECTION_BEAN\"";
        db.execSQL(sql);
    }

    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, MedicineInspectionBean entity) {
        // Clearing first resets every slot to NULL. A null String field is simply left unbound, so
        // it is stored as NULL rather than keeping a value bound for an earlier entity on a reused
        // statement.
        stmt.clearBindings();
 
        // A null hId leaves slot 1 NULL, so SQLite assigns the next id. A non-null hId inserts or
        // targets that exact key.
        Long hId = entity.getHId();
        if (hId != null) {
            stmt.bindLong(1, hId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String referenceValue = entity.getReferenceValue();
        if (referenceValue != null) {
            stmt.bindString(3, referenceValue);
        }
 
        String oldReferenceValue = entity.getOldReferenceValue();
        if (oldReferenceValue != null) {
            stmt.bindString(4, oldReferenceValue);
        }
 
        String realValue = entity.getRealValue();
        if (realValue != null) {
            stmt.bindString(5, realValue);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
        // Slot 7 is always bound. Because the field is primitive, a zero value is stored as 0,
        // never as NULL.
        stmt.bindLong(7, entity.getUpdateTime());
    }

    /**
     * The same binding sequence against Android's SQLiteStatement instead of greenDAO's
     * DatabaseStatement. Any column change must be mirrored in both overloads.
     */
    protected final void bindValues(SQLiteStatement stmt, MedicineInspectionBean entity) {
        stmt.clearBindings();
 
        Long hId = entity.getHId();
        if (hId != null) {
            stmt.bindLong(1, hId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String referenceValue = entity.getReferenceValue();
        if (referenceValue != null) {
            stmt.bindString(3, referenceValue);
        }
 
        String oldReferenceValue = entity.getOldReferenceValue();
        if (oldReferenceValue != null) {
            stmt.bindString(4, oldReferenceValue);
        }
 
        String realValue = entity.getRealValue();
        if (realValue != null) {
            stmt.bindString(5, realValue);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
        stmt.bindLong(7, entity.getUpdateTime());
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity within the cursor row, e.g. 0 for a plain
        // query on this table. A NULL _id yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public MedicineInspectionBean readEntity(Cursor cursor, int offset) {
        // The arguments must follow the bean constructor's parameter order, which here matches the
        // column order.
        MedicineInspectionBean entity = new MedicineInspectionBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // hId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // referenceValue
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // oldReferenceValue
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // realValue
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // status
            cursor.getLong(offset + 6) // updateTime
        );
        return entity;
    }
    
    /**
     * Because _id is the rowid alias, the insert's rowId is the key. For example, inserting a bean
     * with null hId that gets rowId 5 leaves hId = 5 and returns 5.
     */
    protected final Long updateKeyAfterInsert(MedicineInspectionBean entity, long rowId) {
        entity.setHId(rowId);
        return rowId;
    }
    
    /**
     * Tolerates a null entity by returning null.
     */
    public Long getKey(MedicineInspectionBean entity) {
        if(entity != null) {
            return entity.getHId();
        } else {
            return null;
        }
    }

    public boolean hasKey(MedicineInspectionBean entity) {
        // Unlike getKey, this dereferences entity, so it expects a non-null bean. It reports false
        // until a key is set or assigned by insert.
        return entity.getHId() != null;
    }

    // Untyped overrides of the base DAO; each casts and delegates to its typed counterpart above.
    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((MedicineInspectionBean) entity, rowId);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (MedicineInspectionBean) entity);
    }

    @Override
    protected void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Object entity) {
        bindValues(stmt, (MedicineInspectionBean) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasKey((MedicineInspectionBean) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((MedicineInspectionBean) entity);
    }

    public void readEntity(Cursor cursor, MedicineInspectionBean entity, int offset) {
        // Refills an existing bean in place from the same offsets that the constructor path uses.
        // Every field is overwritten, including nulls for NULL columns.
        entity.setHId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReferenceValue(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setOldReferenceValue(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRealValue(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdateTime(cursor.getLong(offset + 6));
    }

    @Override
    protected void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (MedicineInspectionBean) entity, offset);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // A constant true, so the base DAO always treats beans of this type as updateable.
        return true;
    }

}
