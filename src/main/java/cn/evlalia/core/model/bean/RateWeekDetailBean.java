/*
 * Two public lists, status strings and heartRate integers, null until assigned.
 */
package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * 心率周趋势图 实体类
 */
public class RateWeekDetailBean {
    public List<String> status;
    public List<Integer> heartRate;
}
