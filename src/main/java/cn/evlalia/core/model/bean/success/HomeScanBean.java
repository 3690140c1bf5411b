package cn.evlalia.core.model.bean.success;

/**
 * Answer to a scanned QR code: what the code is (type, e.g. BIND_DOCTOR) and what it holds.
 */
public class HomeScanBean extends BaseResponseBean<HomeScanBean.ScanDataBean> {

    /**
     * The code's type and content.
     */
    public static class ScanDataBean {

        private String type;
        private ScanContentBean content;

        public String getType() {
            return type;
        }

        public ScanContentBean getContent() {
            return content;
        }
    }
}
