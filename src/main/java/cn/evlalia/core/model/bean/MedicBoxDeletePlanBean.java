/*
 * Builds the REQ_DEL_PLAN JSON message that asks a medicine box to delete plans by id.
 * beanToDeleteMedicPlan wraps the caller's planIds in a ContentBean with a timestamp in seconds.
 * It adds the usual envelope: a client id, priority 0, a null replyId and the firmware versions
 * from the first MedicBoxDao.queryAll row, or fixed fallbacks when that list is empty. The result
 * is serialized with a Gson that keeps null fields.
 */
package cn.evlalia.core.model.bean;

import android.content.Context;

import cn.evlalia.core.database.sqlite.dao.MedicBoxDao;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.utils.ui.DialogUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

public class MedicBoxDeletePlanBean {

    private String clientId;
    private String action;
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

        private long ts;
        /**
         * Holds the caller's list reference as given. Ids are sent in list order, duplicates
         * included, and a null list is written as "planIds":null.
         */
        private List<String> planIds;

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }

        public List<String> getPlanIds() {
            return planIds;
        }

        public void setPlanIds(List<String> planIds) {
            this.planIds = planIds;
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
     * 将药料planIds  转为 json
     * @param planIds 药料
     * @return json
     */
    public static String beanToDeleteMedicPlan(Context mContext, List<String> planIds){
        // Read only for the version strings; deleting does not require a stored box.
        List<MedicBoxBean> boxBeenList = MedicBoxDao.queryAll();
        Gson gson = null;
        //序列化空属性的字段
        gson = new GsonBuilder().serializeNulls().create();
        //构建数据
        MedicBoxDeletePlanBean medicBoxAction = new MedicBoxDeletePlanBean();
        medicBoxAction.setAction("REQ_DEL_PLAN");
        medicBoxAction.setClientId(DialogUtils.getClientId(mContext));
        //系统版本
        MedicBoxDeletePlanBean.SystemVersionBean systemVersionBean = new MedicBoxDeletePlanBean.SystemVersionBean();
        // An empty result still produces both version keys, from the fixed strings.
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
        MedicBoxDeletePlanBean.ContentBean contentBean = new MedicBoxDeletePlanBean.ContentBean();
        contentBean.setTs(System.currentTimeMillis()/1000L);//时间（秒）
        // An empty list serializes as [] and still produces a complete message.
        contentBean.setPlanIds(planIds);
        medicBoxAction.setContent(contentBean);
        //转换为 json
        return  gson.toJson(medicBoxAction);
    }
}
