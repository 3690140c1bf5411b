/*
 * Holds the advising doctor's id, name, title and avatar as strings exposed by getters only; the
 * class has no setters and no constructor that fills them.
 */
package cn.evlalia.core.model.bean;

/**
 * The doctor who gave an advice.
 */
public class DoctorReminderBean {

    private String id;
    private String name;
    private String title;
    private String avatar;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }
}
