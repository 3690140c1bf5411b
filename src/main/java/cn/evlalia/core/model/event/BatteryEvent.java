package cn.evlalia.core.model.event;

/**
 * Tells the screens that show the pillbox battery that a new battery level was saved.
 */
public class BatteryEvent {
    private boolean refresh;

    public boolean isRefresh() {
        return refresh;
    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }
}
