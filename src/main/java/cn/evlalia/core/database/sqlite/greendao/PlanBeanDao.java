/*
 * Maps PlanBean objects to rows of the 25-column PLAN_BEAN SQLite table for greenDAO. createTable
 * and dropTable manage the schema. The two bindValues overloads write an entity's fields into the
 * numbered parameters of a statement, and readEntityBean and readEntity build or refresh a
 * PlanBean from a cursor row. Every path relies on one fixed column order, shared by the CREATE
 * TABLE text, the 1-based bind indexes, the 0-based cursor offsets and the ordinals in Properties,
 * so an added or moved column must be changed in all of them together. The _id column is the key:
 * updateKeyAfterInsert copies the new row id into mid, and getKey and hasKey read it back, while
 * imageId is stored as one TEXT value through imageIdConverter in both directions.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.database.sqlite.converter.StringListConverter;
import cn.evlalia.core.database.sqlite.databean.PlanBean;

import java.util.List;

import org.greenrobot.greendao.Property;

/**
 * Extends the raw AbstractDao, so the base class handles entities and keys as Object; the untyped
 * overrides below cast to PlanBean and hand off to the typed methods, and an argument of any other
 * type fails with ClassCastException.
 */
public class PlanBeanDao extends org.greenrobot.greendao.AbstractDao {

    /**
     * createTable, dropTable and the statements below write the table name as a literal instead of
     * reading this constant, so renaming the table means changing each of them.
     */
    public static final String TABLENAME = "PLAN_BEAN";

    /**
     * One converter instance is shared by both bindValues overloads and both readers. It turns the
     * List<String> imageId into the single TEXT value held in IMAGE_ID and back again; the text
     * format itself belongs to StringListConverter.
     */
    private final StringListConverter imageIdConverter = new StringListConverter();

