/*
 * Maps PatientMessageInfoBean objects to and from the PATIENT_MESSAGE_INFO_BEAN SQLite table for
 * greenDAO's AbstractDao. The column sequence _id, STATE, SEND_TIME, CONTENT, TYPE sets the
 * Properties ordinals, the CREATE TABLE order, the bind slots (ordinal + 1) and the readEntity
 * offsets, so these must stay aligned. The two primitive long fields are NOT NULL and always
 * bound, and the two strings are nullable. Inserts bind through bindValues and then copy the row
 * id into the bean via updateKeyAfterInsert, while queries build or refill beans through
 * readEntity.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.database.sqlite.databean.PatientMessageInfoBean;

import org.greenrobot.greendao.Property;

/** 
 * DAO for table "PATIENT_MESSAGE_INFO_BEAN".
*/
public class PatientMessageInfoBeanDao extends org.greenrobot.greendao.AbstractDao {

    /**
     * Must match the quoted table name used in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "PATIENT_MESSAGE_INFO_BEAN";

    /**
     * Properties of entity PatientMessageInfoBean, one per column.
    */
    public static class Properties {
        /**
         * Id is the only key property. It maps to "_id", and its ordinal 0 is the cursor offset
         * read first.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * State and SendTime are primitive longs, hence NOT NULL columns that are read without
         * null checks.
         */
        public final static Property State = new Property(1, long.class, "state", false, "STATE");
        public final static Property SendTime = new Property(2, long.class, "sendTime", false, "SEND_TIME");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
    };


    public PatientMessageInfoBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // true produces "CREATE TABLE IF NOT EXISTS ...", making repeated creation a no-op.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without AUTOINCREMENT. It is still the rowid alias, but
        // SQLite may hand out the id of a deleted row again.
        db.execSQL("CREATE TABLE " + constraint + "\"PATIENT_MESSAGE_INFO_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"STATE\" INTEGER NOT NULL ," + // 1: state
                "\"SEND_TIME\" INTEGER NOT NULL ," + // 2: sendTime
                "\"CONTENT\" TEXT," + // 3: content
                "\"TYPE\" TEXT);"); // 4: type
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false the DROP throws if the table does not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PATIENT_MESSAGE_INFO_BEAN\"";
        db.execSQL(sql);
    }

    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, PatientMessageInfoBean entity) {
        // Resetting all slots to NULL means skipped null strings are written as NULL, not left
        // over from an earlier bind on a reused statement.
        stmt.clearBindings();
 
        // A null id leaves slot 1 NULL, so SQLite picks the key. A set id writes or addresses that
        // exact row.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Slots 2 and 3 are always bound because both fields are primitive.
        stmt.bindLong(2, entity.getState());
        stmt.bindLong(3, entity.getSendTime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
    }

    /**
     * The same slot order as the DatabaseStatement overload, for Android's SQLiteStatement. Keep
     * both in step.
     */
    protected final void bindValues(SQLiteStatement stmt, PatientMessageInfoBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getState());
        stmt.bindLong(3, entity.getSendTime());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type);
        }
    }

    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the entity's starting column and returns null when it is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public PatientMessageInfoBean readEntity(Cursor cursor, int offset) {
        // The arguments follow the bean constructor's parameter order, columns offset to offset +
        // 4.
        PatientMessageInfoBean entity = new PatientMessageInfoBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // state
            cursor.getLong(offset + 2), // sendTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // content
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // type
        );
        return entity;
    }
    
    protected final Long updateKeyAfterInsert(PatientMessageInfoBean entity, long rowId) {
        // Since _id aliases the rowid, the insert's rowId is the key. For example, rowId 7 sets id
        // = 7 and returns 7.
        entity.setId(rowId);
        return rowId;
    }
    
    public Long getKey(PatientMessageInfoBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    public boolean hasKey(PatientMessageInfoBean entity) {
        // Calls getId directly, so the bean must be non-null, unlike in getKey.
        return entity.getId() != null;
    }

    // Untyped overrides of the base DAO; each casts and delegates to its typed counterpart above.
    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((PatientMessageInfoBean) entity, rowId);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (PatientMessageInfoBean) entity);
    }

    @Override
    protected void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Object entity) {
        bindValues(stmt, (PatientMessageInfoBean) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasKey((PatientMessageInfoBean) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((PatientMessageInfoBean) entity);
    }

    public void readEntity(Cursor cursor, PatientMessageInfoBean entity, int offset) {
        // Refills an existing bean from the same offsets as the constructor path, overwriting
        // every field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setState(cursor.getLong(offset + 1));
        entity.setSendTime(cursor.getLong(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (PatientMessageInfoBean) entity, offset);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // A constant true, so the base DAO always treats these beans as updateable.
        return true;
    }

}
