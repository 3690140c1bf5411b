package cn.evlalia.core.model.event;

/**
 * A plan card of the current meal was ticked (selected) or unticked; position is its index in the meal.
 */
public class PlanSelectEvent {
    public boolean selected;
    public int position;

    public PlanSelectEvent(boolean selected, int position) {
        this.selected = selected;
        this.position = position;
    }
}
