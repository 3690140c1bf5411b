/*
 * Wraps one page of the doctor's advice messages as the list held in data's messages field.
 */
package cn.evlalia.core.model.bean.success;

import cn.evlalia.core.model.bean.ChatMessageBean;

import java.util.List;

/**
 * A page of the doctor's advice messages.
 */
public class SucGetChatMessageBean extends BaseResponseBean<SucGetChatMessageBean.MessageBean> {

    public static class MessageBean {
        /**
         * This is null when the JSON leaves the field out, so check it before iterating.
         */
        private List<ChatMessageBean> messages;

        public List<ChatMessageBean> getMessages() {
            return messages;
        }
    }
}
