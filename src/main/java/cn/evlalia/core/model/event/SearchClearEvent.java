package cn.evlalia.core.model.event;

/**
 * Posted when the keyword search box is cleared. Carries no fields.
 */
public class SearchClearEvent {
}
