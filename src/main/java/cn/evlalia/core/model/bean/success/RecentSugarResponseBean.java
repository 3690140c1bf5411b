/*
 * Reply wrapper whose data carries the latest reading in latestGlu and a list of RecentlyGluBean
 * items in recentlyGlu.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.LatestGluBean;
import cn.evlalia.core.model.bean.RecentlyGluBean;

import java.util.List;

/**
 * 首页服务器交互获取血糖信息最近一次测量 返回数据解析
 */

public class RecentSugarResponseBean extends BaseResponseBean<RecentSugarResponseBean.RecentSugarBean> {
    public class RecentSugarBean{
        public LatestGluBean latestGlu;
        //空腹，早餐后，午餐前，午餐后，晚餐前，晚餐后，睡前
        public List<RecentlyGluBean> recentlyGlu;
    }
}
