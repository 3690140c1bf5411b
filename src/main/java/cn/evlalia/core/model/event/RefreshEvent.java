package cn.evlalia.core.model.event;

/**
 * Asks the medicine plan screens to reload their plans. Carries no fields.
 */
public class RefreshEvent {
}
