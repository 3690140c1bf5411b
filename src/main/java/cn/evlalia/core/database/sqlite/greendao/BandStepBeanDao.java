/*
 * Maps BandStepBean objects to the BAND_STEP_BEAN table for greenDAO in the same way as the sleep
 * table. bindValues fills statements using 1-based indices, readKey and readEntity read rows using
 * 0-based offsets, and the Properties ordinals tie both to the column order of createTable. step,
 * cal and distance are plain NOT NULL integers. The step list is stored as one text column through
 * StepInfoListConverter, and the row id assigned on insert becomes mid.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.database.sqlite.converter.StepInfoListConverter;
import cn.evlalia.core.database.sqlite.databean.BandStepBean;
import cn.evlalia.core.model.bean.BandStepInfoBean;

import java.util.LinkedList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BAND_STEP_BEAN".
 */
public class BandStepBeanDao extends AbstractDao<BandStepBean, Long> {

    public static final String TABLENAME = "BAND_STEP_BEAN";

    /**
     * Properties of entity BandStepBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 7 are the column positions; Mid, on _id, is the only primary key.
         */
        public final static Property Mid = new Property(0, Long.class, "mid", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property Timestamp = new Property(2, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property Step = new Property(3, int.class, "step", false, "STEP");
        public final static Property Cal = new Property(4, int.class, "cal", false, "CAL");
        public final static Property Distance = new Property(5, int.class, "distance", false, "DISTANCE");
        public final static Property IsUpload = new Property(6, boolean.class, "isUpload", false, "IS_UPLOAD");
        public final static Property StepList = new Property(7, String.class, "stepList", false, "STEP_LIST");
    }

    /**
     * Shared by both bindValues overloads and both readEntity methods, so a list is written and
     * parsed by the same converter.
     */
    private final StepInfoListConverter stepListConverter = new StepInfoListConverter();

    public BandStepBeanDao(DaoConfig config) {
        super(config);
    }

    public BandStepBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Five columns are NOT NULL, matching the primitive fields. USER_ID and STEP_LIST may hold
        // NULL, and _id gets a fresh value from SQLite when a row is inserted without one.
        db.execSQL("CREATE TABLE " + constraint + "\"BAND_STEP_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mid
                "\"USER_ID\" TEXT," + // 1: userId
                "\"TIMESTAMP\" INTEGER NOT NULL ," + // 2: timestamp
                "\"STEP\" INTEGER NOT NULL ," + // 3: step
                "\"CAL\" INTEGER NOT NULL ," + // 4: cal
                "\"DISTANCE\" INTEGER NOT NULL ," + // 5: distance
                "\"IS_UPLOAD\" INTEGER NOT NULL ," + // 6: isUpload
                "\"STEP_LIST\" TEXT);"); // 7: stepList
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BAND_STEP_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BandStepBean entity) {
        // Without clearing, the bindings skipped for a null mid, userId or stepList would keep the
        // values of the entity bound before.
        stmt.clearBindings();

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }
        // These five are always bound. For example, a bean with step 0 stores 0 rather than NULL,
        // and isUpload true stores 1.
        stmt.bindLong(3, entity.getTimestamp());
        stmt.bindLong(4, entity.getStep());
        stmt.bindLong(5, entity.getCal());
        stmt.bindLong(6, entity.getDistance());
        stmt.bindLong(7, entity.getIsUpload() ? 1L: 0L);
        LinkedList<BandStepInfoBean> stepList = entity.getStepList();
        // A null list leaves STEP_LIST NULL, which reads back as a null list rather than an empty
        // one.
        if (stepList != null) {
            stmt.bindString(8, stepListConverter.convertToDatabaseValue(stepList));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BandStepBean entity) {
        // Identical bindings for a raw SQLiteStatement; keep both overloads in step.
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
        stmt.bindLong(4, entity.getStep());
        stmt.bindLong(5, entity.getCal());
        stmt.bindLong(6, entity.getDistance());
        stmt.bindLong(7, entity.getIsUpload() ? 1L: 0L);
        LinkedList<BandStepInfoBean> stepList = entity.getStepList();
        if (stepList != null) {
            stmt.bindString(8, stepListConverter.convertToDatabaseValue(stepList));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads _id at the offset where this entity's columns start; a NULL there gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BandStepBean readEntity(Cursor cursor, int offset) {
        // offset + 0 to offset + 7 follow the Properties ordinals. Only mid, userId and stepList
        // are null-checked, because the other columns are NOT NULL.
        BandStepBean entity = new BandStepBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.getLong(offset + 2), // timestamp
            cursor.getInt(offset + 3), // step
            cursor.getInt(offset + 4), // cal
            cursor.getInt(offset + 5), // distance
            cursor.getShort(offset + 6) != 0, // isUpload
            cursor.isNull(offset + 7) ? null : stepListConverter.convertToEntityProperty(cursor.getString(offset + 7)) // stepList
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BandStepBean entity, int offset) {
        // Overwrites every field of the given bean, mid included, from the row at offset.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTimestamp(cursor.getLong(offset + 2));
        entity.setStep(cursor.getInt(offset + 3));
        entity.setCal(cursor.getInt(offset + 4));
        entity.setDistance(cursor.getInt(offset + 5));
        // Any nonzero stored value counts as uploaded.
        entity.setIsUpload(cursor.getShort(offset + 6) != 0);
        entity.setStepList(cursor.isNull(offset + 7) ? null : stepListConverter.convertToEntityProperty(cursor.getString(offset + 7)));
    }

    @Override
    protected final Long updateKeyAfterInsert(BandStepBean entity, long rowId) {
        // Gives the inserted bean its key, so hasKey becomes true and getKey returns the row id.
        entity.setMid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BandStepBean entity) {
        if (entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BandStepBean entity) {
        return entity.getMid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
