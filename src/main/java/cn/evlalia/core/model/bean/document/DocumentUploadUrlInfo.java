/*
 * Groups upload targets under one type and check label. type is a String here but an int in
 * DocumentHistoryInfo.
 */
package cn.evlalia.core.model.bean.document;

import java.util.List;

public class DocumentUploadUrlInfo {
    public String type; // 上传类型 （IMAGE：图片；）
    public String label; // 检查类型
    public List<DocumentUploadUrlImageInfo> images;
}
