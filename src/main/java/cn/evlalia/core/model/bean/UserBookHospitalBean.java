package cn.evlalia.core.model.bean;

/**
 * A hospital where the patient can book a visit.
 */
public class UserBookHospitalBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
