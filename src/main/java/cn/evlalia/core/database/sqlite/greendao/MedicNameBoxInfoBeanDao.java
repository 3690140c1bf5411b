/*
 * Maps MedicNameBoxInfoBean objects to rows of the MEDIC_NAME_BOX_INFO_BEAN table for greenDAO: an
 * auto-increment long key and four nullable text columns. Property ordinals fix one shared order
 * for the CREATE columns, the bind parameters (ordinal + 1) and the cursor columns (offset +
 * ordinal). bindValues writes an entity into a statement, readEntity builds or refreshes one from
 * a cursor, and updateKeyAfterInsert records the generated id for getKey and hasKey.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.database.sqlite.databean.MedicNameBoxInfoBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MEDIC_NAME_BOX_INFO_BEAN".
 */
public class MedicNameBoxInfoBeanDao extends AbstractDao<MedicNameBoxInfoBean, Long> {

    /**
     * Must match the table name quoted in createTable and dropTable.
     */
    public static final String TABLENAME = "MEDIC_NAME_BOX_INFO_BEAN";

    /**
     * Properties of entity MedicNameBoxInfoBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Primary key at ordinal 0 mapped to _id; parameter 1, cursor column offset + 0.
         */
        public final static Property Mid = new Property(0, Long.class, "mid", true, "_id");
        /**
         * Text properties at ordinals 1 to 4 bind at parameters 2 to 5; VoiceUrl, ordinal 3, binds
         * at parameter 4 and reads from offset + 3.
         */
        public final static Property MedicId = new Property(1, String.class, "medicId", false, "MEDIC_ID");
        public final static Property ShowName = new Property(2, String.class, "showName", false, "SHOW_NAME");
        public final static Property VoiceUrl = new Property(3, String.class, "voiceUrl", false, "VOICE_URL");
        public final static Property VoiceLocalPath = new Property(4, String.class, "voiceLocalPath", false, "VOICE_LOCAL_PATH");
    }

    /**
     * Builds the DAO from greenDAO's table configuration without a session.
     */
    public MedicNameBoxInfoBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Also passes the session to the base class.
     */
    public MedicNameBoxInfoBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true makes the create a no-op on an existing table instead of an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order must match the ordinals; an unbound (NULL) _id is filled in by SQLite
        // because of INTEGER PRIMARY KEY AUTOINCREMENT.
        db.execSQL("CREATE TABLE " + constraint + "\"MEDIC_NAME_BOX_INFO_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mid
                "\"MEDIC_ID\" TEXT," + // 1: medicId
                "\"SHOW_NAME\" TEXT," + // 2: showName
                "\"VOICE_URL\" TEXT," + // 3: voiceUrl
                "\"VOICE_LOCAL_PATH\" TEXT);"); // 4: voiceLocalPath
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, a missing table makes the DROP fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MEDIC_NAME_BOX_INFO_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MedicNameBoxInfoBean entity) {
        // Clearing old bindings means a null field goes in as NULL, not as the previous entity's
        // value on a reused statement.
        stmt.clearBindings();

        // Leaving parameter 1 unbound when mid is null lets SQLite generate the key.
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        String medicId = entity.getMedicId();
        if (medicId != null) {
            stmt.bindString(2, medicId);
        }
        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(3, showName);
        }
        String voiceUrl = entity.getVoiceUrl();
        if (voiceUrl != null) {
            stmt.bindString(4, voiceUrl);
        }
        String voiceLocalPath = entity.getVoiceLocalPath();
        if (voiceLocalPath != null) {
            stmt.bindString(5, voiceLocalPath);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MedicNameBoxInfoBean entity) {
        stmt.clearBindings();

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        String medicId = entity.getMedicId();
        if (medicId != null) {
            stmt.bindString(2, medicId);
        }
        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(3, showName);
        }
        String voiceUrl = entity.getVoiceUrl();
        if (voiceUrl != null) {
            stmt.bindString(4, voiceUrl);
        }
        String voiceLocalPath = entity.getVoiceLocalPath();
        if (voiceLocalPath != null) {
            stmt.bindString(5, voiceLocalPath);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key at offset + 0; NULL gives null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MedicNameBoxInfoBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity from the five columns starting at offset; NULL columns become null
        // fields.
        MedicNameBoxInfoBean entity = new MedicNameBoxInfoBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // medicId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // showName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // voiceUrl
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // voiceLocalPath
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MedicNameBoxInfoBean entity, int offset) {
        // Overwrites all five fields of the given entity, nulls included, so no earlier value
        // survives.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMedicId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShowName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setVoiceUrl(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setVoiceLocalPath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(MedicNameBoxInfoBean entity, long rowId) {
        // Copies the generated row id into mid and returns it, so hasKey turns true after insert.
        entity.setMid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MedicNameBoxInfoBean entity) {
        // Null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MedicNameBoxInfoBean entity) {
        // Needs a non-null entity; reports whether mid is set.
        return entity.getMid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets greenDAO change entities in place, such as writing the key after insert.
        return true;
    }

}
