package cn.evlalia.core.model.event;

/**
 * Whether the consultation tab shows its red dot (unanswered consultation messages). Both flags
 * carry the same answer: screens read showRedPoint or showDot.
 */
public class ConsultationDotEvent {
    public boolean showRedPoint;
    public boolean showDot;

    public ConsultationDotEvent(boolean show) {
        this.showRedPoint = show;
        this.showDot = show;
    }
}
