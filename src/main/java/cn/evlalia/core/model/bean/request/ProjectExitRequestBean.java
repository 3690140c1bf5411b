package cn.evlalia.core.model.bean.request;

/**
 * Asks to leave a research project: the project's id and type "OFF".
 */
public class ProjectExitRequestBean {

    private String projectId;
    private String type;

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
