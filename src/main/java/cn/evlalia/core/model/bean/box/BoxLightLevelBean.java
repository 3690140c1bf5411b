/*
 * Builds the command that controls the box's light. It carries a light type, a flash style and a
 * total time, all passed through from the caller, plus a fixed priority of 0.
 */
package cn.evlalia.core.model.bean.box;

import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.utils.constant.ApiUrls;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class BoxLightLevelBean extends BaseMedicBoxBean {
    @SerializedName("2")
    private int actionPriority;
    @SerializedName("24")
    private int lightType;
    @SerializedName("19")
    private int flashStyle;
    @SerializedName("47")
    private long totalTime;

    public int getActionPriority() {
        return actionPriority;
    }

    public void setActionPriority(int actionPriority) {
        this.actionPriority = actionPriority;
    }

    public int getLightType() {
        return lightType;
    }

    public void setLightType(int lightType) {
        this.lightType = lightType;
    }

    public int getFlashStyle() {
        return flashStyle;
    }

    public void setFlashStyle(int flashStyle) {
        this.flashStyle = flashStyle;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    /**
     * lightType, flashStyle and totalTime go into the command unchanged. No range check is done
     * here.
     */
    public static String controlMedicBoxLightJson(MedicBoxBean medicBoxBean, int lightType, int flashStyle,long totalTime) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        BoxLightLevelBean boxLightLevelBean = new BoxLightLevelBean();
        boxLightLevelBean.setAction(ApiUrls.boxActionControlLight);
        boxLightLevelBean.setClientId(medicBoxBean.getImei());
        boxLightLevelBean.setTs(System.currentTimeMillis()/1000);
        boxLightLevelBean.setSystemVersion(medicBoxBean.getSystemVer());

        boxLightLevelBean.setLightType(lightType);
        boxLightLevelBean.setFlashStyle(flashStyle);
        boxLightLevelBean.setTotalTime(totalTime);

        // Set explicitly to 0, the same priority the bind and unbind commands use.
        boxLightLevelBean.setActionPriority(0);

        return gson.toJson(boxLightLevelBean);
    }
}
