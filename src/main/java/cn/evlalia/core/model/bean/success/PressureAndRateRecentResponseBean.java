/*
 * Reply wrapper whose data pairs the latest PressureAndRateBasicBean with week-detail objects for
 * pressure and for heart rate, all as public fields.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.PressureAndRateBasicBean;
import cn.evlalia.core.model.bean.PressureWeekDetailBean;
import cn.evlalia.core.model.bean.RateWeekDetailBean;

/**
 * 血压心率7天变化趋势
 */

public class PressureAndRateRecentResponseBean extends BaseResponseBean<PressureAndRateRecentResponseBean.PressureAndRateRecentBean>{
    public class PressureAndRateRecentBean{
        public PressureAndRateBasicBean bpLatest;
        public PressureWeekDetailBean bpInSevenDay;
        public RateWeekDetailBean heartRateInSevenDay;
    }
}
