/*
 * Request body that lists the upload outcome of each image in one confirm call.
 */
package cn.evlalia.core.model.bean.document;

import java.util.List;

public class DocumentUploadConfirmRequestBean {
    public List<DocumentUploadConfirmBean> images;
}
