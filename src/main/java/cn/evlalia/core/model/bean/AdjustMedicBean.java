package cn.evlalia.core.model.bean;

/**
 * One plan line of an adjusted drug; status is ADD, DELETE, EDIT or NONE (unchanged); takeAt is the
 * time in minutes after midnight, count the dose in thousandths of the drug's unit.
 */
public class AdjustMedicBean {

    private String status;
    private int takeAt;
    private int count;

    public String getStatus() {
        return status;
    }

    public int getTakeAt() {
        return takeAt;
    }

    public int getCount() {
        return count;
    }
}
