package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * The patient's description of the illness for a paid call: the text, the order it belongs to and
 * the uploaded pictures' ids.
 */
public class AddPatientIllnessBean {

    private String illnessDesc;
    private String orderNo;
    private List<String> imageId;

    public void setIllnessDesc(String illnessDesc) {
        this.illnessDesc = illnessDesc;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setImageId(List<String> imageId) {
        this.imageId = imageId;
    }
}
