package cn.evlalia.core.model.event;

/**
 * Posted when the account is left; every screen that subscribes closes. Carries no fields.
 */
public class CloseAllEvent {
}
