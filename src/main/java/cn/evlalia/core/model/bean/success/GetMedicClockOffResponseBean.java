package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.MedicClockOffDayBean;

/**
 * 获取打卡服药计数
 *
 */

public class GetMedicClockOffResponseBean extends BaseResponseBean<MedicClockOffDayBean> {
}
