package cn.evlalia.core.model.bean;

/**
 * A department of a hospital that takes visit bookings.
 */
public class OrderDepartmentBean {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
