package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * Asks for the goods (services) of the patient's doctors: one entry per doctor with his
 * organization and the goods category wanted (MEDIA_SERVICE, ...).
 */
public class DoctorGoodsRequestBean {

    private List<DoctorGoodsBean> doctorApiGoods;

    public void setDoctorApiGoods(List<DoctorGoodsBean> doctorApiGoods) {
        this.doctorApiGoods = doctorApiGoods;
    }

    /**
     * One doctor of the request.
     */
    public static class DoctorGoodsBean {

        private String doctorId;
        private String orgId;
        private String goodsCategory;

        public String getDoctorId() {
            return doctorId;
        }

        public void setDoctorId(String doctorId) {
            this.doctorId = doctorId;
        }

        public void setOrgId(String orgId) {
            this.orgId = orgId;
        }

        public void setGoodsCategory(String goodsCategory) {
            this.goodsCategory = goodsCategory;
        }
    }
}
