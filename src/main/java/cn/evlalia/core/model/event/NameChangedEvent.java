package cn.evlalia.core.model.event;

/**
 * Tells the screens showing the user's name that it was changed and saved.
 */
public class NameChangedEvent {
    private final String name;

    public NameChangedEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
