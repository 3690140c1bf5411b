package cn.evlalia.core.model.bean.success;

/**
 * The patient's IM login: account (accid) and token, as CHAT_LOGIN_INFO answers them.
 */
public class ChatLoginInfoBean extends BaseResponseBean<ChatLoginInfoBean.DataBean> {

    public static class DataBean {
        private String accid;
        private String token;

        public String getAccid() {
            return accid;
        }

        public String getToken() {
            return token;
        }
    }
}
