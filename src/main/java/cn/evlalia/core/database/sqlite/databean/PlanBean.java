/*
 * Holds one medication plan. Through IDB, cursorToBean and beanToValues map eleven of its fields
 * to the columns of one older table row. compareTo orders plans by takeAt alone, so sorting a list
 * puts them in time-of-day order. Four transient fields hold values worked out for one day's view
 * and for screen state. Java serialization skips them, so after a round trip they come back as
 * false, null or 0.
 */
package cn.evlalia.core.database.sqlite.databean;

import android.content.ContentValues;
import android.database.Cursor;

import cn.evlalia.core.database.sqlite.IDB;

import java.io.Serializable;
import java.util.List;

/**
 * One medication plan: which medicine, how much, at which minute of the day (takeAt) and in which
 * box slot (positionNo). Stored in PLAN_BEAN by greenDAO and, by the older screens, in the
 * medicPlan table of HeartDB.
 */
public class PlanBean implements Serializable, IDB<PlanBean>, Comparable<PlanBean> {

    /**
     * Pinned, so Java serialization checks this number rather than one derived from the class
     * shape.
     */
    private static final long serialVersionUID = 1L;

    private Long mid;
    private String planId;
    /**
     * A minute of the day, so 8:30 is 8 * 60 + 30 = 510. For that plan, middleTime would be the
     * day's start plus 510 * 60000 = 30,600,000 ms.
     */
    private int takeAt;
    private int cycleDays;
    private String medicineId;
    private int count;
    private int positionNo;
    private int dosage;
    private int zone;
    private String medicineName;
    /**
     * started is a nullable Long while ended is a String, so the two ends of a plan are held in
     * different forms. cursorToBean keeps a NULL started column as null.
     */
    private Long started;
    private String ended;
    private String dosageUnit;
    private int medicineVia;
    private String medicineHash;
    private Long remindFirstAt;
    private String dosageFormUnit;
    private String commodityName;
    private String ingredient;
    private String boxUuid;
    private String planSeqWithBox;
    private String category;
    private String isUnknown;
    /**
     * Like most fields, imageId is not among the columns beanToValues writes, so it is lost when a
     * plan goes through the old table.
     */
    private List<String> imageId;
    private String clinicalProjectId;

    // Worked out by PlanDao.queryPlans for the day asked about; not stored and not sent.
    private transient boolean earlyHandle;
    /**
     * Transient like earlyHandle, so Java serialization does not write it and it is null after
     * deserializing.
     */
    private transient String earlyHandleTime;
    /**
     * A transient long, so it reads 0 until something sets it.
     */
    private transient long middleTime;
    // Ticked on the home screen's meal card.
    private transient boolean selected;

    public PlanBean() {
    }

    /**
     * Takes every stored field but none of the transient ones, which start at false, null and 0.
     */
    public PlanBean(Long mid, String planId, int takeAt, int cycleDays, String medicineId,
            int count, int positionNo, int dosage, int zone, String medicineName, Long started,
            String ended, String dosageUnit, int medicineVia, String medicineHash,
            Long remindFirstAt, String dosageFormUnit, String commodityName, String ingredient,
            String boxUuid, String planSeqWithBox, String category, String isUnknown,
            List<String> imageId, String clinicalProjectId) {
        this.mid = mid;
        this.planId = planId;
        this.takeAt = takeAt;
        this.cycleDays = cycleDays;
        this.medicineId = medicineId;
        this.count = count;
        this.positionNo = positionNo;
        this.dosage = dosage;
        this.zone = zone;
        this.medicineName = medicineName;
        this.started = started;
        this.ended = ended;
        this.dosageUnit = dosageUnit;
        this.medicineVia = medicineVia;
        this.medicineHash = medicineHash;
        this.remindFirstAt = remindFirstAt;
        this.dosageFormUnit = dosageFormUnit;
        this.commodityName = commodityName;
        this.ingredient = ingredient;
        this.boxUuid = boxUuid;
        this.planSeqWithBox = planSeqWithBox;
        this.category = category;
        this.isUnknown = isUnknown;
        this.imageId = imageId;
        this.clinicalProjectId = clinicalProjectId;
    }

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public int getTakeAt() {
        return takeAt;
    }

    public void setTakeAt(int takeAt) {
        this.takeAt = takeAt;
    }

