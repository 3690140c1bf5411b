package cn.evlalia.core.model.bean;

/**
 * A subjective scale (questionnaire) of a research project. status 1 means still to be filled in;
 * the detail screen sets 2 once it was answered.
 */
public class ResearchQuestionBean {

    private int id;
    private int scaleGroupId;
    private int type;
    private String scaleName;
    private long created_at;
    private int status;

    public int getId() {
        return id;
    }

    public int getScaleGroupId() {
        return scaleGroupId;
    }

    public int getType() {
        return type;
    }

    public String getScaleName() {
        return scaleName;
    }

    public long getCreated_at() {
        return created_at;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
