/*
 * Response wrapper whose BaseResponseBean payload carries the document count for each type.
 */
package cn.evlalia.core.model.bean.document;

import cn.evlalia.core.model.bean.success.BaseResponseBean;

import java.util.List;

public class MyDocumentResponseBean extends BaseResponseBean<MyDocumentResponseBean.MyDocumentBean> {
    public class MyDocumentBean {
        public List<MyDocumentInfo> countInfo; // 文档数量信息
    }
}
