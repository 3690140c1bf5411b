/*
 * Carries one medicine record between memory and a SQLite row through the IDB contract.
 * cursorToBean fills this same instance from the cursor's current row by column name and returns
 * it. beanToValues builds ContentValues for the same ten columns, so the two must be changed
 * together. The local key mid and the reminder minute exist only in memory and in Java
 * serialization; neither is read from nor written to the row.
 */
package cn.evlalia.core.database.sqlite.databean;

import android.content.ContentValues;
import android.database.Cursor;

import cn.evlalia.core.database.sqlite.IDB;

import java.io.Serializable;

/**
 * One answer to a dose: taken ("1") or not taken ("2") at takeTime, from which source, confirmed
 * when.
 */
public class RecordBean implements Serializable, IDB<RecordBean> {

    /**
     * A fixed serial version keeps records serialized earlier readable after compatible field
     * changes, since the class implements Serializable.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Local key that the row mapping never touches, so a bean filled by cursorToBean keeps
     * whatever mid it already had, which is null for a fresh one.
     */
    private Long mid;
    private String medicineId;
    private String medicineName;
    private String planId;
    private long takeTime;
    private int count;
    private int dosage;
    private String status;
    private int source;
    private long confirmedAt;

    // The server's id of the record, kept in the id column of HeartDB's meidicRecordOperator table.
    private String id;
    // The plan's takeAt (minute of the day) the record answers; sent with the record.
    private int reminder;

    public RecordBean() {
    }

    /**
     * Sets everything except id and reminder, which stay null and 0 until their setters are
     * called.
     */
    public RecordBean(Long mid, String medicineId, String medicineName, String planId,
            long takeTime, int count, int dosage, String status, int source, long confirmedAt) {
        this.mid = mid;
        this.medicineId = medicineId;
        this.medicineName = medicineName;
        this.planId = planId;
        this.takeTime = takeTime;
        this.count = count;
        this.dosage = dosage;
        this.status = status;
        this.source = source;
        this.confirmedAt = confirmedAt;
    }

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public String getMedicineId() {
        return medicineId;
    }

    public void setMedicineId(String medicineId) {
        this.medicineId = medicineId;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public long getTakeTime() {
        return takeTime;
    }

    public void setTakeTime(long takeTime) {
        this.takeTime = takeTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDosage() {
        return dosage;
    }

    public void setDosage(int dosage) {
        this.dosage = dosage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public long getConfirmedAt() {
        return confirmedAt;
    }

    public void setConfirmedAt(long confirmedAt) {
        this.confirmedAt = confirmedAt;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getReminder() {
        return reminder;
    }

    public void setReminder(int reminder) {
        this.reminder = reminder;
    }

    @Override
    public RecordBean cursorToBean(Cursor cursor) {
        // Overwrites this object instead of creating a new one, so a caller reading several rows
        // into the same bean must copy each result before moving the cursor. Because columns are
        // looked up by name, the table's column order does not matter here.
        id = cursor.getString(cursor.getColumnIndex("id"));
        medicineId = cursor.getString(cursor.getColumnIndex("medicineId"));
        medicineName = cursor.getString(cursor.getColumnIndex("medicineName"));
        planId = cursor.getString(cursor.getColumnIndex("planId"));
        takeTime = cursor.getLong(cursor.getColumnIndex("takeTime"));
        dosage = cursor.getInt(cursor.getColumnIndex("dosage"));
        count = cursor.getInt(cursor.getColumnIndex("count"));
        status = cursor.getString(cursor.getColumnIndex("status"));
        source = cursor.getInt(cursor.getColumnIndex("source"));
        confirmedAt = cursor.getLong(cursor.getColumnIndex("confirmedAt"));
        return this;
    }

    @Override
    public ContentValues beanToValues() {
        // A null id or name is still put, so the stored column becomes NULL rather than being left
        // out of the insert or update.
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("medicineId", medicineId);
        cv.put("medicineName", medicineName);
        cv.put("planId", planId);
        cv.put("takeTime", takeTime);
        cv.put("dosage", dosage);
        cv.put("count", count);
        cv.put("status", status);
        cv.put("source", source);
        cv.put("confirmedAt", confirmedAt);
        return cv;
    }
}
