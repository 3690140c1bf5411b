/*
 * Response type that uses MedicPlanBean directly as its type argument, adding nothing.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.MedicPlanBean;

public class SucMedicPlanBean extends BaseResponseBean<MedicPlanBean> {
}
