/*
 * Groups history images under one upload type and check label. It is Serializable together with
 * its image elements.
 */
package cn.evlalia.core.model.bean.document;

import java.io.Serializable;
import java.util.List;

public class DocumentHistoryInfo implements Serializable {
    public int type; // 上传类型
    public String label; // 检查类型
    public List<DocumentHistoryImageInfo> images; //图片列表
}
