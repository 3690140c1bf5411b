package cn.evlalia.core.model.bean;

/**
 * A file of a research project.
 */
public class ProjectFileBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
