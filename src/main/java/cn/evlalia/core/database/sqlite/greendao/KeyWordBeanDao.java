/*
 * Maps KeyWordBean objects to rows of the KEY_WORD_BEAN SQLite table for greenDAO. The table has a
 * nullable auto-increment long key and twelve nullable text columns. Each Property ordinal serves
 * as the column position in createTable, the statement parameter minus one in bindValues, and the
 * cursor index relative to offset in readKey and readEntity, so these four places must list the
 * fields in the same order. On insert, bindValues fills the statement and updateKeyAfterInsert
 * writes the new row id back into the entity, where getKey and hasKey then find it. createTable
 * and dropTable are static and need only a Database.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.database.sqlite.databean.KeyWordBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "KEY_WORD_BEAN".
 */
public class KeyWordBeanDao extends AbstractDao<KeyWordBean, Long> {

    /**
     * Kept equal to the literal table name quoted inside createTable and dropTable; renaming one
     * without the others splits the table in two.
     */
    public static final String TABLENAME = "KEY_WORD_BEAN";

    /**
     * Properties of entity KeyWordBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property whose primary-key flag (fourth argument) is true; ordinal 0 makes it
         * statement parameter 1 and cursor column offset + 0.
         */
        public final static Property Mid = new Property(0, Long.class, "mid", true, "_id");
        /**
         * Each remaining property is a non-key String: ordinal n binds at parameter n + 1 and
         * reads from offset + n, so MedicId binds at parameter 2.
         */
        public final static Property MedicId = new Property(1, String.class, "medicId", false, "MEDIC_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property CommodityName = new Property(3, String.class, "commodityName", false, "COMMODITY_NAME");
        public final static Property Company = new Property(4, String.class, "company", false, "COMPANY");
        /**
         * Worked example: MedicineHash has ordinal 5, so bindValues puts it at parameter 6 and
         * readEntity reads it from offset + 5, which is column 8 when the entity's columns start
         * at offset 3.
         */
        public final static Property MedicineHash = new Property(5, String.class, "medicineHash", false, "MEDICINE_HASH");
        public final static Property DosageForm = new Property(6, String.class, "dosageForm", false, "DOSAGE_FORM");
        public final static Property DosageFormUnit = new Property(7, String.class, "dosageFormUnit", false, "DOSAGE_FORM_UNIT");
        public final static Property Ingredient = new Property(8, String.class, "ingredient", false, "INGREDIENT");
        public final static Property Category = new Property(9, String.class, "category", false, "CATEGORY");
        public final static Property Strength = new Property(10, String.class, "strength", false, "STRENGTH");
        public final static Property PkgStrength = new Property(11, String.class, "pkgStrength", false, "PKG_STRENGTH");
        /**
         * The highest ordinal is 12, so one entity spans 13 cursor columns and a full statement
         * takes 13 parameters.
         */
        public final static Property UnitStrength = new Property(12, String.class, "unitStrength", false, "UNIT_STRENGTH");
    }

