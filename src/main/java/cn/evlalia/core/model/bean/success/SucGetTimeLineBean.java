/*
 * Response type whose payload holds a public list of MedicTimeLineBean entries, initialized empty
 * so a fresh instance holds a list rather than null.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.MedicTimeLineBean;

import java.util.ArrayList;
import java.util.List;

public class SucGetTimeLineBean extends BaseResponseBean<SucGetTimeLineBean.GetMedicTimeLineBean> {
    public class GetMedicTimeLineBean{
        public List<MedicTimeLineBean> list = new ArrayList<>();


    }

}
