/*
 * Response type whose payload carries a creation timestamp and a SportHabitBean as public fields
 * with no accessors.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.SportHabitBean;

public class SportConditionResponseBean  extends BaseResponseBean<SportConditionResponseBean.SportConditionBean> {

    public  class  SportConditionBean{
        public long createdAt;
        public SportHabitBean sportHabit;
    }

}
