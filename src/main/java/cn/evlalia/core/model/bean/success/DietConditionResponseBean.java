/*
 * Reply wrapper for the diet-habit part of the health form: data holds a DietHabitBean and its
 * createdAt long. DietConditionBean is a non-static inner class, so each instance is tied to an
 * enclosing response.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.DietHabitBean;

/**
 * 健康填报界面 饮食习惯 处理
 */

public class DietConditionResponseBean extends BaseResponseBean<DietConditionResponseBean.DietConditionBean>{
    public class DietConditionBean{
        private DietHabitBean dietHabit;
        private long createdAt;

        public DietHabitBean getDietHabit() {
            return dietHabit;
        }

        public void setDietHabit(DietHabitBean dietHabit) {
            this.dietHabit = dietHabit;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }
    }
}