    // Untyped overrides of the base DAO, delegating to the typed methods below.
    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        // The base class calls this after an insert with the row id SQLite assigned; the typed
        // version writes that id into mid.
        return updateKeyAfterInsert((PlanBean) entity, rowId);
    }

    /**
     * The base class may prepare statements either as Android SQLiteStatement or through
     * greenDAO's DatabaseStatement wrapper, so both entry points exist and both end in the same
     * binding sequence.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValues(stmt, (PlanBean) entity);
    }

    @Override
    protected void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Object entity) {
        bindValues(stmt, (PlanBean) entity);
    }

    /**
     * A null argument is cast and passed on, and the typed hasKey then fails on it; getKey, by
     * contrast, returns null.
     */
    @Override
    public boolean hasKey(Object entity) {
        return hasKey((PlanBean) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return getKey((PlanBean) entity);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        // The key is column 0 (_id) of the row segment starting at offset, read as a nullable
        // Long.
        return readMid(cursor, offset);
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        // Builds a new PlanBean; the three-argument readEntity further down refills an existing
        // one instead.
        return readEntityBean(cursor, offset);
    }

    public PlanBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        // Passes the configuration and session to the base class; imageIdConverter is the only
        // state this DAO adds.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads CREATE TABLE IF NOT EXISTS, so calling it on a
        // database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here fixes the cursor offsets named in the trailing comments and, one
        // higher, the bind indexes; for example, ZONE is offset 8 and parameter 9. Fields backed
        // by primitives are NOT NULL and the others allow NULL. _id as INTEGER PRIMARY KEY
        // AUTOINCREMENT is the rowid, so inserting NULL there makes SQLite pick a fresh id that is
        // not reused after deletes.
        db.execSQL("CREATE TABLE " + constraint + "\"PLAN_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mid
                "\"PLAN_ID\" TEXT," + // 1: planId
                "\"TAKE_AT\" INTEGER NOT NULL ," + // 2: takeAt
                "\"CYCLE_DAYS\" INTEGER NOT NULL ," + // 3: cycleDays
                "\"MEDICINE_ID\" TEXT," + // 4: medicineId
                "\"COUNT\" INTEGER NOT NULL ," + // 5: count
                "\"POSITION_NO\" INTEGER NOT NULL ," + // 6: positionNo
                "\"DOSAGE\" INTEGER NOT NULL ," + // 7: dosage
                "\"ZONE\" INTEGER NOT NULL ," + // 8: zone
                "\"MEDICINE_NAME\" TEXT," + // 9: medicineName
                "\"STARTED\" INTEGER," + // 10: started
                "\"ENDED\" TEXT," + // 11: ended
                "\"DOSAGE_UNIT\" TEXT," + // 12: dosageUnit
                "\"MEDICINE_VIA\" INTEGER NOT NULL ," + // 13: medicineVia
                "\"MEDICINE_HASH\" TEXT," + // 14: medicineHash
                "\"REMIND_FIRST_AT\" INTEGER," + // 15: remindFirstAt
                "\"DOSAGE_FORM_UNIT\" TEXT," + // 16: dosageFormUnit
                "\"COMMODITY_NAME\" TEXT," + // 17: commodityName
                "\"INGREDIENT\" TEXT," + // 18: ingredient
                "\"BOX_UUID\" TEXT," + // 19: boxUuid
                "\"PLAN_SEQ_WITH_BOX\" TEXT," + // 20: planSeqWithBox
                "\"CATEGORY\" TEXT," + // 21: category
                "\"IS_UNKNOWN\" TEXT," + // 22: isUnknown
                "\"IMAGE_ID\" TEXT," + // 23: imageId
                "\"CLINICAL_PROJECT_ID\" TEXT);"); // 24: clinicalProjectId
    }

    /** Drops the underlying database table. */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true a missing table is not an error; with false, SQLite reports an error
        // when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PLAN_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills parameters 1 to 25 in table column order for greenDAO's DatabaseStatement. Null object
     * fields are skipped, so they stay NULL, while primitive fields are always bound. The
     * SQLiteStatement overload below must keep exactly the same order.
     */
    protected final void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, PlanBean entity) {
        // Resets every parameter to NULL first, so that when the statement is reused for another
        // entity, a null field cannot keep the previous entity's value.
        stmt.clearBindings();

        Long mid = entity.getMid();
        // A null mid leaves _id NULL so SQLite assigns the row id; a set mid is written as the
        // row's id.
        if (mid != null) {
            stmt.bindLong(1, mid);
        }

        String planId = entity.getPlanId();
        if (planId != null) {
            stmt.bindString(2, planId);
        }
        // takeAt and cycleDays are int properties per Properties, widened to long for binding.
        // Their columns are NOT NULL, so they are never skipped.
        stmt.bindLong(3, entity.getTakeAt());
        stmt.bindLong(4, entity.getCycleDays());

        String medicineId = entity.getMedicineId();
        if (medicineId != null) {
            stmt.bindString(5, medicineId);
        }
        // count, positionNo, dosage and zone fill parameters 6 to 9, matching offsets 5 to 8 in
        // the readers.
        stmt.bindLong(6, entity.getCount());
        stmt.bindLong(7, entity.getPositionNo());
        stmt.bindLong(8, entity.getDosage());
        stmt.bindLong(9, entity.getZone());

        String medicineName = entity.getMedicineName();
        if (medicineName != null) {
            stmt.bindString(10, medicineName);
        }

        Long started = entity.getStarted();
        if (started != null) {
            stmt.bindLong(11, started);
        }

        String ended = entity.getEnded();
        if (ended != null) {
            stmt.bindString(12, ended);
        }

        String dosageUnit = entity.getDosageUnit();
        if (dosageUnit != null) {
            stmt.bindString(13, dosageUnit);
        }
        // medicineVia sits among the text columns at parameter 14 because the binding follows
        // table position, not field type.
        stmt.bindLong(14, entity.getMedicineVia());

        String medicineHash = entity.getMedicineHash();
        if (medicineHash != null) {
            stmt.bindString(15, medicineHash);
        }

        Long remindFirstAt = entity.getRemindFirstAt();
        if (remindFirstAt != null) {
            stmt.bindLong(16, remindFirstAt);
        }

        String dosageFormUnit = entity.getDosageFormUnit();
        if (dosageFormUnit != null) {
            stmt.bindString(17, dosageFormUnit);
        }

        String commodityName = entity.getCommodityName();
        if (commodityName != null) {
            stmt.bindString(18, commodityName);
        }

        String ingredient = entity.getIngredient();
        if (ingredient != null) {
            stmt.bindString(19, ingredient);
        }

        String boxUuid = entity.getBoxUuid();
        if (boxUuid != null) {
            stmt.bindString(20, boxUuid);
        }

        String planSeqWithBox = entity.getPlanSeqWithBox();
        if (planSeqWithBox != null) {
            stmt.bindString(21, planSeqWithBox);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(22, category);
        }

        String isUnknown = entity.getIsUnknown();
        if (isUnknown != null) {
            stmt.bindString(23, isUnknown);
        }

        // The converter turns the list into one string before binding. A null list leaves IMAGE_ID
        // NULL, and the readers turn that NULL back into null without calling the converter.
        List<String> imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindString(24, imageIdConverter.convertToDatabaseValue(imageId));
        }

        String clinicalProjectId = entity.getClinicalProjectId();
        // Parameter 25, the last column, corresponds to offset 24 in readEntityBean and
        // readEntity.
        if (clinicalProjectId != null) {
            stmt.bindString(25, clinicalProjectId);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the plain Android SQLiteStatement path;
     * any change to one must be made to the other in the same order.
     */
    protected final void bindValues(SQLiteStatement stmt, PlanBean entity) {
        stmt.clearBindings();

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }

        String planId = entity.getPlanId();
        if (planId != null) {
            stmt.bindString(2, planId);
        }
        stmt.bindLong(3, entity.getTakeAt());
        stmt.bindLong(4, entity.getCycleDays());

        String medicineId = entity.getMedicineId();
        if (medicineId != null) {
            stmt.bindString(5, medicineId);
        }
        stmt.bindLong(6, entity.getCount());
        stmt.bindLong(7, entity.getPositionNo());
        stmt.bindLong(8, entity.getDosage());
        stmt.bindLong(9, entity.getZone());

        String medicineName = entity.getMedicineName();
        if (medicineName != null) {
            stmt.bindString(10, medicineName);
        }

        Long started = entity.getStarted();
        if (started != null) {
            stmt.bindLong(11, started);
        }

        String ended = entity.getEnded();
        if (ended != null) {
            stmt.bindString(12, ended);
        }

        String dosageUnit = entity.getDosageUnit();
        if (dosageUnit != null) {
            stmt.bindString(13, dosageUnit);
        }
        stmt.bindLong(14, entity.getMedicineVia());

        String medicineHash = entity.getMedicineHash();
        if (medicineHash != null) {
            stmt.bindString(15, medicineHash);
        }

        Long remindFirstAt = entity.getRemindFirstAt();
        if (remindFirstAt != null) {
            stmt.bindLong(16, remindFirstAt);
        }

        String dosageFormUnit = entity.getDosageFormUnit();
        if (dosageFormUnit != null) {
            stmt.bindString(17, dosageFormUnit);
        }

        String commodityName = entity.getCommodityName();
        if (commodityName != null) {
            stmt.bindString(18, commodityName);
        }

        String ingredient = entity.getIngredient();
        if (ingredient != null) {
            stmt.bindString(19, ingredient);
        }

        String boxUuid = entity.getBoxUuid();
        if (boxUuid != null) {
            stmt.bindString(20, boxUuid);
        }

        String planSeqWithBox = entity.getPlanSeqWithBox();
        if (planSeqWithBox != null) {
            stmt.bindString(21, planSeqWithBox);
        }

        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(22, category);
        }

        String isUnknown = entity.getIsUnknown();
        if (isUnknown != null) {
            stmt.bindString(23, isUnknown);
        }

        List<String> imageId = entity.getImageId();
        if (imageId != null) {
            stmt.bindString(24, imageIdConverter.convertToDatabaseValue(imageId));
        }

        String clinicalProjectId = entity.getClinicalProjectId();
        if (clinicalProjectId != null) {
            stmt.bindString(25, clinicalProjectId);
        }
    }

    /**
     * Reads only the key column. offset is where this table's columns begin in the cursor row, so
     * +0 is _id.
     */
    public Long readMid(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new PlanBean through its all-fields constructor, whose argument order must match
     * offsets 0 to 24. Nullable columns are checked with isNull first, so a NULL yields a Java
     * null instead of whatever getLong or getInt would return for it; NOT NULL columns are read
     * directly with getInt.
     */
    public PlanBean readEntityBean(Cursor cursor, int offset) {
        PlanBean entity = new PlanBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // planId
                cursor.getInt(offset + 2), // takeAt
                cursor.getInt(offset + 3), // cycleDays
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // medicineId
                cursor.getInt(offset + 5), // count
                cursor.getInt(offset + 6), // positionNo
                cursor.getInt(offset + 7), // dosage
                cursor.getInt(offset + 8), // zone
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // medicineName
                cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10), // started
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // ended
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // dosageUnit
                cursor.getInt(offset + 13), // medicineVia
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // medicineHash
                cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15), // remindFirstAt
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // dosageFormUnit
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // commodityName
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // ingredient
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // boxUuid
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // planSeqWithBox
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // category
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // isUnknown
                cursor.isNull(offset + 23) ? null : imageIdConverter.convertToEntityProperty(cursor.getString(offset + 23)), // imageId
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24) // clinicalProjectId
        );
        return entity;
    }

    /**
     * Stores the id SQLite assigned into mid and returns it as the key, so the in-memory bean
     * matches its row. For example, an insert with mid null into a table that has never held rows
     * gets rowId 1, and mid becomes 1.
     */
    protected final Long updateKeyAfterInsert(PlanBean entity, long rowId) {
        entity.setMid(rowId);
        return rowId;
    }

    /**
     * Null-safe: a null entity yields a null key instead of an exception.
     */
    public Long getKey(PlanBean entity) {
        if (entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity, since it calls getMid directly. It returns false until mid is
     * set, either by updateKeyAfterInsert or by the caller.
     */
    public boolean hasKey(PlanBean entity) {
        return entity.getMid() != null;
    }

    /** Properties of entity PlanBean. */
    public static class Properties {
        /**
         * Each Property's ordinal equals its column's cursor offset and its bind index minus one.
         * mid is the only property flagged as the primary key, and it maps to _id. Queries built
         * with greenDAO name columns through these descriptors.
         */
        public static final Property mid = new Property(0, Long.class, "mid", true, "_id");
        public static final Property planId = new Property(1, String.class, "planId", false, "PLAN_ID");
        public static final Property takeAt = new Property(2, int.class, "takeAt", false, "TAKE_AT");
        public static final Property cycleDays = new Property(3, int.class, "cycleDays", false, "CYCLE_DAYS");
        public static final Property medicineId = new Property(4, String.class, "medicineId", false, "MEDICINE_ID");
        public static final Property count = new Property(5, int.class, "count", false, "COUNT");
        public static final Property positionNo = new Property(6, int.class, "positionNo", false, "POSITION_NO");
        public static final Property dosage = new Property(7, int.class, "dosage", false, "DOSAGE");
        public static final Property zone = new Property(8, int.class, "zone", false, "ZONE");
        public static final Property medicineName = new Property(9, String.class, "medicineName", false, "MEDICINE_NAME");
        public static final Property started = new Property(10, Long.class, "started", false, "STARTED");
        public static final Property ended = new Property(11, String.class, "ended", false, "ENDED");
        public static final Property dosageUnit = new Property(12, String.class, "dosageUnit", false, "DOSAGE_UNIT");
        public static final Property medicineVia = new Property(13, int.class, "medicineVia", false, "MEDICINE_VIA");
        public static final Property medicineHash = new Property(14, String.class, "medicineHash", false, "MEDICINE_HASH");
        public static final Property remindFirstAt = new Property(15, Long.class, "remindFirstAt", false, "REMIND_FIRST_AT");
        public static final Property dosageFormUnit = new Property(16, String.class, "dosageFormUnit", false, "DOSAGE_FORM_UNIT");
        public static final Property commodityName = new Property(17, String.class, "commodityName", false, "COMMODITY_NAME");
        public static final Property ingredient = new Property(18, String.class, "ingredient", false, "INGREDIENT");
        public static final Property boxUuid = new Property(19, String.class, "boxUuid", false, "BOX_UUID");
        public static final Property planSeqWithBox = new Property(20, String.class, "planSeqWithBox", false, "PLAN_SEQ_WITH_BOX");
        public static final Property category = new Property(21, String.class, "category", false, "CATEGORY");
        public static final Property isUnknown = new Property(22, String.class, "isUnknown", false, "IS_UNKNOWN");
        /**
         * imageId is declared as String.class, the stored TEXT type, even though the entity field
         * is a List<String> that passes through imageIdConverter.
         */
        public static final Property imageId = new Property(23, String.class, "imageId", false, "IMAGE_ID");
        public static final Property clinicalProjectId = new Property(24, String.class, "clinicalProjectId", false, "CLINICAL_PROJECT_ID");
    }

    /**
     * Refreshes an existing PlanBean in place from the row at offset, using the same offsets and
     * null checks as readEntityBean. Every field is overwritten, mid included.
     */
    public void readEntity(Cursor cursor, PlanBean entity, int offset) {
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlanId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTakeAt(cursor.getInt(offset + 2));
        entity.setCycleDays(cursor.getInt(offset + 3));
        entity.setMedicineId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCount(cursor.getInt(offset + 5));
        entity.setPositionNo(cursor.getInt(offset + 6));
        entity.setDosage(cursor.getInt(offset + 7));
        entity.setZone(cursor.getInt(offset + 8));
        entity.setMedicineName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStarted(cursor.isNull(offset + 10) ? null : cursor.getLong(offset + 10));
        entity.setEnded(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDosageUnit(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setMedicineVia(cursor.getInt(offset + 13));
        entity.setMedicineHash(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRemindFirstAt(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
        entity.setDosageFormUnit(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCommodityName(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setIngredient(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setBoxUuid(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setPlanSeqWithBox(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCategory(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setIsUnknown(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        // As in readEntityBean, only a non-NULL IMAGE_ID is passed through the converter.
        entity.setImageId(cursor.isNull(offset + 23) ? null : imageIdConverter.convertToEntityProperty(cursor.getString(offset + 23)));
        entity.setClinicalProjectId(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
    }

    @Override
    protected void readEntity(Cursor cursor, Object entity, int offset) {
        // Untyped entry point from the base class; it casts and reuses the typed refresh above.
        readEntity(cursor, (PlanBean) entity, offset);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Reports to the base class that PlanBean rows may be updated after loading, so update
        // paths are not refused for this entity.
        return true;
    }

}
