package cn.evlalia.core.model.event;

import cn.evlalia.core.model.bean.success.PressureGraphHistoryResponseBean;

/**
 * Hands the blood pressure and heart rate graph data to a full-screen chart (posted sticky).
 */
public class PressureGraphEvent {

    private final PressureGraphHistoryResponseBean.PressureGraphHistoryBean bean;

    public PressureGraphEvent(PressureGraphHistoryResponseBean.PressureGraphHistoryBean bean) {
        this.bean = bean;
    }

    public PressureGraphHistoryResponseBean.PressureGraphHistoryBean getBean() {
        return bean;
    }
}
