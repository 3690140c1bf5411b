/*
 * Maps PatientMessageDetailBean objects to and from the PATIENT_MESSAGE_DETAIL_BEAN SQLite table
 * for greenDAO's AbstractDao. One column sequence, _id through IS_SEND_SUCCESS, fixes the
 * Properties ordinals, the CREATE TABLE order, the 1-based bind slots (ordinal + 1) and the
 * readEntity offsets, so all of them must change together. Strings are nullable, while the
 * primitive sendTime and isSendSuccess are NOT NULL columns and are always bound. The boolean
 * travels as an INTEGER 1 or 0. The base DAO binds through bindValues on insert or update, stores
 * the generated row id back via updateKeyAfterInsert, and materialises rows through readEntity.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.database.sqlite.databean.PatientMessageDetailBean;

import org.greenrobot.greendao.Property;

/** 
 * DAO for table "PATIENT_MESSAGE_DETAIL_BEAN".
*/
public class PatientMessageDetailBeanDao extends org.greenrobot.greendao.AbstractDao {

    /**
     * Must stay equal to the table name quoted in the createTable and dropTable SQL.
     */
    public static final String TABLENAME = "PATIENT_MESSAGE_DETAIL_BEAN";

    /**
     * Properties of entity PatientMessageDetailBean, one per column.
    */
    public static class Properties {
        /**
         * PmId is the only key property. Its ordinal 0 is cursor offset 0, and it maps to the
         * "_id" column.
         */
        public final static Property PmId = new Property(0, Long.class, "pmId", true, "_id");
        public final static Property Avatar = new Property(1, String.class, "avatar", false, "AVATAR");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Sender = new Property(3, String.class, "sender", false, "SENDER");
        public final static Property SenderRoleType = new Property(4, String.class, "senderRoleType", false, "SENDER_ROLE_TYPE");
        /**
         * The field and column names are used exactly as spelled. Renaming either one alone breaks
         * the mapping between the bean and existing tables.
         */
        public final static Property Reciever = new Property(5, String.class, "reciever", false, "RECIEVER");
        public final static Property SessionId = new Property(6, String.class, "sessionId", false, "SESSION_ID");
        /**
         * Both SendTime and IsSendSuccess are primitives, so their columns are NOT NULL and
         * readEntity reads them without null checks.
         */
        public final static Property SendTime = new Property(7, long.class, "sendTime", false, "SEND_TIME");
        /**
         * greenDAO stores booleans in an INTEGER column, so the Property keeps boolean.class while
         * SQL sees 1 or 0.
         */
        public final static Property IsSendSuccess = new Property(8, boolean.class, "isSendSuccess", false, "IS_SEND_SUCCESS");
    };


