/*
 * Response type whose payload bundles several records in one object: a UserBean, a BootAdviceBean,
 * a DoctorBean and an AssistantBean, plus lists of PlanBean and RecordBean entries, most of them
 * types from the sqlite databean package.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.database.sqlite.databean.AssistantBean;
import cn.evlalia.core.database.sqlite.databean.DoctorBean;
import cn.evlalia.core.database.sqlite.databean.PlanBean;
import cn.evlalia.core.database.sqlite.databean.RecordBean;
import cn.evlalia.core.database.sqlite.databean.UserBean;
import cn.evlalia.core.model.bean.BootAdviceBean;

import java.util.ArrayList;
import java.util.List;

public class SucLoginAllDataBean extends BaseResponseBean<SucLoginAllDataBean.LoginAllDataBean> {
    public class LoginAllDataBean{

        /**
         * The four single-object fields start null until set, while the two lists below start
         * empty.
         */
        private UserBean user;
        private BootAdviceBean advice;
        private DoctorBean doctor;
        private AssistantBean assistant;

        /**
         * plans is typed as ArrayList, not List, so setPlans accepts only that concrete class;
         * recordOperations takes any List.
         */
        private ArrayList<PlanBean>plans = new ArrayList<>();
        private List<RecordBean>recordOperations = new ArrayList<>();

        public ArrayList<PlanBean> getPlans() {
            return plans;
        }

        /**
         * The setters replace the list reference rather than copying into it, so passing null
         * makes the getter return null instead of an empty list.
         */
        public void setPlans(ArrayList<PlanBean> plans) {
            this.plans = plans;
        }

        public List<RecordBean> getRecordOperations() {
            return recordOperations;
        }

        public void setRecordOperations(List<RecordBean> recordOperations) {
            this.recordOperations = recordOperations;
        }

        public UserBean getUser() {
            return user;
        }

        public void setUser(UserBean user) {
            this.user = user;
        }

        public BootAdviceBean getAdvice() {
            return advice;
        }

        public void setAdvice(BootAdviceBean advice) {
            this.advice = advice;
        }

        public DoctorBean getDoctor() {
            return doctor;
        }

        public void setDoctor(DoctorBean doctor) {
            this.doctor = doctor;
        }

        public AssistantBean getAssistant() {
            return assistant;
        }

        public void setAssistant(AssistantBean assistant) {
            this.assistant = assistant;
        }
    }

}
