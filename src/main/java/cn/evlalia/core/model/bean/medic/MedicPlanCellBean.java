/*
 * Holds one medication-plan row for display, filled mainly by setPlanModel, which copies the plan
 * id, unknown flag, medicine name and id, dosage text, images, cycle days and position out of a
 * PlanBean. The dosage text is computed once, at that call, by getDisplayDosageContent and then
 * stored as a plain string. Cells move between Android components as a Parcelable, sort by
 * positionNo through compareTo, and count as equal when the plan id, medicine id, position and
 * operator-action flag all match.
 */
package cn.evlalia.core.model.bean.medic;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.utils.text.StringUtils;

import java.text.DecimalFormat;
import java.util.List;

public class MedicPlanCellBean  implements Parcelable,Comparable<MedicPlanCellBean> {
    /**
     * The Parcelable machinery uses this to rebuild cells through the protected Parcel
     * constructor.
     */
    public static final Creator<MedicPlanCellBean> CREATOR = new Creator<MedicPlanCellBean>() {
        @Override
        public MedicPlanCellBean createFromParcel(Parcel source) {
            return new MedicPlanCellBean(source);
        }

        @Override
        public MedicPlanCellBean[] newArray(int size) {
            return new MedicPlanCellBean[size];
        }
    };
    private int cellIndexPath;
    private String planId;
    private int cellStyle;
    private PlanBean planModel;
    private int positionNo;
    private String medicineName;
    private String medicineId;
    /**
     * Only the setter or a parcel fills cycleTime; setPlanModel leaves it alone.
     */
    private String cycleTime;
    private String dosageContent;
    private List<String> imageUrls;
    /**
     * Only the setter or a parcel sets this flag, never setPlanModel, yet equals compares it.
     */
    private boolean isOperatorAction;
    private boolean isUnknownType;
    private int cycleDays;

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public int getCellStyle() {
        return cellStyle;
    }

    public void setCellStyle(int cellStyle) {
        this.cellStyle = cellStyle;
    }

    public int getCellIndexPath() {
        return cellIndexPath;
    }

    public void setCellIndexPath(int cellIndexPath) {
        this.cellIndexPath = cellIndexPath;
    }

    public int getCycleDays() {
        return cycleDays;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }

    public PlanBean getPlanModel() {
        return planModel;
    }

    /**
     * planModel must be non-null, and so must its medicine name, because getDisplayDosageContent
     * calls contains on it.
     */
    public void setPlanModel(PlanBean planModel) {
        this.planModel = planModel;
        setPlanId(planModel.getPlanId());
        boolean isUnknown = TextUtils.equals(planModel.getIsUnknown(),"UNKNOWN");
        // This must run before setMedicineName, which reads isUnknownType to decide how to store
        // the name.
        setUnknownType(isUnknown);
        setMedicineName(planModel.getMedicineName());
        setMedicineId(planModel.getMedicineId());
        setDosageContent(getDisplayDosageContent(planModel));
        setImageUrls(planModel.getImageId());
        setCycleDays(planModel.getCycleDays());
        setPositionNo(planModel.getPositionNo());
    }

    public int getPositionNo() {
        return positionNo;
    }

    public void setPositionNo(int positionNo) {
        this.positionNo = positionNo;
    }

    public String getMedicineName() {
        return medicineName;
    }

    /**
     * For an unknown-type cell, any name containing "未知药品" is stored as exactly that string, so
     * "未知药品A" becomes "未知药品". Names that StringUtils.isEmpty accepts, and all names of known-type
     * cells, are stored as given.
     */
    public void setMedicineName(String medicineName) {
        if (isUnknownType) {
            if (!StringUtils.isEmpty(medicineName) && medicineName.contains("未知药品")) {
                this.medicineName = "未知药品";
            } else {
                this.medicineName = medicineName;
            }
        } else {
            this.medicineName = medicineName;
        }
    }

    public String getCycleTime() {
        return cycleTime;
    }

    public void setCycleTime(String cycleTime) {
        this.cycleTime = cycleTime;
    }

    public String getDosageContent() {
        return dosageContent;
    }

    public void setDosageContent(String dosageContent) {
        this.dosageContent = dosageContent;
    }

    public boolean isUnknownType() {
        return isUnknownType;
    }

    public void setUnknownType(boolean unknownType) {
        isUnknownType = unknownType;
    }

    public String getMedicineId() {
        return medicineId;
    }

