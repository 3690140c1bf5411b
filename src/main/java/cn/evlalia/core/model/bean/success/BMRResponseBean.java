/*
 * Reply wrapper whose data carries the basal metabolic rate as a string.
 */
package cn.evlalia.core.model.bean.success;

/**
 * 首页服务器交互获取 bmr 返回数据解析
 */

public class BMRResponseBean extends BaseResponseBean<BMRResponseBean.BMRBean>{
    public class BMRBean{
        public String BMR;//基础代谢率：即维持基础生命活动的能量。
    }
}
