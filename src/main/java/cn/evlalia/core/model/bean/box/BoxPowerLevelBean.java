/*
 * Reads a medic box's battery level from JSON key "4" as text, and builds the JSON request that
 * asks a given box for its power level.
 */
package cn.evlalia.core.model.bean.box;

import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.utils.constant.ApiUrls;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class BoxPowerLevelBean extends BaseMedicBoxBean {
    @SerializedName("4")
    private String batteryRemain;

    public String getBatteryRemain() {
        return batteryRemain;
    }

    public void setBatteryRemain(String batteryRemain) {
        this.batteryRemain = batteryRemain;
    }

    /**
     * Builds a plain BaseMedicBoxBean rather than this subclass, so only the action and the client
     * id (the box's IMEI) are set. Because of serializeNulls, unset object fields are written as
     * null rather than left out. medicBoxBean must not be null.
     */
    public static String beanToQueryMedicBoxPowerJson(MedicBoxBean medicBoxBean) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        BaseMedicBoxBean baseMedicBoxBean = new BaseMedicBoxBean();
        baseMedicBoxBean.setAction(ApiUrls.queryPower);
        baseMedicBoxBean.setClientId(medicBoxBean.getImei());
        return gson.toJson(baseMedicBoxBean);
    }
}