    public PatientMessageDetailBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Passing true yields "CREATE TABLE IF NOT EXISTS ...", so repeated setup on an existing
        // table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT on the rowid alias _id stops SQLite from reusing the id of a deleted
        // message.
        db.execSQL("CREATE TABLE " + constraint + "\"PATIENT_MESSAGE_DETAIL_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: pmId
                "\"AVATAR\" TEXT," + // 1: avatar
                "\"NAME\" TEXT," + // 2: name
                "\"SENDER\" TEXT," + // 3: sender
                "\"SENDER_ROLE_TYPE\" TEXT," + // 4: senderRoleType
                "\"RECIEVER\" TEXT," + // 5: reciever
                "\"SESSION_ID\" TEXT," + // 6: sessionId
                "\"SEND_TIME\" INTEGER NOT NULL ," + // 7: sendTime
                "\"IS_SEND_SUCCESS\" INTEGER NOT NULL );"); // 8: isSendSuccess
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // ifExists false makes the DROP throw when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PATIENT_MESSAGE_DETAIL_BEAN\"";
        db.execSQL(sql);
    }

    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, PatientMessageDetailBean entity) {
        // Clearing resets every slot to NULL. Null strings below are skipped rather than bound, so
        // they end up NULL, not stale from a previous use of the statement.
        stmt.clearBindings();
 
        // A null pmId leaves slot 1 NULL so SQLite assigns the id. A set pmId writes or addresses
        // that exact row.
        Long pmId = entity.getPmId();
        if (pmId != null) {
            stmt.bindLong(1, pmId);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(2, avatar);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(4, sender);
        }
 
        String senderRoleType = entity.getSenderRoleType();
        if (senderRoleType != null) {
            stmt.bindString(5, senderRoleType);
        }
 
        String reciever = entity.getReciever();
        if (reciever != null) {
            stmt.bindString(6, reciever);
        }
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(7, sessionId);
        }
        // Slots 8 and 9 are always bound because both fields are primitive.
        stmt.bindLong(8, entity.getSendTime());
        // The boolean is encoded as 1 for true and 0 for false, matching the getShort(...) != 0
        // decode in readEntity.
        stmt.bindLong(9, entity.getIsSendSuccess() ? 1L : 0L);
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement. Both must bind the
     * same slots in the same order.
     */
    protected final void bindValues(SQLiteStatement stmt, PatientMessageDetailBean entity) {
        stmt.clearBindings();
 
        Long pmId = entity.getPmId();
        if (pmId != null) {
            stmt.bindLong(1, pmId);
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(2, avatar);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String sender = entity.getSender();
        if (sender != null) {
            stmt.bindString(4, sender);
        }
 
        String senderRoleType = entity.getSenderRoleType();
        if (senderRoleType != null) {
            stmt.bindString(5, senderRoleType);
        }
 
        String reciever = entity.getReciever();
        if (reciever != null) {
            stmt.bindString(6, reciever);
        }
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(7, sessionId);
        }
        stmt.bindLong(8, entity.getSendTime());
        stmt.bindLong(9, entity.getIsSendSuccess() ? 1L: 0L);
    }

    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. A NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    public PatientMessageDetailBean readEntity(Cursor cursor, int offset) {
        // The arguments follow the bean constructor's parameter order, one per column from offset
        // to offset + 8.
        PatientMessageDetailBean entity = new PatientMessageDetailBean(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // pmId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // avatar
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sender
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // senderRoleType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // reciever
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sessionId
            cursor.getLong(offset + 7), // sendTime
            cursor.getShort(offset + 8) != 0 // isSendSuccess
        );
        return entity;
    }
    
    protected final Long updateKeyAfterInsert(PatientMessageDetailBean entity, long rowId) {
        // The rowid returned by the insert equals _id, so the bean receives its generated key. For
        // example, rowId 12 sets pmId = 12 and returns 12.
        entity.setPmId(rowId);
        return rowId;
    }
    
    public Long getKey(PatientMessageDetailBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getPmId();
        } else {
            return null;
        }
    }

    public boolean hasKey(PatientMessageDetailBean entity) {
        // Expects a non-null bean, since it calls getPmId directly. It returns false for a bean
        // not yet given a key.
        return entity.getPmId() != null;
    }

    // Untyped overrides of the base DAO; each casts and delegates to its typed counterpart above.
    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return updateKeyAfterInsert((PatientMessageDetailBean) entity, rowId);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (PatientMessageDetailBean) entity);
    }

    @Override
    protected void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Object entity) {
        bindValues(stmt, (PatientMessageDetailBean) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasKey((PatientMessageDetailBean) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((PatientMessageDetailBean) entity);
    }

    public void readEntity(Cursor cursor, PatientMessageDetailBean entity, int offset) {
        // Overwrites every field of an existing bean from the same offsets as the constructor
        // path, including setting null where a column is NULL.
        entity.setPmId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAvatar(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSender(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSenderRoleType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setReciever(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSessionId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSendTime(cursor.getLong(offset + 7));
        // Uses the same non-zero-is-true decode as the constructor path.
        entity.setIsSendSuccess(cursor.getShort(offset + 8) != 0);
    }

    @Override
    protected void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (PatientMessageDetailBean) entity, offset);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // A constant true, so beans of this type are always reported as updateable to the base
        // DAO.
        return true;
    }

}