    public int getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }

    public String getMedicineId() {
        return medicineId;
    }

    public void setMedicineId(String medicineId) {
        this.medicineId = medicineId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPositionNo() {
        return positionNo;
    }

    public void setPositionNo(int positionNo) {
        this.positionNo = positionNo;
    }

    public int getDosage() {
        return dosage;
    }

    public void setDosage(int dosage) {
        this.dosage = dosage;
    }

    public int getZone() {
        return zone;
    }

    public void setZone(int zone) {
        this.zone = zone;
    }

    public String getMedicineName() {
        return medicineName;
    }

    public void setMedicineName(String medicineName) {
        this.medicineName = medicineName;
    }

    public Long getStarted() {
        return started;
    }

    public void setStarted(Long started) {
        this.started = started;
    }

    public String getEnded() {
        return ended;
    }

    public void setEnded(String ended) {
        this.ended = ended;
    }

    public String getDosageUnit() {
        return dosageUnit;
    }

    public void setDosageUnit(String dosageUnit) {
        this.dosageUnit = dosageUnit;
    }

    public int getMedicineVia() {
        return medicineVia;
    }

    public void setMedicineVia(int medicineVia) {
        this.medicineVia = medicineVia;
    }

    public String getMedicineHash() {
        return medicineHash;
    }

    public void setMedicineHash(String medicineHash) {
        this.medicineHash = medicineHash;
    }

    public Long getRemindFirstAt() {
        return remindFirstAt;
    }

    public void setRemindFirstAt(Long remindFirstAt) {
        this.remindFirstAt = remindFirstAt;
    }

    public String getDosageFormUnit() {
        return dosageFormUnit;
    }

    public void setDosageFormUnit(String dosageFormUnit) {
        this.dosageFormUnit = dosageFormUnit;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getIngredient() {
        return ingredient;
    }

    public void setIngredient(String ingredient) {
        this.ingredient = ingredient;
    }

    public String getBoxUuid() {
        return boxUuid;
    }

    public void setBoxUuid(String boxUuid) {
        this.boxUuid = boxUuid;
    }

    public String getPlanSeqWithBox() {
        return planSeqWithBox;
    }

    public void setPlanSeqWithBox(String planSeqWithBox) {
        this.planSeqWithBox = planSeqWithBox;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIsUnknown() {
        return isUnknown;
    }

    public void setIsUnknown(String isUnknown) {
        this.isUnknown = isUnknown;
    }

    public List<String> getImageId() {
        return imageId;
    }

    public void setImageId(List<String> imageId) {
        this.imageId = imageId;
    }

    public String getClinicalProjectId() {
        return clinicalProjectId;
    }

    public void setClinicalProjectId(String clinicalProjectId) {
        this.clinicalProjectId = clinicalProjectId;
    }
    /**
     * The plan's server id, which the old medicPlan table keeps in its id column.
     */
    public String getId() {
        // Returns planId itself. There is no setId, so the id is changed through setPlanId.
        return planId;
    }

    /**
     * True when this dose was already taken before its time on the day PlanDao.queryPlans looked
     * at; getEarlyHandleTime then gives that time as HH:mm.
     */
    public boolean isEarlyHandle() {
        return earlyHandle;
    }

    public void setEarlyHandle(boolean earlyHandle) {
        this.earlyHandle = earlyHandle;
    }

    public String getEarlyHandleTime() {
        return earlyHandleTime;
    }

    public void setEarlyHandleTime(String earlyHandleTime) {
        this.earlyHandleTime = earlyHandleTime;
    }

    /**
     * The dose's time on that day in milliseconds: the day's start plus takeAt minutes.
     */
    public long getMiddleTime() {
        return middleTime;
    }

    public void setMiddleTime(long middleTime) {
        this.middleTime = middleTime;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Plans sort by their time of day. */
    @Override
    public int compareTo(PlanBean other) {
        // Integer.compare cannot overflow the way subtraction could, and it gives 0 for equal
        // takeAt. Two plans at the same minute therefore compare equal even when every other field
        // differs, and Collections.sort, being stable, keeps their input order. other must not be
        // null, or this throws NullPointerException.
        return Integer.compare(takeAt, other.takeAt);
    }

    @Override
    public PlanBean cursorToBean(Cursor cursor) {
        // Overwrites this object and returns it, so a caller should use a new PlanBean for each
        // row. Fields the table lacks keep their earlier values.
        planId = cursor.getString(cursor.getColumnIndex("id"));
        medicineId = cursor.getString(cursor.getColumnIndex("medicineId"));
        medicineName = cursor.getString(cursor.getColumnIndex("medicineName"));
        cycleDays = cursor.getInt(cursor.getColumnIndex("cycleDays"));
        dosage = cursor.getInt(cursor.getColumnIndex("dosage"));
        count = cursor.getInt(cursor.getColumnIndex("count"));
        zone = cursor.getInt(cursor.getColumnIndex("zone"));
        positionNo = cursor.getInt(cursor.getColumnIndex("positionNo"));
        takeAt = cursor.getInt(cursor.getColumnIndex("takeAt"));
        // started is checked with isNull first because the field is a Long, and a NULL column must
        // stay null rather than turn into a number.
        int startedIndex = cursor.getColumnIndex("started");
        started = cursor.isNull(startedIndex) ? null : cursor.getLong(startedIndex);
        ended = cursor.getString(cursor.getColumnIndex("ended"));
        return this;
    }

    @Override
    public ContentValues beanToValues() {
        // Writes the same eleven columns that cursorToBean reads, under the same names, so a bean
        // written and read back keeps those fields.
        ContentValues cv = new ContentValues();
        // planId goes into the id column, which is why getId returns planId.
        cv.put("id", planId);
        cv.put("medicineId", medicineId);
        cv.put("medicineName", medicineName);
        cv.put("cycleDays", cycleDays);
        cv.put("dosage", dosage);
        cv.put("count", count);
        cv.put("zone", zone);
        cv.put("positionNo", positionNo);
        cv.put("takeAt", takeAt);
        // ContentValues has a put for Long, so a null started is stored as NULL.
        cv.put("started", started);
        cv.put("ended", ended);
        return cv;
    }
}
