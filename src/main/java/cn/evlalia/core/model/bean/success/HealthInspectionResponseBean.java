/*
 * Reply wrapper whose data carries three public lists side by side: LifeStandardBean,
 * RiskAssessmentBean, and MedicineInspectionBean taken from the sqlite data-bean package.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.database.sqlite.databean.MedicineInspectionBean;
import cn.evlalia.core.model.bean.LifeStandardBean;
import cn.evlalia.core.model.bean.RiskAssessmentBean;

import java.util.List;

/**
 * 首页服务器交互获取 健康体检 返回数据解析
 */

public class HealthInspectionResponseBean extends BaseResponseBean<HealthInspectionResponseBean.HealthInspectionBean>{
    public class HealthInspectionBean{
        public List<LifeStandardBean> lifeStandard;
        public List<RiskAssessmentBean> riskAssessment;
        public List<MedicineInspectionBean> medicineInspection;
    }
}
