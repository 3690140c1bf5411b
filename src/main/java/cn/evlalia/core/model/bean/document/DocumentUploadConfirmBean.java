/*
 * Pairs an image id with its upload outcome for a confirm request.
 */
package cn.evlalia.core.model.bean.document;

public class DocumentUploadConfirmBean {
    public String id; // 图片id
    public String status; // 图片上传状态 SUCCESS：上传成功；FAILED：上传失败
}