    public void setMedicineId(String medicineId) {
        this.medicineId = medicineId;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public boolean isOperatorAction() {
        return isOperatorAction;
    }

    public void setOperatorAction(boolean operatorAction) {
        isOperatorAction = operatorAction;
    }

    /**
     * Name, dosage, style and images are ignored here. This cell's planId and medicineId are
     * dereferenced, so both must be non-null when equals is called.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MedicPlanCellBean itemElement = (MedicPlanCellBean) o;

        if (!planId.equals(itemElement.planId)) return false;
        if (!medicineId.equals(itemElement.medicineId)) return false;
        if (positionNo != itemElement.positionNo) return false;
        return isOperatorAction == itemElement.isOperatorAction;

    }

    /**
     * Orders by positionNo ascending: 2 against 5 returns -1, so position 2 sorts first. Equal
     * positions return 0, so the stable Collections.sort keeps their input order.
     */
    @Override
    public int compareTo(MedicPlanCellBean medicPlanCellBean) {
        try {
            if(this.positionNo < medicPlanCellBean.positionNo) {
                return -1;
            } else if(this.positionNo > medicPlanCellBean.positionNo){
                return 1;
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.planId);
        dest.writeInt(this.cellStyle);
        dest.writeInt(this.cellIndexPath);
        dest.writeSerializable(this.planModel);
        dest.writeInt(this.positionNo);
        dest.writeString(this.medicineName);
        dest.writeString(this.medicineId);
        dest.writeString(this.cycleTime);
        dest.writeInt(this.cycleDays);
        dest.writeString(this.dosageContent);
        // Each boolean is written as a byte, 1 or 0, and read back as != 0.
        dest.writeByte(this.isOperatorAction ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isUnknownType ? (byte) 1 : (byte) 0);
        dest.writeStringList(this.imageUrls);
    }

    public MedicPlanCellBean() {
    }

    protected MedicPlanCellBean(Parcel in) {
        this.planId = in.readString();
        this.cellStyle = in.readInt();
        this.cellIndexPath = in.readInt();
        this.planModel = (PlanBean) in.readSerializable();
        this.positionNo = in.readInt();
        this.medicineName = in.readString();
        this.medicineId = in.readString();
        this.cycleTime = in.readString();
        this.cycleDays = in.readInt();
        this.dosageContent = in.readString();
        this.isOperatorAction = in.readByte() != 0;
        this.isUnknownType = in.readByte() != 0;
        this.imageUrls = in.createStringArrayList();
    }

    /**
     * Count and dosage are divided by 1000 and formatted to three decimals. Insulin is matched by
     * the "胰岛素" substring in the medicine name and always takes the first branch. A null dosage
     * form unit becomes "片" in the last two branches.
     */
    String getDisplayDosageContent(PlanBean planModel) {
        DecimalFormat decimalFormat = new DecimalFormat("0.000");
        StringBuffer sb = new StringBuffer();
        //胰岛素 只显示单位数
        if (planModel.getMedicineName().contains("胰岛素")) {
            // This branch skips DecimalFormat and trimming: it appends getCount() / 1000 directly,
            // followed by "UL".
            sb.append(planModel.getCount() / 1000);
            sb.append("UL");
        } else if (planModel.getDosage() == 0 && TextUtils.equals(planModel.getDosageUnit(), "other")) {
            sb.append(StringUtils.trimTrailingZeros(decimalFormat.format((double) planModel.getCount() / 1000.0)));
            sb.append(planModel.getDosageFormUnit() == null ? "片" : planModel.getDosageFormUnit());
        }else{
            // Shows the total dose, then the form amount in brackets. For example, a count of
            // 1500, a dosage of 250 and the unit "mg" give 1.5 × 0.25 = "0.375", then "mg(", then
            // "1.500" after trimming, then the form unit and ")".
            sb.append(StringUtils.trimTrailingZeros(decimalFormat.format((double) planModel.getCount() / 1000.0 * ((double) planModel.getDosage() / 1000.0))));
            // The unit "other" prints nothing before the bracket.
            if (TextUtils.equals(planModel.getDosageUnit(), "other"))
                sb.append("");
            else
                sb.append(planModel.getDosageUnit());
            sb.append("(");
            String dosageFormUnit = planModel.getDosageFormUnit();
            // A missing dosage form unit falls back to "片".
            if (dosageFormUnit == null)
                dosageFormUnit = "片";
            sb.append(StringUtils.trimTrailingZeros(decimalFormat.format((double) planModel.getCount() / 1000.0)));
            sb.append(dosageFormUnit);
            sb.append(")");
        }
        return sb.toString();
    }
}
