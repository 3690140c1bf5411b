/*
 * Reply wrapper whose data holds one ManualInfoBean, read and replaced through a plain getter and
 * setter; it stays null until set.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.ManualInfoBean;

/**
 * MedicDescriptBean
 */

public class MedicDescriptResponseBean extends BaseResponseBean<MedicDescriptResponseBean.MedicDescriptBean>{
    public class MedicDescriptBean{
        private ManualInfoBean manualInfo;

        public ManualInfoBean getManualInfo() {
            return manualInfo;
        }

        public void setManualInfo(ManualInfoBean manualInfo) {
            this.manualInfo = manualInfo;
        }

    }
}
