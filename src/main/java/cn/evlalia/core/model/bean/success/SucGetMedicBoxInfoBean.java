/*
 * Response type whose payload exposes a single MedicBoxBean as a public field, null until
 * assigned.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.database.sqlite.databean.MedicBoxBean;

public class SucGetMedicBoxInfoBean  extends BaseResponseBean<SucGetMedicBoxInfoBean.GetMedicBoxInfoBean> {

    public class GetMedicBoxInfoBean{
       public MedicBoxBean boxApiInfo;
    }

}
