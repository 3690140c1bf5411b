/*
 * Builds three JSON requests for a medicine box: a battery query, an indicator light control and a
 * network check. Each static builder repeats the same envelope: the action string, a client id
 * from DialogUtils, priority 0, a null replyId, and the firmware versions from the first
 * MedicBoxDao.queryAll row or fixed fallbacks when that list is empty. The builders differ only in
 * content. The battery query sends null, the light control fills lightType, flashStyle and
 * totalTime, and the network check fills only netWorkTimeout. Unset int fields keep their default
 * of 0, so each non-null content object is serialized with all four keys.
 */
package cn.evlalia.core.model.bean;

import android.content.Context;

import cn.evlalia.core.database.sqlite.dao.MedicBoxDao;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.utils.ui.DialogUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * 电量、指示灯、网络检查 请求
 */
public class MedicBoxRequestBean {

    private String clientId;
    private String action;
    private int actionPriority;
    private ContentBean content;
    private SystemVersion systemVersion;
    private String replyId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public SystemVersion getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(SystemVersion systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public int getActionPriority() {
        return actionPriority;
    }

    public void setActionPriority(int actionPriority) {
        this.actionPriority = actionPriority;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean {
        private int flashStyle;
        private int lightType;
        /**
         * Only the network check sets this; in the light request it is sent as 0.
         */
        private int netWorkTimeout;
        /**
         * Only the light request sets this, as a millisecond count; the network check sends 0.
         */
        private int totalTime;

        public int getNetWorkTimeout() {
            return netWorkTimeout;
        }

        public void setNetWorkTimeout(int netWorkTimeout) {
            this.netWorkTimeout = netWorkTimeout;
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

        public int getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(int totalTime) {
            this.totalTime = totalTime;
        }
    }

    public static class SystemVersion {

        private String gsm;
        private String mcu;

        public String getGsm() {
            return gsm;
        }

        public void setGsm(String gsm) {
            this.gsm = gsm;
        }

        public String getMcu() {
            return mcu;
        }

        public void setMcu(String mcu) {
            this.mcu = mcu;
        }
    }

    /**
     * 查询电量的 Json
     * @return json串
     */
    public static String beanToGetMedicBoxBattery(Context mContext){
        // Only the first row supplies the version strings.
        List<MedicBoxBean> boxBeenList = MedicBoxDao.queryAll();
        Gson gson = null;
        //序列化空属性的字段
        gson = new GsonBuilder().serializeNulls().create();
        //构建数据
        MedicBoxRequestBean medicBoxAction = new MedicBoxRequestBean();
        medicBoxAction.setAction("REQ_NOW_BATTERY");
        medicBoxAction.setClientId(DialogUtils.getClientId(mContext));
        //系统版本
        MedicBoxRequestBean.SystemVersion systemVersionBean = new MedicBoxRequestBean.SystemVersion();
        if(boxBeenList.isEmpty()){//查不到  默认值
            systemVersionBean.setGsm("1.2.6");
            systemVersionBean.setMcu("0.2.0");
        }else{//查到 具体值
            systemVersionBean.setGsm(boxBeenList.get(0).getGsmVer());//GSM版本
            systemVersionBean.setMcu(boxBeenList.get(0).getMcuVer());//MCU版本
        }
        medicBoxAction.setSystemVersion(systemVersionBean);
        medicBoxAction.setReplyId(null);
        medicBoxAction.setActionPriority(0);
        // Because of serializeNulls, the battery request still contains "content":null rather than
        // leaving the key out.
        medicBoxAction.setContent(null);
        //转换为 json
        return  gson.toJson(medicBoxAction);
    }

    /**
     * 指示灯 json 字符串
     * @return json串
     */
    public static String beanToSwitchLight(Context mContext, boolean isFlash, int lightType){
        List<MedicBoxBean> boxBeenList = MedicBoxDao.queryAll();
        Gson gson = null;
        //序列化空属性的字段
        gson = new GsonBuilder().serializeNulls().create();
        //构建数据
        MedicBoxRequestBean medicBoxAction = new MedicBoxRequestBean();
        medicBoxAction.setAction("CONTROL_LIGHT");
        medicBoxAction.setClientId(DialogUtils.getClientId(mContext));
        //系统版本
        MedicBoxRequestBean.SystemVersion systemVersionBean = new MedicBoxRequestBean.SystemVersion();
        if(boxBeenList.isEmpty()){//查不到  默认值
            systemVersionBean.setGsm("1.2.6");
            systemVersionBean.setMcu("0.2.0");
        }else{//查到 具体值
            systemVersionBean.setGsm(boxBeenList.get(0).getGsmVer());//GSM版本
            systemVersionBean.setMcu(boxBeenList.get(0).getMcuVer());//MCU版本
        }
        medicBoxAction.setSystemVersion(systemVersionBean);
        medicBoxAction.setReplyId(null);
        medicBoxAction.setActionPriority(0);// 默认
        //类型
        MedicBoxRequestBean.ContentBean contentBean = new MedicBoxRequestBean.ContentBean();
        // lightType is passed through unchanged; no range check is applied.
        contentBean.setLightType(lightType);

        // flashStyle becomes 1 when isFlash is true and 0 otherwise. The total time below is fixed
        // at 5*60*1000 = 300000 milliseconds, whatever the arguments.
        if(isFlash){
            contentBean.setFlashStyle(1);//闪烁
        }else{
            contentBean.setFlashStyle(0);//长亮
        }
        //总时长 设置 300秒
        contentBean.setTotalTime(5*60*1000);//总时长ms

        medicBoxAction.setContent(contentBean);
        //转换为 json
        return  gson.toJson(medicBoxAction);
    }

    /**
     *  检查网络连通数据
     * @return json串
     */
    public static String beanToCheckNetWorkJson(Context mContext){
        // Read only for the version strings; the check is built the same way whether or not a box
        // is stored.
        List<MedicBoxBean> boxBeenList = MedicBoxDao.queryAll();
        Gson gson = null;
        //序列化空属性的字段
        gson = new GsonBuilder().serializeNulls().create();
        //构建数据
        MedicBoxRequestBean medicBoxAction = new MedicBoxRequestBean();
        medicBoxAction.setAction("CONTROL_CHECK_NETWORK");
        medicBoxAction.setClientId(DialogUtils.getClientId(mContext));
        //系统版本
        MedicBoxRequestBean.SystemVersion systemVersionBean = new MedicBoxRequestBean.SystemVersion();
        if(boxBeenList.isEmpty()){//查不到  默认值
            systemVersionBean.setGsm("1.2.6");
            systemVersionBean.setMcu("0.2.0");
        }else{//查到 具体值
            systemVersionBean.setGsm(boxBeenList.get(0).getGsmVer());//GSM版本
            systemVersionBean.setMcu(boxBeenList.get(0).getMcuVer());//MCU版本
        }
        medicBoxAction.setSystemVersion(systemVersionBean);
        medicBoxAction.setReplyId(null);
        medicBoxAction.setActionPriority(0);
        //网络连通的超时上限
        MedicBoxRequestBean.ContentBean contentBean = new MedicBoxRequestBean.ContentBean();
        // Fixed at 3600 for every call. flashStyle, lightType and totalTime stay 0 in this
        // request.
        contentBean.setNetWorkTimeout(3600);
        medicBoxAction.setContent(contentBean);
        //转换为 json
        return  gson.toJson(medicBoxAction);
    }
}
