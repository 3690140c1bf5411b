package cn.evlalia.core.model.bean;

/**
 * One plan line of an adjusted drug; status is ADD, DELETE, EDIT or NONE (unchanged).
 */
public class AdjustMedicBean {

    private String status;

    public String getStatus() {
        return status;
    }
}
