/*
 * Exposes user, medication plan, alarm, keyword-search and record-operator data through Android's
 * ContentProvider interface, delegating all data access to one HeartDB opened in onCreate. Each
 * call first maps its URI to an integer code with the shared static UriMatcher, then switches on
 * that code; codes no branch handles raise IllegalArgumentException. For queries and several
 * deletes, selection is not SQL but a command name choosing which HeartDB method runs, and
 * projection or selectionArgs carries that method's arguments by position. A successful insert
 * returns a URI with the new row id appended and notifies observers of it.
 */
package cn.evlalia.core.database.sqlite;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class HeartContentProvider extends ContentProvider {
    /**
     * Built with -1, the same value as UriMatcher.NO_MATCH, so the root URI and any unregistered
     * path produce no code. Being static, it is filled once per class load by the block below.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(-1);
    /**
     * getType returns this directory type for every registered path, whichever table it names.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/heart.db";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/heart.db";
    /**
     * Opened once in onCreate and shared by every request; nothing in this class closes it.
     */
    private HeartDB heartDB;
    /**
     * Match codes returned by sURIMatcher; only their distinctness matters. PICTURE_DB and
     * PICTURE_SDCARD are registered, but no switch below handles them, so those URIs reach the
     * default branches and throw.
     */
    private static final int PICTURE_DB = 20;
    private static final int PICTURE_SDCARD = 30;
    private static final int USER_INFO = 40;
    private static final int MEDIC_RECORD_OPERATOR_INFO = 50;
    private static final int MEDIC_KEY_WORDS_BY_SEARCH_INFO = 60;
    private static final int MEDIC_PLAN_INFO = 70;
    private static final int MEDIC_ALARM_INFO = 80;
    private static final int COMMON_EXEC_SQL = 10;

    static {
        // Each pattern is a bare path with no # or * wildcard, so only the exact path matches; a
        // URI with a row id appended, like those built by buildResultUri, yields NO_MATCH.
        sURIMatcher.addURI(HeartContract.AUTHORITY, HeartContract.PICTURE_DB_CONTENT_URI, PICTURE_DB);
        sURIMatcher.addURI(HeartContract.AUTHORITY, HeartContract.PICTURE_SDCARD_CONTENT_URI, PICTURE_SDCARD);
        sURIMatcher.addURI(HeartContract.AUTHORITY, HeartContract.USER_URI, USER_INFO);
        sURIMatcher.addURI(HeartContract.AUTHORITY, HeartContract.MEDIC_KEY_WORDS_BY_SEARCH_URI, MEDIC_KEY_WORDS_BY_SEARCH_INFO);
        sURIMatcher.addURI(HeartContract.AUTHORITY, HeartContract.MEDIC_PLAN_URI, MEDIC_PLAN_INFO);
        sURIMatcher.addURI(HeartContract.AUTHORITY, HeartContract.MEDIC_ALARM_URI, MEDIC_ALARM_INFO);
        sURIMatcher.addURI(HeartContract.AUTHORITY, HeartContract.MEDIC_RECORD_OPERATOR_URI, MEDIC_RECORD_OPERATOR_INFO);
        sURIMatcher.addURI(HeartContract.AUTHORITY, HeartContract.COMMON_URI, COMMON_EXEC_SQL);
    }

    @Override
    public boolean onCreate() {
        // Opening here, before any request arrives, is what lets the other methods use heartDB
        // without checks; returning true reports that the provider loaded.
        heartDB = new HeartDB(getContext());
        heartDB.open();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Only whether the URI matched is checked, not which table it names.
        if (sURIMatcher.match(uri) != UriMatcher.NO_MATCH) {
            return CONTENT_TYPE;
        }

        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // rowId stays 0 unless a branch runs; the value each add method returns is taken as the
        // new row id.
        long rowId = 0;
        Uri resUri = null;

        // Only five tables accept inserts; COMMON_EXEC_SQL and the picture paths throw.
        switch (sURIMatcher.match(uri)) {
            case USER_INFO:
                rowId = heartDB.addUser(values);
                resUri = buildResultUri(HeartContract.USER_URI, rowId);
                break;

            case MEDIC_RECORD_OPERATOR_INFO:
                rowId = heartDB.addMedicRecordOperator(values);
                resUri = buildResultUri(HeartContract.MEDIC_RECORD_OPERATOR_URI, rowId);
                break;

            case MEDIC_KEY_WORDS_BY_SEARCH_INFO:
                rowId = heartDB.addMedicKeyWordBySearch(values);
                resUri = buildResultUri(HeartContract.MEDIC_KEY_WORDS_BY_SEARCH_URI, rowId);
                break;

            case MEDIC_PLAN_INFO:
                rowId = heartDB.addMedicPlan(values);
                resUri = buildResultUri(HeartContract.MEDIC_PLAN_URI, rowId);
                break;

            case MEDIC_ALARM_INFO:
                rowId = heartDB.addMedicAlarm(values);
                resUri = buildResultUri(HeartContract.MEDIC_ALARM_URI, rowId);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Both 0 and -1 count as failure: 0 is the untouched initial value, and -1 is the error
        // value of Android's SQLiteDatabase.insert. On failure the method returns null and sends
        // no notification.
        if (rowId != 0 && rowId != -1) {
            // Observers are notified on the item URI rather than the table path; a null observer
            // argument excludes no observer from the notification.
            getContext().getContentResolver().notifyChange(resUri, null);
            return resUri;
        }

        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Stays 0 for a keyword-search delete whose selection names no known command.
        int deleteResult = 0;

        // User, record-operator and plan deletes ignore selection and selectionArgs. The keyword
        // and alarm cases read selection as a command name, with the id in selectionArgs[0].
        switch (sURIMatcher.match(uri)) {

            case USER_INFO:
                deleteResult = heartDB.deleteUser();
                break;

            case MEDIC_RECORD_OPERATOR_INFO:
                deleteResult = heartDB.deleteAllMeidicRecordOperator();
                break;

            case MEDIC_KEY_WORDS_BY_SEARCH_INFO:

                if (selection != null) {
                    if (selection.equals("deleteKeyWordBeansByMedicId")) {
                        // selectionArgs must hold at least one element; an empty array throws
                        // ArrayIndexOutOfBoundsException, and a null one throws
                        // NullPointerException.
                        deleteResult = heartDB.deleteKeyWordBeansByMedicId(selectionArgs[0]);
                        break;
                    } else if (selection.equals("deleteAllKeyWordBeans")) {
                        deleteResult = heartDB.deleteAllKeyWordBeans();
                        break;
                    }
                }

                // an unmatched selection deletes nothing
                break;

            case MEDIC_PLAN_INFO:
                deleteResult = heartDB.deleteAllMedicPlan();
                break;

            case MEDIC_ALARM_INFO:

                // Unlike the keyword case, a null or unrecognised selection here goes on to
                // deleteAllMedicAlarm.
                if (selection != null) {
                    if (selection.equals("deleteMedicAlarmByAlarmId")) {
                        deleteResult = heartDB.deleteMedicAlarmByAlarmId(selectionArgs[0]);
                        break;
                    } else if (selection.equals("deleteMedicAlarmWeekNullByAlarmId")) {
                        deleteResult = heartDB.deleteMedicAlarmWeekNullByAlarmId(selectionArgs[0]);
                        break;
                    }
                }

                deleteResult = heartDB.deleteAllMedicAlarm();
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return deleteResult;

    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // selection is a command name and projection its argument list. For example, selection
        // getMedicPlansByTakeAtAndCycleDay with a two-element projection passes both elements to
        // the two-argument lookup. Apart from COMMON_EXEC_SQL, every case calls selection.equals,
        // so a null selection throws NullPointerException.
        switch (sURIMatcher.match(uri)) {
            case COMMON_EXEC_SQL:
                // The selection string is handed over whole as the statement to run; projection
                // and selectionArgs are ignored.
                return heartDB.commonExecSql(selection);

            case USER_INFO:

                // A null projection selects the no-argument upload lookup; a non-null one must
                // carry an argument in projection[0].
                if (projection == null) {
                    if (selection.equals("uploadUser")) {
                        return heartDB.getUploadUser();
                    }
                } else {
                    if (selection.equals("getUser")) {
                        return heartDB.getUser(projection[0]);
                    }
                }

                // an unmatched selection falls through to the keyword search
            case MEDIC_KEY_WORDS_BY_SEARCH_INFO:

                // Any selection other than getKeyWordBeansBySearch runs the single-argument
                // search, so this case never throws for an unknown command. Both branches need a
                // non-null projection, and the first needs two elements.
                return selection.equals("getKeyWordBeansBySearch") ? heartDB.getKeyWordBeansByMedicId(projection[0], projection[1]) : heartDB.getKeyWordsBySearch(projection[0]);

            case MEDIC_PLAN_INFO:

                // Commands are tried in order. One not found here falls through to the alarm
                // commands, then the record-operator command, and only then throws, so an alarm or
                // record-operator command also works on the plan URI.
                if (selection.equals("getMedicPlansByMedicId")) {
                    return heartDB.getMedicPlanByMedicId(projection[0]);
                } else if (selection.equals("getAllMedicPlans")) {
                    return heartDB.getAllMedicPlan();
                } else if (selection.equals("getMedicPlanByName")) {
                    return heartDB.getAllMedicPlanByMedicName(projection[0]);
                } else if (selection.equals("getMedicPlansAlarmTime")) {
                    return heartDB.getMedicPlansAlarmTime();
                } else if (selection.equals("getMedicPlansByTakeAt")) {
                    return heartDB.getMedicPlansByTakeAt(projection[0]);
                } else if (selection.equals("getMedicPlansByTakeAtAndCycleDay")) {
                    return heartDB.getMedicPlansByTakeAtAndCycleDay(projection[0], projection[1]);
                } else if (selection.equals("getLastestMedicPlan")) {
                    return heartDB.getLastestMedicPlan(projection[0]);
                } else if (selection.equals("getnextMedicReminderAndRecord")) {
                    return heartDB.getnextMedicReminderAndRecord();
                }
                // falls through

            case MEDIC_ALARM_INFO:
                // Reached directly from MEDIC_ALARM_INFO or by fall-through from the plan case;
                // getMeidicAlarmByHourMinCycleDay needs three projection elements.
                if (selection.equals("getAllMedicAlarm")) {
                    return heartDB.getAllMedicAlarm();
                } else if (selection.equals("getMeidicAlarmByHourMinCycleDay")) {
                    return heartDB.getMeidicAlarmByHourMinCycleDay(projection[0], projection[1], projection[2]);
                } else if (selection.equals("getMeidicAlarmByAlarmId")) {
                    return heartDB.getMeidicAlarmByAlarmId(projection[0]);
                }
                // falls through

            case MEDIC_RECORD_OPERATOR_INFO:
                if (selection.equals("getMedicRecordOperatorsByPlanId")) {
                    return heartDB.getMedicRecordOperatorsByPlanId(projection[0]);
                }
                // falls through

            default:
                // Reached by unregistered paths, the picture paths, and any command the cases
                // above did not recognise.
                throw new IllegalArgumentException("Unknown URI " + uri);

        }
    }


    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        // COMMON_EXEC_SQL leaves this at 0 because the result of commonSql is not used, so callers
        // cannot learn how many rows that statement touched.
        int updateResult = 0;

        // Unlike query, this method passes selection and selectionArgs through to HeartDB together
        // with the values. Alarm and record-operator URIs have no update branch and throw.
        switch (sURIMatcher.match(uri)) {

            case COMMON_EXEC_SQL:
                heartDB.commonSql(selection);
                break;

            case USER_INFO:
                updateResult = heartDB.updateUser(values, selection, selectionArgs);
                break;

            case MEDIC_KEY_WORDS_BY_SEARCH_INFO:
                updateResult = heartDB.updateKeyWordsBySearch(values, selection, selectionArgs);
                break;

            case MEDIC_PLAN_INFO:
                updateResult = heartDB.updateMedicPlan(values, selection, selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        return updateResult;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        // The switch has no cases, so every URI goes to ContentProvider.bulkInsert, which calls
        // insert once per entry and returns the entry count. An unknown URI therefore throws from
        // insert on the first entry, while an empty array returns 0 without matching at all.
        switch (sURIMatcher.match(uri)) {
        }

        return super.bulkInsert(uri, values);
    }

    /**
     * Builds the item URI from the contract scheme and authority, the table path, and the id as
     * its own segment. For example, path user_uri/ with id 5 ends in user_uri/5.
     */
    private Uri buildResultUri(String path, long id) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(HeartContract.SCHEME);
        builder.authority(HeartContract.AUTHORITY);
        builder.path(path);
        builder.appendPath(String.valueOf(id));
        Uri file = builder.build();
        return file;
    }

}
