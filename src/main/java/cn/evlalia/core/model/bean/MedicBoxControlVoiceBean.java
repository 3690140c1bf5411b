/*
 * Builds the CONTROL_SOUND JSON message that asks a medicine box to play a sound of a given type.
 * beanToControlVoice fills the envelope: a client id, priority 0, a null replyId and the firmware
 * versions from the first MedicBoxDao.queryAll row, or fixed fallbacks when that list is empty. It
 * adds a ControlVoiceBean with the caller's sound type, the current time and a null extra, then
 * serializes everything with a Gson that keeps null fields. Gson uses the field names as JSON
 * keys, so they must stay as they are.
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
 * 针对 声音 类型 设置  播放声音
 */
public class MedicBoxControlVoiceBean {

    private String clientId;
    private String action;
    /**
     * The builder always sends 0 here.
     */
    private int actionPriority;
    private ControlVoiceBean content;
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

    public ControlVoiceBean getContent() {
        return content;
    }

    public void setContent(ControlVoiceBean content) {
        this.content = content;
    }

    public static class ControlVoiceBean {

        private long ts;//当前时间 13位
        /**
         * Passed through unchanged from the caller's argument; no range check is applied.
         */
        private int sountType;
        private String extra;

        public int getSountType() {
            return sountType;
        }

        public void setSountType(int sountType) {
            this.sountType = sountType;
        }

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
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
     * 将对象 转为Json
     * @return 标准json串
     */
    public static String beanToControlVoice(Context mContext, int sountType){
        // Only the first element's version strings are read.
        List<MedicBoxBean> boxBeenList = MedicBoxDao.queryAll();
        Gson gson = null;
        //序列化空属性的字段
        gson = new GsonBuilder().serializeNulls().create();
        //构建数据
        MedicBoxControlVoiceBean medicBoxAction = new MedicBoxControlVoiceBean();
        medicBoxAction.setAction("CONTROL_SOUND");
        medicBoxAction.setClientId(DialogUtils.getClientId(mContext));
        //系统版本
        MedicBoxControlVoiceBean.SystemVersion systemVersionBean = new MedicBoxControlVoiceBean.SystemVersion();
        // An empty list still yields a complete systemVersion, made of the fixed strings.
        if(boxBeenList.isEmpty()){//查不到  默认值
            systemVersionBean.setGsm("1.2.6");
            systemVersionBean.setMcu("0.2.0");
        }else{//查到 具体值
            systemVersionBean.setGsm(boxBeenList.get(0).getGsmVer());//GSM版本
            systemVersionBean.setMcu(boxBeenList.get(0).getMcuVer());//MCU版本
        }
        medicBoxAction.setSystemVersion(systemVersionBean);
        // serializeNulls keeps replyId, and later extra, in the JSON as explicit nulls instead of
        // dropping the keys.
        medicBoxAction.setReplyId(null);
        medicBoxAction.setActionPriority(0);
        MedicBoxControlVoiceBean.ControlVoiceBean contentBean = new MedicBoxControlVoiceBean.ControlVoiceBean();
        // Unlike the plan messages, this timestamp stays in milliseconds, with no division by
        // 1000.
        contentBean.setTs(System.currentTimeMillis());
        contentBean.setExtra(null);//扩展
        contentBean.setSountType(sountType);
        medicBoxAction.setContent(contentBean);
        //转换为 json
        return  gson.toJson(medicBoxAction);
    }
}
