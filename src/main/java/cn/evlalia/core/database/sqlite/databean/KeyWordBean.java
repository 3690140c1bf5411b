/*
 * Holds a medicine found by search and, through the IDB interface, maps part of it to and from one
 * database row. beanToValues writes four columns (id, uid, name and company), and cursorToBean
 * reads the same four back into this object. Every other field, such as the names, hash, form and
 * strengths, lives only in memory or through Java serialization, not in this table. A bean filled
 * from a row keeps those other fields at whatever they held before the read.
 */
package cn.evlalia.core.database.sqlite.databean;

import android.content.ContentValues;
import android.database.Cursor;

import cn.evlalia.core.database.sqlite.IDB;

import java.io.Serializable;

/**
 * A medicine found by a search (by name or by scanning its code): its id, names, maker and
 * strengths. KEY_WORD_BEAN keeps the ones searched before, for the search history.
 */
public class KeyWordBean implements Serializable, IDB<KeyWordBean> {

    private static final long serialVersionUID = 1L;

    /**
     * mid is not among the columns that beanToValues writes or cursorToBean reads.
     */
    private Long mid;
    /**
     * Stored under the column named id, not medicId.
     */
    private String medicId;
    private String name;
    private String commodityName;
    private String company;
    private String medicineHash;
    private String dosageForm;
    private String dosageFormUnit;
    private String ingredient;
    private String category;
    private String strength;
    private String pkgStrength;
    private String unitStrength;

    // The user the search belongs to, kept in the uid column of HeartDB's key word table.
    private String uid;

    public KeyWordBean() {
    }

    /**
     * uid is not a constructor argument, so a bean made here has a null uid until setUid is
     * called. beanToValues then puts a null uid.
     */
    public KeyWordBean(Long mid, String medicId, String name, String commodityName, String company,
            String medicineHash, String dosageForm, String dosageFormUnit, String ingredient,
            String category, String strength, String pkgStrength, String unitStrength) {
        this.mid = mid;
        this.medicId = medicId;
        this.name = name;
        this.commodityName = commodityName;
        this.company = company;
        this.medicineHash = medicineHash;
        this.dosageForm = dosageForm;
        this.dosageFormUnit = dosageFormUnit;
        this.ingredient = ingredient;
        this.category = category;
        this.strength = strength;
        this.pkgStrength = pkgStrength;
        this.unitStrength = unitStrength;
    }

    public Long getMid() {
        return mid;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public String getMedicId() {
        return medicId;
    }

    public void setMedicId(String medicId) {
        this.medicId = medicId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getMedicineHash() {
        return medicineHash;
    }

    public void setMedicineHash(String medicineHash) {
        this.medicineHash = medicineHash;
    }

    public String getDosageForm() {
        return dosageForm;
    }

    public void setDosageForm(String dosageForm) {
        this.dosageForm = dosageForm;
    }

    public String getDosageFormUnit() {
        return dosageFormUnit;
    }

    public void setDosageFormUnit(String dosageFormUnit) {
        this.dosageFormUnit = dosageFormUnit;
    }

    public String getIngredient() {
        return ingredient;
    }

    public void setIngredient(String ingredient) {
        this.ingredient = ingredient;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStrength() {
        return strength;
    }

    public void setStrength(String strength) {
        this.strength = strength;
    }

    public String getPkgStrength() {
        return pkgStrength;
    }

    public void setPkgStrength(String pkgStrength) {
        this.pkgStrength = pkgStrength;
    }

    public String getUnitStrength() {
        return unitStrength;
    }

    public void setUnitStrength(String unitStrength) {
        this.unitStrength = unitStrength;
    }
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Fills this same object and returns it. Calling it on one bean for several rows overwrites
     * the earlier values, so use a fresh bean per row. The cursor must carry all four columns,
     * because a missing one gives getColumnIndex a result of -1.
     */
    @Override
    public KeyWordBean cursorToBean(Cursor cursor) {
        medicId = cursor.getString(cursor.getColumnIndex("id"));
        uid = cursor.getString(cursor.getColumnIndex("uid"));
        name = cursor.getString(cursor.getColumnIndex("name"));
        company = cursor.getString(cursor.getColumnIndex("company"));
        return this;
    }

    @Override
    public ContentValues beanToValues() {
        // Builds a new ContentValues on each call. Null fields are put as nulls, so an insert or
        // update writes NULL into those columns rather than leaving them out.
        ContentValues cv = new ContentValues();
        cv.put("id", medicId);
        cv.put("uid", uid);
        cv.put("name", name);
        cv.put("company", company);
        return cv;
    }
}
