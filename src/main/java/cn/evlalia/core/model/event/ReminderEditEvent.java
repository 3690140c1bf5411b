package cn.evlalia.core.model.event;

/**
 * A reminder row of a plan editor was tapped: the editor's mode, the row's time and dose (count),
 * and the row's index in the editor's list.
 */
public class ReminderEditEvent {
    public String mode;
    public String time;
    public String dose;
    public int index;
}
