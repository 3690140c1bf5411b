/*
 * Response wrapper whose payload, typed through BaseResponseBean's generic parameter, holds the
 * list of document history groups.
 */
package cn.evlalia.core.model.bean.document;

import cn.evlalia.core.model.bean.success.BaseResponseBean;

import java.util.List;

public class DocumentHistoryResponseBean extends BaseResponseBean<DocumentHistoryResponseBean.DocumentHistoryBean> {
    public class DocumentHistoryBean {
        public List<DocumentHistoryInfo> imagesInfo; // 历史文档信息
    }
}
