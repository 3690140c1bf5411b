/*
 * Builds the JSON messages that bind or unbind a medicine box for the current patient. Both static
 * builders fill the same envelope: an action, a client id, priority 0, a null replyId and the
 * firmware versions from the first MedicBoxDao.queryAll row. They add a ContentBean with the
 * patient id from TokenStore and serialize it with a Gson that keeps null fields. Binding works
 * with no stored box, falling back to fixed version strings and leaving boxId null. Unbinding
 * needs a stored box, whose IMEI becomes boxId, and returns an empty string when there is none.
 */
package cn.evlalia.core.model.bean;

import android.content.Context;

import cn.evlalia.core.database.helper.TokenStore;
import cn.evlalia.core.database.sqlite.dao.MedicBoxDao;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.utils.ui.DialogUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

/**
 * 请求 【绑定 与解绑】 药盒
 */
public class MedicBoxBindUnBindBean {

    private String clientId;
    private String action;
    /**
     * Both builders set this to 0.
     */
    private int actionPriority;
    private ContentBean content;
    private SystemVersionBean systemVersion;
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

    public SystemVersionBean getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(SystemVersionBean systemVersion) {
        this.systemVersion = systemVersion;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public static class ContentBean {

        private String patientId;
        /**
         * Only the unbind builder fills this. In the bind message it stays unset and is written as
         * "boxId":null, because nulls are serialized.
         */
        private String boxId;//IMEI
        public String getBoxId() {
            return boxId;
        }

        public void setBoxId(String boxId) {
            this.boxId = boxId;
        }
        public String getPatientId() {
            return patientId;
        }

        public void setPatientId(String patientId) {
            this.patientId = patientId;
        }
    }

    public static class SystemVersionBean {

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
     * 将对象 转为Json 绑定 药盒
     * @return 标准json串
     */
    public static String beanToBindingMedicBox(Context mContext){
        // Unlike unbinding, an empty list is allowed here; only the version strings change, to the
        // fixed fallbacks.
        List<MedicBoxBean> boxBeenList = MedicBoxDao.queryAll();
        Gson gson = null;
        //序列化空属性的字段
        gson = new GsonBuilder().serializeNulls().create();
        //构建数据
        MedicBoxBindUnBindBean medicBoxAction = new MedicBoxBindUnBindBean();
        medicBoxAction.setAction("REQ_BOX_BINDING");
        medicBoxAction.setClientId(DialogUtils.getClientId(mContext));
        //系统版本
        MedicBoxBindUnBindBean.SystemVersionBean systemVersionBean = new MedicBoxBindUnBindBean.SystemVersionBean();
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
        MedicBoxBindUnBindBean.ContentBean contentBean = new MedicBoxBindUnBindBean.ContentBean();
        // boxId is not set, so the binding JSON identifies only the patient and the client. If
        // TokenStore yields null, the key is still emitted as null.
        contentBean.setPatientId(TokenStore.getPatientId(mContext));
        medicBoxAction.setContent(contentBean);
        //转换为 json
        return  gson.toJson(medicBoxAction);
    }

    /**
     * 将对象 解绑 药盒
     * @return 标准json串，没有药盒时为空串
     */
    public static String beanToUnBindingMedicBox(Context mContext){
        // This list decides both whether any JSON is produced and which box is unbound.
        List<MedicBoxBean> boxBeenList = MedicBoxDao.queryAll();
        // With no stored box there is no IMEI to send, so an empty string comes back instead of
        // JSON. Callers should check for it before sending.
        if(boxBeenList.isEmpty()){
            return "";
        }else{
            Gson gson = null;
            //序列化空属性的字段
            gson = new GsonBuilder().serializeNulls().create();
            //构建数据
            MedicBoxBindUnBindBean medicBoxAction = new MedicBoxBindUnBindBean();
            medicBoxAction.setAction("REQ_BOX_UNLOCK_BINDING");
            medicBoxAction.setClientId(DialogUtils.getClientId(mContext));
            //系统版本
            MedicBoxBindUnBindBean.SystemVersionBean systemVersionBean = new MedicBoxBindUnBindBean.SystemVersionBean();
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
            MedicBoxBindUnBindBean.ContentBean contentBean = new MedicBoxBindUnBindBean.ContentBean();
            contentBean.setPatientId(TokenStore.getPatientId(mContext));
            // The IMEI of the first stored row is sent as boxId; other rows are not included.
            contentBean.setBoxId(boxBeenList.get(0).getImei());
            medicBoxAction.setContent(contentBean);
            //转换为 json
            return  gson.toJson(medicBoxAction);
        }

    }
}
