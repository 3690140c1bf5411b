/*
 * Describes one image to upload: its file name and type, separate upload addresses for the
 * original and the thumbnail, and the image id that DocumentUploadConfirmBean also carries.
 */
package cn.evlalia.core.model.bean.document;

public class DocumentUploadUrlImageInfo {
    public String filename; //图片名称（包含图片格式）如:15125234234564.jpg
    public String contentType; //图片类型（png/jpg）
    public String originSignUrl; //原图上传地址
    public String thumbSignUrl; //缩略图上传地址
    public String id; //图片id
}
