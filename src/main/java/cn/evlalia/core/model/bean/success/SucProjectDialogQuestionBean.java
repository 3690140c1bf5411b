/*
 * Typed response whose data payload is read as a ResearchQuestionTableBean, with no fields of its
 * own.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.ResearchQuestionTableBean;

public class SucProjectDialogQuestionBean
        extends BaseResponseBean<ResearchQuestionTableBean> {
}
