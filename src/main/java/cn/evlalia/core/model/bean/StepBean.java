/*
 * Public fields: a status string, an int number and a long uploadedAt.
 */
package cn.evlalia.core.model.bean;

/**
 * 计步历史查询返回bean
 */

public class StepBean {
    public String stepStatus;
    public int number;
    public long uploadedAt;
}
