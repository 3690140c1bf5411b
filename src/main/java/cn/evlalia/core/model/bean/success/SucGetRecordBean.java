/*
 * Response type whose payload holds a public list of DayRecordBean entries, starting empty rather
 * than null.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.DayRecordBean;

import java.util.ArrayList;
import java.util.List;

public class SucGetRecordBean extends BaseResponseBean<SucGetRecordBean.GetRecordBean> {
    public class GetRecordBean{
        public List<DayRecordBean> list = new ArrayList<>();


    }

}
