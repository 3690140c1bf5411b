/*
 * Response type whose payload exposes a public list of StepBean entries, null until assigned.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.StepBean;

import java.util.List;

public class StepsHistoryResponseBean extends BaseResponseBean<StepsHistoryResponseBean.StepsHistoryBean> {

   public class StepsHistoryBean{
       public List<StepBean> step;
   }
}
