/*
 * Maps RecordBean objects to the 10-column RECORD_BEAN table for greenDAO, in the same pattern as
 * PlanBeanDao. createTable and dropTable manage the schema, the bindValues pair writes fields to
 * 1-based statement parameters, and readEntityBean or readEntity builds or refreshes a bean from
 * 0-based cursor offsets. The CREATE TABLE column order, the bind indexes, the cursor offsets and
 * the Properties ordinals must stay in step. SQLite assigns _id when mid is null, and
 * updateKeyAfterInsert copies it back into mid; no field here needs a converter.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.database.sqlite.databean.RecordBean;

import org.greenrobot.greendao.Property;

/**
 * Raw AbstractDao subclass: the untyped overrides cast to RecordBean and delegate, so an object of
 * any other type fails with ClassCastException.
 */
public class RecordBeanDao extends org.greenrobot.greendao.AbstractDao {

    public static final String TABLENAME = "RECORD_BEAN";

    // Untyped overrides of the base DAO, delegating to the typed methods below.
    @Override
    protected Object updateKeyAfterInsert(Object bean, long rowId) {
        return updateKeyAfterInsert((RecordBean) bean, rowId);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (RecordBean) entity);
    }

    @Override
    protected void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Object entity) {
        bindValues(stmt, (RecordBean) entity);
    }

    @Override
    public boolean hasKey(Object bean) {
        return hasKey((RecordBean) bean);
    }

    @Override
    public Object getKey(Object bean) {
        return getKey((RecordBean) bean);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // The key is the nullable _id at the start of this table's columns in the cursor row.
        return readMid(cursor, offset);
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return readEntityBean(cursor, offset);
    }

    public RecordBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The trailing comments give cursor offsets, and bind indexes are one higher; for example,
        // STATUS is offset 7 and parameter 8. TAKE_TIME, COUNT, DOSAGE, SOURCE and CONFIRMED_AT
        // are NOT NULL, so the readers fetch them without an isNull check.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mid
                "\"MEDICINE_ID\" TEXT," + // 1: medicineId
                "\"MEDICINE_NAME\" TEXT," + // 2: medicineName
                "\"PLAN_ID\" TEXT," + // 3: planId
                "\"TAKE_TIME\" INTEGER NOT NULL ," + // 4: takeTime
                "\"COUNT\" INTEGER NOT NULL ," + // 5: count
                "\"DOSAGE\" INTEGER NOT NULL ," + // 6: dosage
                "\"STATUS\" TEXT," + // 7: status
                "\"SOURCE\" INTEGER NOT NULL ," + // 8: source
                "\"CONFIRMED_AT\" INTEGER NOT NULL );"); // 9: confirmedAt
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist is an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Writes the ten columns in table order. A null mid, medicineId, medicineName, planId or
     * status is skipped and stays NULL, while takeTime, count, dosage, source and confirmedAt are
     * always bound. The SQLiteStatement overload below must match it.
     */
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, RecordBean entity) {
        // Without this reset, a reused statement would keep a previous record's strings wherever
        // this record has null.
        stmt.clearBindings();

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }

        String medicineId = entity.getMedicineId();
        if (medicineId != null) {
            stmt.bindString(2, medicineId);
        }

        String medicineName = entity.getMedicineName();
        if (medicineName != null) {
            stmt.bindString(3, medicineName);
        }

        String planId = entity.getPlanId();
        if (planId != null) {
            stmt.bindString(4, planId);
        }
        // takeTime, count and dosage fill parameters 5 to 7; status takes 8, then source and
        // confirmedAt fill 9 and 10.
        stmt.bindLong(5, entity.getTakeTime());
        stmt.bindLong(6, entity.getCount());
        stmt.bindLong(7, entity.getDosage());

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }
        stmt.bindLong(9, entity.getSource());
        stmt.bindLong(10, entity.getConfirmedAt());
    }

    /**
     * Same binding as the DatabaseStatement version, for the Android SQLiteStatement path; keep
     * the two in the same order.
     */
    protected final void bindValues(SQLiteStatement stmt, RecordBean entity) {
        stmt.clearBindings();

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }

        String medicineId = entity.getMedicineId();
        if (medicineId != null) {
            stmt.bindString(2, medicineId);
        }

        String medicineName = entity.getMedicineName();
        if (medicineName != null) {
            stmt.bindString(3, medicineName);
        }

        String planId = entity.getPlanId();
        if (planId != null) {
            stmt.bindString(4, planId);
        }
        stmt.bindLong(5, entity.getTakeTime());
        stmt.bindLong(6, entity.getCount());
        stmt.bindLong(7, entity.getDosage());

        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(8, status);
        }
        stmt.bindLong(9, entity.getSource());
        stmt.bindLong(10, entity.getConfirmedAt());
    }

    public Long readMid(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Calls RecordBean's all-fields constructor in column order. takeTime and confirmedAt are read
     * with getLong, so values beyond the int range are kept, while count, dosage and source are
     * read with getInt.
     */
    public RecordBean readEntityBean(Cursor cursor, int offset) {
        RecordBean bean = new RecordBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // medicineId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // medicineName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // planId
                cursor.getLong(offset + 4), // takeTime
                cursor.getInt(offset + 5), // count
                cursor.getInt(offset + 6), // dosage
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // status
                cursor.getInt(offset + 8), // source
                cursor.getLong(offset + 9) // confirmedAt
        );
        return bean;
    }

    /**
     * Copies the SQLite row id into mid after insert and returns it as the key; for example, rowId
     * 7 sets mid to 7 and returns 7.
     */
    protected final Long updateKeyAfterInsert(RecordBean bean, long rowId) {
        bean.setMid(rowId);
        return rowId;
    }

    /**
     * Returns null for a null bean instead of throwing.
     */
    public Long getKey(RecordBean bean) {
        if(bean != null) {
            return bean.getMid();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null bean; false means mid has not been set yet.
     */
    public boolean hasKey(RecordBean bean) {
        return bean.getMid() != null;
    }

    /** Properties of entity RecordBean. */
    public static class Properties {
        /**
         * Ordinals equal cursor offsets. mid alone is the primary key on _id, and takeTime and
         * confirmedAt are long.class, matching their getLong reads.
         */
        public final static Property mid = new Property(0, Long.class, "mid", true, "_id");
        public final static Property medicineId = new Property(1, String.class, "medicineId", false, "MEDICINE_ID");
        public final static Property medicineName = new Property(2, String.class, "medicineName", false, "MEDICINE_NAME");
        public final static Property planId = new Property(3, String.class, "planId", false, "PLAN_ID");
        public final static Property takeTime = new Property(4, long.class, "takeTime", false, "TAKE_TIME");
        public final static Property count = new Property(5, int.class, "count", false, "COUNT");
        public final static Property dosage = new Property(6, int.class, "dosage", false, "DOSAGE");
        public final static Property status = new Property(7, String.class, "status", false, "STATUS");
        public final static Property source = new Property(8, int.class, "source", false, "SOURCE");
        public final static Property confirmedAt = new Property(9, long.class, "confirmedAt", false, "CONFIRMED_AT");
    }

    /**
     * Overwrites every field of an existing bean from the row at offset, with the same offsets and
     * null checks as readEntityBean.
     */
    public void readEntity(Cursor cursor, RecordBean entity, int offset) {
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMedicineId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMedicineName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPlanId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTakeTime(cursor.getLong(offset + 4));
        entity.setCount(cursor.getInt(offset + 5));
        entity.setDosage(cursor.getInt(offset + 6));
        entity.setStatus(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSource(cursor.getInt(offset + 8));
        entity.setConfirmedAt(cursor.getLong(offset + 9));
    }

    @Override
    protected void readEntity(Cursor cursor, Object entity, int offset) {
        // Untyped entry point from the base class; it casts and reuses the typed refresh above.
        readEntity(cursor, (RecordBean) entity, offset);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to the base class that RecordBean rows may be updated after loading.
        return true;
    }

}
