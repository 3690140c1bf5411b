package cn.evlalia.core.model.event;

/**
 * General close/refresh signal of the medicine and home screens; each poster sets its own flags,
 * the rest stay false. Posters name one thing under several flags, and the subscribers read each
 * family whole: plans were added, changed or removed (added, removed, refreshPlans, planChanged,
 * planUpdated, success); a flow is done and its screens close (shouldClose, closeSelf, closed,
 * close).
 */
public class CloseEvent {
    public boolean close;
    public boolean closed;
    public boolean shouldClose;
    public boolean closeSelf;
    public boolean success;
    public boolean showPlanList;
    public boolean refreshPlans;
    public boolean refreshList;
    public boolean planChanged;
    public boolean planUpdated;
    public boolean ignored;
    public boolean added;
    public boolean removed;
    public boolean showDialog;
    public boolean robotWave;
    public boolean pill;
    public boolean clickHome;
}
