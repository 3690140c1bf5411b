/*
 * Defines the provider's URI pieces and a registry of five tables whose column names are public
 * static String constants annotated with TableColumn. A static block maps each marker class to its
 * table name and a set of column names, which getTables, getTableName and getTableColumns read
 * back. getCreateStatments reads the Table and TableColumn annotations by reflection and places
 * each column at the slot its fieldOrder gives. It then turns them into one CREATE TABLE statement
 * followed by any CREATE INDEX statements.
 */
package cn.evlalia.core.database.sqlite;

import android.net.Uri;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HeartContract {

    /**
     * Shared by the provider's matcher patterns and result URIs, so changing it changes every URI
     * the provider accepts and returns.
     */
    public static final String AUTHORITY = "cn.evlalia.core.heart.db";

    // 数据库版本号
    public final static int DB_VERSION = 1;

    public static final String SCHEME = "content";

    /**
     * Path segments registered with the provider's UriMatcher, which buildResultUri also uses as
     * the base path of returned item URIs. MEDIC_RECORD_OPERATOR_URI is the only one without a
     * trailing slash.
     */
    public static final String PICTURE_SDCARD_CONTENT_URI = "picture_sdcard/";
    public static final String PICTURE_DB_CONTENT_URI = "picture_db/";
    public static final String USER_URI = "user_uri/";
    public static final String MEDIC_RECORD_OPERATOR_URI = "medic_record_operator_url";
    public static final String MEDIC_KEY_WORDS_BY_SEARCH_URI = "medic_key_words_by_search_url/";
    public static final String MEDIC_PLAN_URI = "medic_plan_url/";
    public static final String MEDIC_ALARM_URI = "medic_alarm_url/";
    public static final String COMMON_URI = "common_url/";

    /**
     * Reads a static field by passing null as the instance; for these String constants that yields
     * the column name. Any exception, such as the NullPointerException from a non-static field, is
     * swallowed and null returned, which both callers treat as not a column.
     */
    private static final String getFieldValue(Field field) {
        String fieldValue = null;
        try {
            Object fieldOb = field.get(null);
            fieldValue = fieldOb.toString();
        } catch (Exception e) {
        }
        return fieldValue;
    }

    /**
     * Root URI built from SCHEME and AUTHORITY with no path, which the provider's matcher maps to
     * no code.
     */
    public static final Uri CONTENT_URI = Uri.parse(SCHEME + "://" + AUTHORITY);

    public static final class Tables {

        /**
         * Keyed by marker class; both maps are filled once in the static block and hold the same
         * five classes.
         */
        private static final HashMap<Class<? extends AbstractTable>, HashSet<String>> tableFields;
        private static final HashMap<Class<? extends AbstractTable>, String> tableNames;

        static {

            tableFields = new HashMap<Class<? extends AbstractTable>, HashSet<String>>();
            tableNames = new HashMap<Class<? extends AbstractTable>, String>();
            // Each table is registered in two steps: its name first, then a hand-built set of its
            // column constants. These sets are kept apart from the annotations read by
            // getCreateStatments, so a column added to a table class must also be added here to
            // appear in getTableColumns.
            tableNames.put(Tables.UserTable.class, Tables.UserTable.TABLE_NAME);
            HashSet<String> userTableFields = new HashSet<String>();
            userTableFields.add(Tables.UserTable.USER_ID);
            userTableFields.add(Tables.UserTable.DOCTOR_ID);
            userTableFields.add(Tables.UserTable.USER_SEX);
            userTableFields.add(Tables.UserTable.USER_NAME);
            userTableFields.add(Tables.UserTable.USER_WEIGHT);
            userTableFields.add(Tables.UserTable.USER_HEIGHT);
            userTableFields.add(Tables.UserTable.USER_STATUS);
            userTableFields.add(Tables.UserTable.USER_BIRTHDAY);
            userTableFields.add(Tables.UserTable.USER_AVATAR);
            userTableFields.add(Tables.UserTable.USER_TEL);
            userTableFields.add(Tables.UserTable.USER_TYPE);
            userTableFields.add(Tables.UserTable.USER_WAISTLINE);
            userTableFields.add(Tables.UserTable.USER_AREA);
            userTableFields.add(Tables.UserTable.USER_ADDRESS);
            tableFields.put(Tables.UserTable.class, userTableFields);

            tableNames.put(Tables.MedicPlanTable.class, Tables.MedicPlanTable.TABLE_NAME);

            HashSet<String> medicPlanTableFields = new HashSet<String>();
            medicPlanTableFields.add(Tables.MedicPlanTable.MEDIC_PLAN_ID);
            medicPlanTableFields.add(Tables.MedicPlanTable.MEDIC_ID);
            medicPlanTableFields.add(Tables.MedicPlanTable.MEDIC_NAME);
            medicPlanTableFields.add(Tables.MedicPlanTable.MEDIC_COUNT);
            medicPlanTableFields.add(Tables.MedicPlanTable.MEDIC_DOSAGE);
            medicPlanTableFields.add(Tables.MedicPlanTable.MEDIC_ZONE);
            medicPlanTableFields.add(Tables.MedicPlanTable.MEDIC_CYCLE_DAYS);
            medicPlanTableFields.add(Tables.MedicPlanTable.MEDIC_TAKE_AT);
            medicPlanTableFields.add(Tables.MedicPlanTable.MEDIC_POSITION_NO);
            medicPlanTableFields.add(Tables.MedicPlanTable.MEDIC_STARTED);
            medicPlanTableFields.add(Tables.MedicPlanTable.MEDIC_ENDED);
            medicPlanTableFields.add(Tables.MedicPlanTable.MEDIC_SINGLE_LIMITTIME);
            tableFields.put(Tables.MedicPlanTable.class, medicPlanTableFields);

            tableNames.put(Tables.MeidicRecordOperatorTable.class, Tables.MeidicRecordOperatorTable.TABLE_NAME);

            HashSet<String> meidicRecordOperatorTableFields = new HashSet<String>();
            meidicRecordOperatorTableFields.add(Tables.MeidicRecordOperatorTable.MEDIC_PLAN_ID);
            meidicRecordOperatorTableFields.add(Tables.MeidicRecordOperatorTable.MEDIC_ID);
            meidicRecordOperatorTableFields.add(Tables.MeidicRecordOperatorTable.MEDIC_NAME);
            meidicRecordOperatorTableFields.add(Tables.MeidicRecordOperatorTable.MEDIC_COUNT);
            meidicRecordOperatorTableFields.add(Tables.MeidicRecordOperatorTable.MEDIC_DOSAGE);
            meidicRecordOperatorTableFields.add(Tables.MeidicRecordOperatorTable.MEDIC_RECORD_ID);
            meidicRecordOperatorTableFields.add(Tables.MeidicRecordOperatorTable.MEDIC_RECORD_SOURCE);
            meidicRecordOperatorTableFields.add(Tables.MeidicRecordOperatorTable.MEDIC_RECORD_STATUS);
            meidicRecordOperatorTableFields.add(Tables.MeidicRecordOperatorTable.MEDIC_TAKE_TIME);
            meidicRecordOperatorTableFields.add(Tables.MeidicRecordOperatorTable.MEDIC_RECORD_CONFIRMED_AT);
            tableFields.put(Tables.MeidicRecordOperatorTable.class, meidicRecordOperatorTableFields);

            tableNames.put(Tables.MeidicKeyWordBySearchTable.class, Tables.MeidicKeyWordBySearchTable.TABLE_NAME);

            HashSet<String> meidicKeyWordBySearchTable = new HashSet<String>();
            meidicKeyWordBySearchTable.add(Tables.MeidicKeyWordBySearchTable.MEDIC_ID);
            meidicKeyWordBySearchTable.add(Tables.MeidicKeyWordBySearchTable.USER_ID);
            meidicKeyWordBySearchTable.add(Tables.MeidicKeyWordBySearchTable.MEDIC_NAME);
            meidicKeyWordBySearchTable.add(Tables.MeidicKeyWordBySearchTable.MEDIC_COMPANY);
            tableFields.put(Tables.MeidicKeyWordBySearchTable.class, meidicKeyWordBySearchTable);

            tableNames.put(Tables.AlarmTable.class, Tables.AlarmTable.TABLE_NAME);

            HashSet<String> alarmTable = new HashSet<String>();
            alarmTable.add(Tables.AlarmTable.ALARM_ID);
            alarmTable.add(Tables.AlarmTable.ALARM_HOUR);
            alarmTable.add(Tables.AlarmTable.ALARM_MIN);
            alarmTable.add(Tables.AlarmTable.ALARM_WEEK);
            alarmTable.add(Tables.AlarmTable.ALARM_CYCLE_DAY);
            alarmTable.add(Tables.AlarmTable.ALARM_ENABLE);
            tableFields.put(Tables.AlarmTable.class, alarmTable);

        }

        /**
         * Returns the name map's key view, so iteration follows HashMap hashing, not registration
         * order.
         */
        public static final Set<Class<? extends AbstractTable>> getTables() {
            return tableNames.keySet();
        }

        /**
         * Returns null for a class that was never registered.
         */
        public static final String getTableName(Class<? extends AbstractTable> t) {
            return tableNames.get(t);
        }

        /**
         * Returns the stored set itself, or null for a class that was never registered.
         */
        public static final HashSet<String> getTableColumns(Class<? extends AbstractTable> t) {
            return tableFields.get(t);
        }

        public static final List<String> getCreateStatments(Class<? extends AbstractTable> cl) {

            // Needs the Table annotation to be visible at run time, which its RUNTIME retention
            // provides; a class without it is rejected below before any SQL is built.
            Table tableDesc = cl.getAnnotation(Table.class);

            List<String> statements = new ArrayList<String>();
            List<String> index_statements = new ArrayList<String>();

            if (tableDesc == null) {
                throw new IllegalArgumentException("No 'name' annotation for table: " + cl.getSimpleName());
            }
            StringBuilder builder = new StringBuilder();
            // The table name comes from the annotation, not the TABLE_NAME constant. The two agree
            // for all five tables, which matters because the composite-key check below compares
            // against TABLE_NAME.
            String mainTableName = tableDesc.name();

            // 根據Field的Order順序来排序用來創建表

            Field[] fields = cl.getFields();

            List<Object> fol = null;
            fol = new ArrayList<Object>();

            // There is one slot per public field minus one, since TABLE_NAME carries no
            // TableColumn. Each fieldOrder from 1 up to the slot count must be used exactly once:
            // a leftover placeholder Object would fail the Field cast below, and an order above
            // the count would make set throw. For example, the alarm table has seven public
            // fields, so six slots, filled by orders 01 to 06.
            int length = fields.length - 1;
            for (int i = 0; i < length; i++) {
                fol.add(new Object());
            }

            for (Field field : fields) {
                field.setAccessible(true);
                String fieldname = getFieldValue(field);
                if (null != fieldname) {
                    TableColumn desc = field.getAnnotation(TableColumn.class);
                    if (null != desc) {
                        if (desc.fieldOrder() != "") {
                            // Orders are parsed as decimal, so "03" becomes 3 and goes to index 2;
                            // the leading zero has no effect.
                            fol.set(Integer.valueOf(desc.fieldOrder()) - 1, field);
                        }
                    }
                }
            }

            // For the user table, for example, the first entry becomes userId followed by TEXT
            // PRIMARY KEY, and the second becomes name followed by TEXT DEFAULT ''. The space
            // after each name plus the leading space of each type leaves two spaces between them.
            builder.append("CREATE TABLE ").append(mainTableName).append(" (");

            for (int i = 0; i < fol.size(); i++) {
                Field field = (Field) fol.get(i);
                field.setAccessible(true);
                String fieldname = getFieldValue(field);
                if (null != fieldname) {
                    TableColumn desc = field.getAnnotation(TableColumn.class);
                    if (null != desc) {
                        builder.append(fieldname);
                        builder.append(" ");
                        // Any type not listed, which here can only be DATETIME, falls to the last
                        // branch.
                        if (desc.type() == TableColumn.Types.INTEGER) {
                            builder.append(" INTEGER");
                        } else if (desc.type() == TableColumn.Types.BIGINT) {
                            builder.append(" BIGINT");
                        } else if (desc.type() == TableColumn.Types.BLOB) {
                            builder.append(" BLOB");
                        } else if (desc.type() == TableColumn.Types.TEXT) {
                            builder.append(" TEXT");
                        } else {
                            builder.append(" DATETIME");
                        }
                        // A primary-key column gets no NOT NULL, DEFAULT or UNIQUE clause even
                        // when its annotation sets them, as with userId and the plan id, whose
                        // isNotNull is true.
                        if (desc.isPrimary()) {
                            builder.append(" PRIMARY KEY");
                        } else {
                            if (desc.isNotNull()) {
                                builder.append(" NOT NULL");
                            }
                            // defaultValue is copied into the SQL as written, so text defaults
                            // carry their own quotes, as in '' and '1', while 0 appears as a bare
                            // number.
                            if (!desc.defaultValue().equals("")) {
                                builder.append(" DEFAULT " + desc.defaultValue());
                            }
                            if (desc.isUnique()) {
                                builder.append(" UNIQUE");
                            }
                        }
                        // Index statements are collected separately and returned after the CREATE
                        // TABLE, since the table must exist first. None of the five tables sets
                        // isIndex, so each returned list holds one statement.
                        if (desc.isIndex()) {
                            String index_stmt = "CREATE INDEX index_" + fieldname + "_" + mainTableName + " ON " + mainTableName + "(" + fieldname + ");";
                            index_statements.add(index_stmt);
                        }
                        // Every column ends with a comma and a space; the final pair is cut off
                        // after the loop.
                        builder.append(", ");
                    }
                }
            }
            // The keyword table has no single primary-key column, so a composite key on its id and
            // uid columns, with the names in double quotes, is added as a table constraint after
            // the columns.
            if (tableDesc.name().equals(Tables.MeidicKeyWordBySearchTable.TABLE_NAME)) {
                builder.append(" PRIMARY KEY(\"" + Tables.MeidicKeyWordBySearchTable.MEDIC_ID + "\",\"" + Tables.MeidicKeyWordBySearchTable.USER_ID + "\") ");
                builder.append(", ");
            }


            // Drops the last comma and space; every table has at least one column, so the pair is
            // always there to drop.
            builder.setLength(builder.length() - 2);
            builder.append(");");
            statements.add(builder.toString());
            // The list order is the run order: table creation first, then indexes.
            statements.addAll(index_statements);
            return statements;
        }

        /**
         * Column names are the constants' string values, not the Java field names; for example,
         * the USER_NAME constant yields a column called name at position 2.
         */
        @Table(name = "user")
        public static class UserTable extends AbstractTable {

            public static final String TABLE_NAME = "user";

            /**
             * The table's only primary key, so each TEXT user id can appear in just one row.
             */
            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "01", isNotNull = true, isPrimary = true)
            public static final String USER_ID = "userId";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "02", defaultValue = "''")
            public static final String USER_NAME = "name";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "03", defaultValue = "''")
            public static final String DOCTOR_ID = "doctorId";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "04", defaultValue = "''")
            public static final String USER_SEX = "sex";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "05", defaultValue = "''")
            public static final String USER_AVATAR = "avatar";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "06", defaultValue = "''")
            public static final String USER_TEL = "tel";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "07", defaultValue = "''")
            public static final String USER_TYPE = "type";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "08", defaultValue = "''")
            public static final String USER_BIRTHDAY = "birthday";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "09", defaultValue = "''")
            public static final String USER_STATUS = "status";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "10", defaultValue = "''")
            public static final String USER_WEIGHT = "weight";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "11", defaultValue = "''")
            public static final String USER_HEIGHT = "height";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "12", defaultValue = "''")
            public static final String USER_WAISTLINE = "waistline";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "13", defaultValue = "''")
            public static final String USER_AREA = "area";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "14", defaultValue = "''")
            public static final String USER_ADDRESS = "address";

        }

        @Table(name = "medicPlan")
        public static class MedicPlanTable extends AbstractTable {

            public static final String TABLE_NAME = "medicPlan";

            /**
             * In SQLite an INTEGER PRIMARY KEY column is an alias for the rowid, so an insert that
             * omits it gets an id assigned.
             */
            @TableColumn(type = TableColumn.Types.INTEGER, fieldOrder = "01", isNotNull = true, isPrimary = true)
            public static final String MEDIC_PLAN_ID = "id";

            @TableColumn(type = TableColumn.Types.INTEGER, fieldOrder = "02", isNotNull = true)
            public static final String MEDIC_ID = "medicineId";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "03", isNotNull = true)
            public static final String MEDIC_NAME = "medicineName";

            @TableColumn(type = TableColumn.Types.INTEGER, fieldOrder = "04", defaultValue = "'1'", isNotNull = true)
            public static final String MEDIC_CYCLE_DAYS = "cycleDays";

            @TableColumn(type = TableColumn.Types.INTEGER, fieldOrder = "05", isNotNull = true, defaultValue = "'1'")
            public static final String MEDIC_DOSAGE = "dosage";

            @TableColumn(type = TableColumn.Types.INTEGER, fieldOrder = "06", isNotNull = true, defaultValue = "'1'")
            public static final String MEDIC_COUNT = "count";

            @TableColumn(type = TableColumn.Types.INTEGER, fieldOrder = "07", isNotNull = true, defaultValue = "'1'")
            public static final String MEDIC_ZONE = "zone";

            @TableColumn(type = TableColumn.Types.INTEGER, fieldOrder = "08")
            public static final String MEDIC_POSITION_NO = "positionNo";

            @TableColumn(type = TableColumn.Types.INTEGER, fieldOrder = "09")
            public static final String MEDIC_TAKE_AT = "takeAt";

            /**
             * started and singleLimitTime are declared BIGINT, which SQLite gives integer
             * affinity, while ended is TEXT.
             */
            @TableColumn(type = TableColumn.Types.BIGINT, fieldOrder = "10")
            public static final String MEDIC_STARTED = "started";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "11")
            public static final String MEDIC_ENDED = "ended";

            @TableColumn(type = TableColumn.Types.BIGINT, fieldOrder = "12")
            public static final String MEDIC_SINGLE_LIMITTIME = "singleLimitTime";

        }

        @Table(name = "meidicRecordOperator")
        public static class MeidicRecordOperatorTable extends AbstractTable {

            public static final String TABLE_NAME = "meidicRecordOperator";

            /**
             * Unlike the plan id, this id is not a primary key and carries no constraint, so
             * duplicate or missing ids are accepted.
             */
            @TableColumn(type = TableColumn.Types.INTEGER, fieldOrder = "01", isNotNull = false)
            public static final String MEDIC_RECORD_ID = "id";

            @TableColumn(type = TableColumn.Types.INTEGER, fieldOrder = "02", isNotNull = true)
            public static final String MEDIC_ID = "medicineId";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "03", isNotNull = true)
            public static final String MEDIC_NAME = "medicineName";

            @TableColumn(type = TableColumn.Types.INTEGER, fieldOrder = "04", isNotNull = true)
            public static final String MEDIC_PLAN_ID = "planId";

            @TableColumn(type = TableColumn.Types.INTEGER, fieldOrder = "05", defaultValue = "'1'", isNotNull = true)
            public static final String MEDIC_TAKE_TIME = "takeTime";

            @TableColumn(type = TableColumn.Types.INTEGER, fieldOrder = "06", isNotNull = true, defaultValue = "'1'")
            public static final String MEDIC_DOSAGE = "dosage";

            @TableColumn(type = TableColumn.Types.INTEGER, fieldOrder = "07", isNotNull = true, defaultValue = "'1'")
            public static final String MEDIC_COUNT = "count";

            @TableColumn(type = TableColumn.Types.INTEGER, fieldOrder = "08", isNotNull = true, defaultValue = "'1'")
            public static final String MEDIC_RECORD_STATUS = "status";

            @TableColumn(type = TableColumn.Types.INTEGER, fieldOrder = "09", isNotNull = true)
            public static final String MEDIC_RECORD_SOURCE = "source";

            @TableColumn(type = TableColumn.Types.INTEGER, fieldOrder = "10")
            public static final String MEDIC_RECORD_CONFIRMED_AT = "confirmedAt";

        }

        @Table(name = "meidicKeyWordBySearch")
        public static class MeidicKeyWordBySearchTable extends AbstractTable {

            public static final String TABLE_NAME = "meidicKeyWordBySearch";

            /**
             * id and uid are both NOT NULL and become the composite primary key that
             * getCreateStatments adds.
             */
            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "01", isNotNull = true)
            public static final String MEDIC_ID = "id";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "02", isNotNull = true)
            public static final String USER_ID = "uid";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "03", isNotNull = true)
            public static final String MEDIC_NAME = "name";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "04", isNotNull = true)
            public static final String MEDIC_COMPANY = "company";

            /**
             * The default 0 is written unquoted, so new rows get the integer 0.
             */
            @TableColumn(type = TableColumn.Types.INTEGER, fieldOrder = "05", isNotNull = true, defaultValue = "0")
            public static final String LOCAL_UPDATE_ID = "localUpdateId";

        }

        @Table(name = "alarm")
        public static class AlarmTable extends AbstractTable {

            public static final String TABLE_NAME = "alarm";

            /**
             * Every alarm column, hour and minute included, is TEXT, and the table declares no
             * primary key, so alarm ids are not forced to be unique.
             */
            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "01", isNotNull = true)
            public static final String ALARM_ID = "id";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "02", isNotNull = true)
            public static final String ALARM_HOUR = "hour";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "03", isNotNull = true)
            public static final String ALARM_MIN = "minute";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "04", isNotNull = true)
            public static final String ALARM_CYCLE_DAY = "cycleday";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "05", isNotNull = true)
            public static final String ALARM_WEEK = "week";

            @TableColumn(type = TableColumn.Types.TEXT, fieldOrder = "06", isNotNull = true, defaultValue = "0")
            public static final String ALARM_ENABLE = "enable";

        }

        /**
         * RUNTIME retention lets getAnnotation see this annotation through reflection; with the
         * default retention, getCreateStatments would find none and reject every table.
         */
        @Retention(RetentionPolicy.RUNTIME)
        protected @interface Table {
            public String name();
        }

        @Retention(RetentionPolicy.RUNTIME)
        protected @interface TableColumn {
            /**
             * Each constant maps to the SQL type keyword of the same name in getCreateStatments.
             */
            public static enum Types {
                INTEGER, TEXT, BLOB, DATETIME, BIGINT
            }

            Types type();

            /**
             * A 1-based decimal position string; the column order of the created table follows it,
             * not the declaration order.
             */
            public String fieldOrder() default "";

            public boolean isPrimary() default false;

            public boolean isNotNull() default false;

            /**
             * Empty means no DEFAULT clause; any other value is pasted into the SQL verbatim.
             */
            public String defaultValue() default "";

            public boolean isUnique() default false;

            public boolean isIndex() default false;
        }

        /**
         * Empty marker base class; the Class<? extends AbstractTable> bound on the registry
         * methods restricts them to its subclasses.
         */
        public static abstract class AbstractTable {
        }
    }

}
