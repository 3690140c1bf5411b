/*
 * Carries a vibration-control command for a medic box and turns it into JSON with numeric keys.
 * controlMedicBoxShakeJson fills the inherited header fields (action, client id, timestamp, system
 * version) and then the three vibration settings.
 */
package cn.evlalia.core.model.bean.box;

import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.utils.constant.ApiUrls;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class BoxShakeLevelBean extends BaseMedicBoxBean {

    @SerializedName("51")
    private int model;//控制震动（1表示开，2表示关闭）
    @SerializedName("40")
    private int shakeStyle;//震动类型（1表示长震，2表示短震）
    @SerializedName("47")
    private long totalTime;// 操作时长

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getShakeStyle() {
        return shakeStyle;
    }

    public void setShakeStyle(int shakeStyle) {
        this.shakeStyle = shakeStyle;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * ts is in whole seconds because the integer division drops the milliseconds: 12,345 ms
     * becomes 12. model, shakeStyle and totalTime are copied in without any check, so any value
     * the caller passes reaches the JSON as given. medicBoxBean must not be null.
     */
    public static String controlMedicBoxShakeJson(MedicBoxBean medicBoxBean, int model, int shakeStyle, long totalTime) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        BoxShakeLevelBean shakeLevelBean = new BoxShakeLevelBean();
        shakeLevelBean.setAction(ApiUrls.controlShake);
        shakeLevelBean.setClientId(medicBoxBean.getImei());
        shakeLevelBean.setTs(System.currentTimeMillis() / 1000);
        shakeLevelBean.setSystemVersion(medicBoxBean.getSystemVer());

        shakeLevelBean.setModel(model);
        shakeLevelBean.setShakeStyle(shakeStyle);
        shakeLevelBean.setTotalTime(totalTime);
        return gson.toJson(shakeLevelBean);
    }
}
