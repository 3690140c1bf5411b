/*
 * Typed response whose data payload is a ResearchProjectBean, adding nothing else.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.ResearchProjectBean;

public class SucResearchProjectBean
        extends BaseResponseBean<ResearchProjectBean> {
}
