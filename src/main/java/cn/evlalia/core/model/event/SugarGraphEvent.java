package cn.evlalia.core.model.event;

import cn.evlalia.core.model.bean.success.SugarGraphHistoryResponseBean;

/**
 * Hands the blood sugar graph data to the full-screen chart (posted sticky).
 */
public class SugarGraphEvent {

    private final SugarGraphHistoryResponseBean.SugarGraphHistoryBean historyBean;

    public SugarGraphEvent(SugarGraphHistoryResponseBean.SugarGraphHistoryBean historyBean) {
        this.historyBean = historyBean;
    }

    public SugarGraphHistoryResponseBean.SugarGraphHistoryBean getHistoryBean() {
        return historyBean;
    }
}
