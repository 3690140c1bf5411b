/*
 * Holds one alarm (hour, minute, week string, cycle length in days and enable flag) and converts
 * it to and from rows of HeartDB's alarm table using the columns id, hour, minute, week, cycleday
 * and enable. mid is kept only in memory and through the constructor, never in those values. The
 * JSON methods return null.
 */
package cn.evlalia.core.model.bean;

import android.content.ContentValues;
import android.database.Cursor;

import cn.evlalia.core.database.sqlite.IDB;

import org.json.JSONObject;

public class AlarmBean extends BaseBean<AlarmBean> implements IDB<AlarmBean> {

    private static final long serialVersionUID = -4074996493552344624L;

    /**
     * 闹钟 ID
     */
    private int alarmId;

    /**
     * 小时
     */
    private int hour;

    /**
     * 分钟
     */
    private int minute;

    /**
     * 星期
     */
    private String week;

    /**
     * 是天为单位的，一个周期里面包含的天数
     */
    private int cycleDay;

    /**
     * Key of the row in greenDAO's ALARM_BEAN table; HeartDB's alarm table does not have it.
     */
    private Long mid;

    public AlarmBean() {
    }

    public AlarmBean(Long mid, int alarmId, int hour, int minute, String week, int cycleDay, String enable) {
        this.mid = mid;
        this.alarmId = alarmId;
        this.hour = hour;
        this.minute = minute;
        this.week = week;
        this.cycleDay = cycleDay;
        this.enable = enable;
    }

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public String getEnable() {
        return enable;
    }

    public int getCycleDay() {
        return cycleDay;
    }

    public void setCycleDay(int cycleDay) {
        this.cycleDay = cycleDay;
    }

    /**
     * 是否可用，true是可用
     */
    private String enable;

    /**
     * Boxes the int field; passing null to setAlarmId throws a NullPointerException on unboxing.
     */
    public Integer getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(Integer alarmId) {
        this.alarmId = alarmId;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    /**
     * Returns the same String as getEnable.
     */
    public String isEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }
    @Override
    public AlarmBean parseJSON(JSONObject jsonObject) {
        return null;
    }

    @Override
    public JSONObject toJSON() {
        return null;
    }

    @Override
    public AlarmBean cursorToBean(Cursor cursor) {
        // Fills this instance and returns it, so reusing one bean across rows overwrites it; the
        // cursor must sit on a row that has all six columns, since getColumnIndex returns -1 for a
        // missing one.
        alarmId = cursor.getInt(cursor.getColumnIndex("id"));
        hour = cursor.getInt(cursor.getColumnIndex("hour"));
        minute = cursor.getInt(cursor.getColumnIndex("minute"));
        week = cursor.getString(cursor.getColumnIndex("week"));
        cycleDay = cursor.getInt(cursor.getColumnIndex("cycleday"));
        enable = cursor.getString(cursor.getColumnIndex("enable"));
        return this;
    }

    @Override
    public ContentValues beanToValues() {
        // Uses the same column names that cursorToBean reads, so a bean survives a write and read
        // round trip apart from mid.
        ContentValues cv= new ContentValues();
        cv.put("id", alarmId);
        cv.put("hour", hour);
        cv.put("minute", minute);
        cv.put("week", week);
        cv.put("cycleday", cycleDay);
        cv.put("enable", enable);
        return cv;
    }
}
