package cn.evlalia.core.model.event;

/**
 * Posted after a successful login: the start, login and verification-code screens close.
 * Carries no fields.
 */
public class CloseEvent3 {
}
