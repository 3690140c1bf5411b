package com.netease.nim.uikit.business.session.bean;

import java.util.List;

/**
 * The server's record of chat messages by their ids: each message's id and its content (a
 * ChatMessageBean as JSON, with the consultation's current status).
 */
public class SuccessConsultationInfoBean {

    private String status;
    private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<MessageInfoBean> messageInfo;

        public List<MessageInfoBean> getMessageInfo() {
            return messageInfo;
        }

        public static class MessageInfoBean {

            private String id;
            private String content;

            public String getId() {
                return id;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
