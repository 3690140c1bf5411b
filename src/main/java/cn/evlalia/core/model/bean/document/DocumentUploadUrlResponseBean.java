/*
 * Response wrapper whose BaseResponseBean payload holds the upload type, the label and the upload
 * addresses for each image.
 */
package cn.evlalia.core.model.bean.document;

import cn.evlalia.core.model.bean.success.BaseResponseBean;

public class DocumentUploadUrlResponseBean extends BaseResponseBean<DocumentUploadUrlResponseBean.DocumentUploadUrlBean> {
    public class DocumentUploadUrlBean {
        public DocumentUploadUrlInfo uploadInfo; // 上传地址信息
    }
}
