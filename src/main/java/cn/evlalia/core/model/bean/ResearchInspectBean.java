package cn.evlalia.core.model.bean;

/**
 * An objective scale (inspection) of a research project.
 */
public class ResearchInspectBean {

    private String scaleName;
    private long created_at;

    public String getScaleName() {
        return scaleName;
    }

    public long getCreated_at() {
        return created_at;
    }
}
