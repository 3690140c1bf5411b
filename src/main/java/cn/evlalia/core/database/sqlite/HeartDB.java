/*
 * Wraps the SQLite database heart.db behind one handle shared by all instances, with a method
 * group for each table: user, meidicKeyWordBySearch, medicPlan, meidicRecordOperator and alarm.
 * Call open() or getDatabase() before any query or write method, because those methods use the
 * static mSQLiteDB directly. Each add method upserts: it first updates rows matching the key and
 * inserts only when the update changed zero rows. Tables are created from HeartContract when the
 * database file is first created. Queries limited to recent data use INTERVAL (one day) subtracted
 * from the current time in milliseconds.
 */
package cn.evlalia.core.database.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Iterator;

public class HeartDB {

    /**
     * Tag for the create-statement and failure logs written in DatabaseOpenHelper.onCreate.
     */
    private static final String TAG = HeartDB.class.getSimpleName();

    private static final String DATABASE_NAME = "heart.db";

    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; this still fits in an int.
     */
    private static final int INTERVAL = 1000 * 60 * 60 * 24;

    /**
     * The helper, handle and context are static, so every HeartDB instance and getDatabase share
     * them, and each later open replaces the earlier ones.
     */
    private static DatabaseOpenHelper mDBOpenHelper;

    public static SQLiteDatabase mSQLiteDB;

    /**
     * Set by the constructor; open() uses the context of whichever HeartDB was constructed last.
     */
    private static Context mContext;


    /**
     * Only stores the context; nothing is opened until open() runs.
     */
    public HeartDB(Context context) {
        mContext = context;
    }

    /**
     * Builds a new helper at schema version 1 and takes a writable handle, returning this so
     * callers can chain new HeartDB(context).open().
     */
    public HeartDB open() {
        mDBOpenHelper = new DatabaseOpenHelper(mContext, DATABASE_NAME, null, 1);
        mSQLiteDB = mDBOpenHelper.getWritableDatabase();
        return this;
    }

    /**
     * Reuses the shared handle while it is open, otherwise reopens it with the given context.
     */
    public static SQLiteDatabase getDatabase(Context context) {
        if (mSQLiteDB != null && mSQLiteDB.isOpen()) {
            return mSQLiteDB;
        } else {
            mDBOpenHelper = new DatabaseOpenHelper(context, DATABASE_NAME, null, 1);
            mSQLiteDB = mDBOpenHelper.getWritableDatabase();
            return mSQLiteDB;
        }
    }

    /**
     * Closing the helper also closes mSQLiteDB, so getDatabase will reopen it because isOpen() is
     * then false; instance methods keep the closed handle until open() or getDatabase() runs
     * again.
     */
    public void close() {
        mDBOpenHelper.close();
    }

    /**
     * Use in the Android order: beginTransaction, the writes, setTransactionSuccessful, then
     * endTransaction; ending without marking success rolls the writes back.
     */
    public void beginTransaction() {
        mSQLiteDB.beginTransaction();
    }

    public void endTransaction() {
        // The inTransaction check makes endTransaction a no-op when no transaction was begun.
        if (mSQLiteDB.inTransaction()) {
            mSQLiteDB.endTransaction();
        }
    }

    public void setTransactionSuccessful() {
        mSQLiteDB.setTransactionSuccessful();
    }

    /** 通用 **/
    public Cursor commonExecSql(String tableName) {
        // The argument is run as the whole query text; the empty strings around it change nothing.
        return mSQLiteDB.rawQuery("" + tableName + "", null);
    }

    public void commonSql(String sql) {
        mSQLiteDB.execSQL(sql);
    }

    /**
     * Trims a table by _id once it reaches limit rows, e.g. limit 100, keep 20 with 100 rows
     * deletes the 80 lowest _id rows and leaves 20; with 130 rows it still deletes 80, leaving 50.
     */
    public void cleanTable(String tableName, int limit, int keep) {
        Cursor cursor = mSQLiteDB.rawQuery("select count(_id) from " + tableName, null);
        int count = 0;
        // These checks make sure a result row exists before reading the count; if not, count stays
        // 0 and nothing is deleted.
        if (cursor.getCount() != 0) {
            if (cursor.moveToFirst()) {
                if (!cursor.isAfterLast()) {
                    count = cursor.getInt(0);
                    if (count >= limit) {
                        mSQLiteDB.execSQL("delete from " + tableName + " where _id in (select _id from "
                                + tableName + " order by _id   limit " + (limit - keep) + " )");
                    }
                }
            }
        }
        cursor.close();
    }

    /**
     * A value set without "userId" is ignored and returns 0; otherwise the result is either the
     * number of rows updated or, after an insert, the new row id (-1 if the insert fails).
     */
    public long addUser(ContentValues cv) {
        long result = 0;

        if (cv.containsKey("userId")) {
            String userId = cv.getAsString("userId");
            result = updateUser(cv, "userId=?", new String[] {
                userId
            });
            if (result == 0) {
                result = mSQLiteDB.insert("user", "", cv);
            }
        }
        return result;
    }

