package cn.evlalia.core.model.bean;

import java.util.List;

/**
 * The illness description a patient gave for a consultation, with the ids of the pictures added
 * to it.
 */
public class PatientIllnessBean {

    private String illnessDesc;
    private List<String> imageId;

    public String getIllnessDesc() {
        return illnessDesc;
    }

    public List<String> getImageId() {
        return imageId;
    }
}
