/*
 * Builds the REQ_ADD_PLAN JSON message that sends a list of PlanBean records to a medicine box.
 * beanToAddMedicPlan first fills a MedicBoxAddPlanBean envelope: the action, a client id, priority
 * 0, a null replyId and the firmware versions. It then adds a ContentBean with a timestamp in
 * seconds and one PlansBean per input plan, and serializes the result with Gson. The version
 * strings come from the first row that MedicBoxDao.queryAll returns, or from fixed fallbacks when
 * that list is empty. Gson takes the JSON keys from the field names, so renaming a field changes
 * the message.
 */
package cn.evlalia.core.model.bean;

import android.content.Context;

import cn.evlalia.core.database.sqlite.dao.MedicBoxDao;
import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.utils.ui.DialogUtils;
import cn.evlalia.core.utils.ui.ToastUtils2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

public class MedicBoxAddPlanBean {

    private String clientId;
    private String action;
    /**
     * Serialized as a number; beanToAddMedicPlan always sets it to 0.
     */
    private int actionPriority;
    private ContentBean content;
    private SystemVersionBean systemVersion;
    /**
     * The builder leaves this null, and serializeNulls still writes it as an explicit
     * "replyId":null key.
     */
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

        /**
         * Unix time in seconds, not milliseconds, as beanToAddMedicPlan fills it.
         */
        private long ts;
        private List<PlansBean> plans;

        public long getTs() {
            return ts;
        }

        public void setTs(long ts) {
            this.ts = ts;
        }

        public List<PlansBean> getPlans() {
            return plans;
        }

        public void setPlans(List<PlansBean> plans) {
            this.plans = plans;
        }

        public static class PlansBean {

            private String id;
            private int rang;
            private int count;
            private int recycle;
            private int dosageFormUnit;
            private long startedAt;
            /**
             * Every PlansBean built by beanToAddMedicPlan holds the same one-element list
             * instance, so changing it through one plan changes it for all of them.
             */
            private List<Integer> position;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public int getRang() {
                return rang;
            }

            public void setRang(int rang) {
                this.rang = rang;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getRecycle() {
                return recycle;
            }

            public void setRecycle(int recycle) {
                this.recycle = recycle;
            }

            public int getDosageFormUnit() {
                return dosageFormUnit;
            }

            public void setDosageFormUnit(int dosageFormUnit) {
                this.dosageFormUnit = dosageFormUnit;
            }

            public List<Integer> getPosition() {
                return position;
            }

            public void setPosition(List<Integer> position) {
                this.position = position;
            }

            public long getStartedAt() {
                return startedAt;
            }

            public void setStartedAt(long startedAt) {
                this.startedAt = startedAt;
            }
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
     * 将药料  转为 json
     *
     * @param plans 药料
     * @return json
     */
    public static String beanToAddMedicPlan(Context mContext, ArrayList<PlanBean> plans) {
        // Only the first element is read, for its firmware versions; any further rows are ignored.
        List<MedicBoxBean> boxBeenList = MedicBoxDao.queryAll();
        Gson gson;
        //序列化空属性的字段
        gson = new GsonBuilder().serializeNulls().create();
        //构建数据
        MedicBoxAddPlanBean medicBoxAction = new MedicBoxAddPlanBean();
        medicBoxAction.setAction("REQ_ADD_PLAN");
        medicBoxAction.setClientId(DialogUtils.getClientId(mContext));
        //系统版本
        SystemVersionBean systemVersionBean = new SystemVersionBean();
        // On an empty result the fixed strings still fill systemVersion, so the message always
        // carries both version keys.
        if (boxBeenList.isEmpty()) {//查不到  默认值
            systemVersionBean.setGsm("1.2.6");
            systemVersionBean.setMcu("0.2.0");
        } else {//查到 具体值
            systemVersionBean.setGsm(boxBeenList.get(0).getGsmVer());//GSM版本
            systemVersionBean.setMcu(boxBeenList.get(0).getMcuVer());//MCU版本
        }
        medicBoxAction.setSystemVersion(systemVersionBean);
        medicBoxAction.setReplyId(null);
        medicBoxAction.setActionPriority(0);
        ContentBean contentBean = new ContentBean();
        contentBean.setTs(System.currentTimeMillis() / 1000L);//时间（秒）
        //计划数据
        List<ContentBean.PlansBean> plansBeanList = new ArrayList<>();
        //位置数据，所有计划共用第一个计划的格子序号
        List<Integer> positionList = new ArrayList<>();
        // Precondition: plans must not be empty. get(0) throws IndexOutOfBoundsException on an
        // empty list, and a null list throws NullPointerException before any JSON is built.
        positionList.add(plans.get(0).getPositionNo());//格子序号
        for (PlanBean planBean : plans) {
            ContentBean.PlansBean plansBean = new ContentBean.PlansBean();
            // Integer division truncates. A stored count of 25 becomes 2, and any count below 10
            // becomes 0.
            plansBean.setCount(planBean.getCount() / 10);//次药量
            // The stored unit goes through ToastUtils2.convertDosageFormUnit with the same context
            // before it is sent.
            plansBean.setDosageFormUnit(ToastUtils2.convertDosageFormUnit(mContext, planBean.getDosageFormUnit()));//剂量单位
            plansBean.setPosition(positionList);//位置
            // Adds one to the stored cycle days, so 0 becomes 1 and 6 becomes 7.
            plansBean.setRecycle(planBean.getCycleDays() + 1);//周期
            plansBean.setRang(planBean.getTakeAt());//服药时间
            plansBean.setId(planBean.getPlanId());//记录ID
            // Converts milliseconds to seconds with truncation, so 90500 becomes 90.
            plansBean.setStartedAt(planBean.getRemindFirstAt() / 1000);//记录项起始触发时间
            plansBeanList.add(plansBean);
        }
        contentBean.setPlans(plansBeanList);
        medicBoxAction.setContent(contentBean);
        //转换为 json
        return gson.toJson(medicBoxAction);
    }
}
