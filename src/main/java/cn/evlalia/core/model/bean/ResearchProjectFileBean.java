package cn.evlalia.core.model.bean;

/**
 * A research project's file (its invitation), handed on to the web page as JSON.
 */
public class ResearchProjectFileBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
