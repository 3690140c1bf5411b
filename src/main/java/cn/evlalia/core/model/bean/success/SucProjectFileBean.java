/*
 * Typed response whose data payload is a ResearchProjectFileBean, adding nothing else.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.ResearchProjectFileBean;

public class SucProjectFileBean extends BaseResponseBean<ResearchProjectFileBean> {
}
