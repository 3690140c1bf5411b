/*
 * One entry of document counts for a type, with its display name.
 */
package cn.evlalia.core.model.bean.document;

public class MyDocumentInfo {
    public String type; // 文档类型
    public String typeName; // 文档类型名
    public int count; // 文档数量
}