    public int updateUser(ContentValues cv, String whereclause, String[] whereArgs) {
        return mSQLiteDB.update("user", cv, whereclause, whereArgs);
    }

    public int deleteUser() {
        return mSQLiteDB.delete("user", null, null);
    }

    public Cursor getUploadUser() {
        // Returns only users with a positive localUpdateId, lowest first.
        return mSQLiteDB.rawQuery("select * from user where localUpdateId > 0 order by localUpdateId", null);
    }

    public Cursor getUser(String uid) {
        return mSQLiteDB.rawQuery("select * from user where userId = ?", new String[] {
            uid
        });
    }

    public Cursor getUser() {
        return mSQLiteDB.rawQuery("select * from user", null);
    }

    /** 关键词 **/
    public long addMedicKeyWordBySearch(ContentValues cv) {
        long result = 0;
        if (cv.containsKey("id")
                && cv.containsKey("uid")) {
            result = updateKeyWordsBySearch(cv, "id=? and uid=?", new String[] {
                    cv.getAsString("id"), cv.getAsString("uid")
            });
            if (result == 0) {
                result = mSQLiteDB.insert("meidicKeyWordBySearch", "", cv);
            }
        }
        return result;
    }

    public int updateKeyWordsBySearch(ContentValues cv, String whereclause, String[] whereArgs) {
        return mSQLiteDB
                .update("meidicKeyWordBySearch", cv, whereclause, whereArgs);
    }

    // 获取此用户的关键词，最多10条
    public Cursor getKeyWordsBySearch(String uid) {

        // There is no ORDER BY, so which 10 rows come back is left to SQLite.
        return mSQLiteDB.rawQuery("select * from meidicKeyWordBySearch where uid =? limit 10",
                new String[] {
                    uid
                });
    }

    // 获取此用户下 此条数据是否收藏过
    public Cursor getKeyWordBeansByMedicId(String uid , String medicId) {
        // Callers can test the cursor's count to see whether this uid already has a row for this
        // id.
        String sql = "select * from meidicKeyWordBySearch where  uid =? and id =?";
        return mSQLiteDB.rawQuery(sql,new String[]{uid,medicId});
    }
    public int deleteKeyWordBeansByMedicId(String medicId) {
        // Deletes the id for every uid, not just one user.
        return mSQLiteDB.delete("meidicKeyWordBySearch", "id=?",
                new String[]{medicId});
    }

    public int deleteAllKeyWordBeans() {
        return mSQLiteDB.delete("meidicKeyWordBySearch", null, null);
    }

    /**
     * Upsert keyed on id alone.
     */
    public long addMedicPlan(ContentValues cv) {
        long result = 0;
        if (cv.containsKey("id")) {
            result = updateMedicPlan(cv, "id=?", new String[] {
                cv.getAsString("id")
            });
            if (result == 0) {
                result = mSQLiteDB.insert("medicPlan", "", cv);
            }
        }
        return result;
    }

    public int updateMedicPlan(ContentValues cv, String whereclause, String[] whereArgs) {
        return mSQLiteDB.update("medicPlan", cv, whereclause, whereArgs);
    }

    public Cursor getMedicPlanByMedicId(String id) {
        // A plan counts as active while its ended column is NULL.
        return mSQLiteDB.rawQuery("select * from medicPlan where medicineId = ? and ended is null",
                new String[] {
                    id
                });
    }

    public Cursor getAllMedicPlan() {
        return mSQLiteDB.rawQuery("select * from medicPlan where ended is null ", null);
    }

    public Cursor getLastestMedicPlan(String takeAt) {
        // takeAt goes through Integer.parseInt before it is inlined, so a non-numeric value throws
        // NumberFormatException; with takeAt values 700, 900 and 1200 and an argument of "800",
        // the row with 900 is returned, ended plans included.
        return mSQLiteDB.rawQuery("select * from medicPlan where takeAt > " + Integer.parseInt(takeAt)
                + " order by takeAt limit 1 ", null);
    }

    public Cursor getnextMedicReminderAndRecord() {
        // Returns plans still active plus those whose ended time falls within the last 24 hours.
        return mSQLiteDB.rawQuery("select * from medicPlan where ended is null or ended > "
                + (System.currentTimeMillis() - INTERVAL), null);
    }

    public Cursor getAllMedicPlanByMedicName(String medicName) {
        return mSQLiteDB.rawQuery("select * from medicPlan where medicineName = ? and ended is null ",
                new String[] {
                    medicName
                });
    }

    public Cursor getMedicPlansAlarmTime() {
        // Yields one row per distinct takeAt; the other columns come from whichever row of the
        // group SQLite picks.
        return mSQLiteDB.rawQuery("select * from medicPlan group by takeAt", null);
    }

    public Cursor getMedicPlansByTakeAt(String takeAt) {
        return mSQLiteDB.rawQuery("select * from medicPlan where takeAt = ? and ended is null ",
                new String[] {
                    takeAt
                });
    }

