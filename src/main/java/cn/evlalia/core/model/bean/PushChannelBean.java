/*
 * Holds push settings for six separate channels. Each channel is a PushBean with four strings:
 * app_id, app_key, app_secret and app_server_secret. The outer class only stores references, and
 * any channel left unset is null, so callers must check it before reading its strings.
 */
package cn.evlalia.core.model.bean;

/**
 * 描述 客户端推送配置实体
 */
public class PushChannelBean {

    /**
     * Six independent references; setting one channel leaves the others untouched.
     */
    private PushBean hua_wei;
    private PushBean hua_wei_hms;
    private PushBean xiao_mi;
    private PushBean oppo;
    private PushBean mei_zu;
    private PushBean vivo;

    public PushBean getHua_wei() {
        return hua_wei;
    }

    public void setHua_wei(PushBean hua_wei) {
        this.hua_wei = hua_wei;
    }

    public PushBean getHua_wei_hms() {
        return hua_wei_hms;
    }

    public void setHua_wei_hms(PushBean hua_wei_hms) {
        this.hua_wei_hms = hua_wei_hms;
    }

    public PushBean getXiao_mi() {
        return xiao_mi;
    }

    public void setXiao_mi(PushBean xiao_mi) {
        this.xiao_mi = xiao_mi;
    }

    public PushBean getOppo() {
        return oppo;
    }

    public void setOppo(PushBean oppo) {
        this.oppo = oppo;
    }

    public PushBean getMei_zu() {
        return mei_zu;
    }

    public void setMei_zu(PushBean mei_zu) {
        this.mei_zu = mei_zu;
    }

    public PushBean getVivo() {
        return vivo;
    }

    public void setVivo(PushBean vivo) {
        this.vivo = vivo;
    }

    /**
     * Every channel shares this four-field shape; no field is required, checked or derived.
     */
    public static class PushBean {

        private String app_id;
        private String app_key;
        /**
         * Both secret values are plain Strings kept in memory, and their getters return them as
         * stored.
         */
        private String app_secret;
        private String app_server_secret;

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public String getApp_key() {
            return app_key;
        }

        public void setApp_key(String app_key) {
            this.app_key = app_key;
        }

        public String getApp_secret() {
            return app_secret;
        }

        public void setApp_secret(String app_secret) {
            this.app_secret = app_secret;
        }

        public String getApp_server_secret() {
            return app_server_secret;
        }

        public void setApp_server_secret(String app_server_secret) {
            this.app_server_secret = app_server_secret;
        }
    }
}
