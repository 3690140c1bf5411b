/*
 * Three public lists, status strings and integer high and low series, each null until assigned.
 */
package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * 血压周 趋势图实体类
 */
public class PressureWeekDetailBean {
    public List<String> status;
    public List<Integer> high;
    public List<Integer> low;
}
