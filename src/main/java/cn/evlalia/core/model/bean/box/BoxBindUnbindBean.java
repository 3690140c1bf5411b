/*
 * Builds the bind and unbind commands for the box. Both set the base fields and an action priority
 * of 0, and the action code is supplied by the caller. Only the bind command also carries volume
 * and shake style, read from the MedicBoxBean.
 */
package cn.evlalia.core.model.bean.box;

import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class BoxBindUnbindBean extends BaseMedicBoxBean {
    @SerializedName("52")
    private int volume;
    @SerializedName("40")
    private int shakeStyle;
    @SerializedName("2")
    private int actionPriority;

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getShakeStyle() {
        return shakeStyle;
    }

    public void setShakeStyle(int shakeStyle) {
        this.shakeStyle = shakeStyle;
    }

    public int getActionPriority() {
        return actionPriority;
    }

    public void setActionPriority(int actionPriority) {
        this.actionPriority = actionPriority;
    }

    /**
     * volume and shakeStyle are never set here, so their int defaults of 0 are still serialised.
     */
    public static String unBindMedicBoxJson(MedicBoxBean medicBoxBean,int action){
        Gson gson = new GsonBuilder().serializeNulls().create();
        BoxBindUnbindBean boxBindUnbindBean = new BoxBindUnbindBean();
        boxBindUnbindBean.setAction(action);
        boxBindUnbindBean.setClientId(medicBoxBean.getImei());
        boxBindUnbindBean.setSystemVersion(medicBoxBean.getSystemVer());
        // Priority 0 is sent explicitly for both bind and unbind. It is the same value the int
        // field would default to anyway.
        boxBindUnbindBean.setActionPriority(0);
        boxBindUnbindBean.setTs(System.currentTimeMillis()/1000);
        return gson.toJson(boxBindUnbindBean);
    }

    /**
     * Same as unBindMedicBoxJson, except that it also copies the box's volume and its shake
     * setting into the command.
     */
    public static String bindMedicBoxJson(MedicBoxBean medicBoxBean,int action){
        Gson gson = new GsonBuilder().serializeNulls().create();
        BoxBindUnbindBean boxBindUnbindBean = new BoxBindUnbindBean();
        boxBindUnbindBean.setAction(action);
        boxBindUnbindBean.setClientId(medicBoxBean.getImei());
        boxBindUnbindBean.setSystemVersion(medicBoxBean.getSystemVer());
        boxBindUnbindBean.setActionPriority(0);
        boxBindUnbindBean.setVolume(medicBoxBean.getVolume());
        // The boolean shake setting is sent as 1 when true and 0 when false, because the box field
        // is an int.
        if(medicBoxBean.getInShock())
            boxBindUnbindBean.setShakeStyle(1);
        else boxBindUnbindBean.setShakeStyle(0);
        boxBindUnbindBean.setTs(System.currentTimeMillis()/1000);
        return gson.toJson(boxBindUnbindBean);
    }

}
