/*
 * Maps UserRelativeBean objects to rows of the USER_RELATIVE_BEAN SQLite table, and greenDAO's
 * AbstractDao calls into it to build SQL, bind values and read rows. createTable and dropTable
 * manage the schema. The two bindValues overloads write the entity's twenty fields into statement
 * parameters 1 to 20, and the readEntity methods read them back from cursor columns offset+0 to
 * offset+19. All of these share one column order, so adding or moving a column means changing
 * every one of them together. The key is the nullable Long mid, stored in _id, and a null key is
 * filled from the row id after insert.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.database.sqlite.databean.UserRelativeBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_RELATIVE_BEAN".
 */
public class UserRelativeBeanDao extends AbstractDao<UserRelativeBean, Long> {

    /**
     * Must match the quoted table name that createTable and dropTable use.
     */
    public static final String TABLENAME = "USER_RELATIVE_BEAN";

    /**
     * Properties of entity UserRelativeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is the cursor column relative to offset and is one less than the bind
         * position. Mid is the only key and maps to _id.
         */
        public final static Property Mid = new Property(0, Long.class, "mid", true, "_id");
        public final static Property RelativeId = new Property(1, String.class, "relativeId", false, "RELATIVE_ID");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Birthday = new Property(3, String.class, "birthday", false, "BIRTHDAY");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Relationship = new Property(5, String.class, "relationship", false, "RELATIONSHIP");
        public final static Property Sex = new Property(6, String.class, "sex", false, "SEX");
        public final static Property Tel = new Property(7, String.class, "tel", false, "TEL");
        /**
         * Boolean flags are nullable and stored as INTEGER 1 or 0, and a null value is kept as
         * NULL.
         */
        public final static Property PushPlanNotify = new Property(8, Boolean.class, "pushPlanNotify", false, "PUSH_PLAN_NOTIFY");
        public final static Property MasNotify = new Property(9, Boolean.class, "masNotify", false, "MAS_NOTIFY");
        public final static Property ReviewNotify = new Property(10, Boolean.class, "reviewNotify", false, "REVIEW_NOTIFY");
        public final static Property SmsEnable = new Property(11, Boolean.class, "smsEnable", false, "SMS_ENABLE");
        /**
         * Both day counts use primitive int, so their columns are NOT NULL and they are bound and
         * read without a null check.
         */
        public final static Property MasNotifyDays = new Property(12, int.class, "masNotifyDays", false, "MAS_NOTIFY_DAYS");
        public final static Property PushPlanNotifyDays = new Property(13, int.class, "pushPlanNotifyDays", false, "PUSH_PLAN_NOTIFY_DAYS");
        public final static Property KeyStandardsNotify = new Property(14, Boolean.class, "keyStandardsNotify", false, "KEY_STANDARDS_NOTIFY");
        public final static Property SymptomNotify = new Property(15, Boolean.class, "symptomNotify", false, "SYMPTOM_NOTIFY");
        public final static Property ReferenceNotify = new Property(16, Boolean.class, "referenceNotify", false, "REFERENCE_NOTIFY");
        public final static Property RenewalNotify = new Property(17, Boolean.class, "renewalNotify", false, "RENEWAL_NOTIFY");
        public final static Property NewDiagosisNotify = new Property(18, Boolean.class, "newDiagosisNotify", false, "NEW_DIAGOSIS_NOTIFY");
        public final static Property DoctorAdviceNotify = new Property(19, Boolean.class, "doctorAdviceNotify", false, "DOCTOR_ADVICE_NOTIFY");
    }

    public UserRelativeBeanDao(DaoConfig config) {
        super(config);
    }

    public UserRelativeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table already exists does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column order here defines the cursor indices 0 to 19 that both readEntity methods
        // rely on. AUTOINCREMENT on _id lets SQLite choose a new key whenever _id is left unbound
        // on insert.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_RELATIVE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mid
                "\"RELATIVE_ID\" TEXT," + // 1: relativeId
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"BIRTHDAY\" TEXT," + // 3: birthday
                "\"NAME\" TEXT," + // 4: name
                "\"RELATIONSHIP\" TEXT," + // 5: relationship
                "\"SEX\" TEXT," + // 6: sex
                "\"TEL\" TEXT," + // 7: tel
                "\"PUSH_PLAN_NOTIFY\" INTEGER," + // 8: pushPlanNotify
                "\"MAS_NOTIFY\" INTEGER," + // 9: masNotify
                "\"REVIEW_NOTIFY\" INTEGER," + // 10: reviewNotify
                "\"SMS_ENABLE\" INTEGER," + // 11: smsEnable
                "\"MAS_NOTIFY_DAYS\" INTEGER NOT NULL ," + // 12: masNotifyDays
                "\"PUSH_PLAN_NOTIFY_DAYS\" INTEGER NOT NULL ," + // 13: pushPlanNotifyDays
                "\"KEY_STANDARDS_NOTIFY\" INTEGER," + // 14: keyStandardsNotify
                "\"SYMPTOM_NOTIFY\" INTEGER," + // 15: symptomNotify
                "\"REFERENCE_NOTIFY\" INTEGER," + // 16: referenceNotify
                "\"RENEWAL_NOTIFY\" INTEGER," + // 17: renewalNotify
                "\"NEW_DIAGOSIS_NOTIFY\" INTEGER," + // 18: newDiagosisNotify
                "\"DOCTOR_ADVICE_NOTIFY\" INTEGER);"); // 19: doctorAdviceNotify
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_RELATIVE_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills an insert or update statement from the entity. Bind positions start at 1, so the field
     * with ordinal n goes to position n+1; for example tel, ordinal 7, binds at 8.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, UserRelativeBean entity) {
        // A null field is simply not bound, so without clearing, a statement passed in again would
        // keep the earlier entity's value in that slot instead of NULL.
        stmt.clearBindings();

        // A null mid leaves _id unbound, so SQLite assigns the key on insert and
        // updateKeyAfterInsert copies it back into the entity.
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        String relativeId = entity.getRelativeId();
        if (relativeId != null) {
            stmt.bindString(2, relativeId);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(4, birthday);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String relationship = entity.getRelationship();
        if (relationship != null) {
            stmt.bindString(6, relationship);
        }
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(7, sex);
        }
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(8, tel);
        }
        Boolean pushPlanNotify = entity.getPushPlanNotify();
        if (pushPlanNotify != null) {
            // A flag is written as 1L for true and 0L for false. A null flag stays NULL, so all
            // three states survive the round trip through readEntity.
            stmt.bindLong(9, pushPlanNotify ? 1L: 0L);
        }
        Boolean masNotify = entity.getMasNotify();
        if (masNotify != null) {
            stmt.bindLong(10, masNotify ? 1L: 0L);
        }
        Boolean reviewNotify = entity.getReviewNotify();
        if (reviewNotify != null) {
            stmt.bindLong(11, reviewNotify ? 1L: 0L);
        }
        Boolean smsEnable = entity.getSmsEnable();
        if (smsEnable != null) {
            stmt.bindLong(12, smsEnable ? 1L: 0L);
        }
        // Bound with no null check, matching the int property type and the NOT NULL columns.
        stmt.bindLong(13, entity.getMasNotifyDays());
        stmt.bindLong(14, entity.getPushPlanNotifyDays());
        Boolean keyStandardsNotify = entity.getKeyStandardsNotify();
        if (keyStandardsNotify != null) {
            stmt.bindLong(15, keyStandardsNotify ? 1L: 0L);
        }
        Boolean symptomNotify = entity.getSymptomNotify();
        if (symptomNotify != null) {
            stmt.bindLong(16, symptomNotify ? 1L: 0L);
        }
        Boolean referenceNotify = entity.getReferenceNotify();
        if (referenceNotify != null) {
            stmt.bindLong(17, referenceNotify ? 1L: 0L);
        }
        Boolean renewalNotify = entity.getRenewalNotify();
        if (renewalNotify != null) {
            stmt.bindLong(18, renewalNotify ? 1L: 0L);
        }
        Boolean newDiagosisNotify = entity.getNewDiagosisNotify();
        if (newDiagosisNotify != null) {
            stmt.bindLong(19, newDiagosisNotify ? 1L: 0L);
        }
        Boolean doctorAdviceNotify = entity.getDoctorAdviceNotify();
        if (doctorAdviceNotify != null) {
            stmt.bindLong(20, doctorAdviceNotify ? 1L: 0L);
        }
    }

    /**
     * Makes the same bindings as the DatabaseStatement overload, but on an Android
     * SQLiteStatement. The two must stay in step, or stored rows would differ depending on which
     * statement type the base class passes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserRelativeBean entity) {
        stmt.clearBindings();

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        String relativeId = entity.getRelativeId();
        if (relativeId != null) {
            stmt.bindString(2, relativeId);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }
        String birthday = entity.getBirthday();
        if (birthday != null) {
            stmt.bindString(4, birthday);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        String relationship = entity.getRelationship();
        if (relationship != null) {
            stmt.bindString(6, relationship);
        }
        String sex = entity.getSex();
        if (sex != null) {
            stmt.bindString(7, sex);
        }
        String tel = entity.getTel();
        if (tel != null) {
            stmt.bindString(8, tel);
        }
        Boolean pushPlanNotify = entity.getPushPlanNotify();
        if (pushPlanNotify != null) {
            stmt.bindLong(9, pushPlanNotify ? 1L: 0L);
        }
        Boolean masNotify = entity.getMasNotify();
        if (masNotify != null) {
            stmt.bindLong(10, masNotify ? 1L: 0L);
        }
        Boolean reviewNotify = entity.getReviewNotify();
        if (reviewNotify != null) {
            stmt.bindLong(11, reviewNotify ? 1L: 0L);
        }
        Boolean smsEnable = entity.getSmsEnable();
        if (smsEnable != null) {
            stmt.bindLong(12, smsEnable ? 1L: 0L);
        }
        stmt.bindLong(13, entity.getMasNotifyDays());
        stmt.bindLong(14, entity.getPushPlanNotifyDays());
        Boolean keyStandardsNotify = entity.getKeyStandardsNotify();
        if (keyStandardsNotify != null) {
            stmt.bindLong(15, keyStandardsNotify ? 1L: 0L);
        }
        Boolean symptomNotify = entity.getSymptomNotify();
        if (symptomNotify != null) {
            stmt.bindLong(16, symptomNotify ? 1L: 0L);
        }
        Boolean referenceNotify = entity.getReferenceNotify();
        if (referenceNotify != null) {
            stmt.bindLong(17, referenceNotify ? 1L: 0L);
        }
        Boolean renewalNotify = entity.getRenewalNotify();
        if (renewalNotify != null) {
            stmt.bindLong(18, renewalNotify ? 1L: 0L);
        }
        Boolean newDiagosisNotify = entity.getNewDiagosisNotify();
        if (newDiagosisNotify != null) {
            stmt.bindLong(19, newDiagosisNotify ? 1L: 0L);
        }
        Boolean doctorAdviceNotify = entity.getDoctorAdviceNotify();
        if (doctorAdviceNotify != null) {
            stmt.bindLong(20, doctorAdviceNotify ? 1L: 0L);
        }
    }

    /**
     * Returns the _id value at column offset, or null when that column is NULL.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds a new entity from one row. The offset lets this table's columns start later in a
     * wider row: with offset 5, mid comes from column 5 and doctorAdviceNotify from column 24. The
     * argument order must match the UserRelativeBean constructor's parameter order.
     */
    @Override
    public UserRelativeBean readEntity(Cursor cursor, int offset) {
        UserRelativeBean entity = new UserRelativeBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // relativeId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // avatar
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // birthday
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // relationship
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sex
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // tel
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // pushPlanNotify
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // masNotify
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // reviewNotify
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // smsEnable
            cursor.getInt(offset + 12), // masNotifyDays
            cursor.getInt(offset + 13), // pushPlanNotifyDays
            cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0, // keyStandardsNotify
            cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0, // symptomNotify
            cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0, // referenceNotify
            cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0, // renewalNotify
            cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0, // newDiagosisNotify
            cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0 // doctorAdviceNotify
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the row, giving each NULL column a null
     * field, so no field keeps a value from before.
     */
    @Override
    public void readEntity(Cursor cursor, UserRelativeBean entity, int offset) {
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRelativeId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBirthday(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRelationship(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSex(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTel(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // Any nonzero stored value reads as true, so the 1 written by bindValues gives true, 0
        // gives false and NULL gives null.
        entity.setPushPlanNotify(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setMasNotify(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setReviewNotify(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setSmsEnable(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        // No isNull check here, because the created schema declares this column NOT NULL.
        entity.setMasNotifyDays(cursor.getInt(offset + 12));
        entity.setPushPlanNotifyDays(cursor.getInt(offset + 13));
        entity.setKeyStandardsNotify(cursor.isNull(offset + 14) ? null : cursor.getShort(offset + 14) != 0);
        entity.setSymptomNotify(cursor.isNull(offset + 15) ? null : cursor.getShort(offset + 15) != 0);
        entity.setReferenceNotify(cursor.isNull(offset + 16) ? null : cursor.getShort(offset + 16) != 0);
        entity.setRenewalNotify(cursor.isNull(offset + 17) ? null : cursor.getShort(offset + 17) != 0);
        entity.setNewDiagosisNotify(cursor.isNull(offset + 18) ? null : cursor.getShort(offset + 18) != 0);
        entity.setDoctorAdviceNotify(cursor.isNull(offset + 19) ? null : cursor.getShort(offset + 19) != 0);
    }

    /**
     * After an insert, the new SQLite row id is written into mid so the same object can later be
     * updated or deleted by key. The returned value is the key the base class records.
     */
    @Override
    protected final Long updateKeyAfterInsert(UserRelativeBean entity, long rowId) {
        entity.setMid(rowId);
        return rowId;
    }

    /**
     * Returns null both for a null entity and for one whose mid is still unset.
     */
    @Override
    public Long getKey(UserRelativeBean entity) {
        if (entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /**
     * Unlike getKey, this dereferences the entity, so a null argument throws NullPointerException.
     */
    @Override
    public boolean hasKey(UserRelativeBean entity) {
        return entity.getMid() != null;
    }

    /**
     * Returning true tells AbstractDao that entities of this type may be updated in place.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
