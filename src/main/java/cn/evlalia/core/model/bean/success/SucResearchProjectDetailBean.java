/*
 * Typed response whose data payload is a ResearchProjectDetailBean, adding nothing else.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.ResearchProjectDetailBean;

public class SucResearchProjectDetailBean
        extends BaseResponseBean<ResearchProjectDetailBean> {
}
