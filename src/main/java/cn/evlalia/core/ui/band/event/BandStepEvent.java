package cn.evlalia.core.ui.band.event;

/**
 * The band reported its daily step goal (as text).
 */
public class BandStepEvent {

    private final String step;

    public BandStepEvent(String step) {
        this.step = step;
    }

    public String getStep() {
        return step;
    }

    public String getStepGoal() {
        return step;
    }
}
