package cn.evlalia.core.model.event;

import cn.evlalia.core.model.bean.UnBindDetailBean;

/**
 * Asks the doctor page to pay what is left of an order when a doctor is unbound; carries the
 * unbind detail with the goods and the price to pay.
 */
public class UnBindEvent {
    private final UnBindDetailBean detail;

    public UnBindEvent(UnBindDetailBean detail) {
        this.detail = detail;
    }

    public UnBindDetailBean getDetail() {
        return detail;
    }
}
