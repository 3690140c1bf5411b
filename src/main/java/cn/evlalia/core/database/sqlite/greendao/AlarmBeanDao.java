/*
 * Maps AlarmBean objects to rows of the ALARM_BEAN SQLite table for greenDAO. Static methods
 * create and drop the table. The base AbstractDao calls the overridden hooks to bind an entity
 * into a statement, to read a key or a whole entity from a cursor, and to write the generated row
 * id into a new entity. The Property ordinals, the CREATE TABLE column list, the bind indexes and
 * the cursor offsets follow one order and must change together.
 */
package cn.evlalia.core.database.sqlite.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import cn.evlalia.core.model.bean.AlarmBean;

import org.greenrobot.greendao.Property;

/**
 * DAO for table "ALARM_BEAN".
 */
public class AlarmBeanDao extends org.greenrobot.greendao.AbstractDao {

    public static final String TABLENAME = "ALARM_BEAN";

    /**
     * Properties of entity AlarmBean.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag true makes mid the _id column. Every ordinal is the
         * field's column position, read at cursor offset plus ordinal and bound at index ordinal
         * plus one.
         */
        public final static Property Mid = new Property(0, Long.class, "mid", true, "_id");
        public final static Property AlarmId = new Property(1, int.class, "alarmId", false, "ALARM_ID");
        public final static Property Hour = new Property(2, int.class, "hour", false, "HOUR");
        public final static Property Minute = new Property(3, int.class, "minute", false, "MINUTE");
        public final static Property Week = new Property(4, String.class, "week", false, "WEEK");
        public final static Property CycleDay = new Property(5, int.class, "cycleDay", false, "CYCLE_DAY");
        public final static Property Enable = new Property(6, String.class, "enable", false, "ENABLE");
    }

    public AlarmBeanDao(org.greenrobot.greendao.internal.DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(org.greenrobot.greendao.database.Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "ALARM_BEAN"
        // (...), so running it against an existing table changes nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: mid
                "\"ALARM_ID\" INTEGER NOT NULL ," + // 1: alarmId
                "\"HOUR\" INTEGER NOT NULL ," + // 2: hour
                "\"MINUTE\" INTEGER NOT NULL ," + // 3: minute
                "\"WEEK\" TEXT," + // 4: week
                "\"CYCLE_DAY\" INTEGER NOT NULL ," + // 5: cycleDay
                "\"ENABLE\" TEXT);"); // 6: enable
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(org.greenrobot.greendao.database.Database db, boolean ifExists) {
        // With ifExists false the statement fails when the table is missing; either way, dropping
        // removes every stored row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM_BEAN\"";
        db.execSQL(sql);
    }

    // Untyped overrides of the base DAO, delegating to the typed methods below.

    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return assignMid((AlarmBean) entity, rowId);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindValuesToStatement(stmt, (AlarmBean) entity);
    }

    @Override
    protected void bindValues(org.greenrobot.greendao.database.DatabaseStatement stmt, Object entity) {
        bindValuesToStatement(stmt, (AlarmBean) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasMid((AlarmBean) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return midOf((AlarmBean) entity);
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
    protected final void bindValuesToStatement(org.greenrobot.greendao.database.DatabaseStatement stmt, AlarmBean entity) {
        // Clearing first means a null field leaves its parameter NULL instead of keeping the value
        // bound for the previous entity on a reused statement.
        stmt.clearBindings();

        Long mid = entity.getMid();
        // A null mid stays unbound, so NULL goes into the AUTOINCREMENT key and SQLite assigns the
        // next row id.
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        // The int fields map to NOT NULL columns and are always bound; only mid, week and enable
        // can be skipped.
        stmt.bindLong(2, entity.getAlarmId());
        stmt.bindLong(3, entity.getHour());
        stmt.bindLong(4, entity.getMinute());

        String week = entity.getWeek();
        if (week != null) {
            stmt.bindString(5, week);
        }
        stmt.bindLong(6, entity.getCycleDay());

        String enable = entity.getEnable();
        if (enable != null) {
            stmt.bindString(7, enable);
        }
    }

    /**
     * Binds the entity's column values to the statement.
     */
    protected final void bindValuesToStatement(SQLiteStatement stmt, AlarmBean entity) {
        // Same bindings as the DatabaseStatement overload, index for index, for the platform
        // SQLiteStatement type; a column change must be made in both.
        stmt.clearBindings();

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }
        stmt.bindLong(2, entity.getAlarmId());
        stmt.bindLong(3, entity.getHour());
        stmt.bindLong(4, entity.getMinute());

        String week = entity.getWeek();
        if (week != null) {
            stmt.bindString(5, week);
        }
        stmt.bindLong(6, entity.getCycleDay());

        String enable = entity.getEnable();
        if (enable != null) {
            stmt.bindString(7, enable);
        }
    }

    /**
     * Reads the primary key from the cursor at the given offset.
     */
    public Long readKeyAt(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the row; with offset 3 the key is
        // read from column 3 and ENABLE from column 9.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Builds an entity from the cursor columns starting at the given offset.
     */
    public AlarmBean readBean(Cursor cursor, int offset) {
        // Nullable columns go through isNull first, while the NOT NULL int columns are read with
        // getInt directly.
        AlarmBean entity = new AlarmBean(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // mid
                cursor.getInt(offset + 1), // alarmId
                cursor.getInt(offset + 2), // hour
                cursor.getInt(offset + 3), // minute
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // week
                cursor.getInt(offset + 5), // cycleDay
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // enable
        );
        return entity;
    }

    /**
     * Stores the row id of an inserted entity as its key.
     */
    protected final Long assignMid(AlarmBean entity, long rowId) {
        // Runs after an insert so the entity carries its new key; rowId is the id SQLite gave the
        // row.
        entity.setMid(rowId);
        return rowId;
    }

    public Long midOf(AlarmBean entity) {
        if (entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    /**
     * Unlike midOf, this dereferences the entity, so a null argument throws NullPointerException.
     */
    public boolean hasMid(AlarmBean entity) {
        return entity.getMid() != null;
    }

    /**
     * Overwrites the fields of an existing entity instead of creating one, reading the same
     * offsets that readBean uses.
     */
    public void readEntity(Cursor cursor, AlarmBean entity, int offset) {
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAlarmId(cursor.getInt(offset + 1));
        entity.setHour(cursor.getInt(offset + 2));
        entity.setMinute(cursor.getInt(offset + 3));
        entity.setWeek(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCycleDay(cursor.getInt(offset + 5));
        entity.setEnable(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected void readEntity(Cursor cursor, Object entity, int offset) {
        readEntity(cursor, (AlarmBean) entity, offset);
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
