/*
 * Maps the cover state of one drug cell in one box from JSON. Unlike most of the box beans, it
 * does not extend BaseMedicBoxBean, so it declares its own action and clientId fields.
 */
package cn.evlalia.core.model.bean.box;

import com.google.gson.annotations.SerializedName;

public class MedicBoxCellStatusBean {
    @SerializedName("1")
    private int action;
    @SerializedName("10")
    private int cellCover;
    @SerializedName("12")
    private String clientId;
    /**
     * Uses key "35" for the cell number, the same key that MedicPlanRemindBean.StateListBean uses
     * for position.
     */
    @SerializedName("35")
    private int position;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getCellCover() {
        return cellCover;
    }

    public void setCellCover(int cellCover) {
        this.cellCover = cellCover;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
