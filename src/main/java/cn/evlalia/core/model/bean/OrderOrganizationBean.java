package cn.evlalia.core.model.bean;

/**
 * A hospital (organization) that takes visit bookings.
 */
public class OrderOrganizationBean {

    private String id;

    public String getId() {
        return id;
    }
}
