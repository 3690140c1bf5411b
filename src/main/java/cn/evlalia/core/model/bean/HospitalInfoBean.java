package cn.evlalia.core.model.bean;

/**
 * The hospital the patient belongs to, for the home page header.
 */
public class HospitalInfoBean {

    private String name;
    private String logoUrl;
    private String pictureUrl;

    public String getName() {
        return name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }
}
