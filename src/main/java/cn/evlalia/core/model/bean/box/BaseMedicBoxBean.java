/*
 * Base shape of every JSON command sent to the medicine box: action, client id, timestamp and
 * system version, each mapped to a numeric JSON key. Subclasses add their own keyed fields and
 * build their payload the same way, by filling these four base fields from a MedicBoxBean and
 * serialising with Gson. Gson refuses a class hierarchy in which two fields share one serialized
 * name, so subclasses must not reuse the keys declared here.
 */
package cn.evlalia.core.model.bean.box;

import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.utils.constant.ApiUrls;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

public class BaseMedicBoxBean {
    /*
        1. action: 动作指令
        2. ts: 时间戳
        3. systemVersion: 当前系统版本号
        4. clientId: 客户端唯一ID
     */
    @SerializedName("12")
    private String clientId;// 客户端唯一ID，对应云端Imei
    /**
     * Set by each builder method from an ApiUrls constant, or from an argument in the bind and
     * unbind case.
     */
    @SerializedName("1")
    private int action;
    @SerializedName("48")
    private long ts;
    @SerializedName("45")
    private String systemVersion;
    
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

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(String systemVersion) {
        this.systemVersion = systemVersion;
    }


    /**
     * 功能描述：查询所有的事项计划
     */
    public static String beanToQueryAllPlansJson(MedicBoxBean medicBoxBean) {
        // serializeNulls makes a null clientId or systemVersion appear in the output as JSON null
        // instead of the key being left out.
        Gson gson = new GsonBuilder().serializeNulls().create();
        BaseMedicBoxBean baseMedicBoxBean = new BaseMedicBoxBean();
        baseMedicBoxBean.setAction(ApiUrls.boxActionQueryAllPlans);
        baseMedicBoxBean.setClientId(medicBoxBean.getImei());
        // Dividing the current epoch milliseconds by 1000 sends whole seconds. For example,
        // 1700000000999 ms becomes 1700000000.
        baseMedicBoxBean.setTs(System.currentTimeMillis()/1000);
        baseMedicBoxBean.setSystemVersion(medicBoxBean.getSystemVer());
        return gson.toJson(baseMedicBoxBean);
    }
}
