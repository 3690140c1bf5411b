package cn.evlalia.core.model.event;

/**
 * A research project's new state for the patient: ADDED, REFUSED or OVER.
 */
public class ProjectStatusEvent {

    private final String status;

    public ProjectStatusEvent(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
