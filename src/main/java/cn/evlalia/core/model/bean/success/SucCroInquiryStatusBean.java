package cn.evlalia.core.model.bean.success;

/**
 * The state of one CRO inquiry form ("SUBMIT" once submitted).
 */
public class SucCroInquiryStatusBean extends BaseResponseBean<SucCroInquiryStatusBean.DataBean> {

    public static class DataBean {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
