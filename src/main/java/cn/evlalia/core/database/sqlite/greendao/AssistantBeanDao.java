/*
 * Maps AssistantBean objects to the ASSISTANT_BEAN SQLite table for greenDAO. Static methods
 * create and drop the table, and the base AbstractDao calls the overridden hooks to bind an entity
 * into a statement, read a key or a whole entity from a cursor, and store a generated key. Apart
 * from the AUTOINCREMENT _id, all ten columns are nullable TEXT, so each String field is bound
 * only when non-null and read back through an isNull check. The Property ordinals, the column list
 * in createTable, the bind indexes and the cursor offsets follow one order and must change
 * together.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.database.sqlite.databean.AssistantBean;

import org.greenrobot.greendao.Property;

/**
 * DAO for table "ASSISTANT_BEAN".
 */
public class AssistantBeanDao extends org.greenrobot.greendao.AbstractDao {

    public static final String TABLENAME = "ASSISTANT_BEAN";

    /**
     * Properties of entity AssistantBean.
     */
    public static class Properties {
        /**
         * mid is the primary key mapped to _id. Each ordinal is both the column's position in the
         * table and its distance from the cursor offset; its bind index is the ordinal plus one.
         */
        public final static Property Mid = new Property(0, Long.class, "mid", true, "_id");
        /**
         * Some constants use the field's lower-case name, such as assistantId, and others a
         * capitalised one, such as Name; queries must refer to each exactly as declared.
         */
        public final static Property assistantId = new Property(1, String.class, "assistantId", false, "ASSISTANT_ID");
        public final static Property showId = new Property(2, String.class, "showId", false, "SHOW_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property organizationId = new Property(4, String.class, "organizationId", false, "ORGANIZATION_ID");
        public final static Property organizationName = new Property(5, String.class, "organizationName", false, "ORGANIZATION_NAME");
        public final static Property organizationShowId = new Property(6, String.class, "organizationShowId", false, "ORGANIZATION_SHOW_ID");
        public final static Property departmentId = new Property(7, String.class, "departmentId", false, "DEPARTMENT_ID");
        public final static Property departmentName = new Property(8, String.class, "departmentName", false, "DEPARTMENT_NAME");
        public final static Property Title = new Property(9, String.class, "title", false, "TITLE");
        public final static Property Avatar = new Property(10, String.class, "avatar", false, "AVATAR");
    }

    public AssistantBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // Passing ifNotExists true yields CREATE TABLE IF NOT EXISTS, which leaves an existing
        // table and its rows untouched instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ASSISTANT_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mid
                "\"ASSISTANT_ID\" TEXT," + // 1: assistantId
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

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists true the statement is DROP TABLE IF EXISTS "ASSISTANT_BEAN"; with false, a
        // missing table makes the statement fail. Dropping deletes every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ASSISTANT_BEAN\"";
        db.execSQL(sql);
    }

    // Untyped overrides of the base DAO, delegating to the typed methods below.

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        // After an insert the base DAO passes the new SQLite row id here so the entity receives
        // its key.
        return assignMid((AssistantBean) entity, rowId);
    }

    /**
     * There are two overloads because the base class may hand over either the platform
     * SQLiteStatement or the DatabaseStatement wrapper; each routes to the matching typed binder.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValuesToStatement(stmt, (AssistantBean) entity);
    }

    @Override
    protected void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Object entity) {
        bindValuesToStatement(stmt, (AssistantBean) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasMid((AssistantBean) entity);
    }

    @Override
    public Object getKey(Object entity) {
        // getKey tolerates a null entity and returns null, while hasKey throws for one.
        return midOf((AssistantBean) entity);
    }

    @Override
    public Object readKey(Cursor cursor, int offset) {
        return readKeyAt(cursor, offset);
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return readBean(cursor, offset);
    }

    /**
     * Binds the entity's column values to the statement.
     */
    protected final void bindValuesToStatement(org.greenrobot.greendao.database.DatabaseStatement stmt, AssistantBean entity) {
        // Clearing first matters because statements are reused: a field that is null now would
        // otherwise keep the value bound for the previous entity.
        stmt.clearBindings();

        Long mid = entity.getMid();
        // Leaving mid unbound stores NULL in the INTEGER PRIMARY KEY column, and SQLite then
        // assigns a new row id; binding a value writes the row under that exact id.
        if (mid != null) {
            stmt.bindLong(1, mid);
        }

        String assistantId = entity.getAssistantId();
        // Each nullable field follows one pattern: skip the bind when null so the cleared
        // parameter stays NULL. The index is the ordinal plus one, so assistantId, ordinal 1,
        // binds at 2.
        if (assistantId != null) {
            stmt.bindString(2, assistantId);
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

        // avatar, ordinal 10, binds at 11, the last of the eleven parameters.
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(11, avatar);
        }
    }

    /**
     * Binds the entity's column values to the statement.
     */
    protected final void bindValuesToStatement(SQLiteStatement stmt, AssistantBean entity) {
        // Mirrors the DatabaseStatement overload index for index; a column change must be made in
        // both.
        stmt.clearBindings();

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }

        String assistantId = entity.getAssistantId();
        if (assistantId != null) {
            stmt.bindString(2, assistantId);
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

    /**
     * Reads the primary key from the cursor at the given offset.
     */
    public Long readKeyAt(Cursor cursor, int offset) {
        // With offset 0 the key is column 0; when the entity's columns start later in the row, for
        // example at offset 5, the key comes from column 5 and avatar from column 15.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds an entity from the cursor columns starting at the given offset.
     */
    public AssistantBean readBean(Cursor cursor, int offset) {
        // isNull is checked first because getLong and getString are not defined to return null for
        // a NULL column. The constructor takes the eleven values in ordinal order.
        AssistantBean entity = new AssistantBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // assistantId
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

    /**
     * Stores the row id of an inserted entity as its key.
     */
    protected final Long assignMid(AssistantBean entity, long rowId) {
        // The id is also returned so the base DAO can use it as the entity's key.
        entity.setMid(rowId);
        return rowId;
    }

    public Long midOf(AssistantBean entity) {
        if (entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /**
     * Dereferences the entity without a null check, so a null argument throws
     * NullPointerException.
     */
    public boolean hasMid(AssistantBean entity) {
        return entity.getMid() != null;
    }

    /**
     * Refreshes an existing entity in place from the same offsets readBean uses. Every field, mid
     * included, is overwritten, and NULL columns become null.
     */
    public void readEntity(Cursor cursor, AssistantBean entity, int offset) {
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAssistantId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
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
    protected void readEntity(Cursor cursor, Object entity, int offset) {
        // The untyped base hook casts and delegates; passing an object of another class throws
        // ClassCastException.
        readEntity(cursor, (AssistantBean) entity, offset);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
