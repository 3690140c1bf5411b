/*
 * Reply wrapper whose data exposes PressureAndRateBasicBean records in the public list bps.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.PressureAndRateBasicBean;

import java.util.List;

public class PressureAndRateHistoryResponseBean extends BaseResponseBean<PressureAndRateHistoryResponseBean.PressureAndRateHistoryBean>{
    public class PressureAndRateHistoryBean{
        public List<PressureAndRateBasicBean> bps;
    }
}
