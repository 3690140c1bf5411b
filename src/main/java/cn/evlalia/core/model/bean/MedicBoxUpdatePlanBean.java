/*
 * Builds the JSON text of a plan-change message for a medicine box. The case is chosen by
 * comparing the position numbers of the first old PlanBean and the first new PlanBean: update, add
 * or delete. For an update it fills a MedicBoxUpdatePlanBean tree. The top level holds the client
 * id, action, priority, reply id and gsm/mcu version strings, and ContentBean holds a seconds
 * timestamp, one PlansBean per changed plan and every old plan id. The tree is then written by a
 * Gson instance that keeps null fields. The add and delete cases hand off to the builders of the
 * neighbouring bean classes.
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

/**
 * 更新药盒计划bean
 */
public class MedicBoxUpdatePlanBean {

    private String clientId;
    private String action;
    private int actionPriority;
    private ContentBean content;
    private SystemVersionBean systemVersion;
    /**
     * Left null by beanToUpdateMedicPlan, and still written out as null because that Gson
     * serializes nulls.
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
         * Set in whole seconds, not milliseconds, by beanToUpdateMedicPlan.
         */
        private long ts;
        private List<PlansBean> plans;
        /**
         * Holds the id of every source plan, not only the first one.
         */
        private List<String> oldPlanIds;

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

        public List<String> getOldPlanIds() {
            return oldPlanIds;
        }

        public void setOldPlanIds(List<String> oldPlanIds) {
            this.oldPlanIds = oldPlanIds;
        }

        /**
         * One entry per changed PlanBean, in the order of changeBeans.
         */
        public static class PlansBean {

            private String id;
            private int rang;
            private int count;
            private int recycle;
            private int dosageFormUnit;
            private long startedAt;
            /**
             * beanToUpdateMedicPlan fills this with a one-element list.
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
     * Returns the message that replaces the plans in sourceList with those in changeBeans. Both
     * lists must be non-empty, because element 0 of each is read at once and an empty list throws
     * IndexOutOfBoundsException. With old > 0 and new > 0 it builds an update, with old 0 and new
     * > 0 an add, and with old > 0 and new 0 a delete. Any other pair, such as both 0, returns the
     * empty string.
     */
    public static String beanToUpdateMedicPlan(Context context, List<PlanBean> sourceList, ArrayList<PlanBean> changeBeans) {

        String gson = "";
        PlanBean oldPlan = sourceList.get(0);
        PlanBean newPlan = changeBeans.get(0);

        // Gathered before the branch because both the update message and the delete message need
        // these ids.
        List<String> oldPlanIds = new ArrayList<>();

        for (PlanBean bean : sourceList) {
            oldPlanIds.add(bean.getPlanId());
        }

        if (oldPlan.getPositionNo() > 0 && newPlan.getPositionNo() > 0) {

            // Only the first stored row supplies the version strings; with no rows the fixed
            // defaults below are sent instead.
            List<MedicBoxBean> medicBoxBeen = MedicBoxDao.findAll();
            // serializeNulls makes the null replyId appear as an explicit JSON null instead of
            // being dropped.
            Gson gsons = new GsonBuilder().serializeNulls().create();

            MedicBoxUpdatePlanBean bean = new MedicBoxUpdatePlanBean();
            bean.setAction("REQ_UPDATE_PLAN");
            bean.setClientId(DialogUtils.getClientId(context));

            SystemVersionBean systemVersionBean = new SystemVersionBean();
            if (medicBoxBeen.isEmpty()) {
                systemVersionBean.setGsm("1.2.6");
                systemVersionBean.setMcu("0.2.0");
            } else {
                systemVersionBean.setGsm(medicBoxBeen.get(0).getGsmVer());
                systemVersionBean.setMcu(medicBoxBeen.get(0).getMcuVer());
            }
            bean.setSystemVersion(systemVersionBean);

            bean.setReplyId(null);
            bean.setActionPriority(0);

            ContentBean contentBean = new ContentBean();
            // currentTimeMillis / 1000 gives whole seconds, e.g. 1700000000123 ms becomes
            // 1700000000.
            contentBean.setTs(System.currentTimeMillis() / 1000);

            List<ContentBean.PlansBean> plans = new ArrayList<>();
            // Built once and given to every PlansBean, so all entries share this same list object
            // and carry the first changed plan's position number.
            List<Integer> positionList = new ArrayList<>();
            positionList.add(changeBeans.get(0).getPositionNo());

            for (PlanBean planBean : changeBeans) {
                ContentBean.PlansBean plansBean = new ContentBean.PlansBean();

                // Integer division truncates: a stored count of 25 is sent as 2, and any count
                // below 10 is sent as 0.
                plansBean.setCount(planBean.getCount() / 10);
                plansBean.setDosageFormUnit(ToastUtils2.getDosageFormUnitCode(context, planBean.getDosageFormUnit()));
                plansBean.setPosition(positionList);
                // The sent value is one more than cycleDays, e.g. 0 becomes 1 and 6 becomes 7.
                plansBean.setRecycle(planBean.getCycleDays() + 1);
                plansBean.setRang(planBean.getTakeAt());
                plansBean.setId(planBean.getPlanId());
                // Divided by 1000 like ts, dropping the remainder.
                plansBean.setStartedAt(planBean.getRemindFirstAt() / 1000);

                plans.add(plansBean);
            }

            contentBean.setPlans(plans);
            contentBean.setOldPlanIds(oldPlanIds);

            bean.setContent(contentBean);

            gson = gsons.toJson(bean);
        } else if (oldPlan.getPositionNo() == 0 && newPlan.getPositionNo() > 0) {
            // Add case: only the new plans are passed on, and the collected old ids go unused.
            gson = MedicBoxAddPlanBean.beanToAddMedicPlan(context, changeBeans);
        } else if (oldPlan.getPositionNo() > 0 && newPlan.getPositionNo() == 0) {
            // Delete case: only the old plan ids are passed on.
            gson = MedicBoxDeletePlanBean.beanToDeleteMedicPlan(context, oldPlanIds);
        }
        return gson;
    }

}
