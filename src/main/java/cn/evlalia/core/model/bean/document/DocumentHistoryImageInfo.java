/*
 * One previously uploaded image, with its id, status, and addresses for the original image and its
 * thumbnail.
 */
package cn.evlalia.core.model.bean.document;

import java.io.Serializable;

public class DocumentHistoryImageInfo implements Serializable {
    public String id; //图片id
    public String status; // 状态
    public String url; //原图下载地址
    public String thumbUrl; //缩略图下载地址
}
