package cn.evlalia.core.model.bean;

/**
 * A hospital (organization) that takes visit bookings.
 */
public class OrderOrganizationBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
