package cn.evlalia.core.model.event;

/**
 * Posted on logout; every screen that subscribes closes. Carries no fields.
 */
public class LogoutEvent {
}
