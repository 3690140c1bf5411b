package cn.evlalia.core.model.bean;

/**
 * A department of a hospital that takes visit bookings.
 */
public class OrderDepartmentBean {

    private String id;

    public String getId() {
        return id;
    }
}