    /**
     * Builds the DAO from greenDAO's table configuration alone, with no session.
     */
    public KeyWordBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the one-argument form, but also hands the session to the base class.
     */
    public KeyWordBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against a database that already has the table does nothing instead of raising an SQL
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Property ordinals. Declaring _id as INTEGER PRIMARY KEY
        // AUTOINCREMENT lets SQLite assign the id whenever the bound value is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"KEY_WORD_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mid
                "\"MEDIC_ID\" TEXT," + // 1: medicId
                "\"NAME\" TEXT," + // 2: name
                "\"COMMODITY_NAME\" TEXT," + // 3: commodityName
                "\"COMPANY\" TEXT," + // 4: company
                "\"MEDICINE_HASH\" TEXT," + // 5: medicineHash
                "\"DOSAGE_FORM\" TEXT," + // 6: dosageForm
                "\"DOSAGE_FORM_UNIT\" TEXT," + // 7: dosageFormUnit
                "\"INGREDIENT\" TEXT," + // 8: ingredient
                "\"CATEGORY\" TEXT," + // 9: category
                "\"STRENGTH\" TEXT," + // 10: strength
                "\"PKG_STRENGTH\" TEXT," + // 11: pkgStrength
                "\"UNIT_STRENGTH\" TEXT);"); // 12: unitStrength
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error; with true
        // it is a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"KEY_WORD_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, KeyWordBean entity) {
        // A statement can be reused for several entities, so old bindings are cleared first. A
        // null field then leaves its parameter unbound, which SQLite reads as NULL, instead of
        // keeping the previous entity's value.
        stmt.clearBindings();

        // A null mid leaves parameter 1 as NULL, so on insert SQLite generates the id that
        // updateKeyAfterInsert later stores.
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        // Every text field follows one rule: it is bound only when non-null, at its ordinal plus
        // one.
        String medicId = entity.getMedicId();
        if (medicId != null) {
            stmt.bindString(2, medicId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String commodityName = entity.getCommodityName();
        if (commodityName != null) {
            stmt.bindString(4, commodityName);
        }
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(5, company);
        }
        String medicineHash = entity.getMedicineHash();
        if (medicineHash != null) {
            stmt.bindString(6, medicineHash);
        }
        String dosageForm = entity.getDosageForm();
        if (dosageForm != null) {
            stmt.bindString(7, dosageForm);
        }
        String dosageFormUnit = entity.getDosageFormUnit();
        if (dosageFormUnit != null) {
            stmt.bindString(8, dosageFormUnit);
        }
        String ingredient = entity.getIngredient();
        if (ingredient != null) {
            stmt.bindString(9, ingredient);
        }
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(10, category);
        }
        String strength = entity.getStrength();
        if (strength != null) {
            stmt.bindString(11, strength);
        }
        String pkgStrength = entity.getPkgStrength();
        if (pkgStrength != null) {
            stmt.bindString(12, pkgStrength);
        }
        String unitStrength = entity.getUnitStrength();
        if (unitStrength != null) {
            stmt.bindString(13, unitStrength);
        }
    }

    /**
     * Binds the same fields at the same indexes as the DatabaseStatement overload, but for
     * Android's raw SQLiteStatement; a change to one overload must be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, KeyWordBean entity) {
        // Cleared for the same reason as in the other overload, so null fields become NULL and not
        // stale values.
        stmt.clearBindings();

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        String medicId = entity.getMedicId();
        if (medicId != null) {
            stmt.bindString(2, medicId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        String commodityName = entity.getCommodityName();
        if (commodityName != null) {
            stmt.bindString(4, commodityName);
        }
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(5, company);
        }
        String medicineHash = entity.getMedicineHash();
        if (medicineHash != null) {
            stmt.bindString(6, medicineHash);
        }
        String dosageForm = entity.getDosageForm();
        if (dosageForm != null) {
            stmt.bindString(7, dosageForm);
        }
        String dosageFormUnit = entity.getDosageFormUnit();
        if (dosageFormUnit != null) {
            stmt.bindString(8, dosageFormUnit);
        }
        String ingredient = entity.getIngredient();
        if (ingredient != null) {
            stmt.bindString(9, ingredient);
        }
        String category = entity.getCategory();
        if (category != null) {
            stmt.bindString(10, category);
        }
        String strength = entity.getStrength();
        if (strength != null) {
            stmt.bindString(11, strength);
        }
        String pkgStrength = entity.getPkgStrength();
        if (pkgStrength != null) {
            stmt.bindString(12, pkgStrength);
        }
        String unitStrength = entity.getUnitStrength();
        if (unitStrength != null) {
            stmt.bindString(13, unitStrength);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at offset + 0; a NULL _id gives null, not 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public KeyWordBean readEntity(Cursor cursor, int offset) {
        // Creates a new entity from 13 consecutive columns starting at offset, passing one
        // constructor argument per ordinal; a NULL column becomes a null field.
        KeyWordBean entity = new KeyWordBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // medicId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // commodityName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // company
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // medicineHash
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // dosageForm
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // dosageFormUnit
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // ingredient
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // category
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // strength
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // pkgStrength
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // unitStrength
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, KeyWordBean entity, int offset) {
        // Overwrites every field of an existing entity from the row, setting a field to null when
        // its column is NULL, so no earlier value survives.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMedicId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommodityName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCompany(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMedicineHash(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setDosageForm(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDosageFormUnit(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIngredient(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCategory(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setStrength(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPkgStrength(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUnitStrength(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(KeyWordBean entity, long rowId) {
        // The insert's row id becomes the entity's mid, so later getKey and hasKey calls see the
        // stored key; the same value is also returned.
        entity.setMid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(KeyWordBean entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(KeyWordBean entity) {
        // Dereferences entity directly, so unlike getKey it needs a non-null argument. Returns
        // true once mid was set by the caller or by updateKeyAfterInsert.
        return entity.getMid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True tells greenDAO that entities of this class may be changed in place, for example by
        // receiving their key in updateKeyAfterInsert or fresh values through the three-argument
        // readEntity.
        return true;
    }

}
