/*
 * Wraps the unread-reminder count. DataBean.num is a primitive int, so it reads 0 when unset.
 */
package cn.evlalia.core.model.bean.success;

/**
 * The number of unread reminders (REMIND_UNREAD_COUNT).
 */
public class SucRemindUnreadCountBean extends BaseResponseBean<SucRemindUnreadCountBean.DataBean> {

    public static class DataBean {
        private int num;

        public int getNum() {
            return num;
        }
    }
}