    public Cursor getMedicPlansByTakeAtAndCycleDay(String takeAt, String cycleDay) {
        return mSQLiteDB.rawQuery("select * from medicPlan where takeAt = ? and cycleDays = ? and ended is null ",
                new String[] {
                    takeAt, cycleDay
                });
    }

    public int deleteAllMedicPlan() {
        return mSQLiteDB.delete("medicPlan", null, null);
    }

    // 删除所有服药记录
    public int deleteAllMeidicRecordOperator() {
        return mSQLiteDB.delete("meidicRecordOperator", null, null);
    }

    // 服药记录
    public long addMedicRecordOperator(ContentValues cv) {
        // Upsert keyed on id, like addMedicPlan.
        long result = 0;
        if (cv.containsKey("id")) {
            result = updateMedicRecordOperator(cv, "id=?",
                    new String[] {
                        cv.getAsString("id")
                    });
            if (result == 0) {
                result = mSQLiteDB.insert("meidicRecordOperator", "", cv);
            }
        }
        return result;
    }

    public int updateMedicRecordOperator(ContentValues cv, String whereclause, String[] whereArgs) {
        return mSQLiteDB.update("meidicRecordOperator", cv, whereclause, whereArgs);
    }

    public Cursor getMedicRecordOperatorsByPlanId(String planId) {
        // Only records whose takeTime falls in the last 24 hours, measured against
        // System.currentTimeMillis(), are returned.
        String sql = "select * from meidicRecordOperator where planId = ? and takeTime > "
                + (System.currentTimeMillis() - INTERVAL);
        return mSQLiteDB.rawQuery(sql, new String[] {
            planId
        });
    }

    /** 闹钟 **/
    public long addMedicAlarm(ContentValues cv) {
        // Upsert keyed on id; AlarmBean.beanToValues always supplies that key.
        long result = 0;
        if (cv.containsKey("id")) {
            result = updateMedicAlarm(cv, "id=?", new String[] {
                cv.getAsString("id")
            });
            if (result == 0) {
                result = mSQLiteDB.insert("alarm", "", cv);
            }
        }

        return result;
    }

    public int updateMedicAlarm(ContentValues cv, String whereclause, String[] whereArgs) {
        return mSQLiteDB.update("alarm", cv, whereclause, whereArgs);
    }

    public int deleteAllMedicAlarm() {
        return mSQLiteDB.delete("alarm", null, null);
    }

    // 获取数据库里面的所有闹钟并且按ID升序排列
    public Cursor getAllMedicAlarm() {

        return mSQLiteDB.rawQuery("select * from alarm ORDER BY id ASC  ", null);

    }

    // 获取数据库里面 闹钟时，分，和周期，的闹钟
    public Cursor getMeidicAlarmByHourMinCycleDay(String hour, String minute, String cycleDay) {
        return mSQLiteDB.rawQuery("select * from alarm where hour = ? and minute = ? and cycleday = ?",
                new String[] {
                    hour, minute, cycleDay
                });
    }

    // 获取数据库里面 指定的id 的闹钟
    public Cursor getMeidicAlarmByAlarmId(String alarmId) {
        return mSQLiteDB.rawQuery("select * from alarm where id = ?", new String[] {
            alarmId
        });
    }

    // 移除闹钟
    public int deleteMedicAlarmByAlarmId(String alarmId) {
        return mSQLiteDB.delete("alarm", "id=?",
                new String[] {
                    alarmId
                });
    }

    // 移除闹钟
    public int deleteMedicAlarmWeekNullByAlarmId(String alarmId) {
        // Matches only rows whose week is the empty string; a NULL week is not equal to '' in SQL,
        // so such rows stay.
        return mSQLiteDB.delete("alarm", "id=? and week = '' " ,
                new String[] {
                    alarmId
                });
    }


    /**
     * Creates the schema at version 1 from HeartContract and walks version steps on upgrade.
     */
    private static final class DatabaseOpenHelper extends SQLiteOpenHelper {

        public DatabaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // A failure is caught per table, so the remaining tables are still created, while
            // statements that already ran for the failing table stay applied.
            for (Class<? extends HeartContract.Tables.AbstractTable> table : HeartContract.Tables.getTables()) {
                try {
                    for (Iterator<?> iterator = HeartContract.Tables.getCreateStatments(table).iterator(); iterator.hasNext();) {
                        String createSql = (String) iterator.next();
                        Log.d(TAG, createSql);
                        db.execSQL(createSql);
                    }
                } catch (Throwable e) {
                    Log.e(TAG, "Can't create table " + table.getSimpleName());
                }
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            boolean needUpdate = false;
            // Applies each version step in order, e.g. upgrading 1 to 3 calls updateDB with 2 and
            // then 3.
            for (int i = oldVersion + 1; newVersion >= i; i++) {
                needUpdate = true;
                updateDB(db, i);
            }
        }
    }

    /**
     * The switch has no cases, so every version step currently changes nothing.
     */
    private static void updateDB(SQLiteDatabase db, int version) {
        switch (version) {

        }
    }

}
