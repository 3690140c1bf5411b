/*
 * Maps DoctorBean objects to rows of the DOCTOR_BEAN table, with a Long key held in mid and stored
 * in the _id column. The Properties ordinals, the column order in createTable, the parameters in
 * bindValues and the cursor offsets in readEntity all follow one order. Position n in any one of
 * them is the same field in the others, with statement parameters shifted by one. The greenDAO
 * base class calls bindValues when writing, readKey and readEntity when reading, and
 * updateKeyAfterInsert after an insert. DaoMaster calls the static table methods when the schema
 * is created or dropped.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.database.sqlite.databean.DoctorBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOCTOR_BEAN".
 */
public class DoctorBeanDao extends AbstractDao<DoctorBean, Long> {

    /**
     * The same name is written out literally inside the SQL of createTable and dropTable, so a
     * change here has to be repeated in both.
     */
    public static final String TABLENAME = "DOCTOR_BEAN";

    /**
     * Properties of entity DoctorBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal is both the column's position in the table and its cursor offset. Mid
         * is the only property flagged as key, and it maps to _id.
         */
        public final static Property Mid = new Property(0, Long.class, "mid", true, "_id");
        public final static Property DoctorId = new Property(1, String.class, "doctorId", false, "DOCTOR_ID");
        public final static Property ShowId = new Property(2, String.class, "showId", false, "SHOW_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property OrganizationId = new Property(4, String.class, "organizationId", false, "ORGANIZATION_ID");
        public final static Property OrganizationName = new Property(5, String.class, "organizationName", false, "ORGANIZATION_NAME");
        public final static Property OrganizationShowId = new Property(6, String.class, "organizationShowId", false, "ORGANIZATION_SHOW_ID");
        public final static Property DepartmentId = new Property(7, String.class, "departmentId", false, "DEPARTMENT_ID");
        public final static Property DepartmentName = new Property(8, String.class, "departmentName", false, "DEPARTMENT_NAME");
        public final static Property Title = new Property(9, String.class, "title", false, "TITLE");
        public final static Property Avatar = new Property(10, String.class, "avatar", false, "AVATAR");
    }

    public DoctorBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * The constructor DaoSession uses; it passes the session's own cloned config and the session
     * itself.
     */
    public DoctorBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, true yields CREATE TABLE IF NOT EXISTS "DOCTOR_BEAN" (...), while false
        // yields a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is INTEGER PRIMARY KEY, SQLite uses it as the row id. AUTOINCREMENT keeps
        // the ids of deleted rows from being handed out again. Every other column is TEXT without
        // constraints, so each one accepts NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DOCTOR_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mid
                "\"DOCTOR_ID\" TEXT," + // 1: doctorId
                "\"SHOW_ID\" TEXT," + // 2: showId
                "\"NAME\" TEXT," + // 3: name
                "\"ORGANIZATION_ID\" TEXT," + // 4: organizationId
                "\"ORGANIZATION_NAME\" TEXT," + // 5: organizationName
                "\"ORGANIZATION_SHOW_ID\" TEXT," + // 6: organizationShowId
                "\"DEPARTMENT_ID\" TEXT," + // 7: departmentId
                "\"DEPARTMENT_NAME\" TEXT," + // 8: departmentName
                "\"TITLE\" TEXT," + // 9: title
                "\"AVATAR\" TEXT);"); // 10: avatar
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false and no such table, execSQL throws SQLException.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOCTOR_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DoctorBean entity) {
        // The statement may be reused across entities, so earlier bindings are cleared first. Any
        // field skipped below because it is null then stays NULL instead of keeping the previous
        // entity's value.
        stmt.clearBindings();

        // Parameter numbers are the property ordinal plus one, because SQLite parameters start at
        // 1. A null mid leaves parameter 1 NULL, so an insert gets the next id from SQLite. A set
        // mid writes exactly that id.
        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        String doctorId = entity.getDoctorId();
        if (doctorId != null) {
            stmt.bindString(2, doctorId);
        }
        String showId = entity.getShowId();
        if (showId != null) {
            stmt.bindString(3, showId);
        }
        // For example, a doctor with a null name leaves parameter 4 unbound, so NAME is stored as
        // NULL.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String organizationId = entity.getOrganizationId();
        if (organizationId != null) {
            stmt.bindString(5, organizationId);
        }
        String organizationName = entity.getOrganizationName();
        if (organizationName != null) {
            stmt.bindString(6, organizationName);
        }
        String organizationShowId = entity.getOrganizationShowId();
        if (organizationShowId != null) {
            stmt.bindString(7, organizationShowId);
        }
        String departmentId = entity.getDepartmentId();
        if (departmentId != null) {
            stmt.bindString(8, departmentId);
        }
        String departmentName = entity.getDepartmentName();
        if (departmentName != null) {
            stmt.bindString(9, departmentName);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(11, avatar);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DoctorBean entity) {
        // Same mapping for a raw SQLiteStatement. Both overloads must bind the same fields to the
        // same positions, or rows written through one path would differ from rows written through
        // the other.
        stmt.clearBindings();

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        String doctorId = entity.getDoctorId();
        if (doctorId != null) {
            stmt.bindString(2, doctorId);
        }
        String showId = entity.getShowId();
        if (showId != null) {
            stmt.bindString(3, showId);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        String organizationId = entity.getOrganizationId();
        if (organizationId != null) {
            stmt.bindString(5, organizationId);
        }
        String organizationName = entity.getOrganizationName();
        if (organizationName != null) {
            stmt.bindString(6, organizationName);
        }
        String organizationShowId = entity.getOrganizationShowId();
        if (organizationShowId != null) {
            stmt.bindString(7, organizationShowId);
        }
        String departmentId = entity.getDepartmentId();
        if (departmentId != null) {
            stmt.bindString(8, departmentId);
        }
        String departmentName = entity.getDepartmentName();
        if (departmentName != null) {
            stmt.bindString(9, departmentName);
        }
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(10, title);
        }
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(11, avatar);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of this entity's range. A NULL _id gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DoctorBean readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; it is 0 for a plain query on
        // this table. With offset 3, for example, avatar is read from column 13. The arguments
        // follow property order, and each NULL column becomes null.
        DoctorBean entity = new DoctorBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // doctorId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // showId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // organizationId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // organizationName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // organizationShowId
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // departmentId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // departmentName
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // title
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // avatar
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DoctorBean entity, int offset) {
        // Refills an existing object in place. Every field is assigned, so a NULL column
        // overwrites an old value with null instead of leaving it as it was.
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDoctorId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShowId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOrganizationId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setOrganizationName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setOrganizationShowId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDepartmentId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDepartmentName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTitle(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setAvatar(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final Long updateKeyAfterInsert(DoctorBean entity, long rowId) {
        // The rowId returned by an insert equals _id, because _id is INTEGER PRIMARY KEY. Storing
        // it in mid lets later updates, deletes and hasKey find the row. The returned value
        // becomes the key the base class uses, for example in the identity scope.
        entity.setMid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DoctorBean entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DoctorBean entity) {
        // Unlike getKey, this needs a non-null entity. It is true only once mid is set, either by
        // the caller or by updateKeyAfterInsert.
        return entity.getMid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Marks DoctorBean objects as updateable for the base class. readEntity(cursor, entity,
        // offset) supports this by setting every field through setters.
        return true;
    }

}
